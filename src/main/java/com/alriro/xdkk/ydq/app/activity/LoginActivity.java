/*
 * Lets the user switch account through WeChat, QQ, a phone-number page or a Weibo single sign-on
 * flow. Each button click starts an outside authorisation. The QQ and Weibo listeners send the
 * returned access token to the server. The shared network callback then stores the server's token
 * in the application, posts a UserInfoModel on EventBus and closes the page. initData builds the
 * QQ listener and scope, so the QQ button and the QQ branch of onActivityResult rely on it having
 * run first. A JumpAdWebPageEvent opens any ad URL passed in the launching extras and then
 * finishes the page.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.log.Logger;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.JumpAdWebPageEvent;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.util.ActivityTaskManager;
import com.alriro.xdkk.ydq.app.util.UsersAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 登录页面
 */

public class LoginActivity extends BaseActivity {
    private static final int WEI_BO = 123;
    private TextView tv_wx_login, tv_qq_login, tv_phone_login; //微信登录,QQ登录,手机登录按钮
    public static LoginActivity _instance;
    private UsersAPI mUsersAPI; //微博登录
    private AuthInfo mAuthInfo; //微博登录
    private Oauth2AccessToken mAccessToken;
    private SsoHandler mSsoHandler;
    /**
     * Read from the launching intent's extras; when it is null or empty, the jump event only
     * closes the page.
     */
    private String adUrl; //跳转地址
    private String title;
    /**
     * Set to "all" in initQQ and passed to the QQ login call; it is null until initData runs.
     */
    private String scope; //QQ授权需要

