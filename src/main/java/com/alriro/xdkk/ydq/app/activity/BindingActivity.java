/*
 * Phone-binding screen: tapping confirm posts the typed number to the bind-code endpoint as
 * request 2. A response code of 200 opens BindingNextActivity with type "binding" and that number,
 * while any other code shows the server's msg.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class BindingActivity extends BaseActivity {

    private TextView tv_confirm;
    private EditText et_phone_number;

    /**
     * Time of the last accepted tap; taps within 2000 ms of it are ignored, e.g. a second tap 1500
     * ms later sends nothing.
     */
    private long clickTime;

    /** The number that the last code request was sent for. */
    private String requestedNumber;


    @Override
    public void initData() {
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding);
    }


    @Override
    public void initView() {
        changeTitleText(getString(R.string.bind_mobile));
        tv_confirm = (TextView)findViewById(R.id.tv_confirm);
        et_phone_number = (EditText)findViewById(R.id.et_phone_number);

    }

    @Override
    public void initFunction() {
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {

        // Only id 2 is handled, matching the request in onClick. A body that is not JSON or has no
        // int code falls into the catch and shows the generic error toast.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    switch (id) {
                        case 2:
                            if (code == 200) {
                                showToast("验证码发送成功！");
                                Bundle bundle = new Bundle();
                                bundle.putString("type","binding");
                                // The number the code was sent to is passed on, so edits made
                                // while waiting are ignored.
                                bundle.putString("bindingNumber",requestedNumber);
                                launchActivity(BindingNextActivity.class,bundle);
                            } else {
                                showToast(jsonObject.getString("msg"));
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("数据返回异常,请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        };

    }

    @Override
    public void onRefresh() {

    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_confirm:
                // clickTime starts at 0, so the first tap always passes this check.
                if (System.currentTimeMillis() - clickTime > 2000) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Saved before sending so the success handler can read it when the response
                    // arrives.
                    requestedNumber = et_phone_number.getText().toString();
                    params.put("phone", requestedNumber);
                    startHttp(HTTP_POST, "https://api.bookapp.example/UserCenter/bindPhoneGetCodeByPhone",
                            params, 2);
                    // Updated only after a request is sent, so ignored taps do not extend the
                    // wait.
                    clickTime = System.currentTimeMillis();
                }
                break;
            default:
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

}
