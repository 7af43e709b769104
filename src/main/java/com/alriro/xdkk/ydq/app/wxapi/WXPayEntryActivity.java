/*
 * Receives the WeChat pay result through the shared iwxapi instance. On success it records the
 * recharge with analytics, closes the purchase screens and broadcasts PaySuccessEvent, and it
 * finishes whatever the outcome.
 */
package com.alriro.xdkk.ydq.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.BuyBeanActivtiy;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.RechargeRecordActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.PaySuccessEvent;
import com.alriro.xdkk.ydq.app.util.ActivityTaskManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No layout is set; the activity exists only to receive the callback and close.
		MyApplication.iwxapi.handleIntent(getIntent(), this);
	}

	
	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * 微信支付回调
	 */
	@Override
	public void onResp(BaseResp resp) {

		// errCode 0 is success, -2 a user cancel and -1 a failure; any other code closes the
		// screen with no toast.
		if(resp.errCode == 0){
			HashMap<String, String> map = new HashMap<>();
			// user_id is added only when the static user model is loaded; otherwise the event is
			// sent with an empty map.
			if (MainActivity.userInfoModel != null) {
				map.put("user_id", MainActivity.userInfoModel.getUser_id());
			}
			MobclickAgent.onEvent(this, "RechargeSucceed", map);
			// Removes the recharge and record screens from the task manager by class name.
			ActivityTaskManager.getInstance().removeActivity(BuyBeanActivtiy.class.getName());
			ActivityTaskManager.getInstance().removeActivity(RechargeRecordActivity.class.getName());

			EventBus.getDefault().post(new PaySuccessEvent());
		}else if(resp.errCode == -2){
			Tools.showToast("支付取消");
		}else if(resp.errCode == -1){
			Tools.showToast("支付未成功，请联系客服");
		}

		finish();
	}

	public void launchActivity(final Class<?> clz, Bundle bundle) {

		Intent i = new Intent(this, clz);
		if (bundle != null) {
			i.putExtras(bundle);
		}
		startActivity(i);
		overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);// 界面切换动画
	}

}
