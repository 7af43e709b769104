/*
 * Shows a web page in a FoundWebView and lets its scripts call native screens, payment, sharing
 * and statistics through a JavaScript bridge named "HybridBookCity". The page URL carries the
 * stored token, platform 2, the channel and the version code. Scroll callbacks turn
 * pull-to-refresh on only while the page is at its top, and onRefresh resets paging and reloads.
 * getNovelInfoModelForId starts a separate chain: it fetches novel details, opens the reader from
 * local chapters or pages through the chapter catalog via getBookCatalogII and muluReq, then calls
 * buys() to download chapter files. These steps share the novelInfoModel field and the page
 * counter. Login and network-error events arrive over EventBus once initData has registered the
 * fragment.
 */
package com.alriro.xdkk.ydq.app.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServ;
import com.base.LocalSaveServHelper;
import com.base.ThreadPoolProxy;
import com.base.bean.CommonObjResp;
import com.base.bean.CommonObjTypeResp;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.AcceptApprenticeActivity;
import com.alriro.xdkk.ydq.app.activity.LoginActivity;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.activity.NovelReadActivity;
import com.alriro.xdkk.ydq.app.activity.SearchActivity;
import com.alriro.xdkk.ydq.app.activity.WebActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.ChangeHomeDataNullStateEvent;
import com.alriro.xdkk.ydq.app.event.FinishAllWebActivityEvent;
import com.alriro.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.alriro.xdkk.ydq.app.helper.ReadJump;
import com.alriro.xdkk.ydq.app.model.NovelInfoModel;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.alriro.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.parser.NovelInfoDefaultListInfoResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.readlogical.readerjump.ReaderJumpHelper;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.UserPayHelperUtil;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.util.UserTool;
import com.alriro.xdkk.ydq.app.view.FoundWebView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 描述:发现
 */
public class FindFragment extends BaseFragment {

