/*
 * Base class for the app's fragments. It keeps the host activity and application from onAttach,
 * runs the setup hooks once the activity exists, and sends HTTP requests with common parameters
 * added. onActivityCreated finds an optional srl_pull_frame refresh layout in mRootView and then
 * calls initData, initView and initfunction, in that order, once per instance. startHttp merges
 * the shared fields into the caller's map, builds mNetResponseCallback through initNetCallback on
 * first use, and runs the request under the given id. Sticky EventBus events reach doEvents on the
 * main thread; this class itself only unregisters, in onDestroy. Toast, navigation, loading and
 * share calls pass straight to the host activity.
 */
package com.alriro.xdkk.ydq.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.BaseActivity;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.share.Share;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment twin of BaseActivity. Subclasses inflate mRootView in onCreateView (once, it is reused);
 * when the host activity is created the hooks run once in BaseActivity's order: initData, initView,
 * initfunction. Requests answer through mNetResponseCallback, built by initNetCallback on the first
 * request and told apart by request id.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public String TAG = getClass().getSimpleName();
    public View mRootView;
    public BaseActivity mContext;
    public MyApplication mApp;
    /**
     * Starts at 1; neither page nor allPage is read in this class.
     */
    public int page = 1;
    public int allPage;
    public DefaultHttpCallBack mNetResponseCallback;
    public SwipeRefreshLayout srl_pull_frame;
    /**
     * Set once the hooks have run, so a later onActivityCreated on the same instance, which still
     * has its mRootView, does not rerun them.
     */
    private boolean initDone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other activity makes this cast throw.
        mContext = (BaseActivity) context;
        mApp = (MyApplication) context.getApplicationContext();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If mRootView is still null, the hooks are skipped and initDone stays false, so a later
        // call can still run them.
        if (initDone || mRootView == null) return;
        initDone = true;
        srl_pull_frame = (SwipeRefreshLayout) mRootView.findViewById(R.id.srl_pull_frame);
        // Layouts without that id simply get no pull-to-refresh; onRefresh is then never triggered
        // from here.
        if (srl_pull_frame != null) {
            srl_pull_frame.setOnRefreshListener(this);
            srl_pull_frame.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }
        initData();
        initView();
        initfunction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, so fragments that never subscribed pass through
        // untouched.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    public abstract void initData();

    public abstract void initView();

    public abstract void initfunction();

    public abstract void initNetCallback();

    /**
     * The common fields of BaseActivity.startHttp, added into params (they overwrite caller keys).
     */
    public static HashMap<String, String> addCommonParams(Context context, HashMap<String, String> params) {
        // A null map is replaced with a new one; otherwise the caller's own map is changed in
        // place and returned.
        if (params == null) params = new HashMap<>();
        params.put("platform", "5");
        params.put("api_version", "");
        params.put("app_version", String.valueOf(FunctionHelperUtil.getNowVersionCode(context)));
        // The channel key is added only when the channel is non-empty.
        if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(context)))
            params.put("channel", FunctionHelperUtil.getChannel(context));
        params.put("device_id", FunctionHelperUtil.getImei(context));
        params.put("system_version", FunctionHelperUtil.getSystemVersion(context));
        String token = ((MyApplication) context.getApplicationContext()).getToken();
        // The token is sent only when one is stored, so signed-out requests carry no token key.
        if (!TextUtils.isEmpty(token)) params.put("token", token);
        return params;
    }

    /**
     * Same request as BaseActivity.startHttp; exceptions are swallowed there too.
     */
    public void startHttp(String method, String url, HashMap<String, String> params, int requestId) {
        try {
            params = addCommonParams(mContext, params);
            Logger.e("task", "\n接口路径:" + url);
            // Only the exact lowercase "post" makes a POST; "POST" or any other value falls
            // through to GET.
            OkHttpRequestBuilder builder = "post".equals(method) ? OkHttpUtils.post().params(params) : OkHttpUtils.get().params(params);
            // The callback is built once, and every later request reuses it, so the request id is
            // what tells replies apart.
            if (mNetResponseCallback == null) initNetCallback();
            builder.id(requestId).url(url).build().execute(mNetResponseCallback);
        } catch (Exception e) {
            // Any failure, including one inside initNetCallback, is only logged; no callback runs
            // and the caller is not told.
            Logger.e(TAG, "startHttp " + e);
        }
    }

    /**
     * false for a visitor account, who is asked to sign in with WeChat instead.
     */
    public boolean isTourist() {
        // Returns false only when the stored user has type "5", after calling the host's
        // isTourist. A null user or any other type returns true.
        if (MainActivity.userInfoModel != null && "5".equals(MainActivity.userInfoModel.getType())) {
            mContext.isTourist();
            return false;
        }
        return true;
    }

    public void showToast(String content) {
        mContext.showToast(content);
    }

    public void launchActivity(Class<?> targetActivity) {
        mContext.launchActivity(targetActivity);
    }

    public void launchActivity(Class<?> targetActivity, Bundle bundle) {
        mContext.launchActivity(targetActivity, bundle);
    }

    public void shareContentToWeChat(String url, String image_url, String shareContent, String shareTitle, String shareUrl, String shareWechat, String data) {
        mContext.shareContentToWeChat(url, image_url, shareContent, shareTitle, shareUrl, shareWechat, data);
    }

    public void showLoadingDialog() {
        mContext.showLoadingDialog();
    }

    public void closeLoadingDialog() {
        mContext.closeLoadingDialog();
    }

    public void showShareDialog(JSONObject json, int type) throws JSONException {
        Share.showShareDialog(mContext, json, type);
    }

    /**
     * Sticky with priority 1, so an event posted before registration is still delivered, on the
     * main thread, once this fragment registers.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEventMain(EventBusUtils.Events event) {
        doEvents(event);
    }

    /**
     * Empty by default; subclasses override it to react to events.
     */
    public void doEvents(EventBusUtils.Events event) {
    }
}
