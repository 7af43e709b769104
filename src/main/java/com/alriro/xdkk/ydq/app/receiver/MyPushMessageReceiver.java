/*
 * Receives push service callbacks and starts activities only when a notification is clicked.
 * onNotificationClicked parses the custom content as JSON and branches on jump_type: 1 opens
 * NovelInfoActivity with novel_id, and 2 opens AboutActivity with isShowDialog. Value 3 opens the
 * given URL in a web page, or sends users of type "5" to LoginActivity instead. onListTags logs
 * its result, and the remaining callbacks start no activity.
 */
package com.alriro.xdkk.ydq.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.alriro.xdkk.ydq.app.activity.AboutActivity;
import com.alriro.xdkk.ydq.app.activity.LoginActivity;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.activity.WebActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {

	/**
	 * 绑定请求结果的回调函数。
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		// 读取自定义内容中的mykey
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				// isNull is true for a missing key and for JSON null, so getString runs only when
				// mykey holds a value.
				if (!customJson.isNull("mykey")) {
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		// Empty or null custom content means the click opens nothing here.
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				// getInt throws JSONException when jump_type is absent or not numeric, and the
				// catch below swallows it. Such clicks start nothing, as do values other than 1, 2
				// and 3.
				int jump_type = customJson.getInt("jump_type");
				if(jump_type==1){
					String ad_novel_id = customJson.getString("novel_id");
					if(!TextUtils.isEmpty(ad_novel_id)){
						Intent intent = new Intent(context.getApplicationContext(), NovelInfoActivity.class);
						intent.putExtra("novel_id", ad_novel_id);
						// Starting an activity from the application context, which is not an
						// Activity, requires FLAG_ACTIVITY_NEW_TASK.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);
					}
				}else if(jump_type==2){//跳转到关于我们页面时
					Intent intent = new Intent();
					intent.setClass(context.getApplicationContext(), AboutActivity.class);
					intent.putExtra("isShowDialog", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(intent);
				}else if (jump_type==3){
					// Reads the static MainActivity.userInfoModel; the type string "5" selects the
					// login route, which carries the URL as adUrl.
					if (MainActivity.userInfoModel.getType().equals("5")){
						//类型为5的用户跳转到登录页
						Bundle bundle = new Bundle();
						bundle.putString("adUrl",customJson.getString("url"));
						// getString throws when htitle is missing, which aborts the click; only an
						// empty htitle falls back to the title 活动.
						if(TextUtils.isEmpty(customJson.getString("htitle"))){
							bundle.putString("title", "活动");
						}else{
							bundle.putString("title", customJson.getString("htitle"));
						}

						Intent intent = new Intent();
						intent.setClass(context.getApplicationContext(), LoginActivity.class);
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);

					}else{
						// For other users the URL and htitle pass straight through, with no
						// fallback for an empty title.
						WebActivity.startWebActivity(customJson.getString("url"),customJson.getString("htitle"),context.getApplicationContext());

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * setTags() 的回调函数。
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	/**
	 * delTags() 的回调函数。
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		// The result is only logged; no state is kept.
		Log.d("PushMessageReceiver", responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
	}

	/**
	 * Arrival is ignored; only the click handler starts activities.
	 */
	@Override
	public void onNotificationArrived(Context context, String title, String description,
			String customContentString) {
	}

}
