/*
 * Abstract base fragment that builds its view from a subclass layout, then calls initViews and
 * initDatas in that order, logging how long each step took. Visibility is tracked across
 * setUserVisibleHint and onViewCreated. onFragmentFirstVisible fires once, before the first
 * onFragmentVisibleChange(true), and hiding fires onFragmentVisibleChange(false) only after a
 * visible state. The fragment registers on the default EventBus in onAttach and unregisters in
 * onDetach, passing each received event to doEvents. Pull-to-refresh, a loading view and a loading
 * dialog are optional helpers that do nothing when their view or dialog is absent.
 */
package com.base.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.Keys;
import com.base.R;
import com.base.dialog.CustomLoadingDialogI;
import com.base.encode.HandlerHelperAdapter;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.url.Ports;
import com.base.widget.LoadingII;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragmentWrap extends Fragment implements View.OnClickListener
        , Keys, Ports
        , SwipeRefreshLayout.OnRefreshListener
        , Handler.Callback {
    public boolean onRefresh = false;//是否是刷新操作
    public int position = 0;//页面位置

    //分页
    public int page = 1;

    public boolean isReuseView;/**是否使用视图复用，默认使用**/
    public boolean isFirstVisible;/**是否是第一次显示**/
    public boolean isFragmentVisible;/**当前是否可见**/
    public View mRootView;

    public boolean isVisible;/**是否可见**/
    /**
     * Resolved from the runtime subclass, so log lines name the concrete fragment.
     */
    public String TAG = getClass().getSimpleName();
    public boolean isBootom;
    public CustomLoadingDialogI loading;
    public HandlerHelperAdapter mHandler;

    public BaseFragmentWrap() {
    }

    public static <X extends BaseFragmentWrap> X newInstance(X fragment) {
        return newInstance(fragment, 0);
    }
    public Context mContext;

    public static <X extends BaseFragmentWrap> X newInstance(X fragment, int position) {
        return newInstance(fragment, position, null);
    }

    public static <X extends BaseFragmentWrap> X newInstance(X fragment, Object bean) {
        return newInstance(fragment, 0, bean);
    }

    /**
     * 设置页面位置，可序列化的参数放入arguments
     * @param fragment
     * @param position
     * @param bean
     * @param <X>
     * @return
     */
    public static <X extends BaseFragmentWrap> X newInstance(X fragment, int position, Object bean) {
        {
            // Position is kept only in this field, not in the arguments bundle.
            fragment.position = position;
        }

        // A bean that is not Serializable is dropped without error; a Serializable one replaces
        // any arguments already set, stored under the key "bean".
        if (bean != null) {
            if (bean instanceof Serializable) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", (Serializable) bean);
                fragment.setArguments(bundle);
            }
        }

        return fragment;
    }

    /**
     * Shared reset for onCreate and onDestroy: afterwards the next view counts as first-visible
     * again and the old root view is forgotten.
     */
    private void initVariable() {
        isFirstVisible = true;
        isFragmentVisible = false;
        mRootView = null;
        isReuseView = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate, with this fragment passed in as the Handler.Callback
        // whose handleMessage receives the messages.
        mHandler = new HandlerHelperAdapter(getActivity(), this);
        super.onCreate(savedInstanceState);

        initVariable();
    }

    /**
     * 布局资源id
     *
     * @return
     */
    protected abstract int getContentViewRsId();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        long time = System.currentTimeMillis();
        long start = time;
        // With a null parent the layout root's own layout params are not applied; the framework
        // attaches the returned view itself.
        mRootView = inflater.inflate(getContentViewRsId(),  null);
        Log.i("x", "=====创建view执行====");

        // Null when the layout has no view with this id.
        mSwipeRefreshLayout = findViewById(R.id.SwipeRefreshLayout);
        loading=new CustomLoadingDialogI(getActivity());
        // The hook runs only when the layout lacks that view, so a subclass can set up another
        // refresh view by overriding it.
        if (mSwipeRefreshLayout == null) {
            initSwipeRefreshLayout();
        }
        long curr = System.currentTimeMillis();
        // Seconds use integer division, so 1500 ms logs as 1 second.
        Logger.log("time", TAG + "======解析耗时##" + (curr - time) + "##毫秒##" + (curr - time) / 1000 + "##秒##");

        time = System.currentTimeMillis();
        initViews();
        curr = System.currentTimeMillis();
        Logger.log("time", TAG + "initViews 解析耗时##" + (curr - time) + "##毫秒##" + (curr - time) / 1000 + "##秒##");

        time = System.currentTimeMillis();
        initDatas();
        curr = System.currentTimeMillis();
        Logger.log("time", TAG + "initDatas 解析耗时##" + (curr - time) + "##毫秒##" + (curr - time) / 1000 + "##秒##");

        // The total spans inflation through initDatas, measured from start.
        time = curr - start;
        Logger.log("time", TAG + "解析耗时##" + (time) + "##毫秒##" + (time) / 1000 + "##秒##");
        return mRootView;
    }

    /**
     * Returns null when no view is inflated yet or the id is below 1; the cast is unchecked, so a
     * wrong T fails with ClassCastException where the caller assigns it.
     */
    protected <T extends View> T findViewById(@IdRes int id) {
        if (mRootView == null) {
            return null;
        } else if (id < 1) {
            return null;
        } else {
            return (T) mRootView.findViewById(id);
        }
    }

    public abstract void initViews();

    /**
     * 初始化数据
     * 在主线程（UI线程）执行
     */
    public abstract void initDatas();

    public void initSwipeRefreshLayout() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before onCreateView is ignored here; onViewCreated replays it from
        // getUserVisibleHint().
        if (mRootView == null) {
            return;
        }
        if (isFirstVisible && isVisibleToUser) {
            onFragmentFirstVisible();
            isFirstVisible = false;
        }
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        // Only a visible-to-hidden change is reported, so repeated false hints produce no
        // callback.
        if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    /**
     * 视图是否可见的回调
     * 如果与onFragmentFirstVisible()同时使用：
     * 先执行：onFragmentFirstVisible()
     * 后执行：onFragmentVisibleChange()
     *
     * @param isVisible true不可见 -> 可见
     *                  false可见  -> 不可见
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
        Log.e("x", "=====视图可见状态====" + isVisible);
    }

    /**
     * 在fragment首次可见时回调
     */
    protected void onFragmentFirstVisible() {
        Log.e("x", "=====首次可见====" + isVisible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the flags so a reused instance treats its next view as first-visible.
        initVariable();
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        // The view is adopted, repeating the visibility logic for a fragment that is
        // already visible when its view is created.
        if (mRootView == null || mRootView == rootView) {
            mRootView = rootView;
            if (getUserVisibleHint()) {
                if (isFirstVisible) {
                    onFragmentFirstVisible();
                    isFirstVisible = false;
                }
                onFragmentVisibleChange(true);
                isFragmentVisible = true;
            }
        }
        // When reuse is on, the stored root view is handed on instead of the one given.
        super.onViewCreated(isReuseView ? mRootView : rootView, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // Because the subscriber below is sticky, registering here also delivers any sticky Events
        // already posted.
        EventBus.getDefault().register(this);
    }

    /**
     * 下拉刷新控件
     */
    public SwipeRefreshLayout mSwipeRefreshLayout, srl_pull_frame;

    /**
     * 设置是否需要刷新效果
     *
     * @param isHave
     */
    public void setRefreshStatus(boolean isHave) {
        // Without a refresh view this does nothing; otherwise this fragment becomes the listener,
        // so onRefresh below runs on each pull.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(isHave);
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    /**
     * eventbus 接受的地方 获取到Events统一调用自己的方法
     * @param event
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEventMain(EventBusUtils.Events event) {
        View view = getView();
        int cmd = event.cmd;
        // Runs on the main thread with priority 1; subclasses override doEvents to act on
        // event.cmd.
        doEvents(event);
    }

    public void doEvents(EventBusUtils.Events event) {
        Logger.e(TAG, event.cmd + "|接受命令|");
    }

    @Override
    public void onDetach() {
        // Failures while unregistering are only printed, so super.onDetach always runs.
        try {
            //释放注册EventBus接收广播
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDetach();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returning true marks every message as handled; subclasses override this to act on messages.
     */
    public boolean handleMessage(Message msg) {
        return true;
    }

    public static final int BEFORE = 0;//操作前
    public static final int AFTER = 1;//操作后
    public static final int TASK_FINSH = 2;
    public static final int FORCE_TASK = 3;
    @Override
    public void onRefresh() {
        Logger.e(TAG, "=====下拉刷新=====");
        Logger.e("task", "=====下拉刷新=====");
    }

    public LoadingII mLoadingII;
    public void showLoading() {
        // mLoadingII stays null unless a subclass assigns it, and then both methods are no-ops.
        if (mLoadingII != null)
            mLoadingII.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (mLoadingII != null)
            mLoadingII.setVisibility(View.GONE);
    }
    public void showLoadings(){
        // The dialog is created in onCreateView, so calls made before that do nothing.
        if(loading!=null){
            loading.show();
        }
    }
    public void hideLoadings(){
        if(loading!=null){
            loading.dismiss();
        }
    }
}
