/*
 * Shows a two-page book pager (ManFragment and WomanFragment) under a custom navigation bar, with
 * a search entry, a no-network banner with a reload action, and a task icon that opens a web page.
 * onCreateView keeps one root view. initData registers for EventBus events and logs an analytics
 * event. initView binds the fields that initfunction then uses to wire listeners, build the pager
 * and start one-shot timers. page() keeps the pager and the two underline views in step, whether a
 * navigation slot is tapped or the user swipes, and the event handlers shake the task icon or
 * recheck the network banner.
 */
package com.alriro.xdkk.ydq.app.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServHelper;
import com.base.Res;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.base.widget.CommonNavigationLayout;
import com.bumptech.glide.Glide;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.LoginActivity;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.SearchActivity;
import com.alriro.xdkk.ydq.app.activity.WebActivity;
import com.alriro.xdkk.ydq.app.adapter.BookCityFragmentAdapter;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.ChangeHomeDataNullStateEvent;
import com.alriro.xdkk.ydq.app.event.StartShakeEvent;
import com.alriro.xdkk.ydq.app.fragment.bookcity.ManFragment;
import com.alriro.xdkk.ydq.app.fragment.bookcity.WomanFragment;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.widget.BookRackAnimation;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCityFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * View fields bound in initView; they stay null until it runs, so initfunction and the click
     * and event handlers depend on that call.
     */
    private Toolbar toolbar;
    private TabLayout tabs;
    private RelativeLayout rl_start_search;
    private TextView tv_link_network;
    private ViewPager viewPager;
    private RelativeLayout rl_network_null;
    private ImageView img_apprentice;

    public CommonNavigationLayout mCommonNavigationFuncLayout;
    public TextView mCleanFuncTv;
    public ImageView mRightFuncIv;

    /**
     * Set in setupViewPager and used by the reload action to refresh both pages; null until the
     * pager has been built.
     */
    public ManFragment mManFragment;
    public WomanFragment mWomanFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and returned again on later calls, so a recreated view
        // keeps the same widgets; no parent is passed, so the view is not attached here.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_book_city, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {
        // The guard stops a second registration when initData runs again, because EventBus throws
        // if a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The analytics event is only sent once user info is loaded, and it is tagged with that
        // user's id.
        if (MainActivity.userInfoModel != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("user_id", MainActivity.userInfoModel.getUser_id());
            MobclickAgent.onEvent(mContext, "BookCityAccess", map);
        }
    }

    @Override
    public void initView() {
        rl_network_null = (RelativeLayout) mRootView.findViewById(R.id.rl_network_null);
        toolbar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        tabs = (TabLayout) mRootView.findViewById(R.id.tabs);
        rl_start_search = (RelativeLayout) mRootView.findViewById(R.id.rl_start_search);
        viewPager = (ViewPager) mRootView.findViewById(R.id.viewpager);
        tv_link_network = (TextView) mRootView.findViewById(R.id.tv_link_network);
        img_apprentice = (ImageView) mRootView.findViewById(R.id.img_apprentice);
        mCommonNavigationFuncLayout = (CommonNavigationLayout) mRootView.findViewById(R.id.common_sort_func_layout);
        mRightFuncIv = (ImageView) mRootView.findViewById(R.id.right_func_iv);
        mCleanFuncTv = (TextView) mRootView.findViewById(R.id.clean_func_tv);

        // The right icon's clicks go to onClick, which checks this view before the id switch.
        mRightFuncIv.setOnClickListener(this);
    }

    @Override
    public void initfunction() {
        rl_start_search.setOnClickListener(this);
        tv_link_network.setOnClickListener(this);
        img_apprentice.setOnClickListener(this);
        // A limit of 2 is more than the two pages need, so neither page is destroyed while the
        // user switches between them.
        viewPager.setOffscreenPageLimit(2);
        if (viewPager != null) {
            setupViewPager(viewPager);
        }
        // The tabs are linked to the pager but hidden; the navigation layout below is the visible
        // switcher.
        tabs.setupWithViewPager(viewPager);
        tabs.setVisibility(View.GONE);
        // One-shot timer: 5 seconds later it cancels itself, so its thread ends, then loads the
        // task icon image on the UI thread if publicModel has a non-empty picture URL; any
        // exception from the load is ignored.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.publicModel != null) {
                            try {
                                if (!TextUtils.isEmpty(MainActivity.publicModel.getTasklitpic())) {
                                    Glide.with(mContext.getApplicationContext()).load(MainActivity.publicModel.getTasklitpic()).into(img_apprentice);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 5000);
        // With no network the banner is shown at once; otherwise it is hidden 500 ms later on the
        // UI thread, by a timer that cancels itself after one run.
        if (!FunctionHelperUtil.isNetworkAvailable(mContext)) {
            rl_network_null.setVisibility(View.VISIBLE);
        } else {
            final Timer timer1 = new Timer();
            TimerTask timerTask1 = new TimerTask() {
                @Override
                public void run() {
                    timer1.cancel();
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rl_network_null.setVisibility(View.GONE);
                        }
                    });
                }
            };
            timer1.schedule(timerTask1, 500);
        }

        // Only the first two navigation slots are used, so slots 3 and 4 are hidden; the second
        // underline is hidden so that the first page starts out marked.
        mCommonNavigationFuncLayout.mSortFunc1DescTv.setText(Res.getString(getActivity(), R.string.man_chanel));
        mCommonNavigationFuncLayout.mSortFunc2DescTv.setText(Res.getString(getActivity(), R.string.female_chanel));
        mCommonNavigationFuncLayout.mSortFunc3ParentLayout.setVisibility(View.GONE);
        mCommonNavigationFuncLayout.mSortFunc4ParentLayout.setVisibility(View.GONE);
        mCommonNavigationFuncLayout.mSortFunc2LineView.setVisibility(View.GONE);

        // page(0) moves the pager, which also fires onPageSelected and calls page(0) again with
        // the same result.
        mCommonNavigationFuncLayout.mSortFunc1ParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page(0);
            }
        });
        mCommonNavigationFuncLayout.mSortFunc2ParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page(1);
            }
        });
        // Added after the adapter is set, so swipes keep the underlines in step with the pager.
        viewPager.addOnPageChangeListener(this);
    }


    private void page(int currentIntem) {
        viewPager.setCurrentItem(currentIntem);
        if (currentIntem == 0) {
            mCommonNavigationFuncLayout.mSortFunc1LineView.setVisibility(View.VISIBLE);
            mCommonNavigationFuncLayout.mSortFunc2LineView.setVisibility(View.GONE);
        } else if (currentIntem == 1) {
            mCommonNavigationFuncLayout.mSortFunc2LineView.setVisibility(View.VISIBLE);
            mCommonNavigationFuncLayout.mSortFunc1LineView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread, so the Handler posts to the main looper: after 500 ms the task icon
     * starts an endlessly repeating shake, and a second post cancels it 1000 ms later, so it
     * shakes for about one second.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final StartShakeEvent event) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final ObjectAnimator nopeAnimator = BookRackAnimation.nope(img_apprentice);
                nopeAnimator.setRepeatCount(ValueAnimator.INFINITE);
                nopeAnimator.start();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nopeAnimator.cancel();

                    }
                }, 1000);

            }
        }, 500);

    }

    /**
     * Rechecks the network with the same steps as initfunction: show the banner now, or hide it
     * after 500 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ChangeHomeDataNullStateEvent event) {
        if (!FunctionHelperUtil.isNetworkAvailable(mContext)) {
            rl_network_null.setVisibility(View.VISIBLE);
        } else {
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rl_network_null.setVisibility(View.GONE);
                        }
                    });
                }
            };
            timer.schedule(timerTask, 500);
        }
    }

    @Override
    public void onClick(View v) {
        // The right icon is matched by reference before the id switch and always opens search,
        // then returns.
        if (v == mRightFuncIv) {
            JumperHelper.launchActivity(mContext, SearchActivity.class);
            return;
        }
        switch (v.getId()) {
            case R.id.rl_start_search:
                // Search opens only when isTourist returns true; otherwise the click does nothing.
                if (!isTourist()) {
                    return;
                }
                launchActivity(SearchActivity.class);
                break;
            case R.id.tv_link_network:
                // Reload order: with no network a toast is shown; when not logged in, login opens;
                // otherwise the banner is hidden and each page that exists is refreshed.
                if (!FunctionHelperUtil.isNetworkAvailable(getActivity())) {
                    Tools.showToast("当前网络不佳,请稍候再试!");
                } else if (!LocalSaveServHelper.isLogin(getActivity())) {
                    JumperHelper.launchActivity(getActivity(), LoginActivity.class);
                } else {
                    if (rl_network_null != null && rl_network_null.getVisibility() == View.VISIBLE) {
                        rl_network_null.setVisibility(View.GONE);
                    }
                    if (mManFragment != null) {
                        mManFragment.onRefresh();
                    }
                    if (mWomanFragment != null) {
                        mWomanFragment.onRefresh();
                    }

                }
                break;

            case R.id.img_apprentice: {
                if (!isTourist()) {
                    return;
                }
                // A non-empty task URL gets the app version code appended, e.g. URL u with version
                // code 12 becomes u?version=12 and opens with the task title; without a model or
                // URL the fixed welfare page opens instead.
                if (MainActivity.publicModel != null) {
                    if (!TextUtils.isEmpty(MainActivity.publicModel.getTaskurl())) {
                        WebActivity.startWebActivity(mContext, MainActivity.publicModel.getTaskurl() + "?version=" + FunctionHelperUtil.getNowVersionCode(mContext), MainActivity.publicModel.getTasktitle());
                    } else {
                        WebActivity.startWebActivity(mContext, "http://h5.example/welfare.html", getString(R.string.title_welfare_center));
                    }
                } else {
                    WebActivity.startWebActivity(mContext, "http://h5.example/welfare.html", getString(R.string.title_welfare_center));
                }
                break;
            }
        }
    }

    @Override
    public void initNetCallback() {
        // A response with code 200 and a non-empty token stores the token and runs initfunction
        // again, which builds a new pager adapter and new timers; a missing "code" or "token" key
        // throws JSONException, which is only printed.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    if (code == 200) {
                        if (!TextUtils.isEmpty(obj.getString("token"))) {
                            MyApplication application = mApp;
                            application.setToken(obj.getString("token"));
                            initfunction();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        };
    }

    /**
     * The order pages are added gives their index, 0 for ManFragment and 1 for WomanFragment,
     * matching the indexes page() handles.
     */
    private void setupViewPager(ViewPager viewPager) {
        BookCityFragmentAdapter adapter = new BookCityFragmentAdapter(getChildFragmentManager());
        adapter.addFragment(mManFragment = new ManFragment(), getString(R.string.man));
        adapter.addFragment(mWomanFragment = new WomanFragment(), getString(R.string.woman));
        viewPager.setAdapter(adapter);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Swiping to a page updates the underlines through the same path as a tap.
     */
    @Override
    public void onPageSelected(int position) {
        page(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
    }
}
