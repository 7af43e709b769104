/*
 * Turns a received push message into a screen launch, chosen by jump_type: 1 opens the novel
 * detail screen, 2 opens the about screen, and 3 opens the pushed link in a web screen, or sends
 * the user to login first. Every launch goes through the application context with
 * FLAG_ACTIVITY_NEW_TASK. Any other jump_type value starts nothing.
 */
package com.alriro.xdkk.ydq.app.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.log.Logger;
import com.jiguang.push.PushMsgBean;
import com.alriro.xdkk.ydq.app.activity.AboutActivity;
import com.alriro.xdkk.ydq.app.activity.LoginActivity;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.activity.WebActivity;

public class PushJump {

    /**
     * 推送消息跳转
     * @param context
     * @param msgBean
     */
    public static void jumps(Context context, PushMsgBean msgBean) {
        Logger.e("task", "=====推送消息跳转=====" + msgBean);
        // Values other than 1, 2 or 3 match no case, so nothing is launched.
        switch (msgBean.jump_type) {
            case 1://小说详情
                // A null or empty novel_id skips the launch, so no detail screen opens without an
                // id.
                if (!TextUtils.isEmpty(msgBean.novel_id)) {
                    Intent info_intent = new Intent(context.getApplicationContext(), NovelInfoActivity.class);
                    info_intent.putExtra("novel_id", msgBean.novel_id);
                    // Android needs NEW_TASK when an activity is started from the application
                    // context rather than from an activity.
                    info_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(info_intent);
                }

                break;
            case 2://关于我们
                Intent aboutUs_intent = new Intent();
                aboutUs_intent.setClass(context.getApplicationContext(), AboutActivity.class);
                // The about screen receives isShowDialog as true on this path.
                aboutUs_intent.putExtra("isShowDialog", true);
                aboutUs_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(aboutUs_intent);
                break;
            case 3://链接
                // A missing user model is handled the same way as user type "5": both go through
                // loginjumps with the link instead of opening it directly.
                if (MainActivity.userInfoModel == null) {
                    loginjumps(context, msgBean);
                } else {
                    if (MainActivity.userInfoModel.getType().equals("5")) {
                        loginjumps(context, msgBean);
                    } else {
                        WebActivity.startWebActivity(msgBean.url, msgBean.htitle,context.getApplicationContext());
                    }
                }
                break;
        }
    }


    /**
     * Hands the push link to the login screen under "adUrl", with a title under "title".
     */
    private static void loginjumps(Context context, PushMsgBean msgBean) {
        //跳转到登录页面
        Bundle bundle = new Bundle();
        bundle.putString("adUrl", msgBean.url);
        // A null or empty htitle falls back to the fixed title "活动".
        if (TextUtils.isEmpty(msgBean.htitle)) {
            bundle.putString("title", "活动");
        } else {
            bundle.putString("title", msgBean.htitle);
        }
        Intent login_intent = new Intent();
        login_intent.setClass(context.getApplicationContext(), LoginActivity.class);
        login_intent.putExtras(bundle);
        login_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(login_intent);
    }

}
