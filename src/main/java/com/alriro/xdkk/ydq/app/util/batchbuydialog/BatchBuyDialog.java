/*
 * Provides a bottom-anchored purchase dialog base whose onCreate runs a fixed sequence: subclass
 * content view, loading-indicator creation, window placement, then initData, initView and
 * initFunction. Subclasses send requests through startHttp, which adds common device and session
 * parameters, logs them with the token masked, and sends them through OkHttpUtils to the single
 * callback each subclass builds in initNetCallback, with responses told apart by id. Book and
 * price models live in static fields, so they are shared by every dialog instance and outlive each
 * one.
 */
package com.alriro.xdkk.ydq.app.util.batchbuydialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.base.log.Logger;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.BaseActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel.AllBookInfoModel;
import com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterCustomInfoModel;
import com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterGratisInfoModel;
import com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterWholeInfoModel;
import com.alriro.xdkk.ydq.app.util.CustomLoadingDialog;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 批量购买工具
 */

public abstract class BatchBuyDialog extends Dialog implements View.OnClickListener{


    /**
     * Set by the two-argument constructor; opening another dialog replaces the value any earlier
     * dialog sees.
     */
    public static Object bookModel;
    public static List<ChapterCustomInfoModel>  chapterCustomInfoModels = new ArrayList<>();
    public static ChapterWholeInfoModel         chapterWholeInfoModel;
    public static ChapterGratisInfoModel        chapterGratisInfoModel;
    public static AllBookInfoModel              allBookInfoModel;

    /**
     * Request ids echoed back to the callback; each must differ from the others so a response
     * reaches the right branch.
     */
    public static final int BUY_CHAPTER_ALL_INFO = 4001;
    public static final int NOW_BUY_CHAPTER      = 4002;
    public static final int ADD_USER_BUY_ALL_BOOK_INFO_URL = 1007;
    public static final int MANUEL_INPUT         = 1006;
    /**
     * Built lazily by startHttp through initNetCallback and reused for every later request of this
     * dialog.
     */
    protected  Callback     mNetResponseCallback;

    protected final String  HTTP_GET = "get";
    protected final String  HTTP_POST = "post";

    public final String   TAG = this.getClass().getSimpleName();
    private CustomLoadingDialog customLoadingDialog;

    protected Context mContext;

    public BatchBuyDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyleBottom2);
        this.mContext = context;
    }

    public BatchBuyDialog(@NonNull Context context, Object bookModel) {
        super(context, R.style.MyDialogStyleBottom2);
        this.mContext = context;
        this.bookModel = bookModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView(savedInstanceState);
        // mContext must be a BaseActivity or this cast throws ClassCastException.
        customLoadingDialog = new CustomLoadingDialog((BaseActivity) mContext);
        initPosition();
        // initData runs before initView, so view fields are still null at that point and only
        // response handlers may fill them.
        initData();
        initView();
        initFunction();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (NovelInfoActivity.isRead) {
                }
            }
        });
    }



    public void initPosition() {
        Window    win = getWindow();
        // Full width, content height, pinned to the screen bottom; touching outside cancels the
        // dialog.
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
    }


    protected void startHttp(String method, String path, HashMap<String, String> params, final int id) {
        startHttp(method, path, params, id, true);
    }

    /**
     * Adds the common keys to the caller's map, so a map reused across calls keeps them; channel
     * and token are added only when non-empty, the other common keys on every call.
     */
    protected void startHttp(String method, String path, HashMap<String, String> params, final int id, boolean showToast) {
        if (params == null) {
            params = new HashMap<>();
        }

        params.put("platform", "2");
        params.put("api_version", "");
        if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(mContext))) {
            params.put("channel", FunctionHelperUtil.getChannel(mContext));
        }
        params.put("device_id", FunctionHelperUtil.getImei(mContext));
        params.put("system_version", FunctionHelperUtil.getSystemVersion(mContext));
        if (!TextUtils.isEmpty(((MyApplication)mContext.getApplicationContext()).getToken())) {
            params.put("token", ((MyApplication)mContext.getApplicationContext()).getToken());
        }

        StringBuilder   log = new StringBuilder();
        Iterator<Map.Entry<String,String>>   iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> type = iterator.next();
            // the session token is masked in the log
            log.append(type.getKey()).append("=").append("token".equals(type.getKey()) ? "***" : type.getValue()).append("\n");
        }
        Logger.e("task", "\n接口路径:" + path + "\n" + "==" + "\n" + log.toString());

        OkHttpRequestBuilder    buidler = null;
        // Method strings are compared with the same literals that HTTP_POST and HTTP_GET hold.
        if ("post".equals(method)) {
            OkHttpUtils.getInstance();
            buidler = OkHttpUtils.post().params(params);
        } else if ("get".equals(method)) {
            OkHttpUtils.getInstance();
            buidler = OkHttpUtils.get().params(params);
        }
        // Creating the callback on first use lets a subclass send a request from initData without
        // building the callback first.
        if (mNetResponseCallback == null) {
            initNetCallback();
        }

        // The id travels with the request and is handed back to onResponse and onError, which lets
        // one callback route several request types.
        buidler.id(id)
                .url(path)
                .build()
                .execute(mNetResponseCallback);
    }


    /**
     * Toasts must be shown on the main thread, so calls from other threads, such as the pool task,
     * are posted through the Activity; mContext must therefore be an Activity.
     */
    public void showToast(final String content) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Tools.showToast(content);
                }
            });
        }else {
            Tools.showToast(content);
        }
    }

    /**
     * Creates the indicator here too when onCreate has not built it yet.
     */
    protected void showLoadingDialog() {
        if (customLoadingDialog == null) {
            customLoadingDialog = new CustomLoadingDialog((BaseActivity) mContext);
        }
        customLoadingDialog.show();
    }

    /**
     * Does nothing if the indicator was never created.
     */
    protected void closeLoadingDialog() {
        if (customLoadingDialog != null) {
            customLoadingDialog.dismiss();
        }
    }


    /**
     * onCreate calls initContentView, initData, initView and initFunction in that order;
     * initNetCallback is called lazily by startHttp and must assign mNetResponseCallback.
     */
    public abstract void initContentView(Bundle savedInstanceState);
    public abstract void initData();
    public abstract void initView();
    public abstract void initFunction();
    public abstract void initNetCallback();
}
