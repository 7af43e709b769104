/*
 * Lets a user reset the account password by phone in two requests that share one response
 * callback. Tapping the code button checks the phone number, sends a GET for a verification code
 * and starts TimerService with MyApplication.why set to this page's name. Tapping confirm checks
 * the phone, the code and both passwords locally, then POSTs all four values. The callback tells
 * the two replies apart by their integer tag. On success (code 200) it shows a toast for the code
 * request and closes the page for the reset; otherwise it shows the server's msg.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

/**
 * 重置密码页面
 */
public class PasswordResetActivity extends BaseActivity {

    private EditText et_put_iphone;//输入手机号
    private EditText et_verification_code;//输入验证码

    private EditText now_pwd;//输入现在密码
    private EditText new_pwd;//输入新密码
    private TextView tv_confirm;//确定按钮

    /**
     * Static, so the reference is held by the class rather than by one page instance. It is
     * assigned in initView and set back to null in onDestroy.
     */
    public static TextView tv_get_verification_code;//获取验证码
    /**
     * Tags passed to startHttp and handed back to onResponse and onError so one callback can tell
     * the two requests apart; the two values must stay distinct.
     */
    public static final int GET_VERIFICATION_CODE = 1;//获取验证码接口标识
    public static final int PASSWORD_RETRIEVAL = 2;//重置密码接口标识

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_password_reset);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.pwd_reset));//标题栏文字显示

        tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);//获取验证码
        et_put_iphone = (EditText) findViewById(R.id.et_put_iphone);//输入手机号
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);//输入验证码

        now_pwd = (EditText) findViewById(R.id.now_pwd);//输入现在密码
        new_pwd = (EditText) findViewById(R.id.new_pwd);//新密码
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);//确定按钮

    }

    @Override
    public void initFunction() {
        tv_get_verification_code.setOnClickListener(this);//获取验证码
        tv_confirm.setOnClickListener(this);//确定按钮
    }

    @Override
    public void initNetCallback() {
        // One callback serves both requests; onError shows the same generic toast whichever
        // request failed.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int tag) {
                super.onError(call, e, tag);
                showToast("数据返回异常,请稍后再试");

            }

            @Override
            public void onResponse(String response, int tag) {
                super.onResponse(response, tag);
                try {
                    JSONObject jo = new JSONObject(response);
                    // getInt throws JSONException when "code" is missing or not a number, which
                    // lands in the catch below and shows the generic error toast.
                    int code = jo.getInt("code");//返回是否成功状态码
                    switch (tag) {
                        case GET_VERIFICATION_CODE://获取验证码返回
                            if (code == 200) {//获取成功，Toast提示
                                showToast("验证码发送成功！");
                            } else {
                                // getString("msg") also throws if the key is absent, and that case
                                // ends in the same catch.
                                showToast(jo.getString("msg"));//获取失败提示错误信息
                            }
                            break;
                        case PASSWORD_RETRIEVAL://重置密码返回
                            if(code==200){
                                // A successful reset closes the page with no toast.
                                finish();
                            }else {
                                showToast(jo.getString("msg"));//获取失败提示错误信息
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据返回异常,请稍后再试");

                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_verification_code://点击获取验证码
                // The empty check runs first, so isPhoneLegal only ever receives non-empty text.
                if (TextUtils.isEmpty(et_put_iphone.getText().toString())) {
                    showToast("手机号不能为空！");
                    return;
                }
                if (FunctionHelperUtil.isPhoneLegal(et_put_iphone.getText().toString())) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("phone", et_put_iphone.getText().toString());
                    startHttp("get",
                            "https://api.novelapp.example/UserAccount/getPasswordCodeByPhone",
                            params, GET_VERIFICATION_CODE);
                    // why is set before the service starts. The timer starts as soon as the
                    // request is sent, whether or not the server later reports success.
                    MyApplication.why = "PasswordResetActivity";//定义当前执行类名，使跟随当前页面时间
                    Intent intent = new Intent(PasswordResetActivity.this, TimerService.class);//初始化定时器
                    startService(intent);//开启定时器
                } else {
                    showToast("请输入正确的手机号！");
                }
                break;
            case R.id.tv_confirm:
                // Checks run in this order, and the first one that fails shows its toast and
                // returns, so no request is sent unless all of them pass.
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
                if (TextUtils.isEmpty(now_pwd.getText().toString())&&TextUtils.isEmpty(new_pwd.getText().toString())) {
                    showToast("密码不能为空！");
                    return;
                }
                // Identical old and new text is rejected before any format check; for example
                // "abc123" in both fields stops here.
                if (now_pwd.getText().toString().equals(new_pwd.getText().toString())){
                    showToast("旧密码和新密码不能一样！");
                    return;
                }
                // Accepted lengths are 6 to 19 characters: "abc123" (6) passes the length test,
                // while a 20-character entry fails because of >=. IsPassword must also accept the
                // text.
                if(now_pwd.getText().toString().length()<6||now_pwd.getText().toString().length()>=20||
                        !FunctionHelperUtil.IsPassword(now_pwd.getText().toString())){
                    showToast("旧密码格式不正确，请重新输入！");
                    return;
                }
                if(new_pwd.getText().toString().length()<6||new_pwd.getText().toString().length()>=20||
                        !FunctionHelperUtil.IsPassword(new_pwd.getText().toString())){
                    showToast("新密码格式不正确，请重新输入！");
                    return;
                }
                // These four key names are what the reset request sends; the phone and code are
                // re-read from the fields at this moment.
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", et_put_iphone.getText().toString());
                params.put("code", et_verification_code.getText().toString());
                params.put("old_password", now_pwd.getText().toString());
                params.put("new_password", new_pwd.getText().toString());
                startHttp("post",
                        "https://api.novelapp.example/UserAccount/passwordRetrieval",
                        params, PASSWORD_RETRIEVAL);
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can time how long this
        // page is in the foreground.
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static reference when this page is destroyed.
        tv_get_verification_code = null;
    }
}
