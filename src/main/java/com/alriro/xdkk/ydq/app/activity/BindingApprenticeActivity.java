/*
 * Lets the user enter an invitation code and bind to a master account by posting it to the server,
 * closing the screen on success. The work is split across the base class's init hooks: initView
 * focuses the input and forces the soft keyboard open, initFunction wires the confirm button to
 * the request, and initNetCallback handles the reply. A successful bind finishes the screen and
 * posts a UserInfoModel("1") event on the default EventBus.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描    述：绑定徒弟界面
 */
public class BindingApprenticeActivity extends BaseActivity {
    private TextView tv_confirm;//确定
    private EditText et_please_enter_the_master_invitation_code;//输入师傅的邀请码
    /**
     * Time in milliseconds of the last confirm tap that sent a request; it starts at 0, so the
     * first tap always passes the two-second check.
     */
    private long clickTile;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding_apprentice);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.binding_));
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        et_please_enter_the_master_invitation_code = (EditText) findViewById(R.id.et_please_enter_the_master_invitation_code);

        // Making the field focusable in touch mode lets requestFocus take effect, and the
        // soft-input mode keeps the keyboard shown when the screen opens.
        et_please_enter_the_master_invitation_code.setFocusable(true);
        et_please_enter_the_master_invitation_code.setFocusableInTouchMode(true);
        et_please_enter_the_master_invitation_code.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void initFunction() {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 2000 ms of the last accepted one are dropped; for example, after a
                // tap at 9000, a tap at 10000 is ignored but one at 11500 sends a new request. The
                // timestamp changes only when a request is actually sent.
                if(System.currentTimeMillis()-clickTile>2000) {
                    /*************************阻止快速点击****************************/
                    Map<String, String> params = new HashMap();
                    // The typed code is sent as-is, without trimming, under the key user_id.
                    params.put("user_id", et_please_enter_the_master_invitation_code.getText().toString());
                    startHttp("post","http://api.novel.example/Disciple/bindMaster", params, 0);
                    clickTile = System.currentTimeMillis();
                }
            }
        });
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeLoadingDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                showLoadingDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If code is missing, getInt throws JSONException, which skips both the toast
                    // and finish and goes straight to closing the dialog.
                    int code = jsonObject.getInt("code");
                    if(code == 200){
                        showToast("绑定成功！");
                        // The event is posted after finish; it still goes out because finish only
                        // schedules the activity's teardown.
                        finish();
                        EventBus.getDefault().post(new UserInfoModel("1"));
                    }else{
                        // For any code other than 200, the server's msg text is shown and the
                        // screen stays open for another attempt.
                        showToast(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                closeLoadingDialog();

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
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {

    }


}
