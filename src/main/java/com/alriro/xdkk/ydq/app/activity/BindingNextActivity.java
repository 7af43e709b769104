/*
 * Second step of binding or changing a phone number. It shows the number passed from the previous
 * screen, takes the SMS code the user types, and posts phone and code to the bindPhone endpoint.
 * initData starts TimerService and reads the type and bindingNumber extras. The confirm button
 * picks a request id from type, and the response callback uses that id to choose the next screen.
 * A "binding" request goes on to SettingPasswordActivity; any other type returns to
 * BindingActivity. Both paths close this screen and remove BindingActivity from the
 * ActivityTaskManager list.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.service.TimerService;
import com.alriro.xdkk.ydq.app.util.ActivityTaskManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描    述：绑定手机下一步界面，需要获取验证码和密码,如果是第三方登录就需要先进行绑定，然后设置密码。
 */
public class BindingNextActivity extends BaseActivity {
    private LinearLayout ll_setting_pwd;//设置密码
    private EditText et_Verification_code;//输入的验证码
    /**
     * This field is public and static, so it outlives this instance unless onDestroy clears it. It
     * holds the resend-code label of whichever BindingNextActivity set it last.
     */
    public static TextView tv_verification_code;//重新获取验证码
    private TextView tv_confirm;//确定
    private TextView tv_binding_phone_number;//绑定的电话
    /**
     * Either "binding" or any other value, which is treated as a phone change. It must be present,
     * because the confirm handler calls equals on it.
     */
    private String type;//从哪个页面进来的，绑定还是修改
    private String bindingNumber;//绑定的电话
    /**
     * Request ids passed to startHttp and handed back as id in the callback. UPDATE_PHONE_NUMBER
     * and BINDING_PHONE_NUMBER select the follow-up screen.
     */
    public static final int BINDING_PHONE_NUMBER_CODE = 2;
    public static final int UPDATE_PHONE_NUMBER = 3;
    public static final int BINDING_PHONE_NUMBER = 4;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding_next);
    }

    @Override
    public void initData() {
        MyApplication.why = "BindingNextActivity";
        startService(new Intent(BindingNextActivity.this, TimerService.class));
        type = getIntent().getStringExtra("type");
        bindingNumber = getIntent().getStringExtra("bindingNumber");
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.bind_mobile));
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_binding_phone_number = (TextView) findViewById(R.id.tv_binding_phone_number);
        tv_verification_code = (TextView) findViewById(R.id.tv_verification_code);
        et_Verification_code = (EditText) findViewById(R.id.et_Verification_code);
    }

    @Override
    public void initFunction() {
        tv_binding_phone_number.setText(bindingNumber);
        //确定提交回传服务器
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches post the same phone and code to the same URL. Only the request id
                // differs, so the next screen is chosen later in onResponse.
                if (type.equals("binding")) {
                    Map<String, String> params = new HashMap();
                    params.put("phone", bindingNumber);
                    params.put("code", et_Verification_code.getText().toString());
                    startHttp("post","https://api.novel.example/UserCenter/bindPhone", params, BINDING_PHONE_NUMBER);
                }else{
                    Map<String, String> params = new HashMap();
                    params.put("phone", bindingNumber);
                    params.put("code", et_Verification_code.getText().toString());
                    startHttp("post","https://api.novel.example/UserCenter/bindPhone", params, UPDATE_PHONE_NUMBER);
                }
            }
        });
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // A reply with any other id is ignored. In either handled case, a non-200 code
                    // shows the server's msg and keeps the user here to retry.
                    if(id==UPDATE_PHONE_NUMBER){
                        if (code == 200) {
                            launchActivity(BindingActivity.class);
                            // finisActivity closes this screen through the task manager, and
                            // removeActivity drops the BindingActivity entry by class name.
                            ActivityTaskManager.getInstance().finisActivity(BindingNextActivity.this);
                            ActivityTaskManager.getInstance().removeActivity(BindingActivity.class.getName());
                        }else{
                            showToast(jsonObject.getString("msg"));
                        }
                    }else if(id ==BINDING_PHONE_NUMBER){
                        if (code == 200) {
                            launchActivity(SettingPasswordActivity.class);
                            ActivityTaskManager.getInstance().finisActivity(BindingNextActivity.this);
                            ActivityTaskManager.getInstance().removeActivity(BindingActivity.class.getName());
                        }else{
                            showToast(jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks code shows the same generic message as a
                    // network error.
                    e.printStackTrace();
                    showToast("数据返回异常,请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showToast("数据返回异常,请稍后再试");
            }
        };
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
    public void onDestroy() {
        // The static label is cleared only if it still refers to this instance's view. If a newer
        // BindingNextActivity has already replaced it, that newer reference is kept.
        if (tv_verification_code != null && tv_verification_code == findViewById(R.id.tv_verification_code)) {
            tv_verification_code = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {

    }

}
