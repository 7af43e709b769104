/*
 * Posts request bodies through HttpClient to ad and video endpoints and turns each reply into an
 * Android Message sent to the caller's Handler. Each fetch method parses the reply as JSON and
 * checks error_code. On success the Message has what 0 and a parsed Serializable object in its
 * bundle; on failure it has what 1 and a text under "code". The three fetch methods share this
 * flow but differ in URL, the JSON key read, the parsed type and the bundle key written. Callers
 * reach them through one lazily created shared instance, and showReq is a GET whose outcome is
 * only logged.
 */
package com.braretro.wxsdk.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.braretro.wxsdk.ad.AdManager;
import com.braretro.wxsdk.entity.ParamInfo;
import com.braretro.wxsdk.entity.SdkVideoInfo;
import com.braretro.wxsdk.entity.VideoInfo;
import com.braretro.wxsdk.net.HttpClient;
import com.braretro.wxsdk.net.ICall;

import org.json.JSONException;
import org.json.JSONObject;

public class DataServices {

    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static DataServices services;

    public static DataServices getInstance() {
        if (services == null) {
            services = new DataServices();
        }
        return services;
    }

    /**
     * 获取广告信息
     *
     * @param result
     * @param handler
     */
    public void getAdData(final String result, final Handler handler) {
        // result is posted as the raw request body, and handler receives exactly one Message per
        // request, whether it succeeds, fails in parsing or fails in transport.
        HttpClient httpClient = new HttpClient();
        httpClient.post(AdManager.adUrl(AdManager.DEBUG), result).execute(new ICall() {
            @Override
            public void onComplete(String response) {
                Log.i("123", "onComplete: " + response);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                JSONObject jsObject;
                try {
                    jsObject = new JSONObject(response);
                    // getInt throws JSONException if error_code is absent or not a number, which
                    // lands in the catch below as a what 1 message.
                    int erroecode = jsObject.getInt("error_code");
                    //获取code是否正常返回
                    if (erroecode == 0) {
                        // If wxad is missing, the constructor call below throws, and the catch
                        // then overwrites what with 1.
                        msg.what = 0;
                        //获取参数
                        ParamInfo paramInfo = new ParamInfo(jsObject.getJSONObject("wxad"));
                        bundle.putSerializable("params", paramInfo);
                    } else {
                        Log.d("sdk", "return data error");
                        msg.what = 1;
                        // Example: a reply with error_code 3 yields code "ERROR_CODE>>>:3".
                        bundle.putString("code", "ERROR_CODE>>>:" + jsObject.getInt("error_code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("the json error>>>", e.getMessage());
                    // Parse failures use the same what 1 and prefix as server errors, so the
                    // handler sees one failure shape, with the exception message in place of the
                    // code.
                    msg.what = 1;
                    bundle.putString("code", "ERROR_CODE>>>:" + e.getMessage());
                }
                // The bundle is attached after every branch, so success and both failure paths
                // each send a single message.
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void onError(String info) {
                Message msg = Message.obtain();
                // Transport errors put info into code without the "ERROR_CODE>>>:" prefix used for
                // server and parse failures.
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("code", info);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取广告信息
     *
     * @param result
     * @param handler
     */
    public void getVideoAdData(final String result, final Handler handler) {
        // Uses the same endpoint and flow as getAdData, but parses wxad as VideoInfo and still
        // stores it under "params", so the handler must know which request it made to cast the
        // value.
        HttpClient httpClient = new HttpClient();
        httpClient.post(AdManager.adUrl(AdManager.DEBUG), result).execute(new ICall() {
            @Override
            public void onComplete(String response) {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                JSONObject jsObject;
                try {
                    jsObject = new JSONObject(response);
                    int erroecode = jsObject.getInt("error_code");
                    //获取code是否正常返回
                    if (erroecode == 0) {
                        msg.what = 0;

                        VideoInfo videoInfo = new VideoInfo(jsObject.getJSONObject("wxad"));
                        bundle.putSerializable("params", videoInfo);

                    } else {
                        Log.d("sdk", "return data error");
                        msg.what = 1;
                        bundle.putString("code", "ERROR_CODE>>>:" + jsObject.getInt("error_code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("the json error>>>", e.getMessage());
                    msg.what = 1;
                    bundle.putString("code", "ERROR_CODE>>>:" + e.getMessage());
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void onError(String info) {
                Message msg = Message.obtain();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("code", info);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取广告信息
     *
     * @param result
     * @param handler
     */
    public void getSdkVideoData(final String result, final Handler handler) {
        Log.i("123", "getAdData: " + result);
        HttpClient httpClient = new HttpClient();
        // Unlike the two methods above, this posts to the fixed VIDEO_URL_ONLINE address and does
        // not use AdManager.DEBUG.
        httpClient.post(AdManager.VIDEO_URL_ONLINE, result).execute(new ICall() {
            @Override
            public void onComplete(String response) {
                Log.i("123", "onComplete: " + response);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                JSONObject jsObject;
                try {
                    jsObject = new JSONObject(response);
                    int erroecode = jsObject.getInt("error_code");
                    //获取code是否正常返回
                    if (erroecode == 0) {
                        msg.what = 0;
                        //获取参数
                        SdkVideoInfo videoInfo = new SdkVideoInfo(jsObject.getJSONObject("data"));
                        bundle.putSerializable("sdkvideoinfo", videoInfo);
                    } else {
                        Log.d("sdk", "return data error");
                        msg.what = 1;
                        bundle.putString("code", "ERROR_CODE>>>:" + jsObject.getInt("error_code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("the json error>>>", e.getMessage());
                    msg.what = 1;
                    bundle.putString("code", "ERROR_CODE>>>:" + e.getMessage());
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void onError(String info) {
                Message msg = Message.obtain();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("code", info);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 曝光日志上报
     *
     * @param url
     */
    public void showReq(String url) {
        // Sends an exposure report as a GET to url. The reply is only logged and onError does
        // nothing, so callers never learn whether the report failed.
        HttpClient httpClient = new HttpClient();
        httpClient.get(url).execute(new ICall() {
            @Override
            public void onComplete(String response) {
                Log.i("notifyClickReq:", response);
            }

            @Override
            public void onError(String info) {

            }
        });
    }
}
