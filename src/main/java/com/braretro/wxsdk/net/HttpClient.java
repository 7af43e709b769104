/*
 * Callers build a request with get or post, then start it with Task.execute and hear the result
 * through ICall on the main thread. The request runs asynchronously on the OkHttpUtils singleton's
 * client. The body is read and the response closed on OkHttp's callback thread, and only then is
 * the outcome posted through the MAIN handler. Network failures, non-2xx codes and a JSONException
 * thrown by onComplete all reach ICall.onError.
 */
package com.braretro.wxsdk.net;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * GET and JSON POST through the app's OkHttp client; ICall hears the outcome on the main thread.
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Every call into ICall is posted through this handler rather than made on OkHttp's thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public Task get(String url) {
        return new Task(new Request.Builder().url(url).build());
    }

    public Task post(String url, String body) {
        return new Task(new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build());
    }

    public static class Task {
        private final Request request;

        Task(Request request) {
            this.request = request;
        }

        /**
         * Each call enqueues a new Call for the same immutable Request, so one Task can be
         * executed more than once.
         */
        public void execute(final ICall call) {
            OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    // String.valueOf turns a null exception message into the text "null" rather
                    // than passing null on.
                    error(call, String.valueOf(e.getMessage()));
                }

                @Override
                public void onResponse(Call c, Response response) throws IOException {
                    final String body;
                    try {
                        // The body is read before the status check. The finally closes the
                        // response even when reading throws, and that IOException propagates out
                        // of onResponse without ICall hearing anything.
                        body = response.body().string();
                    } finally {
                        response.close();
                    }
                    // A status outside 200–299 becomes onError with text like "HTTP 404", and the
                    // body read above is dropped.
                    if (!response.isSuccessful()) {
                        error(call, "HTTP " + response.code());
                        return;
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                call.onComplete(body);
                            } catch (JSONException e) {
                                // A JSONException raised while onComplete parses the body is
                                // reported to the same ICall through onError.
                                call.onError(e.getMessage());
                            }
                        }
                    });
                }
            });
        }

        private static void error(final ICall call, final String info) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    call.onError(info);
                }
            });
        }
    }
}
