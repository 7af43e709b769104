/*
 * Logs a user in with phone number and password. Tapping login validates the input locally and
 * POSTs it. A 200 reply stores the returned token in MyApplication, posts a new UserInfoModel on
 * EventBus and closes the page; any other code shows the server's msg. The page registers with
 * EventBus in initData and also closes when a UsersAPI event arrives. The register link opens
 * RegisterActivity and closes this page, while the password link opens BackPasswordActivity and
 * leaves this page on the stack.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.UsersAPI;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机登录页面
 */
public class PhoneLoginActivity extends BaseActivity {

    private TextView tv_register_user;//跳转到注册页面
    private TextView tv_login;//登录按钮

    private EditText et_iphone_number;//输入手机号
    private EditText et_pwd;//密码

    private TextView tv_back_password;//找回密码

    /**
     * Tag passed to startHttp and matched in onResponse to recognise the login reply.
     */
    public static final int PHONE_LOGIN_URL = 1;//手机登录链接标识

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phone_login);
    }

    @Override
    public void initData() {
        // Registering here is what lets onMessageEvent receive UsersAPI events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.phone_login));//标题栏文字改变

        // rl_back is not declared in this class, so this assigns a field inherited from
        // BaseActivity.
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);//返回
        tv_register_user = (TextView) findViewById(R.id.tv_register_user);//立即注册
        tv_login = (TextView) findViewById(R.id.tv_login);//登录
        et_iphone_number = (EditText) findViewById(R.id.et_iphone_number);//输入手机号
        et_pwd = (EditText) findViewById(R.id.et_pwd);//输入密码
        tv_back_password = (TextView) findViewById(R.id.tv_back_password);//找回密码
    }

    @Override
    public void initFunction() {
        tv_register_user.setOnClickListener(this);//立即注册
        tv_login.setOnClickListener(this);//登录
        tv_back_password.setOnClickListener(this);//找回密码


    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int tag) {
                super.onError(call, e, tag);
                showToast("数据返回异常,请稍后再试");
            }


            @Override
            public void onResponse(String response, int tag) {
                // Unlike the other pages, super.onResponse is called after parsing, at the end of
                // this method, so the base handling runs after any toast, event or finish here.
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.getInt("code");//返回是否成功状态码
                    switch (tag) {
                        case PHONE_LOGIN_URL://返回是否登录成功

                            if (code == 200) {
                                ((MyApplication) getApplication()).setToken(jo.getString("token"));
                                showToast("切换成功！");
                                // An empty UserInfoModel is posted as a signal on the default
                                // EventBus, after the token is already stored.
                                EventBus.getDefault().post(new UserInfoModel());
                                finish();
                            } else {
                                showToast(jo.getString("msg"));
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据返回异常,请稍后再试");
                }
                super.onResponse(response, tag);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_user://跳转到注册页面
                launchActivity(RegisterActivity.class);
                // Closing here means Back from the register page does not return to this login
                // page.
                finish();
                break;
            case R.id.tv_login://点击登录
                // Either empty field fails this check, so both the phone and the password must be
                // filled.
                if (TextUtils.isEmpty(et_iphone_number.getText().toString()) || TextUtils.isEmpty(et_pwd.getText().toString())) {
                    showToast("用户名或者密码不能为空！");
                    return;
                }

                if (!FunctionHelperUtil.isPhoneLegal(et_iphone_number.getText().toString())) {
                    showToast("请输入正确的手机号！");
                    return;
                }
                // Length must be 6 to 19 characters (20 is rejected by >=), and IsPassword must
                // accept the text.
                if (et_pwd.getText().toString().length() < 6 || et_pwd.getText().toString().length() >= 20 ||
                        !FunctionHelperUtil.IsPassword(et_pwd.getText().toString())) {
                    showToast("密码格式不正确，请重新输入！！");
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", et_iphone_number.getText().toString());
                params.put("password", et_pwd.getText().toString());
                startHttp("post",
                        "https://api.novelapp.example/UserAccount/userPhoneLogin",
                        params, PHONE_LOGIN_URL);
                break;
            case R.id.tv_back_password://找回密码
                // No finish here, so Back from password retrieval returns to this login page.
                launchActivity(BackPasswordActivity.class);
                break;
        }
    }


    @Override
    public void onRefresh() {

    }


    //收到UsersAPI事件时关闭页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UsersAPI msg) {
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
