/*
 * First step of changing the bound phone number. It shows the current number, shows a banner when
 * the network is down, and asks the server to send a code to the current phone. The change button
 * sends a GET with the phone taken from MainActivity.userInfoModel. On a 200 reply it opens
 * BindingNextActivity with type "update_phone" and that same phone, then finishes. The retry link
 * reruns initData and initFunction to recheck connectivity.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描    述：账号安全中心 修改电话第一步验证原来的电话界面
 */
public class BindingThreeActivity extends BaseActivity {
    private LinearLayout ll_network_null;//网络断开的时候
    private TextView tv_link_network;//重新连接网络
    private TextView tv_bind_phone;//绑定的电话
    private TextView tv_bind_change;//更改绑定电话
    /**
     * Used only for display; the request and the next screen use the number from
     * MainActivity.userInfoModel instead.
     */
    private String bindingPhoneNumber;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding_three);
    }

    @Override
    public void initData() {
        Intent i = getIntent();
        bindingPhoneNumber = i.getStringExtra("bindingPhoneNumber");
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.bind_third_party_accounts));
        tv_bind_phone = (TextView) findViewById(R.id.tv_bind_phone);
        tv_bind_change = (TextView) findViewById(R.id.tv_bind_change);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
    }

    @Override
    public void initFunction() {
        tv_bind_change.setOnClickListener(this);
        // The number is shown with a fixed +86 prefix; if the extra is missing, the label reads
        // "+86 null".
        tv_bind_phone.setText("+86 " + bindingPhoneNumber);
        tv_link_network.setOnClickListener(this);

        // Connectivity is checked only when initFunction runs, so the banner changes only on that
        // call, for example from the retry link.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }

    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showToast("当前网络不佳，请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        showToast("验证码发送成功！");
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "update_phone");
                        // Because type is not "binding", BindingNextActivity treats this as a
                        // phone change and handles its reply under UPDATE_PHONE_NUMBER.
                        bundle.putString("bindingNumber", MainActivity.userInfoModel.getBind_phone().toString());
                        launchActivity(BindingNextActivity.class, bundle);
                        finish();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据返回异常,请稍后再试");
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_link_network:
                /*************************重新连接网络****************************/
                initData();
                initFunction();
                break;
            case R.id.tv_bind_change:
                /*************************修改绑定的手机号码****************************/
                Map<String, String> params = new HashMap();
                // The GET carries only the phone. Request id 0 is not checked in onResponse, which
                // handles every reply the same way.
                params.put("phone", MainActivity.userInfoModel.getBind_phone().toString());
                startHttp("get", "http://api.novel.example/UserCenter/changePhoneGetCodeByPhone", params, 0);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {

    }

}
