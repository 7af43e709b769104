/*
 * Collects reading-route and chapter-read statistics and posts them as form parameters to two
 * server endpoints. A lazily created singleton holds one shared parameter map. setSource clears
 * that map and stores source and novelId. upLoadData then adds device, user and novel fields to
 * the same map and posts it, so setSource has to run first for those two keys to be sent.
 * uploadChapterEvent builds its own map, but its callbacks clear the singleton's map on success or
 * error, so a stored source is dropped after each chapter upload.
 */
package com.alriro.xdkk.ydq.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.base.log.Logger;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

/**
 * 用户阅读和充值统计
 */

public class UserReadOrRechargeStatisticsUtil {

    /**
     * Shared by every caller of the singleton, and only setSource and sourceClear empty it, so
     * keys put by upLoadData stay in the map and are posted again on the next upLoadData call.
     */
    private HashMap<String, String> map = new HashMap<>();
    public static UserReadOrRechargeStatisticsUtil userStatisticsUtil;
    public static final String TAG = "UserReadOrRechargeStatisticsUtil";

    /**
     * Synchronized so two threads calling at once cannot create two instances; the first call
     * creates the object and every later call returns that same one.
     */
    public static synchronized UserReadOrRechargeStatisticsUtil getInstance() {
        if (userStatisticsUtil == null) {
            userStatisticsUtil = new UserReadOrRechargeStatisticsUtil();
        }
        return userStatisticsUtil;
    }

    public HashMap<String, String> getSource() {
        return map;
    }

    /**
     * Clearing first leaves only these two keys in the map, dropping anything an earlier
     * upLoadData put there.
     */
    public void setSource(String source, String novelId) {
        sourceClear();
        map.put("source", source);
        map.put("novelId", novelId);
    }

    public void setSource(String source) {
        Log.i("", "");
    }

    public void sourceClear() {
        map.clear();
    }

    /**
     * Adds its fields to the shared map, so whatever setSource stored goes out with this route
     * record; the whole body sits inside a try, so an exception while gathering fields ends the
     * call before any request is sent.
     */
    public void upLoadData(Context context, String novel_id, String novel_nid, String versionCode) {
        try {
            map.put("platform", "2");
            map.put("api_version", "");
            // Channel and token are put only when non-empty, so a fresh map simply lacks these
            // keys instead of carrying blanks.
            if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(context))) {
                map.put("channel", FunctionHelperUtil.getChannel(context));
            }
            map.put("device_id", FunctionHelperUtil.getImei(context));
            map.put("system_version", FunctionHelperUtil.getSystemVersion(context));
            map.put("novel_id", novel_id);
            map.put("novel_nid", novel_nid);
            map.put("company_type", versionCode);
            if (!TextUtils.isEmpty(((MyApplication) context.getApplicationContext()).getToken())) {
                map.put("token", ((MyApplication) context.getApplicationContext()).getToken());
            }
            // If reading the invitation code throws IOException, user_id is not put in this call,
            // though an earlier value may still be in the shared map, and the upload goes ahead.
            try {
                String userid = FunctionHelperUtil.getInvitationCode(context);
                map.put("user_id", userid);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The request id 531 is handed back to both callbacks as id; neither callback reads
            // the response.
            OkHttpUtils.getInstance().post()
                    .params(map)
                    .id(531)
                    .url("https://api.novelapp.example/Novelinfo/addRouteRecord")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.i("", "");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("", "");
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Posts one chapter-read record from a fresh local map, so nothing left in the singleton's map
     * is sent; source is added only when non-empty, e.g. num "3" with source "" gives a map with
     * no source key.
     */
    public static void uploadChapterEvent(Context context, String novel_id, String novel_nid, String versionCode, String num, String source) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("platform", "2");
            map.put("api_version", "");
            if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(context))) {
                map.put("channel", FunctionHelperUtil.getChannel(context));
            }
            map.put("device_id", FunctionHelperUtil.getImei(context));
            map.put("novel_id", novel_id);
            map.put("novel_nid", novel_nid);
            map.put("company_type", versionCode);
            map.put("num", num);
            map.put("system_version", FunctionHelperUtil.getSystemVersion(context));
            if (!TextUtils.isEmpty(((MyApplication) context.getApplicationContext()).getToken())) {
                map.put("token", ((MyApplication) context.getApplicationContext()).getToken());
            }
            try {
                String userid = FunctionHelperUtil.getInvitationCode(context);
                map.put("user_id", userid);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(source)) {
                map.put("source", source);
            }
            // Builds a key=value dump with one pair per line, written to the log under both the
            // "task" tag and TAG.
            StringBuilder sb = new StringBuilder();
            Iterator entries = map.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                // the token is masked so it never reaches the log
                sb.append(entry.getKey()).append("=").append("token".equals(entry.getKey()) ? "***" : entry.getValue()).append("\n");
            }
            Logger.e("task", "==" + sb.toString());
            Logger.e(TAG, "==" + sb.toString());
            OkHttpUtils.getInstance().post()
                    .params(map)
                    .id(8888)
                    .url("https://api.novelapp.example/Novelinfo/addReadRecord")
                    .build()
                    .execute(new StringCallback() {
                                 // Both the error and the response path clear the singleton's
                                 // shared map, so a source set before reading is not carried into
                                 // later route records.
                                 @Override
                                 public void onError(Call call, Exception e, int id) {
                                     getInstance().sourceClear();
                                 }

                                 @Override
                                 public void onResponse(String response, int id) {
                                     getInstance().sourceClear();
                                 }
                             }
                    );
        } catch (Exception err) {
            // An exception thrown before the request is issued skips the upload and is only
            // printed.
            err.printStackTrace();
        }


    }
}
