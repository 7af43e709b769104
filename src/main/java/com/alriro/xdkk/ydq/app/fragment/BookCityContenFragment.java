/*
 * Shows a pull-to-refresh WebView with a hybrid book-store page and gives that page's JavaScript a
 * set of native actions under the name "HybridBookCity". initViews finds the views, sets up the
 * WebView, picks one of two pages from the parity of position, and attaches scroll, progress,
 * error and touch callbacks. initDatas needs the views found there; it registers the JavaScript
 * bridge and a NestedScrollView listener that asks the page for more items whenever the scroll
 * view reaches its end. The paging state is shared: page is the number sent to the page's loadMore
 * function, banLoadMore sets isBottom to stop further requests, and onRefresh resets both before
 * reloading.
 */
package com.alriro.xdkk.ydq.app.fragment;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.base.BaseFragmentWrap;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.AcceptApprenticeActivity;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.activity.WebActivity;
import com.alriro.xdkk.ydq.app.event.ChangeHomeDataNullStateEvent;
import com.alriro.xdkk.ydq.app.event.FinishAllWebActivityEvent;
import com.alriro.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.alriro.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.alriro.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.alriro.xdkk.ydq.app.share.Share;
import com.alriro.xdkk.ydq.app.util.UserPayHelperUtil;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.view.FoundWebView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**<pre>
 *Describe:书城fragemt
 *</pre>
 */
public class BookCityContenFragment extends BaseFragmentWrap {


    public FoundWebView wv_html_show;

    public SwipeRefreshLayout srl_pull_frame;

    private NestedScrollView nsv_scrollview;

    /**
     * Next page number sent to pageView.loadMore. It starts at 2 and goes back to 2 on refresh, so
     * the first request after a load or refresh asks for page 2. It goes up by one after each
     * request.
     */
    public int page = 2;

    /**
     * Set to true only by the page through banLoadMore, which stops loadMore requests. Cleared
     * only by onRefresh.
     */
    public boolean isBottom = false;

    public static final String BOOK_CITY_URL = "http://webh5.bookcity.example";

    /**
     * Records which of the two pages initViews loaded; it is used only in log lines.
     */
    public String web_url;

