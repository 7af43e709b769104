/*
 * Lets the user set a login password by checking two text fields and posting the value to the
 * user-info endpoint. onClick checks the first entry's length and the
 * FunctionHelperUtil.IsPassword test, then compares both entries, and only then calls startHttp
 * with request id 0. The reply reaches the callback built in initNetCallback. On code 200 it posts
 * an empty UserInfoModel on the default EventBus and closes the screen; otherwise it shows the
 * server's msg.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Sets the login password after a phone was bound (/UserCenter/saveUserInfoByToken field password),
 * with the same rules as registering: 6-19 characters passing FunctionHelperUtil.IsPassword.
 */
public class SettingPasswordActivity extends BaseActivity {

    private EditText et_pwd, et_pwd_again;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_password);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        changeTitleText("设置密码");
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_again = (EditText) findViewById(R.id.et_pwd_again);
    }

    @Override
    public void initFunction() {
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String pwd = et_pwd.getText().toString();
        // Only lengths 6 to 19 pass: "abc123" (6 characters) passes this test, while a
        // 20-character entry fails. The format check runs before the match check, so a short entry
        // that also differs only reports the format error.
        if (pwd.length() < 6 || pwd.length() >= 20 || !FunctionHelperUtil.IsPassword(pwd)) {
            showToast("密码格式不正确，请重新输入！");
        } else if (!pwd.equals(et_pwd_again.getText().toString())) {
            showToast("两次输入的密码不一致！");
        } else {
            HashMap<String, String> params = new HashMap<>();
            // Only the password key is set here; startHttp receives this map and adds whatever
            // else it sends.
            params.put("password", pwd);
            startHttp(HTTP_POST, "http://api.reader.example/UserCenter/saveUserInfoByToken", params, 0);
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jo = new JSONObject(response);
                    // A reply that is not JSON, or lacks an integer code, throws into the catch
                    // below and shows the generic error instead of msg.
                    if (jo.getInt("code") == 200) {
                        showToast("设置成功");
                        // A new, empty UserInfoModel is posted as a signal to subscribers of that
                        // type; it carries no data of its own.
                        EventBus.getDefault().post(new UserInfoModel());
                        finish();
                    } else {
                        showToast(jo.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("数据返回异常,请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A transport failure shows the same generic message as an unreadable reply.
                showToast("数据返回异常,请稍后再试");
            }
        };
    }

    @Override
    public void onRefresh() {

    }
}
