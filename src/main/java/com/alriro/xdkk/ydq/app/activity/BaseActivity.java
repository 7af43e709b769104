package com.alriro.xdkk.ydq.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.base.BaseActivityWrap;
import com.base.log.Logger;
import com.base.util.Des3Util;
import com.base.util.Tools;
import com.bugtags.library.Bugtags;
import com.google.gson.GsonBuilder;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.util.ActivityTaskManager;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.util.CustomLoadingDialog;
import com.alriro.xdkk.ydq.app.util.DialogAlertUtil;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.PreferencesUtils;
import com.alriro.xdkk.ydq.app.util.UserShareStatisticsUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePalApplication;

/**
 * Base for the app's activities. onCreate fixes the order of the subclass hooks: initContentView,
 * then initData, initView and initFunction, then the optional back buttons and refresh layout.
 * Every request sent from here answers through the one mNetResponseCallback, which is told apart
 * by request id.
 */
public abstract class BaseActivity extends BaseActivityWrap implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    PreferencesUtils preferencesUtils;
    protected CustomLoadingDialog mLoadingDialog;

    protected final String HTTP_GET = "get";
    protected final String HTTP_POST = "post";
    protected int page = 1;
    protected int allPage;
    public LitePalApplication mApp;


    /**
     * Built lazily by initNetCallback on the first request, then shared by all later requests;
     * responses are routed by the id passed to startHttp.
     */
    protected com.zhy.http.okhttp.callback.Callback mNetResponseCallback;

    public RelativeLayout rl_back;
    public RelativeLayout rl_back_back;
    public SwipeRefreshLayout srl_pull_frame;
    public TextView titleView;


    /**
     * 初始化Activity(内部调用initContentView,initData,initView,initFunction);
     */
    protected void onCreate(Bundle savedInstanceState) {
        // The timing covers all the subclass init hooks. Seconds use integer division, so 1500 ms
        // logs as 1 s.
        long start = System.currentTimeMillis();
        // Set before super.onCreate so the parent already sees false while its own onCreate runs.
        useWrapLogical = false;
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Created before the subclass hooks so initData or initView may already show the loading
        // dialog.
        mLoadingDialog = new CustomLoadingDialog(this);
        // Must come before any findViewById below; initBack, initBackB and initSwipeRefreshLayout
        // look up views in the layout set here.
        initContentView(savedInstanceState);
        addActivityforManager();
        // Later code casts mApp to MyApplication, so the application must be a MyApplication.
        mApp = ((LitePalApplication) getApplication());
        preferencesUtils = new PreferencesUtils(this);

        initData();
        initView();
        initFunction();
        initBack();
        initBackB();
        initSwipeRefreshLayout();
        long end = System.currentTimeMillis();
        Logger.log("time", TAG + "解析耗时##" + (end - start) + "##毫秒##" + (end - start) / 1000 + "##秒##");
    }

    //动态改变标题文字
    public void changeTitleText(String title) {
        // A null or empty title leaves the current text. Otherwise the layout must contain
        // R.id.tv_title.
        if (!TextUtils.isEmpty(title)) {
            titleView = (TextView) findViewById(R.id.tv_title);
            titleView.setText(title);
        }
    }

    //初始化返回键
    public void initBack() {
        // Optional: layouts without rl_back get no listener. Closing goes through
        // ActivityTaskManager, where addActivityforManager registered this activity.
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        if (rl_back != null) {
            rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityTaskManager.getInstance().finisActivity(BaseActivity.this);
                }
            });
        }
    }


    //初始化返回键
    public void initBackB() {
        rl_back_back = (RelativeLayout) findViewById(R.id.rl_back_back);
        if (rl_back_back != null) {
            rl_back_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityTaskManager.getInstance().finisActivity(BaseActivity.this);
                }
            });
        }
    }


    /********************** Activity生命周期 **********************/
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }

    /********************** Activity生命周期 **********************/


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Every touch is passed to Bugtags first; the dispatch result itself is unchanged.
        Bugtags.onDispatchTouchEvent(this, event);

        return super.dispatchTouchEvent(event);
    }


    /**
     * Optional view. If the layout has no srl_pull_frame, the exception is swallowed and
     * srl_pull_frame stays null, so subclasses must check it before use.
     */
    private void initSwipeRefreshLayout() {
        try {
            srl_pull_frame = (SwipeRefreshLayout) findViewById(R.id.srl_pull_frame);
            srl_pull_frame.setOnRefreshListener(this);
            if (srl_pull_frame != null) {
                srl_pull_frame.setColorSchemeResources(android.R.color.holo_blue_bright,
                        android.R.color.holo_green_light,
                        android.R.color.holo_green_light,
                        android.R.color.holo_orange_light,
                        android.R.color.holo_red_light);
            }
        } catch (Exception e) {

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subclasses may register with EventBus. The check skips unregistering one that never did.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /***************************** 页面跳转相关 ********************************************/
    public void launchActivity(Class<?> targetActivity) {
        launchActivity(targetActivity, null);
    }


    @Override
    public void showToast(final String content) {
        // Can be called from any thread, such as a network callback: off the main thread the toast
        // is posted to the UI thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            com.base.util.Tools.showToast(content);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Tools.showToast(content);
                }
            });
        }
    }


    /**
     * bundle may be null. The slide animation is set after startActivity so that it applies to
     * this transition.
     */
    public void launchActivity(Class<?> targetActivity, Bundle bundle) {
        Intent intent = new Intent(this, targetActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    /***************************** 页面跳转相关 ********************************************/


    /***************************** Http请求相关 ********************************************/
    protected void startHttp(String method, String url, Map<String, String> params, int requsetId) {
        startHttp(method, url, params, requsetId, true);
    }

    /**
     * Adds the common fields into the caller's map, so the map passed in is changed; null is
     * replaced with a new map. Common keys overwrite caller values of the same name. Any exception
     * is swallowed, so a failed call sends nothing and no callback fires.
     */
    protected void startHttp(String method, String url, Map<String, String> params, int requestId, boolean hasLoadingDialog) {
        try {
            if (params == null) params = new HashMap<String, String>();

            params.put("platform", "5");
            params.put("api_version", "");
            params.put("app_version", String.valueOf(FunctionHelperUtil.getNowVersionCode(this)));
            // channel is sent only when non-empty; token below only when a user is logged in.
            if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(this)))
                params.put("channel", FunctionHelperUtil.getChannel(this));
            params.put("device_id", FunctionHelperUtil.getImei(this));
            params.put("system_version", FunctionHelperUtil.getSystemVersion(this));
            if (!TextUtils.isEmpty(((MyApplication) mApp).getToken())) {
                params.put("token", ((MyApplication) getApplication()).getToken());
            }

            // 日志中不输出登录token
            HashMap<String, String> logParams = new HashMap<String, String>(params);
            // Masking the copy, not params, keeps the real token in the request while the logs
            // show "***".
            if (logParams.containsKey("token")) logParams.put("token", "***");

            StringBuilder paramsStringBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : logParams.entrySet()) {

                paramsStringBuilder.append(entry.getKey());
                paramsStringBuilder.append("=");
                paramsStringBuilder.append(entry.getValue());
                paramsStringBuilder.append("\n");
            }

            // Parameters are logged twice: one per line, then as the map's toString.
            Logger.e("task", "\n接口路径:" + url + "\n==\n" + paramsStringBuilder.toString() + logParams.toString());
            Logger.log("task", "\n接口路径:" + url + "\n==\n" + paramsStringBuilder.toString() + logParams.toString());

            OkHttpRequestBuilder okHttpRequestBuilder = null;

            if (HTTP_POST.equals(method)) {
                OkHttpUtils.getInstance();
                okHttpRequestBuilder = OkHttpUtils.post().params(params);
            } else if (HTTP_GET.equals(method)) {
                OkHttpUtils.getInstance();
                okHttpRequestBuilder = OkHttpUtils.get().params(params);
            }

            // initNetCallback must assign mNetResponseCallback, or the execute call below throws
            // and is swallowed.
            if (mNetResponseCallback == null) initNetCallback();
            // requestId comes back as the id argument of the callback.
            okHttpRequestBuilder.id(requestId).url(url).build().execute(mNetResponseCallback);

        } catch (Exception e) {
            Log.e("", "");
        }
    }

    /**
     * Same common fields as startHttp, but the whole map is serialized to JSON, encoded with
     * Des3Util and sent as a single "param" field. Exceptions are swallowed the same way.
     */
    protected void startVideoHttp(String method, String url, HashMap<String, String> params, int requestId, boolean hasLoadingDialog) {
        try {
            if (params == null) params = new HashMap<String, String>();


            params.put("platform", "5");
            params.put("api_version", "");
            params.put("app_version", String.valueOf(FunctionHelperUtil.getNowVersionCode(this)));
            if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(this)))
                params.put("channel", FunctionHelperUtil.getChannel(this));
            params.put("device_id", FunctionHelperUtil.getImei(this));
            params.put("system_version", FunctionHelperUtil.getSystemVersion(this));
            if (!TextUtils.isEmpty(((MyApplication) mApp).getToken())) {
                params.put("token", ((MyApplication) getApplication()).getToken());
            }
            StringBuilder paramsStringBuilder = new StringBuilder();

            for (Map.Entry<String, String> entry : params.entrySet()) {

                paramsStringBuilder.append(entry.getKey());
                paramsStringBuilder.append("=");
                // 日志中不输出登录token
                paramsStringBuilder.append("token".equals(entry.getKey()) ? "***" : entry.getValue());
                paramsStringBuilder.append("\n");
            }
            String encode = Des3Util.encode(new GsonBuilder().enableComplexMapKeySerialization().create().toJson(params));
            Map<String, String> map = new HashMap<>();
            map.put("param", encode);
            Logger.e("task", "\n接口路径:" + url + "\n==\n" + paramsStringBuilder.toString() + map.toString());
            Logger.log("task", "\n接口路径:" + url + "\n==\n" + paramsStringBuilder.toString() + map.toString());

            OkHttpRequestBuilder okHttpRequestBuilder = null;

            if (HTTP_POST.equals(method)) {
                OkHttpUtils.getInstance();
                okHttpRequestBuilder = OkHttpUtils.post().params(map);
            } else if (HTTP_GET.equals(method)) {
                OkHttpUtils.getInstance();
                okHttpRequestBuilder = OkHttpUtils.get().params(map);
            }

            if (mNetResponseCallback == null) initNetCallback();
            okHttpRequestBuilder.id(requestId).url(url).build().execute(mNetResponseCallback);
        } catch (Exception e) {
            Log.e("", "");
        }
    }

    /***************************** Http请求相关 ********************************************/

    protected void delayedFinish() {
        // finish() runs 500 ms later on mHandler from BaseActivityWrap.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }


    @Override
    public void initViews() {

    }

    /**
     * The layout comes from initContentView instead, so no resource id is given here.
     */
    @Override
    public int getContentViewRsId() {
        return 0;
    }

    @Override
    public void initDatas() {

    }

    public abstract void initContentView(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initView();

    public abstract void initFunction();

    public abstract void initNetCallback();


    /**
     * 将当前activity加入管理器中
     *
     */
    public void addActivityforManager() {
        // Keyed by class name, so two live instances of one activity class use the same key.
        ActivityTaskManager.getInstance().putActivity(getClass().getName(), this);
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric); // 为DisplayMetrics赋值
        return metric;
    }


    /**
     * @param context 上下文
     * @param tabs    tabs
     * @param left    tab左侧的间距(dp)
     * @param right   tab右侧的间距(dp)
     */
    public static void setIndicator(Context context, TabLayout tabs, int left, int right) {
        // Reads the private field slidingTabIndicator (support library 28's name) by reflection. The field
        // is looked up on tabs' runtime class, so tabs must be a TabLayout that declares it, not a subclass.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left_dp = left;
        // dp to px truncates: 10 dp at density 3.0 gives 30 px, and 3 dp at density 1.5 gives 4.5,
        // so 4 px.
        int left_px = (int) (left_dp * getDisplayMetrics(context).density);

        int right_dp = right;
        int right_px = (int) (right_dp * getDisplayMetrics(context).density);

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly among tabs; the margins come out of
            // each tab's share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left_px;
            params.rightMargin = right_px;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


    /**
     * 人为的给ListView测量大小
     */

    public void setListViewHeightBasedOnChildren(ListView listView) {
        // Fixes the ListView height to fit every row. For example, 3 rows of 100 px with a 2 px
        // divider give 300 + 2 × 2 = 304 px. Each row view is inflated fresh, and measure(0, 0)
        // measures it UNSPECIFIED in both directions.
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


    /*************************** 上传图片 ***********************************/
    protected void startUploadPic(String url, HashMap<String, String> params, File file, int requestId) {

        // Single-file form of the list overload.
        List<File> files = new ArrayList<>();
        files.add(file);
        startUploadPic(url, params, files, requestId);

    }

    /**
     * type=user is added only when params is null; a caller map gets no type. files must not be
     * null, and nothing here catches exceptions. Files are keyed by name, so a later file with the
     * same name replaces an earlier one. Unlike startHttp, no common fields or token are added.
     */
    protected void startUploadPic(String url, HashMap<String, String> params, List<File> files, int requestId) {

        if (params == null) {
            params = new HashMap<>();
            params.put("type", "user");
        }

        HashMap<String, File> filesHashMap = new HashMap<>();
        for (File file : files) {
            filesHashMap.put(file.getName(), file);
        }

        if (mNetResponseCallback == null) {
            initNetCallback();
        }

        StringBuilder paramsStringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {

            paramsStringBuilder.append(entry.getKey());
            paramsStringBuilder.append("=");
            paramsStringBuilder.append(entry.getValue());
            paramsStringBuilder.append("\n");

        }

        Logger.e("task", url + "==上传图片参数==" + paramsStringBuilder.toString());
        Logger.e("task", "==上传图片参数==" + filesHashMap);

        OkHttpUtils
                .post()
                .files("Filedata", filesHashMap)
                .url(url)
                .params(params)
                .id(requestId)
                .build()
                .execute(mNetResponseCallback);

    }


    /**
     * Only tag == true does anything: it toasts whether a network is available.
     */
    public void network(boolean tag) {
        if (tag) {
            if (FunctionHelperUtil.isNetworkAvailable(BaseActivity.this)) {
                showToast("有网");
            } else {
                showToast("无网");
            }
        }
    }


    /**
     * 验证权限
     */
    public boolean permissionsValidation(String permission, int requestCode) {
        // Returns true only if the permission is already granted. Otherwise the request is made
        // whether or not a rationale would be shown, false is returned, and the answer arrives
        // later under requestCode.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // 拒绝过了
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
            return false;
        } else {
            // 没有拒绝
            return true;
        }
    }


    /**
     * With isExit true, every managed activity closes after either button; on confirm this happens
     * after the settings screen is started.
     */
    public void showPermissionDialog(final boolean isExit) {
        new DialogAlertUtil(this, "权限提示", "由于您上次拒绝了权限请求，如需继续使用请在权限管理中手动授权本应用", "知道了", "前往授权")
                .showDefaultDialog(new DialogAlertUtil.DefaultAlertDialogCallBack() {
                    @Override
                    public void confirm() {
                        Intent localIntent = new Intent();
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // API 9 and up opens the app-details settings for this package by its
                        // package: URI. Older versions use the explicit InstalledAppDetails class
                        // instead.
                        if (Build.VERSION.SDK_INT >= 9) {
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            localIntent.setAction(Intent.ACTION_VIEW);
                            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                        }
                        startActivity(localIntent);
                        if (isExit) {
                            ActivityTaskManager.getInstance().closeAllActivity();
                        }
                    }

                    @Override
                    public void cancel() {
                        if (isExit) {
                            ActivityTaskManager.getInstance().closeAllActivity();
                        }
                    }
                });

    }

    @Override
    public void showLoadingDialog() {
        try {
            // Shows at most once: a dialog already on screen only logs. A null dialog is
            // recreated. Off the main thread the work is posted, so "show runs" may be logged
            // before the dialog appears.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                if (mLoadingDialog == null) mLoadingDialog = new CustomLoadingDialog(BaseActivity.this);
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                } else {
                    Logger.e("bugs","#########已经显示啦#########");
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadingDialog == null)
                            mLoadingDialog = new CustomLoadingDialog(BaseActivity.this);
                        if (!mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        } else {
                            Logger.e("bugs","#########已经显示啦#########");
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.e(TAG, "e" + e);
        }
        Logger.e("bugs","show runs");
    }

    @Override
    public void closeLoadingDialog() {
        try {
            // Dismisses only a dialog that exists and is showing. Errors are ignored.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing())
                            mLoadingDialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    //判断当前用户是否是游客，如果是游客则提示微信登录
    public void isTourist() {
        // Only a user whose type is "5" sees the dialog; with no userInfoModel nothing happens.
        if (MainActivity.userInfoModel != null) {
            if (MainActivity.userInfoModel.getType().equals("5")) {
                final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
                dialog.setContentView(R.layout.layout_wechat_alert_dialog);
                dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The login result is not handled here; this only sends the auth request
                        // through MyApplication.iwxapi.
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test_neng";
                        MyApplication.iwxapi.sendReq(req);
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        }
    }

    /**
     * Opens a share screen in another package by explicit component. Request code 100 comes back
     * in onActivityResult. Share stats are uploaded before the launch, and any failure is printed
     * and ignored. helper.apk in the cache is then deleted whether or not the launch worked.
     */
    public void shareContentToWeChat(String url, String image_url, String shareContent, String shareTitle, String shareUrl, String shareWechat, String data) {

        try {
            ComponentName comp = new ComponentName("com.tencent.xiaoshuo", "com.tencent.xiaoshuo.ShareActivity");
            Intent intent = new Intent();
            intent.setComponent(comp);
            intent.putExtra("url", url);
            intent.putExtra("image", image_url);
            intent.putExtra("text", shareContent);
            intent.putExtra("sharewechat", shareWechat);
            intent.putExtra("title", shareTitle);
            intent.putExtra("wxurl", shareUrl);

            UserShareStatisticsUtil.upLoadData(BaseActivity.this, data);

            startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String filename = BookFileDownload.READER_PATH + "cache/helper.apk";
        File apkFile = new File(filename);

        if (apkFile.exists()) {
            apkFile.delete();
        }
    }
}
