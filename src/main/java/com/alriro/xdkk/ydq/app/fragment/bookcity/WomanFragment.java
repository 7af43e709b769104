/*
 * Shows the women's free book-city page in a WebView nested inside a NestedScrollView, with native
 * features exposed to the page through a JavaScript bridge named "HybridBookCity". initView sets
 * up the WebView with caching off and JavaScript on, registers the bridge, and loads the page with
 * token, platform, channel and version query parameters. Bridge callbacks open native screens,
 * start payments, show share dialogs, post EventBus events and drive the pull-to-refresh spinner.
 * The page and isBootom fields are shared by the scroll listener, banLoadMore and onRefresh to
 * control infinite loading.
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

public class WomanFragment extends BaseFragment {

    /**
     * Thin loading bar at the top of the page; it follows the WebView's load progress and hides
     * when the page finishes.
     */
    private ProgressBar mProgressBar;
    private NestedScrollView nsv_scrollview;
    private FoundWebView wv_html_show;
    /**
     * Next page number passed to the page's loadMore function; each bottom-of-scroll hit sends the
     * current value and then increments it, so the first hit sends '2' and the next sends '3'.
     */
    private int page = 2;
    /**
     * Set to true by the page through banLoadMore to stop further loadMore calls; only onRefresh
     * clears it.
     */
    private boolean isBootom = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreations so the layout is inflated once; it is
        // inflated without a parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_woman, null);
        }
        return mRootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        wv_html_show = (FoundWebView) mRootView.findViewById(R.id.wv_html_show);
        nsv_scrollview = (NestedScrollView) mRootView.findViewById(R.id.nsv_scrollview);
        // Cache is cleared and both HTTP and app caches are disabled so each load fetches the page
        // fresh from the network.
        wv_html_show.clearCache(true);
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_html_show.getSettings().setAppCacheEnabled(false);
        wv_html_show.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        wv_html_show.getSettings().setLoadWithOverviewMode(false); // 不按概览模式缩放至屏幕大小
        wv_html_show.getSettings().setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提。
        wv_html_show.getSettings().setBuiltInZoomControls(true); // 设置内置的缩放控件。
        // 若为false，则该WebView不可缩放
        wv_html_show.getSettings().setDisplayZoomControls(false); //隐藏原生的缩放控件
        wv_html_show.getSettings().setAllowFileAccess(true); // 允许访问文件
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，默认为false
        wv_html_show.getSettings().setLoadsImagesAutomatically(true); // 支持自动加载图片
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");// 设置编码格式

        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.pic_ProgressBar); // 顶部加载进度条
        mProgressBar.setMax(100);

        // Mirrors load progress (0–100) onto mProgressBar.
        wv_html_show.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // The bar hides at 100 and becomes visible again on any later progress below 100,
                // so reloads show it again.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // While a finger moves with a y coordinate strictly between 0 and 600, the WebView asks
        // its parents, including the NestedScrollView, not to intercept, so the page itself
        // handles the gesture. Outside that band the parents may take the scroll. Returning false
        // lets the WebView still process the event.
        wv_html_show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_MOVE){
                    int tmp=(int)motionEvent.getY();//触摸点的纵坐标
                    if(tmp>0 &&tmp<600){
                        wv_html_show.requestDisallowInterceptTouchEvent(true);
                    }else {
                        wv_html_show.requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        wv_html_show.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Only error code -2 posts ChangeHomeDataNullStateEvent; other load errors get
                // only the default handling.
                if (errorCode == -2) {
                    EventBus.getDefault().post(new ChangeHomeDataNullStateEvent());
                }
            }
        });

        // JavaScript is enabled and the bridge is registered before loadUrl so the first page load
        // can already call the bridge.
        wv_html_show.getSettings().setJavaScriptEnabled(true);
        // Every override calls the base HyBridBookCityInterface method first and then adds native
        // behaviour. These methods are called by WebView on a background thread, which is why the
        // refresh-spinner calls below are posted to the UI thread.
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface(getActivity()) {
            @android.webkit.JavascriptInterface
            @Override
            public void intoBookDetailPage(String NovelId) {
                super.intoBookDetailPage(NovelId);
                // Opens the novel detail screen only when isTourist() returns true; otherwise the
                // call does nothing.
                if (!isTourist()) {
                    return;
                }
                NovelInfoActivity.launchNovelInfoActivity(mContext, NovelId);
            }

            @android.webkit.JavascriptInterface
            @Override
            public void intoBookRackPage() {
                super.intoBookRackPage();
                EventBus.getDefault().post(new RackChangeEditModeEvent(1000));
            }

            @android.webkit.JavascriptInterface
            @Override
            public void startRecharge(String rechargeId, String type, String orderSrc) {
                super.startRecharge(rechargeId, type, orderSrc);
                // Any exception from the payment helper is caught and dropped, so the page gets no
                // error back.
                try {
                    UserPayHelperUtil userPayHelperUtil = new UserPayHelperUtil(mContext);
                    userPayHelperUtil.startPay(rechargeId, type, orderSrc);
                } catch (Exception ex) {
                }
            }


            @android.webkit.JavascriptInterface
            @Override
            public void intoInvitationPage() {
                super.intoInvitationPage();
                try {
                    // An analytics event carrying the user id is logged only when user info is
                    // loaded; the invitation screen opens either way.
                    if (MainActivity.userInfoModel != null) {
                        if (MainActivity.userInfoModel != null) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("user_id", MainActivity.userInfoModel.getUser_id());
                            MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                        }
                    }
                    launchActivity(AcceptApprenticeActivity.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            @android.webkit.JavascriptInterface
            public void updateBookRackData() {
                super.updateBookRackData();
                // Posts an empty BookCityHomeInfoModel as an event so its subscribers refresh
                // bookshelf data.
                EventBus.getDefault().post(new BookCityHomeInfoModel());
            }

            @Override
            @android.webkit.JavascriptInterface
            public void showNativeToast(String str) {
                super.showNativeToast(str);
                showToast(str);
            }

            @Override
            @android.webkit.JavascriptInterface
            public void finishWebActivity() {
                super.finishWebActivity();
                EventBus.getDefault().post(new FinishAllWebActivityEvent());
            }

            @Override
            @android.webkit.JavascriptInterface
            public void shareActivityToWeChat(String encodeURIComponentContent) {
                super.shareActivityToWeChat(encodeURIComponentContent);
                // The argument is URI-encoded JSON; it is decoded as UTF-8, parsed and handed to
                // showShareDialog with mode 1. A decode or parse error prints the stack trace and
                // no dialog appears.
                String decodeContent = "";
                try {
                    decodeContent = URLDecoder.decode(encodeURIComponentContent, "UTF-8");
                    JSONObject jsonObject = new JSONObject(decodeContent);
                    showShareDialog(jsonObject, 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            @android.webkit.JavascriptInterface
            public void shareBook(String encodeURIComponentContent) {
                super.shareBook(encodeURIComponentContent);
                String decodeContent = "";
                try {
                    // Logs the same analytics event as intoInvitationPage, then decodes and parses
                    // the content like shareActivityToWeChat but opens the share dialog with mode
                    // 2.
                    if (MainActivity.userInfoModel != null) {
                        if (MainActivity.userInfoModel != null) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("user_id", MainActivity.userInfoModel.getUser_id());
                            MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                        }
                    }
                    decodeContent = URLDecoder.decode(encodeURIComponentContent, "UTF-8");
                    JSONObject jsonObject = new JSONObject(decodeContent);
                    showShareDialog(jsonObject, 2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            @android.webkit.JavascriptInterface
            public void intoWebPage(String title, String url) {
                super.intoWebPage(title, url);
                if (!isTourist()) {
                    return;
                }
                // Only a page whose title equals the pay_center string needs a login; a logged-out
                // user gets a toast and the login screen instead of the page. Any other title
                // opens directly.
                if (!Tools.isEmpty(title) && Res.getString(mContext, R.string.pay_center).equals(title)) {
                    if (!LocalSaveServHelper.isLogin(mContext)) {
                        Tools.showToast("请先登录");
                        JumperHelper.launchActivity(mContext, LoginActivity.class);
                        return;
                    }
                }
                WebActivity.startWebActivity(mContext, url, title);
            }

            @Override
            @android.webkit.JavascriptInterface
            public void openLodingView() {
                super.openLodingView();
                // The spinner is started through post so it runs on the UI thread.
                srl_pull_frame.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_pull_frame.setRefreshing(true);
                    }
                });
            }

            @Override
            @android.webkit.JavascriptInterface
            public void closeLodingView() {
                super.closeLodingView();
                //延迟一秒关闭下拉刷新的动画
                android.os.Handler handler = new android.os.Handler();
                // Waits 1000 ms before stopping the spinner, then switches to the UI thread
                // through runOnUiThread to change the view.
                handler.postDelayed(new Runnable() {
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

            @Override
            @android.webkit.JavascriptInterface
            public void banLoadMore() {
                super.banLoadMore();
                // After this, the scroll listener stops calling loadMore until onRefresh resets
                // the flag.
                isBootom = true;
            }

            @Override
            @android.webkit.JavascriptInterface
            public void updatePageNum() {
                // Only the base behaviour runs; the native page counter is not touched here.
                super.updatePageNum();
            }

            @Override
            @JavascriptInterface
            public void clickSourceStatistics(String param) {
                super.clickSourceStatistics(param);
                try {
                    // Expects JSON with "source" and "novelId" string keys. If either is missing
                    // or the JSON is malformed, the JSONException is printed and the statistics
                    // are left unchanged.
                    JSONObject object = new JSONObject(param);
                    String source = object.getString("source");
                    String novelId = object.getString("novelId");
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource(source, novelId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, "HybridBookCity");
        // The query string carries the app token, platform 2, the channel and the current version
        // code.
        wv_html_show.loadUrl("http://webh5.reader.example/girlsfree.html" + "?token=" + mApp.getToken() + "&platform=2&channel=" + FunctionHelperUtil.getChannel(mContext) + "&version=" + FunctionHelperUtil.getNowVersionCode(mContext));
        Logger.e(TAG, "===女频=>>" + "http://webh5.reader.example/girlsfree.html");
        nsv_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom is reached when scrollY equals the content height minus the viewport
                // height; for example, content 3000 px tall in a 1800 px view fires only at
                // exactly scrollY 1200. The page number goes inside single quotes, so loadMore
                // receives it as a string. Each time the bottom is reached again, the next page is
                // requested until banLoadMore sets isBootom.
                if (scrollY == (nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) && !isBootom) {
                    wv_html_show.loadUrl("javascript:pageView.loadMore('" + page + "')");
                    page++;
                }
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void initfunction() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onRefresh() {
        // Stops the native spinner right away and clears the ban on loading more before the
        // reload.
        if (srl_pull_frame != null) {
            srl_pull_frame.setRefreshing(false);
        }
        isBootom = false;
        // 重新加载后第一页已显示，下一次加载更多从第二页开始
        page = 2;
        // reload reuses the current URL, so the token and other query parameters stay as they were
        // first loaded.
        wv_html_show.reload();
    }

}
