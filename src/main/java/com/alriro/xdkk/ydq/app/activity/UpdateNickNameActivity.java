/*
 * Edits the user's nickname, starting from the value passed in the nickName extra, and saves it as
 * user_name on the user-info endpoint. initData reads the extra and initView puts it in the field.
 * onClick trims the entry, rejects an empty one, stores it back in nickName and sends it with
 * request id 0. On code 200 the callback writes that stored value into MyInfoActivity's static
 * nickname view when it is set, posts an empty UserInfoModel and finishes; any other code shows
 * the server's msg.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Edits the nickname (extra nickName) with /UserCenter/saveUserInfoByToken field user_name; on success
 * the profile screen's nickname is updated and the user center refreshed.
 */
public class UpdateNickNameActivity extends BaseActivity {

    private EditText et_nick_name;
    private String nickName;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update_nick_name);
    }

    @Override
    public void initData() {
        nickName = getIntent().getStringExtra("nickName");
    }

    @Override
    public void initView() {
        changeTitleText("修改昵称");
        et_nick_name = (EditText) findViewById(R.id.et_nick_name);
        et_nick_name.setText(nickName);
    }

    @Override
    public void initFunction() {
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The trimmed entry overwrites the field, and the success callback displays this field. A
        // name typed as " Tom " is therefore sent and shown as "Tom".
        nickName = et_nick_name.getText().toString().trim();
        // A blank or spaces-only entry trims to "", so it is stopped here before any request is
        // made.
        if (TextUtils.isEmpty(nickName)) {
            showToast("昵称不能为空！");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("user_name", nickName);
        startHttp(HTTP_POST, "http://api.reader.example/UserCenter/saveUserInfoByToken", params, 0);
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("code") == 200) {
                        showToast("修改成功");
                        // The static view is touched only when it is non-null, so a success with
                        // no such view just skips this update.
                        if (MyInfoActivity.tv_nick_name != null) MyInfoActivity.tv_nick_name.setText(nickName);
                        EventBus.getDefault().post(new UserInfoModel());
                        finish();
                    } else {
                        showToast(jo.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply without an integer code, or one that is not JSON, lands here rather
                    // than in the msg branch.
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
    public void onRefresh() {

    }
}