    private View search;
    /**
     * A custom WebView that reports scroll changes and holds the swipe-refresh layout it drives.
     */
    private FoundWebView mWebView;
    private ProgressBar mProgressBar;
    private EditText mSearchEditText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is kept and returned again when the view is recreated, so the layout is
        // inflated only once per fragment instance; it is inflated without a parent.
        if (mRootView == null) mRootView
                = inflater.inflate(R.layout.fragment_find, null);
        return mRootView;
    }

    @Override
    public void initData() {
        // The check stops a second register call when initData runs again, because EventBus throws
        // if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * This overlay is shown when a load fails with no network, and is hidden 500 ms after the same
     * event arrives while the network is available.
     */
    RelativeLayout rl_network_null;
    TextView tv_link_network;

    @Override
    public void initView() {
        rl_network_null = (RelativeLayout) mRootView.findViewById(R.id.rl_network_null);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.pic_ProgressBar);
        // WebChromeClient reports progress from 0 to 100, so the bar uses the same scale.
        mProgressBar.setMax(100);
        tv_link_network = (TextView) mRootView.findViewById(R.id.tv_link_network);
        search = mRootView.findViewById(R.id.search);
        mWebView = (FoundWebView) mRootView.findViewById(R.id.webView);
        mSearchEditText = (EditText) mRootView.findViewById(R.id.et_input_search);
        // With focus disabled, a tap fires the click listener and opens SearchActivity instead of
        // bringing up the keyboard here.
        mSearchEditText.setFocusable(false);
        mSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumperHelper.launchActivity(mContext, SearchActivity.class);
            }
        });
        // The cache is cleared and disabled together, so every load and reload fetches the page
        // from the server.
        mWebView.clearCache(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(false);
        /**设置WebView的宽度从内容状态缩放，大屏幕设备*/
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // The token is read at this moment and placed in the query string; reload() later reuses
        // this same URL.
        mWebView.loadUrl("https://h5.reader.example/"
                + "findfree.html?token=" + LocalSaveServ.getToken(mContext)
                + "&platform=2&channel=" + FunctionHelperUtil.getChannel(mContext)
                + "&version=" + FunctionHelperUtil.getNowVersionCode(mContext));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only error code -2 posts ChangeHomeDataNullStateEvent, which this fragment
                // receives itself in the onMessageEvent handler at the end of the class.
                if (errorCode == -2) {
                    EventBus.getDefault().post(new ChangeHomeDataNullStateEvent());
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);//设置进度值
                // Progress of exactly 100 hides the bar, and any lower value shows it again. For
                // example, after a load the bar is gone, and a reload reporting 10 makes it
                // visible once more.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                }
            }
        });
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On a move event, a y position between 1 and 599 in view coordinates asks the
                // parents not to intercept, so the page keeps the drag. At any other y the parents
                // may take the gesture. Returning false lets the WebView still handle every event
                // itself.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int y = (int) event.getY();
                    if (y > 0&&y<600) {
                        mWebView.requestDisallowInterceptTouchEvent(true);
                    } else {
                        mWebView.requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        // The inherited srl_pull_frame is handed to FoundWebView, and the scroll listener below
        // enables or disables it.
        mWebView.setSwipeRefreshLayout(srl_pull_frame);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Each bridge method calls the superclass version first and then does its native work.
        // Bridge calls arrive on a WebView background thread, so the methods that touch views post
        // their work to the UI thread.
        mWebView.addJavascriptInterface(new HyBridBookCityInterface(getActivity()) {

            @JavascriptInterface
            public void intoBookDetailPage(String novel_id) {
                super.intoBookDetailPage(novel_id);
                // The detail screen opens only when isTourist() returns true; otherwise nothing
                // further happens here.
                if (isTourist()){
                    NovelInfoActivity.launchNovelInfoActivity(mContext,novel_id);
                }
            }

            @JavascriptInterface
            public void intoBookRackPage() {
                super.intoBookRackPage();
                // The event carries the value 1000 for the subscribers of RackChangeEditModeEvent.
                EventBus.getDefault().post(new RackChangeEditModeEvent(1000));
            }

            @JavascriptInterface
            public void startRecharge(String rechargeDesc, String product_id, String user_id) {
                super.startRecharge(rechargeDesc, product_id, user_id);
                // Any exception from creating or starting the payment is swallowed, so the page
                // gets no signal that the payment failed.
                try {
                    UserPayHelperUtil mUserPayHelperUtil = new UserPayHelperUtil(mContext);
                    mUserPayHelperUtil.startPay(rechargeDesc, product_id, user_id);
                } catch (Exception e) {

                }
            }

            @JavascriptInterface
            public void intoInvitationPage() {
                super.intoInvitationPage();
                try {
                    // The analytics event "InvitationAccess" with the user id is sent only when
                    // MainActivity.userInfoModel is set. AcceptApprenticeActivity is launched
                    // either way.
                    if (MainActivity.userInfoModel!=null&&MainActivity.userInfoModel!=null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                    }
                    launchActivity(AcceptApprenticeActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            public void updateBookRackData() {
                super.updateBookRackData();
                // A new, empty BookCityHomeInfoModel is posted only as a signal for its
                // subscribers to refresh rack data.
                EventBus.getDefault().post(new BookCityHomeInfoModel());
            }

            @JavascriptInterface
            public void showNativeToast(String message) {
                super.showNativeToast(message);
                showToast(message);
            }

            @JavascriptInterface
            public void finishWebActivity() {
                super.finishWebActivity();
                EventBus.getDefault().post(new FinishAllWebActivityEvent());
            }

            @JavascriptInterface
            public void shareActivityToWeChat(String coverImageURL) {
                super.shareActivityToWeChat(coverImageURL);
                try {
                    // The argument is URL-encoded JSON. It is decoded, parsed and passed to the
                    // share dialog with type 1, while shareBook uses type 2. Malformed input is
                    // printed and ignored.
                    String result = URLDecoder.decode(coverImageURL, "UTF-8");
                    JSONObject jsonObject = new JSONObject(result);
                    showShareDialog(jsonObject, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }



            @JavascriptInterface
            public void startRead(String json) {
                Logger.e("h5","json"+json);
                // ReaderJumpHelper is given the raw JSON string unchanged, and the jump is run on
                // the UI thread because this call arrives on the bridge thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ReaderJumpHelper.jump(getActivity(), json);
                    }
                });

            }


            @JavascriptInterface
            public void shareBook(String coverImageURL) {
                super.shareBook(coverImageURL);
                try {
                    // Sends the same "InvitationAccess" analytics event as intoInvitationPage
                    // before decoding the JSON and opening the share dialog with type 2.
                    if (MainActivity.userInfoModel!=null&&MainActivity.userInfoModel!=null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(mContext, "InvitationAccess", map);
                    }
                    String result = URLDecoder.decode(coverImageURL, "UTF-8");
                    JSONObject jsonObject = new JSONObject(result);
                    showShareDialog(jsonObject, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            public void intoWebPage(String title, String url) {
                super.intoWebPage(title, url);
                if (isTourist()) {
                    // Titles containing "充值" require login, and other titles open directly. For
                    // example, "充值中心" while logged out shows a toast and opens LoginActivity
                    // instead of the web page.
                    if (!Tools.isEmpty(title) && title.contains("充值")) {
                        if (LocalSaveServHelper.isLogin(mContext)) {
                            WebActivity.startWebActivity(mContext, url, title);
                        } else {
                            Tools.showToast("请先登录");
                            JumperHelper.launchActivity(mContext, LoginActivity.class);
                        }
                    } else {
                        WebActivity.startWebActivity(mContext, url, title);
                    }
                }
            }

            @JavascriptInterface
            public void openLodingView() {
                super.openLodingView();
                // Posting to the refresh layout runs setRefreshing on its UI thread rather than on
                // the bridge thread.
                srl_pull_frame.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_pull_frame.setRefreshing(true);
                    }
                });
            }

            @JavascriptInterface
            public void closeLodingView() {
                super.closeLodingView();
                // The spinner is cleared 1000 ms after the page asks, so it stays visible for at
                // least one second.
                new Handler().postDelayed(new Runnable() {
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

            @JavascriptInterface
            public void banLoadMore() {
                super.banLoadMore();
                // Marks that no more pages should load; onRefresh clears the flag again.
                isBootom = true;
            }

            @JavascriptInterface
            public void updatePageNum() {
                super.updatePageNum();
            }

            /**
             * 添加记录点击item的数据接口
             *
             * @param source
             */
            @JavascriptInterface
            public void clickSourceStatistics(String source) {
                super.clickSourceStatistics(source);
                try {
                    // The JSON must contain both "source" and "novelId". If either is missing,
                    // getString throws, the exception is caught and nothing is stored.
                    // getNovelInfoModelForId later reads the stored source and adds it to its
                    // request.
                    JSONObject jsonObject = new JSONObject(source);
                    String s = jsonObject.getString("source");
                    String n = jsonObject.getString("novelId");
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource(s, n);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, "HybridBookCity");
        mWebView.setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // contentHeight, the scale and stepII are only logged; the refresh decision uses
                // the scroll position alone.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        float contentHeight = mWebView.getContentHeight();
                        float mWebViewScale = mWebView.getScale();
                        float stepII = contentHeight * mWebViewScale;
                        Logger.e(TAG, "=开始stepII=" + stepII);
                        // scrollTop equals the view height only when scrollY is 0. For example,
                        // with a height of 1200 and scrollY 0, scrollTop is 1200 and refresh is
                        // enabled; with scrollY 40 it is 1240 and refresh is disabled.
                        int scrollTop = mWebView.getHeight() + mWebView.getScrollY();
                        if (scrollTop == mWebView.getHeight()) {
                            Logger.e("Tag", "顶端,放开下拉刷新");
                            srl_pull_frame.setEnabled(true);
                            //获取当前刷新状态
                            currentRefStatus = true;
                        } else {
                            srl_pull_frame.setEnabled(false);
                            //获取当前刷新状态
                            currentRefStatus = false;
                        }
                    }
                });

            }
        });
        tv_link_network.setOnClickListener(this);
        //日志中不输出带token的查询参数
        String loadedUrl = mWebView.getUrl();
        // getUrl can return null before a load is committed, so it is checked before splitting.
        // Only the part before the first "?" is kept.
        Logger.e(TAG, "#发现#" + (loadedUrl == null ? null : loadedUrl.split("\\?")[0]));
    }

    /**
     * A non-null UserInfoModel posted after login reloads the page through onRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoModel event) {
        Logger.e(TAG, "#登录刷新#");
        if (null != event) {
            onRefresh();
        }
    }

    //顶端时为true，允许下拉刷新
    public boolean currentRefStatus = false;
    /**
     * Set by the banLoadMore bridge call and reset on every refresh.
     */
    private boolean isBootom = false;
    //下拉刷新
    @Override
    public void onRefresh() {
        // The spinner is stopped at once, the end-of-list flag and the shared page counter are
        // reset to their start values, and then the page reloads.
        if (null!=srl_pull_frame) {
            srl_pull_frame.setRefreshing(false);
        }
        isBootom = false;
        page = 1;
        mWebView.reload();
    }

    @Override
    public void initfunction() {

    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_link_network:// 重新连接网络
                // Reconnecting needs both network and login; either check failing returns early
                // and leaves the overlay as it is.
                if (!FunctionHelperUtil.isNetworkAvailable(getActivity())) {
                    Tools.showToast("当前网络不佳,请稍候再试!");
                    return;
                }
                if (!LocalSaveServHelper.isLogin(getActivity())) {
                    JumperHelper.launchActivity(getActivity(), LoginActivity.class);
                    return;
                }
                showLoadingDialog();
                mWebView.reload();
                // The overlay is hidden only if it is currently visible; the null check covers a
                // click arriving before initView has found it.
                if (null!=rl_network_null && rl_network_null.getVisibility() == View.VISIBLE) {
                    rl_network_null.setVisibility(View.GONE);
                }
                closeLoadingDialog();
                break;
        }
    }

    /**
     * Set by getNovelInfoModelForId and read by getBookCatalogII, muluReq and buys, so those
     * methods must run after a successful detail response.
     */
    NovelInfoModel novelInfoModel;

    /**
     * The loading dialog is shown on the UI thread because this method may be called from another
     * thread. Only novel_id and, if present, the click source go into the request.
     */
    public void getNovelInfoModelForId(String novel_id) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("novel_id", novel_id);
        HashMap<String, String> source = UserReadOrRechargeStatisticsUtil.getInstance().getSource();
        try {
            // A missing or empty source leaves the key out. Any exception while reading it is
            // ignored, so the request is still sent.
            if (!TextUtils.isEmpty(source.get("source"))) {
                params.put("source", source.get("source"));
            }
        } catch (Exception e) {

        }
        Http.doGet("http://api.reader.example/Novelinfo/getNoveldetailByNid", params, new ResponseCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int type) {
                super.onError(call, e, type);
                errors();
            }

            @Override
            public void onResponse(String response, int type) {
                NovelInfoDefaultListInfoResponse noveldetailDefaultListInfoResponse = new NovelInfoDefaultListInfoResponse();
                noveldetailDefaultListInfoResponse.parseResponse(response);
                if (noveldetailDefaultListInfoResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                    novelInfoModel = (NovelInfoModel) noveldetailDefaultListInfoResponse.getResult();
                    // Novel type "1" is handed to ReadJump.isLianYun. Every other type goes
                    // through the local rack and chapter tables below.
                    if (novelInfoModel.getNoveltype().equals("1")) {
                        closeLoadingDialog();
                        //连云
                        ReadJump.isLianYun(mContext, novelInfoModel);
                    } else {
                        Logger.e(TAG, "=小说id=" + novelInfoModel.getNovel_id());
                        Logger.e(TAG, "=小说详情=" + novelInfoModel);
                        ContentValues values = new ContentValues();
                        values.put("isChapterUpdate", "0");
                        // The isChapterUpdate flag of this user's rack row is cleared before the
                        // rack row is looked up.
                        DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId());
                        List<RackBookModel> rackBookModels = DataSupport.where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
                        // If the book is already on the rack and its chapters are stored locally,
                        // the reader opens at once. If the chapters are missing, the catalog is
                        // fetched starting from the current page counter.
                        if (rackBookModels.size() > 0 && null != rackBookModels.get(0)) {
                            //查询数据库中是否有这个章节表,没有则中爬取,有则直接进入阅读器
                            List<ChapterModel> chapterModels = DataSupport.where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                            if (null != chapterModels && chapterModels.size() != 0) {
                                closeLoadingDialog();
                                NovelReadActivity.openBook(mContext, novelInfoModel.getNovel_id());
                            } else {
                                //爬取章节
                                getBookCatalogII(page);
                            }
                        } else {
                            //爬取章节
                            if (FunctionHelperUtil.isNetworkAvailable(mContext)) {
                                // A new rack row is saved as not yet added, unread, at chapter 1
                                // with a read offset of 0, with the book path built from
                                // READER_PATH and the novel name. chapter_rid must be numeric
                                // text, because it is parsed with Integer.parseInt.
                                RackBookModel rackModel = new RackBookModel();
                                rackModel.setNovel_id(novelInfoModel.getNovel_id());
                                rackModel.setNovel_nid(novelInfoModel.getNovel_nid());
                                rackModel.setReading_progress("未读");
                                rackModel.setAddRackTime(System.currentTimeMillis());
                                rackModel.setNowChapter(1);
                                rackModel.setAddRack(false);
                                rackModel.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));
                                rackModel.setReadBegin(0);
                                rackModel.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
                                rackModel.setAuthor_name(novelInfoModel.getAuthor_name());
                                rackModel.setNovel_name(novelInfoModel.getNovel_name());
                                rackModel.setNovel_litpic(novelInfoModel.getNovel_litpic());
                                rackModel.setCompany_type(novelInfoModel.getCompany_type());
                                rackModel.setProgress(novelInfoModel.getProgress());
                                rackModel.setLength(novelInfoModel.getLength());
                                rackModel.setRead_url(novelInfoModel.getRead_url());
                                rackModel.setNoveltype(novelInfoModel.getNoveltype());
                                rackModel.setShare_url(novelInfoModel.getShare_url());
                                rackModel.save();
                                getBookCatalogII(page);
                            } else {
                                showToast("当前网络状况不佳，请稍后再试");
                                closeLoadingDialog();
                            }
                        }
                    }
                } else {
                    errors();
                }
            }
        });
    }

    /**
     * Closes the loading dialog and shows a generic load-failure toast.
     */
    private void errors() {
        closeLoadingDialog();
        Tools.showToast("数据加载异常..");
    }

    /**
     * The same map is reused for every catalog page; each call overwrites the same four keys, so
     * between pages only "page" changes.
     */
    private HashMap<String, String> getCatalogMap = new HashMap<>();//目录请求参数

    /**
     * The try block catches failures in building the parameters, such as a null novelInfoModel,
     * and the request is then not sent.
     */
    private void getBookCatalogII(int s) {
        try {
            getCatalogMap.put("novel_nid", novelInfoModel.getNovel_nid()); //原书id
            getCatalogMap.put("company_type", novelInfoModel.getCompany_type());//渠道号
            getCatalogMap.put("novel_id", novelInfoModel.getNovel_id());//跳转过来的book_id
            getCatalogMap.put("page", String.valueOf(s));//页码
            muluReq(s);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取书的目录信息
     * @param pages 页码
     */
    private void muluReq(int pages) {
        // Each successful page requests the next page until total_page is reached. For example,
        // with total_page 3 and starting at 1, page 1 leads to a request for 2 and page 2 to a
        // request for 3. Page 3 requests nothing more, and its save task resets page to 1 and
        // calls buys. The parameter pages is the page of this response, while page is the shared
        // counter.
        Logger.e(TAG, "#目录信息第#" + pages + "页");
        Http.doPost("http://api.reader.example/Novelinfo/getChapterLists", getCatalogMap, new ResponseCallback<CommonObjResp<CommonObjTypeResp<ChapterModel>>>() {

            @Override
            public void onResponse(final CommonObjResp<CommonObjTypeResp<ChapterModel>> response, int type) {
                if (response.isSuccess()) {
                    int total_page = response.total_page;//总页数
                    // The next page is requested before this page's chapters are saved, so
                    // fetching and database writes overlap.
                    if (pages < total_page) {
                        page++;
                        getBookCatalogII(page);
                    }
                    // Chapters are saved on a pool thread, and each one gets this book's novel_id
                    // before save.
                    ThreadPoolProxy.POOL.executeTask(new Runnable() {
                        @Override
                        public void run() {
                            if (response.data != null) {
                                List<ChapterModel> mlist = response.data.getList();//章节数据
                                //集合数据存入数据库
                                Logger.e(TAG, "#目录信息保存数据库#" + mlist.size());
                                for (int i = 0; i < mlist.size(); i++) {
                                    ChapterModel bookFileLists = mlist.get(i);
                                    bookFileLists.setNovel_id(novelInfoModel.getNovel_id());
                                    bookFileLists.save();
                                }
                            }
                            // Only the task for the last page starts buys(), so downloads begin
                            // after every page has been requested. Resetting page lets the next
                            // book start at 1.
                            if (pages >= total_page) {
                                page = 1;
                                buys();
                            }
                        }
                    });
                    Logger.e(TAG, page + "#最后一页数据#" + total_page);
                } else {
                    closeLoadingDialog();
                    Tools.showToast("#获取失败#");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeLoadingDialog();
                Tools.showToast("#获取失败#");
            }

        });

    }

    public void buys() {
        HashMap<String, String> storeObjectHashMap1 = new HashMap<>();
        // buy_type 1 marks a new novel download and 2 an update, as the inline comment states;
        // this call always sends 1.
        storeObjectHashMap1.put("token", ((MyApplication) mApp).getToken());
        storeObjectHashMap1.put("novel_nid", novelInfoModel.getNovel_nid());//原书id
        storeObjectHashMap1.put("buy_type", String.valueOf(1));//1：为下载新小说 2：更新小说
        storeObjectHashMap1.put("company_type", novelInfoModel.getCompany_type());//渠道号
        // On success, each chapter listed in "data" is downloaded and the reader is opened. The
        // loading dialog is closed after every parsed response, whatever the code.
        Http.doPost("https://api.reader.example/Buychapter/addUserBuyChapterInfo", storeObjectHashMap1, new ResponseCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeLoadingDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The null check only guards the log line. getJSONArray throws
                        // JSONException when "data" is missing, and the outer catch handles that
                        // case.
                        if (null != jsonArray)
                            Logger.e(TAG, "=购买=" + jsonArray.length() + "=章节=");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemJson = jsonArray.getJSONObject(i);
                            String chapter_download_url = itemJson.getString("chapter_download_url");
                            String chapter_name = itemJson.getString("num");
                            try {
                                // "num" is used both as the file name and, parsed as an int, as
                                // the chapter index; for example, "12" gives index 12. A failure
                                // on one chapter shows a toast, and the loop continues with the
                                // next chapter.
                                BookFileDownload.downloadFile(chapter_download_url, novelInfoModel.getNovel_name(), chapter_name, Integer.parseInt(chapter_name));
                            } catch (Exception e) {
                                showToast("数据异常，请稍后再试");
                                Logger.e(TAG, "=购买章节=" + e);
                            }
                        }
                        //跳转阅读器
                        Logger.e(TAG, "#跳转阅读器#");
                        // The reader is opened after the download loop, even if some chapter
                        // downloads failed.
                        ReadJump.jump(mContext, novelInfoModel.getNovel_id());
                    } else {
                        // Any code other than 200 shows the server's "msg" text and skips both the
                        // downloads and the reader.
                        showToast(jsonObject.getString("msg"));
                        Logger.e(TAG, "=购买章节=" + jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "=购买章节=" + e);
                    e.printStackTrace();
                    showToast("" + e.getMessage());
                }
                closeLoadingDialog();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeHomeDataNullStateEvent event) {
        // With no network, the overlay is shown. Otherwise a one-shot Timer hides it after 500 ms
        // on the UI thread, and the task cancels its own timer so the timer thread ends.
        if (!FunctionHelperUtil.isNetworkAvailable(mContext)) {
            rl_network_null.setVisibility(View.VISIBLE);
        } else {
            final Timer timer = new Timer();
            TimerTask timeTask = new TimerTask() {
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
            timer.schedule(timeTask, 500);
        }
    }
}
