/*
 * Receives WeChat SDK callbacks for login and share requests and turns each response into a toast.
 * For a successful login, it exchanges the returned auth code with the backend for a session
 * token. onCreate hands the launching intent to the shared iwxapi instance, which then calls
 * onResp on this activity. onResp closes the screen and dispatches on the result code and the
 * request type. wxLogin builds the query from device and app state, stores the returned token in
 * MyApplication and posts several EventBus events so other components can react.
 */
package com.alriro.xdkk.ydq.app.wxapi;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.JumpAdWebPageEvent;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.UsersAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.weixin.callback.WXCallbackActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_wxentry);
        // Passing this as the handler makes the SDK deliver the parsed request or response to
        // onReq or onResp.
        MyApplication.iwxapi.handleIntent(getIntent(),this);
    }
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // finish() only schedules the activity to close, so the rest of this method still runs;
        // the login request below outlives the screen and reports back through toasts and events.
        finish();
        
        // The outer switch picks the outcome and the inner switch the request kind: judging by the
        // toasts, type 1 is login and type 2 is share, and other types get no feedback.
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_OK :
                switch (resp.getType()){
                    case 1:
                        // A type-1 response is cast to SendAuth.Resp to read the one-time auth
                        // code that the backend needs.
                        code = ((SendAuth.Resp)resp).code.trim();
                        wxLogin(code);
                        break;
                    case 2:

                        Tools.showToast("分享成功");
                        break;
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (resp.getType()){
                    case 1:
                        Tools.showToast("登录取消");

                        break;
                    case 2:

                        Tools.showToast("分享取消");
                        break;
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                switch (resp.getType()){
                    case 1:
                        Tools.showToast("登录被拒绝,请联系客服");

                        break;
                    case 2:

                        Tools.showToast("分享被拒绝,请联系客服");
                        break;
                    default:
                        break;
                }
                break;
            // Any other error code lands here and gets the generic failure toast for its request
            // type.
            default:
                switch (resp.getType()){
                    case 1:
                        Tools.showToast("登录失败,请联系客服");

                        break;
                    case 2:

                        Tools.showToast("分享失败,请联系客服");
                        break;
                    default:
                        break;
                }
                break;
        }

    }
    /**
     * Sends the WeChat auth code (trimmed of whitespace) to the login endpoint.
     *
     * @param authCode 微信提供的
     */
    public void wxLogin(String authCode){
        // The parameters are sent as the GET query string, and platform is fixed at 5 for this
        // client.
        HashMap<String,String> map_login = new HashMap<>();
        map_login.put("code",authCode.trim());
        map_login.put("platform", "5");
        map_login.put("api_version","");

        // channel is added only when it is non-empty, so the key is absent rather than blank.
        if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(this))) {
            map_login.put("channel", FunctionHelperUtil.getChannel(this));
        }

        map_login.put("device_id", FunctionHelperUtil.getImei(this));
        map_login.put("system_version", FunctionHelperUtil.getSystemVersion(this));

        // An existing session token is forwarded when present, so a device that already holds a
        // token sends it with the login.
        if (!TextUtils.isEmpty(((MyApplication)getApplication()).getToken())) {
            map_login.put("token",((MyApplication)getApplication()).getToken());
        }
        
        // If reading the invitation code throws, user_id is simply left out and the login still
        // goes ahead.
        try {
            map_login.put("user_id", FunctionHelperUtil.getInvitationCode(this));
        } catch (IOException e) {
            e.printStackTrace();
        }

        OkHttpUtils.getInstance();
        // The request id 1 comes back as the id argument of both callbacks below.
        OkHttpUtils
                .get()
                .params(map_login)
                .id(1)
                .url("https://api.reader.example/UserAccount/weChatLoginCallbackForFree")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Reached when the request itself fails; no body is parsed on this path.
                        Tools.showToast("登录失败,请稍后重试！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // the response carries the session token, so it is not logged
                        Logger.e("task","====微信登录====");
                        JSONObject object_return = null;  
                        try {
                            object_return = new JSONObject(response);
                            // This local code shadows the auth-code field; it is the backend
                            // status, and 200 means success.
                            int code = object_return.getInt("code");
                            if (code == 200) {
                                ((MyApplication)getApplication()).setToken(object_return.getString("token"));
                                Tools.showToast("登录成功！");

                                // The token is stored before these posts, so subscribers are
                                // notified only after it is set.
                                EventBus.getDefault().post(new UserInfoModel());
                                EventBus.getDefault().post(new JumpAdWebPageEvent());
                                EventBus.getDefault().post(new UsersAPI());

                                EventBus.getDefault().post("wx_login");
                                EventBus.getDefault().post(new EventBusUtils.Events<>(1221));
                            } else {
                                // If msg is absent, or the body is not valid JSON, the
                                // JSONException is caught below and a generic failure toast appears.
                                Tools.showToast(object_return.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Tools.showToast("登录失败,请稍后重试！");
                        }
                    }
                });
    }
    
}
