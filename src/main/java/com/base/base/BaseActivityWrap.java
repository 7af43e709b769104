/*
 * Base activity that runs a fixed setup sequence in onCreate and shares loading and event handling
 * with subclasses. When useWrapLogical is true, onCreate sets the content view, calls configInit,
 * creates the loading dialog, then calls initViews, initDatas and reg in that order and logs the
 * elapsed time. The EventBus registration made in reg is undone in onDestroy, and sticky events
 * arrive on the main thread through doEvents. showLoading and hideLoading switch to the UI thread
 * when needed, while onResume and onPause report to analytics and bug-tracking SDKs.
 */
package com.base.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.base.Keys;
import com.base.dialog.CustomLoadingDialogI;
import com.base.encode.HandlerHelperAdapter;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.url.Ports;
import com.base.util.SmoothTool;
import com.base.util.Tools;
import com.base.widget.LoadingII;
import com.bugtags.library.Bugtags;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivityWrap extends AppCompatActivity implements Keys, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, Ports, Handler.Callback {
    public CustomLoadingDialogI mCustomLoadingDialogI;
    public HandlerHelperAdapter mHandler;
    public boolean useWrapLogical = true;
    public String TAG = getClass().getSimpleName();
    /**
     * 是否显示dialog
     */
    public boolean isShowLoading = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        long createStart = System.currentTimeMillis();
        // Built before super.onCreate, so mHandler is non-null by the time any subclass hook runs.
        mHandler = new HandlerHelperAdapter<>(this,this);
        super.onCreate(savedInstanceState);
        // A subclass must set useWrapLogical to false before onCreate runs to skip the sequence;
        // the view, dialog, hooks and EventBus registration are then all left to the subclass.
        if (useWrapLogical) {
            int rsId = getContentViewRsId();
            // A layout id of zero or less falls back to createView, which by default returns an
            // empty View.
            if(rsId <=0)setContentView(createView());
            else setContentView(rsId);
            configInit();
            // The dialog exists from here onward, so showLoadingDialog works in initViews and
            // initDatas but does nothing in configInit.
            mCustomLoadingDialogI = new CustomLoadingDialogI(this);
            initViews();
            initDatas();
            // Registration comes last, so any sticky event delivered on registering arrives after
            // views and data are set up.
            reg();
        }
        long createEnd = System.currentTimeMillis();
        // Logs milliseconds and whole seconds; for example, 2500 ms is logged as 2 seconds because
        // of integer division.
        Logger.log("time", TAG+"解析耗时##" + (createEnd - createStart) + "##毫秒##" + (createEnd - createStart) / 1000 + "##秒##");
    }

    public void reg() {
        // EventBus throws when an object is registered twice, so the check makes repeated reg
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }
    public void configInit() {

        Logger.e(TAG, "#配置初始化#");
    }
    /**
     * #当contentView里没有控件的时候,可以不重写R.layout ID
     * @return 默认的空View
     */
    protected View createView() {
        return new View(this);
    }

    public abstract int getContentViewRsId();

    public abstract void initViews();

    public abstract void initDatas();

    protected void showLoadingDialog() {
        // isShowLoading only blocks showing; closeLoadingDialog dismisses the dialog regardless of
        // the flag.
        if (mCustomLoadingDialogI != null && isShowLoading) {
            mCustomLoadingDialogI.show();
        }
    }

    public void showToast(String msg) {
        Tools.showToast(msg);
    }

    protected void closeLoadingDialog() {
        if (mCustomLoadingDialogI != null) {
            mCustomLoadingDialogI.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        if(EventBus.getDefault().isRegistered(this))EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Because the subscription is sticky, the last Events posted before registration is delivered
     * when reg runs.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEventMain(EventBusUtils.Events events) {

        final int cmd = events.cmd;
        doEvents(events);
    }

    public void doEvents(EventBusUtils.Events events) {

    }

    /**
     * Assigned by subclasses; while it is null, showLoading does nothing and hideLoading only
     * closes the dialog.
     */
    public LoadingII mLoadingII;

    public void showLoading() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (mLoadingII != null) {
                // Clears any animation left on the view so it does not keep changing the view
                // after it is made visible.
                if (mLoadingII.getAnimation() != null) mLoadingII.clearAnimation();
                mLoadingII.setVisibility(View.VISIBLE);
            }
        } else runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingII != null) {
                    if (mLoadingII.getAnimation() != null) mLoadingII.clearAnimation();
                    mLoadingII.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Unlike showLoading, this also closes the loading dialog, on whichever thread path runs.
     */
    public void hideLoading() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (mLoadingII != null) {
                if (mLoadingII.getAnimation() != null) mLoadingII.clearAnimation();
                SmoothTool.exec(mLoadingII);
            }
            closeLoadingDialog();
        } else runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingII != null) {
                    if (mLoadingII.getAnimation() != null) mLoadingII.clearAnimation();
                    SmoothTool.exec(mLoadingII);
                }
                closeLoadingDialog();
            }
        });
    }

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

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