    @Override
    public void initSwipeRefreshLayout() {
        try {
            srl_pull_frame = (SwipeRefreshLayout) mRootView.findViewById(R.id.srl_pull_frame);
            srl_pull_frame.setOnRefreshListener(this);
            if (srl_pull_frame != null) {
                srl_pull_frame.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                        android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
            }
            // The WebView callbacks and the bridge methods reach the layout through the inherited
            // mSwipeRefreshLayout, so it must be assigned before they run.
            mSwipeRefreshLayout = srl_pull_frame;
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void initViews() {
        wv_html_show = (FoundWebView) findViewById(R.id.wv_html_show);
        initSwipeRefreshLayout();
        nsv_scrollview = (NestedScrollView) mRootView.findViewById(R.id.nsv_scrollview);

        // Turns off nested scrolling for the WebView on API 21 and later, the versions that have
        // this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_html_show.setNestedScrollingEnabled(false);
        }

        wv_html_show.getSettings().setJavaScriptEnabled(true);
        wv_html_show.getSettings().setSavePassword(false);
        wv_html_show.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv_html_show.getSettings().setBuiltInZoomControls(false);
        wv_html_show.getSettings().setAppCacheEnabled(false);
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_html_show.getSettings().setUseWideViewPort(true);
        wv_html_show.getSettings().setAllowFileAccess(true);
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");
        wv_html_show.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Clears the cache and keeps LOAD_NO_CACHE, so each load fetches the page again. Later
        // setter calls override earlier ones, so built-in zoom ends up enabled with its on-screen
        // controls hidden.
        wv_html_show.clearCache(true);
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_html_show.getSettings().setAppCacheEnabled(false);
        wv_html_show.getSettings().setUseWideViewPort(true);
        wv_html_show.getSettings().setLoadWithOverviewMode(false);
        wv_html_show.getSettings().setSupportZoom(true);
        wv_html_show.getSettings().setBuiltInZoomControls(true);
        wv_html_show.getSettings().setDisplayZoomControls(false);
        wv_html_show.getSettings().setAllowFileAccess(true);
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");

        // Even positions load the boysfree page and odd positions load the girlsfree page. For
        // example, position 3 gives 3 % 2 = 1, which loads girlsfree.
        switch (position % 2) {
            case 0://男
                wv_html_show.loadUrl("https://webh5.freenovel.example/boysfree.html");
                web_url = "https://webh5.freenovel.example/boysfree.html";
                break;
            case 1://女
                wv_html_show.loadUrl("https://webh5.freenovel.example/girlsfree.html");
                web_url = "https://webh5.freenovel.example/girlsfree.html";
                break;
        }
        wv_html_show.setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(TAG, "=开始=" + web_url);
                        // Content height is in CSS pixels, so multiplying by the scale gives the
                        // drawn height. That can be compared with the view height plus the scroll
                        // offset.
                        float contentHeight = wv_html_show.getContentHeight() * wv_html_show.getScale();
                        Logger.e(TAG, "=开始stepII=" + web_url);
                        float currentHeight = wv_html_show.getHeight() + wv_html_show.getScrollY();
                        Logger.e(TAG, "=高度=" + wv_html_show.getHeight());
                        Logger.e(TAG, "=滚动高度=" + wv_html_show.getScrollY());
                        Logger.e(TAG, "=内容实际高度=" + contentHeight);
                        Logger.e(TAG, "=当前高度=" + currentHeight);
                        if ((contentHeight - currentHeight) == 0) {
                            boolean reachedBottom = isBottom;
                        }
                        // currentHeight equals the view height only when getScrollY is 0, meaning
                        // the page is at its top. With a height of 1200 and scrollY 0,
                        // pull-to-refresh is enabled. With scrollY 40 it is disabled, so a
                        // downward drag scrolls the page instead of starting a refresh.
                        if (currentHeight == wv_html_show.getHeight()) {
                            Logger.e(TAG, "命中顶部,可以使用了");
                            mSwipeRefreshLayout.setEnabled(true);
                        } else {
                            mSwipeRefreshLayout.setEnabled(false);
                        }
                    }
                });
            }
        });


        wv_html_show.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger.e(TAG, "进度:" + newProgress);
                // Hides the refresh spinner once the page reports full progress.
                if (newProgress == 100) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        wv_html_show.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only a failed host lookup posts ChangeHomeDataNullStateEvent. Other load errors
                // get only the default handling.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                    EventBus.getDefault().post(new ChangeHomeDataNullStateEvent());
                }
            }
        });
        wv_html_show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // During a move, a y within the top 600 pixels of the WebView asks the parents not
                // to intercept, so the WebView keeps the gesture. For example, y = 250 keeps it
                // and y = 700 lets the parents take it. Returning false still passes every event
                // to the WebView's own handling.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int y = (int) event.getY();
                    if (y > 0 && y < 600) {
                        wv_html_show.requestDisallowInterceptTouchEvent(true);
                    } else {
                        wv_html_show.requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void initDatas() {
        // Turns on refresh status, then gives the page its native bridge. Each bridge method first
        // calls the base implementation and then does its own native action.
        wv_html_show.getSettings().setJavaScriptEnabled(true);
        setRefreshStatus(true);
        Logger.e(TAG, "#web_url#" + web_url);
        // These methods are called from page script as HybridBookCity.name(...). WebView runs such
        // calls on a background thread rather than the UI thread.
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface(getActivity()) {

            @JavascriptInterface
            @Override
            public void intoBookDetailPage(String novel_id) {
                super.intoBookDetailPage(novel_id);
                NovelInfoActivity.launchNovelInfoActivity(mContext, novel_id);
            }

            @JavascriptInterface
            @Override
            public void intoBookRackPage() {
                // Does not open the shelf here. It posts RackChangeEditModeEvent and leaves the
                // switch to EventBus subscribers.
                super.intoBookRackPage();
                //进入书架
                EventBus.getDefault().post(new RackChangeEditModeEvent(1000));
            }

            @JavascriptInterface
            @Override
            public void startRecharge(String product_id, String money, String pay_way) {
                super.startRecharge(product_id, money, pay_way);
                // Any payment exception is swallowed, so the page gets no report of the failure.
                try {
                    new UserPayHelperUtil(mContext).startPay(product_id, money, pay_way);
                } catch (Exception e) {

                }
            }

            @JavascriptInterface
            @Override
            public void intoInvitationPage() {
                super.intoInvitationPage();
                try {

                    // The analytics event with the user id is sent only when user info is loaded.
                    // The invitation screen opens either way.
                    if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(mContext, "InvitationAccess", params);
                    }
                    JumperHelper.launchActivity(getActivity(), AcceptApprenticeActivity.class);
                } catch (Exception e) {

                }
            }

            @JavascriptInterface
            @Override
            public void updateBookRackData() {
                super.updateBookRackData();
                // Posts an empty BookCityHomeInfoModel as a signal for subscribers to refresh the
                // shelf data.
                EventBus.getDefault().post(new BookCityHomeInfoModel());
            }

            @JavascriptInterface
            @Override
            public void showNativeToast(String message) {
                super.showNativeToast(message);
                Tools.showToast(message);
            }

            @JavascriptInterface
            @Override
            public void finishWebActivity() {
                super.finishWebActivity();
                EventBus.getDefault().post(new FinishAllWebActivityEvent());
            }

            @JavascriptInterface
            @Override
            public void shareActivityToWeChat(String shareJson) {
                super.shareActivityToWeChat(shareJson);
                try {
                    // shareJson arrives URL-encoded, so it is decoded as UTF-8 and then parsed.
                    // Malformed input is only logged and no dialog appears.
                    String sharUrlString = URLDecoder.decode(shareJson, "UTF-8");
                    JSONObject jsonObject = new JSONObject(sharUrlString);
                    Share.showShareDialog(getActivity(), jsonObject, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            @Override
            public void shareBook(String shareJson) {
                super.shareBook(shareJson);
                try {
                    // Sends the same analytics event as intoInvitationPage, then opens the share
                    // dialog with type 2 instead of 1.
                    if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(mContext, "InvitationAccess", params);
                    }

                    String sharUrlString = URLDecoder.decode(shareJson, "UTF-8");
                    JSONObject jsonObject = new JSONObject(sharUrlString);
                    Share.showShareDialog(getActivity(), jsonObject, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            @Override
            public void intoWebPage(String title, String url) {
                super.intoWebPage(title, url);
                WebActivity.startWebActivity(mContext, url, title);
            }

            @JavascriptInterface
            @Override
            public void openLodingView() {
                super.openLodingView();
                // Shows the spinner after a one-second delay. It checks first whether the fragment
                // still has an activity, then switches to the UI thread to change the view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(true);

                            }
                        });
                    }
                }, 1000);
            }

            @JavascriptInterface
            @Override
            public void closeLodingView() {
                super.closeLodingView();
                // Hides the spinner after a one-second delay; see cancelRefresh.
                cancelRefresh();
            }

            @JavascriptInterface
            @Override
            public void banLoadMore() {
                super.banLoadMore();
                // Stops the scroll listener from sending loadMore requests until the next refresh.
                isBottom = true;

            }

            @JavascriptInterface
            @Override
            public void updatePageNum() {
                super.updatePageNum();
            }

            @JavascriptInterface
            @Override
            public void clickSourceStatistics(String jsonData) {
                super.clickSourceStatistics(jsonData);
                try {
                    // Expects a JSON object with the string fields "source" and "novelId". If
                    // either is missing or the JSON is malformed, the JSONException is logged and
                    // nothing is recorded.
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String source = jsonObject.getString("source");
                    String novelId = jsonObject.getString("novelId");
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource(source, novelId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "HybridBookCity");

        // The scroll view is at its end exactly when scrollY equals the child height minus the
        // viewport height. With a child of 3000 and a view of 1800, this fires at scrollY 1200: it
        // calls pageView.loadMore('2') and page becomes 3. Every further scroll event that lands
        // on the end sends the next number, unless isBottom has been set.
        nsv_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 判断滚动到底部
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    if (!isBottom) {
                        wv_html_show.loadUrl("javascript:pageView.loadMore('" + page + "')");
                        page++;
                    }
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Hides the spinner at once; the page can show it again through openLodingView. Resetting
        // page and isBottom makes paging start again at 2 for the reloaded URL.
        Logger.e(TAG, "#重新加载执行#" + wv_html_show.getUrl());
        srl_pull_frame.setRefreshing(false);
        isBottom = false;
        page = 2;
        wv_html_show.reload();
    }

    @Override
    protected int getContentViewRsId() {
        return R.layout.fragment_book_city_content_layout;
    }

    //取消下拉刷新
    private void cancelRefresh() {
        // Posts to the main looper because the bridge calls this from a non-UI thread. After one
        // second it hides the spinner, unless the fragment has been detached by then.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDetached()) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

}
