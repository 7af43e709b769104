/*
 * Hosts a two-page shelf screen: a tab strip drives a view pager, and the pager's page changes
 * drive the tab strip back. initViews wires the views, builds the adapter, syncs the tab count to
 * the page count and selects page 0. A top-right button opens a lazily created popup that the
 * pager callback and bus event 124 both dismiss. While the fragment is resumed, a handler loop
 * polls for a banner ad, and impression and click reports go out as fire-and-forget HTTP GETs. An
 * event from the bus plays a single nod cycle on the apprentice image.
 */
package com.alriro.xdkk.ydq.app.fragment.bookcity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braretro.wxsdk.ad.AdManager;
import com.braretro.wxsdk.entity.ParamInfo;
import com.braretro.wxsdk.event.AdListener;
import com.base.CommonCallBackI;
import com.base.LocalSaveServHelper;
import com.base.Res;
import com.base.ToastUtil;
import com.base.adapt.CommonViewPagerAdapterIs;
import com.base.base.BaseFragmentWrap;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.pop.PopWinShare;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.base.widget.CommonNavigationLayout;
import com.bumptech.glide.Glide;
import com.file.scan.ScanFilesActivityII;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.LoginActivity;
import com.alriro.xdkk.ydq.app.activity.WebActivity;
import com.alriro.xdkk.ydq.app.event.StartShakeEvent;
import com.alriro.xdkk.ydq.app.fragment.BookRackFragment;
import com.alriro.xdkk.ydq.app.util.LogUtil;
import com.alriro.xdkk.ydq.app.view.MyDragView;
import com.alriro.xdkk.ydq.app.view.MyViewPager;
import com.alriro.xdkk.ydq.app.widget.BookRackAnimation;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class BookRackIIFragment extends BaseFragmentWrap implements ViewPager.OnPageChangeListener {

    /**
     * Length in milliseconds of one cycle of the apprentice-image animation started in sharke.
     */
    public static final int SHAKE_TIME = 500;


    /**
     * Page count handed to the adapter. It also bounds how many tab children hideNavigations
     * leaves visible and sets the offscreen page limit.
     */
    public int MAX_COUNT = 2;
    public RelativeLayout mRlParentLayout;
    public MyViewPager mCommonViewpagers;
    public CommonViewPagerAdapterIs<Integer, Fragment> mCommonViewPagerAdapter;
    public ImageView mRightFuncIv;
    public View mRlTopBar;
    public CommonNavigationLayout mCommonNavigationFuncLayout;
    public TextView mCleanFuncTv;

    private RelativeLayout ll_ad_novel_read;
    private ImageView ad_iv_content, ad_iv_close;
    /**
     * Measured height of the root view, filled in after layout by the runnable posted in
     * initDatas.
     */
    private int mRootViewHeights;

    /**
     * Built on the first tap of mRightFuncIv and reused afterwards. cancel() tolerates it being
     * null.
     */
    public PopWinShare mPopWinShare;

    /**
     * Set when the adapter creates page 0, so it stays null until the pager first asks for that
     * page.
     */
    public BookShelfFragmentII mBookShelfFragmentII;


    public BookShelfFragment mBookShelfFragment;


    public MyDragView mDvDragview;
    public ImageView mImgApprentice;

    @Override
    public void initViews() {
        // The id lookups below assume the layout returned by getContentViewRsId contains every one
        // of these views.
        mRlParentLayout = (RelativeLayout) findViewById(R.id.rl_parent_layout);
        mRlTopBar = (View) findViewById(R.id.rl_top_bar);
        mCommonNavigationFuncLayout = (CommonNavigationLayout) findViewById(R.id.common_sort_func_layout);
        mRightFuncIv = (ImageView) findViewById(R.id.right_func_iv);
        mCleanFuncTv = (TextView) findViewById(R.id.clean_func_tv);
        mCommonViewpagers = (MyViewPager) findViewById(R.id.common_viewpagers);
        mDvDragview = (MyDragView) findViewById(R.id.dv_dragview);
        mImgApprentice = (ImageView) findViewById(R.id.img_apprentice);

        ll_ad_novel_read = (RelativeLayout) findViewById(R.id.ll_ad_novel_read);
        ad_iv_content = (ImageView) findViewById(R.id.ad_iv_novel_read_content);
        ad_iv_close = (ImageView) findViewById(R.id.ad_iv_novel_read_close);
        ad_iv_content.setOnClickListener(this);
        ad_iv_close.setOnClickListener(this);
        //左右滚动

        mCommonViewpagers.addOnPageChangeListener(this);
        // Attaches tab click handlers before the adapter exists; the handlers only capture an
        // index, so they need nothing from the adapter at this point.
        navigations();

        // The adapter builds each page on demand by position. Position 0 yields
        // BookShelfFragmentII and keeps a reference to it. With MAX_COUNT 2, position 1 falls to
        // the default branch and yields ReadHistoryFragment.
        mCommonViewPagerAdapter = new CommonViewPagerAdapterIs<Integer, Fragment>(getChildFragmentManager(), MAX_COUNT) {
            @Override
            public Fragment create(int position) {
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        mBookShelfFragmentII = BookShelfFragmentII.newInstance(new BookShelfFragmentII());
                        fragment = mBookShelfFragmentII;
                        break;
                    case 2:
                        fragment = new BookRackFragment();
                        break;
                    case 3:
                        mBookShelfFragment = BookShelfFragment.newInstance(new BookShelfFragment(), position);
                        fragment = mBookShelfFragment;
                        break;
                    default:
                        fragment = (ReadHistoryFragment) ReadHistoryFragment.newInstance(new ReadHistoryFragment(), position);
                        break;
                }
                return fragment;
            }
        };
        mCommonNavigationFuncLayout.mSortFunc1DescTv.setText(Res.getString(getActivity(), R.string.shujia));
        mCommonNavigationFuncLayout.mSortFunc2DescTv.setText(Res.getString(getActivity(), R.string.yuedu_history));

        // Turns on swiping, then attaches the adapter. The offscreen limit equals the page count,
        // so with 2 pages both stay alive and neither is rebuilt while switching.
        mCommonViewpagers.setCanScrollble(true);
        mCommonViewpagers.setAdapter(mCommonViewPagerAdapter);
        mCommonViewpagers.setOffscreenPageLimit(mCommonViewPagerAdapter.getCount());

        // Must run after the adapter is assigned, because hideNavigations does nothing while
        // mCommonViewPagerAdapter is null.
        hideNavigations();
        setCurrentItem(0);
        moreLogical();


        ToastUtil.show("提示..........");

        // Whenever the pager fires this callback, any open popup is dismissed so it does not stay
        // over the pages.
        mCommonViewpagers.mCommonCallBackI = new CommonCallBackI() {
            @Override
            public void doCallback(Object... objects) {
                cancel();
            }
        };
        mImgApprentice.setOnClickListener(this);
        mDvDragview.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses the share popup only if it was ever created and is currently showing. Calling it
     * in any other state does nothing.
     */
    private void cancel() {
        if(mPopWinShare!=null) {
            if (mPopWinShare.isShowing()) {
                {
                    mPopWinShare.dismiss();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first. The switch then dispatches on the view id for the
        // ad image, the ad close button and the apprentice image.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ad_iv_novel_read_content:
                try {
                    // Reports the click to the first URL in other_click_url. Only when
                    // interaction_type is "1" does it also open strLinkUrl in a web page.
                    // paramInfo is whatever the latest getAdInfo success stored.
                    showCallback(paramInfo.other_click_url.getString(0));
                    if (paramInfo.interaction_type.equals("1")) {
                        WebActivity.startWebActivity(mContext, paramInfo.strLinkUrl, getString(R.string.advertisement));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.ad_iv_novel_read_close:
                // Clears the bitmap as well as hiding the container. The next successful getAdInfo
                // makes the container visible again.
                ad_iv_content.setImageDrawable(null);
                ll_ad_novel_read.setVisibility(View.GONE);
                break;

            case R.id.img_apprentice:
                if (v == mCleanFuncTv) {
                } else if (v == mImgApprentice) {
                    // Users who are not logged in are sent to the login screen and stop there.
                    // Logged-in users get the welfare web page.
                    if (!LocalSaveServHelper.isLogin(mContext)) {
                        JumperHelper.launchActivity(mContext, LoginActivity.class);
                        return;
                    } else {
                        WebActivity.startWebActivity(mContext, "http://webh5.reader.example/welfare.html", getString(R.string.title_welfare_center));
                    }
                }
                break;

        }
    }

    /**
     * Runs on the main thread, yet still goes through mHandler. The posted check stops the
     * animation from running after the host activity has gone or is finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartShakeEvent event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                sharke();
            }
        });
    }

    /**
     * The repeat count is infinite, but the first onAnimationRepeat cancels the animator. One call
     * therefore plays a single cycle of SHAKE_TIME, 500 ms, before it stops.
     */
    private void sharke() {
        final ObjectAnimator objectAnimator = BookRackAnimation.nope(mImgApprentice);
        objectAnimator.setRepeatCount(-1);
        objectAnimator.setDuration(SHAKE_TIME);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Logs the fraction and elapsed play time on every frame update.
                float fraction = animation.getAnimatedFraction();
                long duration = animation.getCurrentPlayTime();
                Logger.log("time", fraction + "动画执行时间:" + duration);
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                Logger.e(TAG, "动画重复执行了");
                objectAnimator.cancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                objectAnimator.cancel();
                Logger.e(TAG, "动画结束");

            }
        });
        objectAnimator.start();
    }

    /**
     * Registers this fragment as the click handler for the clean text, and gives the top-right
     * icon a handler that shows the popup.
     */
    public void moreLogical() {
        mCleanFuncTv.setOnClickListener(this);
        mRightFuncIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup and its item listener are created once. Each later tap reuses the same
                // instance and shows it again as a dropdown anchored under mRightFuncIv.
                if (mPopWinShare == null) {
                    mPopWinShare = PopWinShare.of(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v == mPopWinShare.mFunc1Lyaout) {
                                Tools.show("邀请");
                                // 邀请好友
                                if (LocalSaveServHelper.isLogin(mContext)) {
                                    WebActivity.startWebActivity(mContext, "http://webh5.reader.example/invitation.html", getString(R.string.title_invitation));
                                } else {
                                    Tools.showToast("请先登录");
                                    JumperHelper.launchActivity(mContext, LoginActivity.class);
                                }
                            } else if (v == mPopWinShare.mFunc2Layout) {
                                Tools.show("本地上传");
                                // The second popup item opens the local file scan screen, with no
                                // login check.
                                JumperHelper.launchActivity(mContext, ScanFilesActivityII.class);
                            }
                        }
                    });
                }
                mPopWinShare.setFocusable(true);
                mPopWinShare.showAsDropDown(mRightFuncIv, 0, 0);
                Tools.show("弹窗.........");
            }
        });
    }

    /**
     * Shows the first getCount() children of the tab strip and hides the rest. For example, with 2
     * pages and 3 children, children 0 and 1 are VISIBLE and child 2 is GONE.
     */
    public void hideNavigations() {
        if (mCommonViewPagerAdapter != null) {
            int childCount = mCommonNavigationFuncLayout.getChildCount();
            int maxLen = mCommonViewPagerAdapter.getCount();
            for (int i = 0; i < childCount; i++) {
                View childView = mCommonNavigationFuncLayout.getChildAt(i);
                if (i < maxLen) {
                    childView.setVisibility(View.VISIBLE);
                } else {
                    childView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each tab child gets a listener that selects its own index. pos is copied into a final local
     * because the anonymous listeners capture it.
     */
    public void navigations() {
        int childCount = mCommonNavigationFuncLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Tools.show(i + "-->>");
            final int pos = i;
            View childView = mCommonNavigationFuncLayout.getChildAt(i);
            // A tab that is a group gets the listener on every inner view, so tapping any part of
            // it switches the page.
            if (childView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) childView;
                int childChildCount = viewGroup.getChildCount();
                for (int j = 0; j < childChildCount; j++) {
                    View childChildView = viewGroup.getChildAt(j);
                    childChildView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setCurrentItem(pos);
                        }
                    });
                }
            } else {
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentItem(pos);
                    }
                });
            }
        }
    }

    /**
     * Index of the page last selected, whether by a tab tap or by a swipe.
     */
    public int mCurrentPositon = 0;

    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    /**
     * pagerIng is true when the call comes from onPageSelected. In that case the pager has already
     * moved, so only the tab state and buttons are updated.
     */
    public void setCurrentItem(int item, boolean pagerIng) {
        mCurrentPositon = item;
        if (!pagerIng) {
            mCommonViewpagers.setCurrentItem(item);
        }
        setSeletor(item);
        // The top-right function icon shows only on even positions: 0 shows it and 1 hides it.
        mRightFuncIv.setVisibility(mCurrentPositon % 2 == 0 ? View.VISIBLE : View.GONE);
        mCleanFuncTv.setVisibility(View.GONE);
        boolean isLog = LogUtil.isLog;
    }

    /**
     * The size is read inside a runnable posted to the root view because measured height is
     * available only after layout. The runnable returns early if the activity is gone or
     * finishing.
     */
    @Override
    public void initDatas() {
        if (null != mRootView) {
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    if (null == getActivity()) {
                        return;
                    }
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    mRootViewHeights = mRootView.getMeasuredHeight();
                    System.out.println("======================================");
                    System.out.println("#实际高度#" + mRootViewHeights);
                    System.out.println("=========");
                }
            });

        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * A swipe reaches setCurrentItem with pagerIng true, which keeps the tabs in sync without
     * calling back into the pager.
     */
    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position, true);
    }

    @Override
    protected int getContentViewRsId() {
        return R.layout.fragment_book_rackii;
    }

    /**
     * The first pass resets every tab: in group tabs, the child at index 1 becomes INVISIBLE and
     * the other children are deselected. The second pass reverses this only for the tab at pos,
     * making its index-1 child VISIBLE and selecting the rest. A pos outside the child range
     * leaves every tab reset.
     */
    public void setSeletor(int pos) {
        int childCount = mCommonNavigationFuncLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = mCommonNavigationFuncLayout.getChildAt(i);
            if (childView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) childView;
                int childChildCount = viewGroup.getChildCount();
                for (int j = 0; j < childChildCount; j++) {
                    View childChildView = viewGroup.getChildAt(j);
                    if (j == 1) {
                        childChildView.setVisibility(View.INVISIBLE);
                    } else {
                        childChildView.setSelected(false);
                    }
                }
            } else {
                childView.setSelected(false);
            }
        }
        for (int i = 0; i < childCount; i++) {
            View childView = mCommonNavigationFuncLayout.getChildAt(i);
            if (i == pos) {
                if (childView instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) childView;
                    int childChildCount = viewGroup.getChildCount();
                    for (int j = 0; j < childChildCount; j++) {
                        View childChildView = viewGroup.getChildAt(j);
                        if (j == 1) {
                            childChildView.setVisibility(View.VISIBLE);
                        } else {
                            childChildView.setSelected(true);
                        }
                    }
                } else {
                    childView.setSelected(true);
                }
            }
        }
    }

    /**
     * 接收并处理事件
     */
    @Override
    public void doEvents(EventBusUtils.Events event) {
        super.doEvents(event);
        try {
            // Command 124 dismisses the popup. Any exception during handling is printed instead of
            // propagated.
            if (1221 == event.cmd) {
                BookShelfFragmentII bookShelfFragmentII = mBookShelfFragmentII;
            } else if (event.cmd == 124) {
                cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tryTask() {
    }

    /**
     * Requests a banner for the slot. On success it shows the first image_list src, or falls back
     * to icon_src when src is empty. Either way it reveals the container, loads the image with
     * Glide and reports an impression to the first other_notice_url. When both are empty, the
     * container keeps its previous visibility. A failure callback changes nothing.
     */
    private void getAdInfo() {
        AdManager.showBanner(getActivity(), "YOUR_AD_SLOT_ID",
                new AdListener() {
                    @Override
                    public void onSuccess(ParamInfo info) {
                        try {
                            // Stored before parsing, so the click handler uses this ad's URLs even
                            // if parsing below throws.
                            paramInfo = info;
                            String src = paramInfo.image_list.getJSONObject(0).getString("src");
                            if (!TextUtils.isEmpty(src)) {
                                ll_ad_novel_read.setVisibility(View.VISIBLE);
                                Glide.with(mContext).load(src).asBitmap().into(ad_iv_content);
                                showCallback(paramInfo.other_notice_url.getString(0));
                            } else if (!TextUtils.isEmpty(paramInfo.icon_src)) {
                                ll_ad_novel_read.setVisibility(View.VISIBLE);
                                Glide.with(mContext).load(paramInfo.icon_src).asBitmap().into(ad_iv_content);
                                showCallback(paramInfo.other_notice_url.getString(0));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFaile(String message) {
                    }
                });
    }

    /**
     * Sends an asynchronous GET to the URL and ignores the outcome. Failures are dropped and
     * successful responses are only closed so the connection is released. A new client is built on
     * every call.
     */
    public void showCallback(String url) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    /**
     * Latest ad returned by getAdInfo. It is read by the ad click handler.
     */
    private ParamInfo paramInfo;

    /**
     * Created when the fragment is constructed, so it posts to the looper of the thread that built
     * the fragment.
     */
    Handler handler = new Handler();

    /**
     * Loads an ad and then re-posts itself every 20 seconds. Resuming at t=0 gives requests at 10
     * s, 30 s, 50 s and so on until onPause.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getAdInfo();
            handler.postDelayed(this, 20000);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The first ad request comes 10 seconds after each resume.
        handler.postDelayed(runnable, 10000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the polling loop. This removes both the pending first run and any self-reposted
        // run, so no ad request fires while the fragment is paused.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
