/*
 * Registers a phone account in two server steps. Tapping the code button checks the phone number,
 * requests a verification code tagged GET_VERIFICATION_CODE and starts TimerService. Tapping
 * register checks phone, code and password, then posts them tagged PHONE_REGISTER. The shared
 * callback reads the reply's code, and after a successful registration it stores the returned
 * token in MyApplication and closes the screen. The code button lives in a static field that
 * initView sets and onDestroy clears.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.service.TimerService;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    /**
     * Request ids that onResponse uses to tell the two replies apart.
     */
    public static final int GET_VERIFICATION_CODE = 1;
    public static final int PHONE_REGISTER = 2;
    private EditText et_put_iphone,
            et_verification_code,
            et_put_pwd_and_term;
    /**
     * Static and public, so the button can be reached without this instance. onDestroy nulls it so
     * the finished activity's view is not kept alive.
     */
    public static TextView tv_get_verification_code;
    private TextView tv_register;


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.register));
        // rl_back is a field not declared in this class, assigned here from the layout.
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
        et_put_iphone = (EditText) findViewById(R.id.et_put_iphone);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        et_put_pwd_and_term = (EditText) findViewById(R.id.et_put_pwd_and_term);
        tv_register = (TextView) findViewById(R.id.tv_register);
    }

    @Override
    public void initFunction() {
        tv_get_verification_code.setOnClickListener(this);
        tv_register.setOnClickListener(this);

    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                super.onError(call, e, requestId);
                // Network failures of either request show the same generic error toast.
                showToast("数据返回异常,请稍后再试");
            }

            @Override
            public void onResponse(String response, int requestId) {
                super.onResponse(response, requestId);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // code is read before branching. A reply without it throws JSONException and
                    // falls to the generic error toast.
                    int code = jsonObject.getInt("code");

                    if (requestId == GET_VERIFICATION_CODE) {
                        if (code == 200) {
                            showToast("验证码发送成功！");
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    } else if (requestId == PHONE_REGISTER){
                        if (code == 200) {
                            MyApplication  mApp = (MyApplication) getApplication();
                            // Saving the token in MyApplication is what leaves the user signed in
                            // after this screen finishes.
                            mApp.setToken(jsonObject.getString("token"));
                            showToast("注册成功，自动登录！");
                            finish();
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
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
        switch (v.getId()) {
            case R.id.tv_get_verification_code:
                // Phone checks run in order: empty first, then FunctionHelperUtil.isPhoneLegal.
                // The first failure shows a toast and sends nothing.
                if (TextUtils.isEmpty(et_put_iphone.getText().toString())) {
                    showToast("手机号不能为空！");
                    return;
                }
                if (!FunctionHelperUtil.isPhoneLegal(et_put_iphone.getText().toString())) {
                    showToast("请输入正确的手机号！");
                    return;
                }
                 HashMap<String, String> map = new HashMap<>();
                map.put("phone", et_put_iphone.getText().toString());
                startHttp("get", "http://api.reader.example/UserAccount/getRegisterCodeByPhone", map, GET_VERIFICATION_CODE);
                // MyApplication.why is set to this class's name right before TimerService starts.
                // The service starts as soon as the request is sent, not after a reply.
                MyApplication.why = "RegisterActivity";
                startService(new Intent(this, TimerService.class));
                break;

            case R.id.tv_register:
                if (TextUtils.isEmpty(et_put_iphone.getText().toString())) {
                    showToast("手机号不能为空！");
                    return;
                }
                if (!FunctionHelperUtil.isPhoneLegal(et_put_iphone.getText().toString())) {
                    showToast("请输入正确的手机号！");
                    return;
                }
                if (TextUtils.isEmpty(et_verification_code.getText().toString())) {
                    showToast("验证码不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(et_put_pwd_and_term.getText().toString())) {
                    showToast("密码不能为空！");
                    return;
                }

                // The password must be 6 to 19 characters long and pass IsPassword. For example, a
                // 20-character password is rejected by the length check alone, while 6 characters
                // can pass.
                if (et_put_pwd_and_term.getText().toString().length() < 6 || et_put_pwd_and_term.getText().toString().length() >= 20 || !FunctionHelperUtil.IsPassword(et_put_pwd_and_term.getText().toString())) {
                    showToast("密码格式不正确，请重新输入！！");
                    return;
                }
                // phone, code and password are posted together. The server replies with either a
                // token or a msg.
                HashMap<String, String> map_1 = new HashMap<>();
                map_1.put("phone", et_put_iphone.getText().toString());
                map_1.put("code", et_verification_code.getText().toString());
                map_1.put("password", et_put_pwd_and_term.getText().toString());
                startHttp("post", "https://api.reader.example/UserAccount/userPhoneRegister", map_1, PHONE_REGISTER);
                break;
        }
    }

    @Override
    public void onRefresh() {}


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
        super.onDestroy();
        // Clears the static reference that initView set, since the view belongs to this instance.
        tv_get_verification_code = null;
    }
}