    /**
     * Request ids given to startHttp. onResponse acts only on these two; a reply with any other id
     * just reaches the parent's onResponse.
     */
    public final int QQ_LOGIN = 2;
    public final int WB_LOGIN = 3;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);

    }

    @Override
    public void initData() {
        // Paired with the unregister in onDestroy; without this registration onMessageEvent is
        // never called.
        EventBus.getDefault().register(this);
        initQQ();
        // Extras are optional. Without them adUrl and title stay null, and the jump event skips
        // the web page.
        if (getIntent().getExtras() != null) {
            adUrl = getIntent().getExtras().getString("adUrl");
            title = getIntent().getExtras().getString("title");
        }
    }


    @Override
    public void initView() {
        changeTitleText(getString(R.string.replace_user));
        tv_wx_login = (TextView) findViewById(R.id.tv_wx_login);
        tv_qq_login = (TextView) findViewById(R.id.tv_qq_login);
        tv_phone_login = (TextView) findViewById(R.id.tv_phone_login);

    }

    @Override
    public void initFunction() {
        tv_wx_login.setOnClickListener(this);
        tv_qq_login.setOnClickListener(this);
        tv_phone_login.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Dismisses the dialog opened by the WeChat click whenever the page comes back to the
        // foreground, whether or not login went through.
        closeLoadingDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // Called when a JumpAdWebPageEvent is posted: open the ad page if any, then close this page
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JumpAdWebPageEvent event) {
        if (!TextUtils.isEmpty(adUrl))
            WebActivity.startWebActivity(this, adUrl, title);
        // Runs whether or not the ad page was opened.
        ActivityTaskManager.getInstance().finisActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("task", "=授权回调=" + requestCode);
        // Only the request/result pair 10100/10101 is handed to the QQ SDK, which reports to
        // loginListener. The Weibo handler, once it exists, sees every result.
        if (requestCode == 10100 && resultCode == 10101) {
            Tencent.handleResultData(data, loginListener);
        }
        // mSsoHandler is set only in weiBoLogin, so until that runs this step is skipped.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showToast("数据返回异常,请稍后再试");
                Logger.e("task", e + "====|登录界面请求====" + call.request().url());
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("task", "登录界面请求====" + response);
                try {
                    // getInt and getString throw JSONException when a key is missing. So a reply
                    // without code, or a 200 reply without token, goes to the catch and shows the
                    // generic error.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // QQ and Weibo replies are handled the same way. Code 200 saves the token in
                    // the application, posts a new UserInfoModel and finishes. Any other code
                    // shows the server's msg text.
                    if (id == QQ_LOGIN) {
                        if (code == 200) {
                            ((MyApplication) getApplication()).setToken(jsonObject.getString("token"));
                            showToast("切换成功！");
                            EventBus.getDefault().post(new UserInfoModel());
                            finish();
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    } else if (id == WB_LOGIN) {
                        if (code == 200) {
                            ((MyApplication) getApplication()).setToken(jsonObject.getString("token"));
                            showToast("切换成功！");
                            EventBus.getDefault().post(new UserInfoModel());
                            finish();
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据返回异常,请稍后再试");
                }
                // The parent's handling runs last, even after a parse failure or after finish().
                super.onResponse(response, id);
            }
        };

    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wx_login:
                // Checked before the loading dialog is shown, so no dialog is left open when
                // WeChat is absent.
                if (!isWeixinAvilible(this)) {
                    Tools.showToast("请先安装微信");
                    return;
                }
                showLoadingDialog();
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test_neng";
                MyApplication.iwxapi.sendReq(req);
                Logger.e("task", "====|微信登录界面请求====");
                break;
            case R.id.tv_qq_login:
                if (!isQQClientAvailable(this)) {
                    Tools.showToast("请先安装QQ");
                    return;
                }
                // The outcome reaches loginListener. When the SDK returns through
                // onActivityResult, the 10100/10101 branch forwards it there.
                MyApplication.mTencent.login(this, scope, loginListener); //all表示获取所有权限
                break;
            case R.id.tv_phone_login:
                launchActivity(PhoneLoginActivity.class);
                break;
        }
    }

    /**
     * 判断是否安装了微信客户端
     *
     * @param context
     * @return false未安装，true已经安装
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for an exact name match, so the cost grows with the number
        // of installed apps. A null list counts as not installed.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否有QQ客户端
     *
     * @param context
     * @return true 有 false没有
     */
    public static boolean isQQClientAvailable(Context context) {
        // Same scan as isWeixinAvilible, matching the QQ package name instead.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 微博登录 授权回调监听类
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // An invalid session does nothing and shows no message. A valid one sends uid and
            // token to the server under WB_LOGIN.
            if (mAccessToken.isSessionValid()) {
                String uid = mAccessToken.getUid();
                String token = mAccessToken.getToken();
                HashMap<String, String> params1 = new HashMap<>();
                params1.put("uid", uid);
                params1.put("access_token", token);
                startHttp("get", "https://api.reader.example/UserAccount/wbLoginCallback", params1, WB_LOGIN);

            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Any SDK error gets this same generic hint.
            Tools.showToast("请确保已安装微博客户端或已经启动微博！");

        }

        @Override
        public void onCancel() {
            Tools.showToast("授权取消");

        }
    }

    //微博登录
    private void weiBoLogin() {
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The handler is created before authorising, because onActivityResult forwards results
        // only once mSsoHandler is non-null.
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        mSsoHandler.authorizeClientSso(new LoginActivity.AuthListener());
    }

    //QQ登录
    private IUiListener loginListener;
    private IUiListener userInfoListener;
    private UserInfo qq_userInfo;

    private void initQQ() {
        scope = "all";
        loginListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // A null result is ignored without feedback. Otherwise the result is cast to
                // JSONObject and its access_token is sent under QQ_LOGIN.
                if (null == response) {
                    return;
                }
                JSONObject jsonObject = (JSONObject) response;
                HashMap<String, String> params1 = new HashMap<>();
                try {
                    params1.put("access_token", jsonObject.getString("access_token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startHttp("get", "https://api.reader.example/UserAccount/qqLoginCallback", params1, QQ_LOGIN);
            }

            // QQ errors and cancellation are ignored, so the page shows nothing in those cases.
            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {

            }
        };
    }

}
