/*
 * Shows a web page for the book-city section inside a WebView and lets that page drive native
 * screens through a JavaScript bridge registered as "HybridBookCity". initView sets up the WebView
 * with caching off and JavaScript on, wires up a progress bar, a touch rule and an error hook,
 * registers the bridge, and then loads the page with the user token, platform, channel and version
 * code. Bridge calls can open book detail, web, login or invite screens, start a payment, share,
 * post EventBus events, toggle the pull-refresh spinner, and record statistics. Paging is shared
 * between the scroll listener, banLoadMore and onRefresh through the page and isBootom fields.
 */
package com.alriro.xdkk.ydq.app.fragment.bookcity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.base.LocalSaveServHelper;
import com.base.Res;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.AcceptApprenticeActivity;
import com.alriro.xdkk.ydq.app.activity.LoginActivity;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.activity.WebActivity;
import com.alriro.xdkk.ydq.app.event.ChangeHomeDataNullStateEvent;
import com.alriro.xdkk.ydq.app.event.FinishAllWebActivityEvent;
import com.alriro.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.alriro.xdkk.ydq.app.fragment.BaseFragment;
import com.alriro.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.alriro.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.UserPayHelperUtil;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.view.FoundWebView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ManFragment extends BaseFragment {

    private FoundWebView wv_html_show;//发现页面
    private ProgressBar mProgressBar;
    private NestedScrollView nsv_scrollview;
    /**
     * The page number passed to the page's loadMore when the scroll view reaches the bottom. It
     * starts at 2, goes up by one after each call, and onRefresh sets it back to 2.
     */
    private int page = 2;
    /**
     * Set to true by the page's banLoadMore, which stops the scroll listener from asking for more
     * pages. Only onRefresh sets it back to false.
     */
    private boolean isBootom=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept and returned again on later onCreateView calls, so the WebView
        // and its loaded page survive the view being recreated instead of being built and loaded
        // again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_man, null);
        }
        return mRootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        wv_html_show = (FoundWebView) mRootView.findViewById(R.id.wv_html_show);
        nsv_scrollview= (NestedScrollView) mRootView.findViewById(R.id.nsv_scrollview);
        // Cache is cleared, app cache is turned off and LOAD_NO_CACHE is set, so every load and
        // reload fetches the page from the network.
        wv_html_show.clearCache(true);// 清除缓存
        wv_html_show.getSettings().setAppCacheEnabled(false);// 关掉H5缓存
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//明确覆盖缓存
        wv_html_show.getSettings().setUseWideViewPort(true);//支持viewport
        wv_html_show.getSettings().setLoadWithOverviewMode(false);//不缩放至屏幕的大小
        wv_html_show.getSettings().setSupportZoom(true);//支持缩放
        wv_html_show.getSettings().setBuiltInZoomControls(true);// 设置出现缩放工具 是否使用WebView内置的缩放组件，由浮动在窗口上的缩放控制和手势缩放控制组成，默认false
        wv_html_show.getSettings().setDisplayZoomControls(false); //隐藏原生的缩放控件
        wv_html_show.getSettings().setAllowFileAccess(true);// 设置可以访问文件
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//  支持通过js打开新的窗口 网页中对话框使用
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.pic_ProgressBar);
        mProgressBar.setMax(100);
        // Progress runs from 0 to 100. The bar hides at 100 and shows again as soon as a later
        // load reports less, for example on reload.
        wv_html_show.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        wv_html_show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // 触点在顶部区域内时不让父布局拦截滑动
                        int disy = (int) event.getY();
                        // While a finger moves in the band from y=1 to y=599 pixels from the
                        // WebView's top, the parent scroll view is asked not to take the gesture,
                        // so the page scrolls that area itself. For example, a move at y=300 stays
                        // with the page, but at y=800 the NestedScrollView may take over.
                        if (disy > 0 && disy < 600) {
                            wv_html_show.requestDisallowInterceptTouchEvent(true);
                        } else {
                            wv_html_show.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Returning false lets the WebView go on handling every event as usual. The
                // listener only changes who may intercept the gesture.
                return false;
            }
        });
        wv_html_show.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only a failed host lookup posts ChangeHomeDataNullStateEvent. Other load errors
                // get just the default handling.
                if (errorCode == ERROR_HOST_LOOKUP) {
                    EventBus.getDefault().post(new ChangeHomeDataNullStateEvent());
                }
            }
        });
        wv_html_show.getSettings().setJavaScriptEnabled(true);
        // The WebView calls these bridge methods off the main thread. That is why the spinner
        // changes below are posted to the UI thread instead of being made directly.
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface(getActivity()) {
            /**
             * 跳转到书籍详情界面
             */
            @JavascriptInterface
            @Override
            public void intoBookDetailPage(String novelId) {
                super.intoBookDetailPage(novelId);
                // Opening the book detail screen goes ahead only when isTourist() returns true.
                // Otherwise the call does nothing.
                if(!isTourist()){
                    return;
                }
                NovelInfoActivity.launchNovelInfoActivity(mContext, novelId);
            }

            /**
             * 跳转到书架界面
             */
            @JavascriptInterface
            @Override
            public void intoBookRackPage() {
                super.intoBookRackPage();
                // No screen is opened here. Subscribers to RackChangeEditModeEvent act on the
                // value 1000 that is passed.
                EventBus.getDefault().post(new RackChangeEditModeEvent(1000));
            }

            /**
             * 跳转到充值界面
             *
             * @param price     价格
             * @param productId 产品Id
             * @param payType   支付方式
             */
            @JavascriptInterface
            @Override
            public void startRecharge(String price, String productId, String payType) {
                super.startRecharge(price, productId, payType);
                try {
                    new UserPayHelperUtil(mContext).startPay(price, productId, payType);
                } catch (Exception e) {
                }
            }

            /**
             * 跳转到邀请界面
             */
            @JavascriptInterface
            @Override
            public void intoInvitationPage() {
                super.intoInvitationPage();
                try {
                    // The "InvitationAccess" analytics event, with the user id, is sent only when
                    // user info is loaded. The invite screen opens either way.
                    if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                    }
                    launchActivity(AcceptApprenticeActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * 更新书架数据
             */
            @JavascriptInterface
            @Override
            public void updateBookRackData() {
                super.updateBookRackData();
                // A new, empty BookCityHomeInfoModel is posted as a signal to subscribers. It
                // carries no data from the page.
                EventBus.getDefault().post(new BookCityHomeInfoModel());
            }

            /**
             * 显示Toast
             */
            @JavascriptInterface
            @Override
            public void showNativeToast(String message) {
                super.showNativeToast(message);
                showToast(message);
            }

            /**
             * 结束h5里面的所有界面
             */
            @JavascriptInterface
            @Override
            public void finishWebActivity() {
                super.finishWebActivity();
                EventBus.getDefault().post(new FinishAllWebActivityEvent());
            }

            /**
             * 弹出分享对话框
             *
             * @param shareData 分享内容
             */
            @JavascriptInterface
            @Override
            public void shareActivityToWeChat(String shareData) {
                super.shareActivityToWeChat(shareData);
                try {
                    // The share payload arrives URL-encoded. It is decoded as UTF-8, parsed as
                    // JSON and shown with dialog type 1. Bad encoding or bad JSON is caught and
                    // printed, so no dialog appears.
                    String decode = URLDecoder.decode(shareData, "UTF-8");
                    JSONObject jObj = new JSONObject(decode);
                    showShareDialog(jObj, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * 分享书籍
             *
             * @param shareData 分享内容
             */
            @JavascriptInterface
            @Override
            public void shareBook(String shareData) {
                super.shareBook(shareData);
                try {
                    // Book sharing records the same "InvitationAccess" event as the invite page,
                    // then decodes the payload the same way and opens the dialog with type 2.
                    if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                    }
                    String decode = URLDecoder.decode(shareData, "UTF-8");
                    JSONObject jObj = new JSONObject(decode);
                    showShareDialog(jObj, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * 跳转到web页面
             */
            @Override
            @JavascriptInterface
            public void intoWebPage(String title, String url) {
                super.intoWebPage(title, url);
                if(!isTourist()){
                    return;
                }
                // A page whose title matches the pay_center string needs a login. Without one, a
                // toast and the login screen are shown in its place. Pages with any other title
                // open without a login check.
                if (!Tools.isEmpty(title) && Res.getString(mContext, R.string.pay_center).equals(title)) {
                    if (!LocalSaveServHelper.isLogin(mContext)) {
                        Tools.showToast("请先登录");
                        JumperHelper.launchActivity(mContext, LoginActivity.class);
                        return;
                    }
                }
                WebActivity.startWebActivity(mContext, url, title);
            }

            /**
             * 显示打开加载视图
             */
            @JavascriptInterface
            @Override
            public void openLodingView() {
                super.openLodingView();
                // The spinner is posted to the UI thread through the view's own queue, because
                // bridge calls come in on a background thread.
                srl_pull_frame.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_pull_frame.setRefreshing(true);
                    }
                });
            }

            /**
             * 关闭显示加载视图
             */
            @JavascriptInterface
            @Override
            public void closeLodingView() {
                super.closeLodingView();
                // Hiding the spinner is delayed by one second and then applied through the
                // activity's runOnUiThread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                srl_pull_frame.setRefreshing(false);
                            }
                        });
                    }
                }, 1000);
            }

            /**
             * 阻止加载更多
             */
            @JavascriptInterface
            @Override
            public void banLoadMore() {
                super.banLoadMore();
                // From here on, scrolling to the bottom no longer calls loadMore, until a
                // pull-to-refresh resets the flag.
                isBootom=true;
            }

            @JavascriptInterface
            @Override
            public void updatePageNum() {
                // Only the base method is called. The page field is not changed.
                super.updatePageNum();
            }

            /**
             * 来源统计
             */
            @JavascriptInterface
            @Override
            public void clickSourceStatistics(String json) {
                super.clickSourceStatistics(json);
                try {
                    // The JSON must hold string keys "source" and "novelId". If either is missing,
                    // JSONException is thrown and caught, and no source is recorded.
                    JSONObject jsonObject = new JSONObject(json);
                    String novelSource = jsonObject.getString("source");
                    String novelId = jsonObject.getString("novelId");
                    //来源统计
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource(novelSource, novelId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }, "HybridBookCity");//男生福利
        // The query string carries the app token, platform=2, the install channel and the app
        // version code, so the page loads content for this user and build.
        wv_html_show.loadUrl("https://webh5.example/boysfree.html" +
                "?token=" + mApp.getToken() +
                "&platform=2" +
                "&channel=" + FunctionHelperUtil.getChannel(mContext) +
                "&version=" + FunctionHelperUtil.getNowVersionCode(mContext));
        Logger.e(TAG, "====>>https://webh5.example/boysfree.html");
    }

    @Override
    public void initData() {
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void initfunction() {
        nsv_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 滑动到底部时通知网页加载下一页
                if (scrollY == v.getChildAt(0).getMeasuredHeight()-v.getMeasuredHeight() && !isBootom) {
                    wv_html_show.loadUrl("javascript:pageView.loadMore('" + page + "')");
                    page++;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once and paging goes back to its start before reload. The reloaded
        // page can show the spinner again through openLodingView.
        if(srl_pull_frame!=null)srl_pull_frame.setRefreshing(false);
        isBootom=false;
        page=2;
        wv_html_show.reload();
    }

    @Override
    public void onClick(View view) {

    }
}
