/*
 * Shows the book-city category page inside a WebView, nested in a NestedScrollView under a
 * pull-to-refresh frame. initView configures the WebView and registers a HybridBookCity bridge
 * object. Through it the page's JavaScript opens native screens, starts payments and shares, posts
 * event-bus messages, records analytics and toggles the spinner. initView then loads the category
 * page with token, platform, channel and version parameters. initfunction depends on initView
 * having set nsv_scrollview; its listener asks the page for more each time that view hits bottom.
 * isBootom and the page counter are shared by that listener, the banLoadMore bridge call and
 * onRefresh.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.AcceptApprenticeActivity;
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

/**
 * 书城分类界面
 */
public class ClassifyFragment extends BaseFragment {
    /**
     * Hosts the category page; paging is driven by nsv_scrollview's scroll position rather than by
     * the WebView's own scrolling.
     */
    private FoundWebView wv_html_show;
    private NestedScrollView nsv_scrollview;
    /**
     * Set true by the page's banLoadMore call to stop further loadMore requests; only onRefresh
     * clears it.
     */
    private boolean isBootom = false;
    /**
     * Copy of the inherited page counter taken at construction, so onRefresh can put the counter
     * back where it started after scrolling has advanced it.
     */
    private int startPage = page;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated tree is kept in mRootView and reused, so a recreated view returns the same
        // WebView instead of inflating a new layout.
        if (mRootView == null)
            mRootView = inflater.inflate(R.layout.fragment_classify, null);
        return mRootView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void initView() {
        // These lookups must run before initfunction attaches its scroll listener, or that
        // listener setup would dereference a null nsv_scrollview.
        wv_html_show = (FoundWebView) mRootView.findViewById(R.id.wv_html_show);
        nsv_scrollview = (NestedScrollView) mRootView.findViewById(R.id.nsv_scrollview);

        // 不使用缓存：
        wv_html_show.clearCache(true);
        // 设置 缓存模式
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with clearCache(true) and LOAD_NO_CACHE, disabling the app cache means each
        // load fetches the page from the network rather than reusing stored content.
        wv_html_show.getSettings().setAppCacheEnabled(false);
        // The page's viewport width is honoured and the content is not zoomed out to fit the
        // screen on load.
        wv_html_show.getSettings().setUseWideViewPort(true);
        wv_html_show.getSettings().setLoadWithOverviewMode(false);
        //支持缩放
        wv_html_show.getSettings().setSupportZoom(true);
        // Pinch zoom is enabled, while the next setting hides the on-screen zoom buttons.
        wv_html_show.getSettings().setBuiltInZoomControls(true);
        //隐藏webview缩放比例工具
        wv_html_show.getSettings().setDisplayZoomControls(false);
        wv_html_show.getSettings().setAllowFileAccess(true);
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否支持自动加载图片
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");

        // WebView 点击相关
        wv_html_show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only move events are examined. A touch y strictly between 0 and 600 pixels from
                // the WebView's top (say 300) stops the parent scroll view from intercepting, so
                // the WebView keeps the drag. Any other y (say 800, or exactly 0) lets
                // nsv_scrollview claim it.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int scrollY = (int) event.getY();
                    if (scrollY > 0 && scrollY < 600) {//如果是顶部区域
                        wv_html_show.requestDisallowInterceptTouchEvent(true);//禁止父类拦截
                    } else {
                        wv_html_show.requestDisallowInterceptTouchEvent(false);//允许父类拦截
                    }
                }
                // Returning false leaves the event unconsumed, so the WebView still handles the
                // touch as usual.
                return false;
            }
        });

        // WebView 错误请求
        wv_html_show.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 断网状态处理
                switch (errorCode) {
                    // Only a failed host lookup, as happens without network, posts
                    // ChangeHomeDataNullStateEvent for subscribers to show the empty-data state;
                    // other error codes get only the default handling.
                    case WebViewClient.ERROR_HOST_LOOKUP:
                        EventBus.getDefault().post(new ChangeHomeDataNullStateEvent());
                        break;
                }
            }
        });

        // JavaScript must be enabled for the bridge to work; the page calls each override below as
        // HybridBookCity.name(...). Bridge methods are called off the UI thread, which is why the
        // spinner methods post their work back to it.
        wv_html_show.getSettings().setJavaScriptEnabled(true);
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface(getActivity()) {
            // H5 进入小说详情
            @JavascriptInterface
            @Override
            public void intoBookDetailPage(String id) {
                // Every override calls super first. Here the novel detail screen opens only when
                // isTourist() returns true; otherwise the call returns after super.
                super.intoBookDetailPage(id);
                if (!isTourist())
                    return;
                NovelInfoActivity.launchNovelInfoActivity(mContext, id);
            }

            // H5 进入书架
            @JavascriptInterface
            @Override
            public void intoBookRackPage() {
                super.intoBookRackPage();
                // The bookshelf is not opened here; a RackChangeEditModeEvent carrying 1000 is
                // posted for whichever subscriber handles it.
                EventBus.getDefault().post(new RackChangeEditModeEvent(1000));
            }

            // H5 点击去充值
            @JavascriptInterface
            @Override
            public void startRecharge(String price, String type, String from) {
                super.startRecharge(price, type, from);
                // Any exception from starting payment is caught and ignored, so the page's call
                // returns normally either way.
                try {
                    new UserPayHelperUtil(mContext)
                            .startPay(price, type, from);
                } catch (Exception e) {

                }
            }

            // H5 进入邀请页
            @JavascriptInterface
            @Override
            public void intoInvitationPage() {
                super.intoInvitationPage();
                try {
                    // The analytics event with the user id is recorded only when a user model is
                    // loaded; the invitation screen opens regardless, and any exception is printed
                    // instead of reaching the page.
                    if (MainActivity.userInfoModel != null) {
                        if (MainActivity.userInfoModel != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("user_id", MainActivity.userInfoModel.getUser_id());
                            MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                        }
                    }
                    launchActivity(AcceptApprenticeActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // H5 更新书架数据
            @JavascriptInterface
            @Override
            public void updateBookRackData() {
                super.updateBookRackData();
                // Posts a new, unfilled BookCityHomeInfoModel as the event telling subscribers to
                // reload bookshelf data.
                EventBus.getDefault().post(new BookCityHomeInfoModel());
            }

            // H5 显示吐司
            @JavascriptInterface
            @Override
            public void showNativeToast(String msg) {
                super.showNativeToast(msg);
                showToast(msg);
            }

            // H5 关闭所有 WebActivity
            @JavascriptInterface
            @Override
            public void finishWebActivity() {
                super.finishWebActivity();
                EventBus.getDefault().post(new FinishAllWebActivityEvent());
            }

            // H5 分享活动到微信
            @JavascriptInterface
            @Override
            public void shareActivityToWeChat(String s) {
                super.shareActivityToWeChat(s);
                try {
                    // The argument arrives URL-encoded: it is decoded as UTF-8, parsed as a JSON
                    // object and shown with share type 1, while books use type 2. A bad encoding
                    // or malformed JSON is printed and no dialog opens.
                    String shareDetail = java.net.URLDecoder.decode(s, "UTF-8");
                    JSONObject object = new JSONObject(shareDetail);
                    showShareDialog(object, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // H5  点击分享书籍
            @JavascriptInterface
            @Override
            public void shareBook(String s) {
                super.shareBook(s);
                try {
                    // Records the same analytics event name as the invitation page when a user
                    // model exists, then decodes and parses the payload as shareActivityToWeChat
                    // does.
                    if (MainActivity.userInfoModel != null) {
                        if (MainActivity.userInfoModel != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("user_id", MainActivity.userInfoModel.getUser_id());
                            MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                        }
                    }
                    String shareDetail = java.net.URLDecoder.decode(s, "UTF-8");
                    JSONObject object = new JSONObject(shareDetail);
                    showShareDialog(object, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 打开自定义对象的 WebActivity 界面
            @JavascriptInterface
            @Override
            public void intoWebPage(String id, String url) {
                super.intoWebPage(id, url);
                // Same gate as the detail page: the WebActivity opens with the given url and id
                // only when isTourist() returns true.
                if (!isTourist())
                    return;
                WebActivity.startWebActivity(mContext, url, id);
            }

            // 显示下拉刷新
            @JavascriptInterface
            @Override
            public void openLodingView() {
                super.openLodingView();
                // Posting to the refresh view moves setRefreshing onto the UI thread, because the
                // bridge call arrives on another thread.
                srl_pull_frame.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_pull_frame.setRefreshing(true);
                    }
                });
            }

            // 取消下拉刷新
            @JavascriptInterface
            @Override
            public void closeLodingView() {
                super.closeLodingView();
                // The spinner stops one second after the call; after the 1000 ms delay,
                // setRefreshing(false) is handed to runOnUiThread so the view is changed on the UI
                // thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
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

            // 禁止上拉加载
            @Override
            @JavascriptInterface
            public void banLoadMore() {
                super.banLoadMore();
                // Signals that the page has no more results; the scroll listener sends no more
                // loadMore calls until onRefresh resets the flag.
                isBootom = true;
            }

            @Override
            @JavascriptInterface
            public void updatePageNum() {
                // Only the base behaviour runs; this fragment's page counter is left unchanged.
                super.updatePageNum();
            }

            @JavascriptInterface
            @Override
            public void clickSourceStatistics(String data) {
                super.clickSourceStatistics(data);
                try {
                    // Both "source" and "novelId" must be present, since getString throws on a
                    // missing key. For example, {"source":"s1","novelId":"42"} records source s1
                    // for novel 42, while a payload lacking novelId is printed and nothing is
                    // recorded.
                    JSONObject jsonObject = new JSONObject(data);
                    String channelId = jsonObject.getString("source");
                    String novelId = jsonObject.getString("novelId");
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource(channelId, novelId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "HybridBookCity");

        // 普通状态加载
        wv_html_show.loadUrl("https://webh5.reader.example/category.html?token=" +
                mApp.getToken() + "&platform=2&channel=" +
                FunctionHelperUtil.getChannel(mContext) + "&version=" + FunctionHelperUtil.getNowVersionCode(mContext));
    }

    /**
     * No data loading or callbacks are set up here; all content comes from the page loaded in
     * initView.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void initfunction() {
        // 上拉加载监听
        nsv_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Fires when the scroll view sits at its maximum offset, child height minus its own
            // height; a 3000 px child in a 1200 px view triggers at scrollY 1800. Only an exact
            // match counts, and while isBootom is false the page's pageView.loadMore receives the
            // current page number as a quoted string.
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldscrollX, int oldscrollY) {
                // 触发上拉加载操作
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // 触发 web 加载
                    if (!isBootom) {
                        wv_html_show.loadUrl("javascript:pageView.loadMore(" + "'" + page + "'" + ")");
                        // The counter advances after each request, so successive bottoms ask for
                        // consecutive pages until banLoadMore ends the sequence.
                        page++;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Hides the spinner at once, clears the end-of-list flag and restores the counter to
        // startPage before reloading, so paging starts over; the page can show the spinner again
        // through openLodingView.
        srl_pull_frame.setRefreshing(false);
        isBootom = false;
        page = startPage;
        wv_html_show.reload();
    }
}
