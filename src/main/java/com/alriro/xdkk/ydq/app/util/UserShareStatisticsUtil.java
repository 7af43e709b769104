/*
 * Reports a share action to the server and to Umeng analytics. It builds a local parameter map of
 * platform, device and user fields, then picks the share type from novel_id. An empty id means a
 * type "2" share with a UserShareApprenticeAccess event. Any other id means a type "1" share that
 * carries novel_id, with a UserShareBookAccess event. Each analytics event fires only when
 * MainActivity.userInfoModel is set, and errors from that step are swallowed so the server post
 * still happens. The map is logged with the token masked and posted with request id 532, whose
 * callbacks only log.
 */
package com.alriro.xdkk.ydq.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.base.log.Logger;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

public class UserShareStatisticsUtil {
    public static final String TAG = "UserShareStatisticsUtil";

    public static void upLoadData(Context context, String novel_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("platform", "2");
        map.put("api_version", "");
        // Channel and token are put only when non-empty, while device_id and system_version are
        // put on every call.
        if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(context))) {
            map.put("channel", FunctionHelperUtil.getChannel(context));
        }
        map.put("device_id", FunctionHelperUtil.getImei(context));
        map.put("system_version", FunctionHelperUtil.getSystemVersion(context));
        if (!TextUtils.isEmpty(((MyApplication) context.getApplicationContext()).getToken())) {
            map.put("token", ((MyApplication) context.getApplicationContext()).getToken());
        }
        // An IOException while reading the invitation code leaves user_id out of the request, and
        // the upload continues.
        try {
            String userid = FunctionHelperUtil.getInvitationCode(context);
            map.put("user_id", userid);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // TextUtils.isEmpty treats null and "" alike, so both take this branch; e.g. novel_id null
        // sends type=2 with no novel_id key.
        if (TextUtils.isEmpty(novel_id)) {
            try {
                if (MainActivity.userInfoModel != null) {
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("user_id", MainActivity.userInfoModel.getUser_id());
                    MobclickAgent.onEvent(context, "UserShareApprenticeAccess", map1);
                }
            } catch (Exception ignored) {
            }
            map.put("type", "2");
        } else {
            map.put("type", "1");
            map.put("novel_id", novel_id);
            try {
                if (MainActivity.userInfoModel != null) {
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("user_id", MainActivity.userInfoModel.getUser_id());
                    map1.put("novel_id", novel_id);
                    MobclickAgent.onEvent(context, "UserShareBookAccess", map1);
                }
            } catch (Exception ignored) {
            }
        }
        StringBuilder sb = new StringBuilder();
        Iterator entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            // the token is masked so it never reaches the log
            sb.append(entry.getKey()).append("=").append("token".equals(entry.getKey()) ? "***" : entry.getValue()).append("\n");
        }
        // The endpoint path is written ahead of the parameter dump so the log entry can be matched
        // to the request below.
        Logger.e("task", "\n接口路径:https://api.novelapp.example/Tasks/addShareRecord\n==\n" + sb.toString());
        OkHttpUtils.getInstance().post()
                .params(map)
                .id(532)
                .url("https://api.novelapp.example/Tasks/addShareRecord")
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 Logger.e("task", "分享异常:" + e+"|<<--");
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 Logger.e("task", "分享:" + response + "|<<<--" + id);
                             }
                         }
                );
    }
}
