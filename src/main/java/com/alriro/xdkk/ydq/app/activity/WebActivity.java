/*
 * Hosts a web page in a FoundWebView and bridges it to native features. The page calls methods on
 * the object registered as HybridBookCity to open book details or other pages, recharge, share,
 * jump from welfare tasks and control paging; native code calls back into the page through
 * javascript: URLs such as pageView.loadMore and pageView.paySuccess. The static startWebActivity
 * overloads put a title and url into the intent, usually appending token, platform, channel and
 * version parameters. The framework then runs initData, initView and initFunction, and onResume
 * loads the url. Replies for sign-in, share data and global settings arrive in one callback keyed
 * by request code, while EventBus events coordinate closing pages, payment success and share
 * statistics.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.LocalSaveServ;
import com.base.Res;
import com.base.ResLibConfig;
import com.base.compat.StatusBarCompat;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.NoFastClickUtils;
import com.base.util.Tools;
import com.base.widget.GuideLayouts;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.FinishAllWebActivityEvent;
import com.alriro.xdkk.ydq.app.event.PaySuccessEvent;
import com.alriro.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.alriro.xdkk.ydq.app.fragment.BookRackFragment;
import com.alriro.xdkk.ydq.app.model.PublicModel;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.alriro.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.PublicModelInfoResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.util.ActivityTaskManager;
import com.alriro.xdkk.ydq.app.util.ApkUpdateUtil;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.ShowBookTagsDialog;
import com.alriro.xdkk.ydq.app.util.SingInDialog;
import com.alriro.xdkk.ydq.app.util.ThirdPartyUtil;
import com.alriro.xdkk.ydq.app.util.UserPayHelperUtil;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.util.UserShareStatisticsUtil;
import com.alriro.xdkk.ydq.app.view.FoundWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per opened page, so paging counters, share bitmaps and the close flag are all per
 * page, while several instances can be stacked and react together to the same bus events.
 */
public class WebActivity extends BaseActivity {


    /**
     * Set once from the "url" intent extra; it is loaded on every resume, and its host decides
     * which links stay inside this web view.
     */
    private String web_url;//链接地址
    private String name;//标题名字
    /**
     * Set from the "nid" field of the last share request and cleared after the share statistics
     * upload, so it links a share dialog to its later statistics event.
     */
    private String nid;//书籍id
    /**
     * Request codes passed to startHttp and matched in onResponse; the values only need to be
     * distinct from each other.
     */
    private final int GET_SHARE_DATA = 1;//获取分享数据
    private final int USER_SIGN_IN = 1003;//用户签到
    private final int JUDGE_SIGN_IN = 2003;//判断用户是否签到

    private final int GLOBAL_VARIABLE_INFO_URL = 4382;//获取全局变量信息  以及 检测更新
    private FoundWebView wv_html_show;
    private LinearLayout ll_network_null;
    private ImageView iv_back;
    private TextView tv_link_network, tv_title_cotent, tv_title;
    private RelativeLayout rl_layout_title;
    /**
     * Number of the next page requested through pageView.loadMore; it starts at 2 and is reset to
     * 2 by onRefresh and by the page's updatePageNum call.
     */
    private int page = 2;//结束一次页数+1
    /**
     * Set by the page's banLoadMore call to stop further loadMore requests; cleared again on
     * refresh or updatePageNum.
     */
    private boolean isBottom = false;//是否已到底部，禁止加载更多
    private View mRightTitleParentLayout;// 右上功能View
    private TextView mRightFuncTv;// 右上功能Tv
    GuideLayouts mGuidesFuncLayout;//蒙版导航
    /**
     * Stays true until a PaySuccessEvent arrives; while true, every onResume reloads web_url, and
     * once false this instance no longer reloads on resume.
     */
    private boolean isPaySucess = true;//是否支付成功页面操作
    /**
     * True between onResume and onPause, so the delayed payment callback only runs script in a
     * visible page.
     */
    private boolean isShowing;////是否显示状态
    /**
     * Three images fetched one after another for the book share card; held so onDestroy can
     * recycle them.
     */
    private Bitmap bookImage, bookBgBitmap, bookCodeBitmap;
    /**
     * Decides whether this instance closes when a FinishAllWebActivityEvent is received; the
     * page's finishWebActivity and intoBookRackPage calls change it before posting that event.
     */
    private boolean removeThis = true;

    /**
     * Sticky subscriber with priority 1 on the main thread; for command 127 it uploads share
     * statistics for the book of the last share dialog and then clears nid so the same book is not
     * reported twice.
     */
    @Override
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEventMain(EventBusUtils.Events events) {
        switch (events.cmd) {
            case 127:
                UserShareStatisticsUtil.upLoadData(ResLibConfig.CONTEXT, nid);
                nid = "";
                break;
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Registers for bus events before the layout is set, so the sticky event handler can run
        // as soon as registration happens.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_web);
    }


    @Override
    public void initData() {
        // Reads the url and title put into the intent by the startWebActivity overloads.
        web_url = getIntent().getStringExtra("url");
        Log.i("123", "initData");
        name = getIntent().getStringExtra("title");
        Logger.e(TAG, "web_url:" + web_url);
        // With no url there is nothing to show, so the activity is asked to finish.
        if (Tools.isEmpty(web_url)) {
            finish();
        }
        // Only the welfare centre page starts the sign-in check; its reply may lead on to an
        // automatic sign-in request in onResponse.
        if (!TextUtils.isEmpty(name) && name.equals(getString(R.string.title_welfare_center))) {
            startHttp("post", "http://api.novelreader.example/Invitation/isSign", null, JUDGE_SIGN_IN);
        }
    }


    @Override
    public void initView() {
        wv_html_show = (FoundWebView) findViewById(R.id.wv_html_show);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        tv_title_cotent = (TextView) findViewById(R.id.tv_title_cotent);
        rl_layout_title = (RelativeLayout) findViewById(R.id.rl_layout_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mRightTitleParentLayout = findViewById(R.id.rl_ok);
        mRightFuncTv = (TextView) findViewById(R.id.right_func_tv);
        // Nested scrolling is turned off so the web view's own scroll changes drive the paging and
        // pull-to-refresh logic in initFunction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_html_show.setNestedScrollingEnabled(false);
        }
        // JavaScript must be enabled for the HybridBookCity bridge and for the javascript: calls
        // this class sends to the page.
        wv_html_show.getSettings().setJavaScriptEnabled(true);
        wv_html_show.getSettings().setSavePassword(false);
        wv_html_show.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv_html_show.getSettings().setBuiltInZoomControls(false);
        wv_html_show.getSettings().setAppCacheEnabled(false);
        // No caching, so each reload on resume fetches fresh content.
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        wv_html_show.getSettings().setUseWideViewPort(true);
        wv_html_show.getSettings().setAllowFileAccess(true);
        wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_html_show.getSettings().setLoadsImagesAutomatically(true);
        wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");
        wv_html_show.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Keeps links on the same host inside this web view and hands any other link to the
        // system.
        wv_html_show.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e(TAG, "shouldOverrideUrlLoading=" + url);
                // A link on the host of web_url is loaded in place; returning true stops the web
                // view from also handling it itself.
                if (isSameHost(url)) {
                    view.loadUrl(url);
                    return true;
                }
                // Other links go to whatever app handles ACTION_VIEW for the URI; if none is found
                // the exception is only logged, and true is still returned so the web view never
                // opens a foreign host itself.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Logger.e(TAG, "#e#" + e);
                }
                return true;
            }
        });
    }


    /**
     * Compares only hosts, ignoring case and path: with web_url on host A.example, a link on host
     * a.example/other counts as the same host. A null url, or a url with no host, gives false.
     */
    private boolean isSameHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(web_url).getHost());
    }

    /**
     * Every registered WebActivity gets this event; only those whose removeThis is true are
     * finished through the task manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishAllWebActivityEvent event) {
        if (removeThis) {
            ActivityTaskManager.getInstance().
                    finisActivity(this);
        }
    }

    /**
     * Blocks the reload in onResume and, after a 500 ms delay, tells the page about the payment on
     * the UI thread if the page is still showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaySuccessEvent event) {
        isPaySucess = false;
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // The timer runs the task once and then cancels itself, so its thread does not
                // stay alive.
                timer.cancel();
                WebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing) {
                            Logger.e(TAG, "支付------");
                            wv_html_show.loadUrl("javascript:pageView.paySuccess()");
                        }
                    }
                });
            }
        };
        timer.schedule(task, 500);
    }

    @Override
    public void initFunction() {
        //改变标题名称
        changeTitleText(TextUtils.isEmpty(name) ? getString(R.string.app_name) : name);

        tv_title_cotent.setText(name);
        tv_title.setText(name);
        // The invitation page logs an analytics event with the user id, shows a top-right button
        // that opens the strategy page, and shows the guide only the first time the stored switch
        // allows it.
        if ("邀请".equals(name)) {
            if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", MainActivity.userInfoModel.getUser_id());
                MobclickAgent.onEvent(this, "InvitationAccess", map);
            }
            mRightFuncTv.setText(Res.getString(R.string.strategy));
            mRightTitleParentLayout.setVisibility(View.VISIBLE);
            mRightTitleParentLayout.setOnClickListener(this);
            mRightFuncTv.setOnClickListener(this);

            // The stored switch is flipped right after the guide is shown, so later visits skip
            // it.
            if (!LocalSaveServ.bugTagsSwitch(this)) {
                Logger.e(TAG, "第二次进入了)");
            } else {
                guides();
                LocalSaveServ.changeBugTagsSwitch(this);
                Logger.e(TAG, "首次进入");
            }
        }
        // Any title containing the strategy text gets a coloured header with white title text and
        // a white back icon; below Lollipop the header background is white instead and the status
        // bar is left alone.
        if (!Tools.isEmpty(name) && name.contains(getString(R.string.strategy))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rl_layout_title.setBackgroundColor(getResources().getColor(R.color.
                        colorPrimary));
                StatusBarCompat.setStatusBarColor(this, (ViewGroup) getWindow().getDecorView(), getResources().getColor(R.color.colorPrimary));
            } else {
                rl_layout_title.setBackgroundColor(getResources().getColor(R.color.
                        white));
            }
            tv_title.setTextColor(getResources().getColor(R.color.white));
            iv_back.setImageResource(R.mipmap.ic_back_w);
        }
        //点击联网
        tv_link_network.setOnClickListener(this);

        // The no-network placeholder is chosen once here; it is only checked again when onClick
        // runs this method again.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }


        // Requests the next page when scrolled near the bottom, and allows pull-to-refresh only
        // when at the very top.
        wv_html_show.setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(TAG, "=开始=" + web_url);
                        // Content height in screen pixels: for example 2000 content units at scale
                        // 1.5 gives 3000.
                        float webViewContentHeight = wv_html_show.getContentHeight() * wv_html_show.getScale();//网页的高度
                        Logger.e(TAG, "内容高度:" + webViewContentHeight + "=开始stepII=" + web_url);
                        //当前屏幕的高度+滑动的高度
                        float webViewCurrentHeight = wv_html_show.getHeight() + wv_html_show.getScrollY();
                        Logger.e(TAG, "当前高度:" + webViewCurrentHeight + "=开始stepII=" + web_url);
                        // Near the bottom means within 5 pixels: with content 3000, view height
                        // 1200 and scrollY 1797, the current height is 2997, the gap 3 is below 5,
                        // so loadMore('2') is sent and page becomes 3.
                        if (webViewContentHeight - webViewCurrentHeight < 5) {
                            // Each scroll event inside the 5-pixel band sends another loadMore
                            // with the next page number until the page calls banLoadMore.
                            if (!isBottom) {
                                wv_html_show.loadUrl("javascript:pageView.loadMore('" + page + "')");
                                Logger.e(TAG, "页面:" + page + "|命中:" + web_url);
                                page++;
                            } else {
                                Logger.e(TAG, "==========到底了==========");
                            }
                        }
                        // Current height equals view height only when scrollY is 0, so
                        // pull-to-refresh is enabled at the top and disabled everywhere else.
                        if (webViewCurrentHeight == wv_html_show.getHeight()) {
                            srl_pull_frame.setEnabled(true);
                        } else {
                            srl_pull_frame.setEnabled(false);
                        }
                    }
                });
            }
        });

        wv_html_show.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                //在这里根据不同的进度实现不同的需求
                Logger.e(TAG, "进度:" + newProgress);
                // The loading dialog is shown for any progress below 100 and closed once loading
                // reaches 100.
                if (newProgress == 100) {
                    closeLoadingDialog();
                } else {
                    showLoadingDialog();
                }
            }
        });
        // JavaScript bridge exposed to the page as HybridBookCity; each override first calls the
        // base method and then acts natively. The web view calls these methods on a background
        // thread, which is why the UI work in several of them is posted to the main thread.
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface(this) {
            /**
             * 进入书籍详情页面
             *
             * @param nid 书籍id
             */
            @JavascriptInterface
            @Override
            public void intoBookDetailPage(String nid) {
                super.intoBookDetailPage(nid);
                // Empty ids are ignored, so the page can call this without checking.
                if (!TextUtils.isEmpty(nid)) {
                    NovelInfoActivity.launchNovelInfoActivity(WebActivity.this, nid);
                }
            }

            /**
             * 进入书籍详情页面
             *
             * @param nid 书籍id
             * @param source 进入统计标识
             */
            @JavascriptInterface
            @Override
            public void intoBookDetailForSource(String nid, String source) {
                super.intoBookDetailForSource(nid,source);
                if (!TextUtils.isEmpty(nid)) {
                    NovelInfoActivity.launchNovelInfoActivity(WebActivity.this, nid,source);
                }
            }

            /**
             * 进入其他web网页
             *
             * @param webTitle 网页标题
             * @param webAddress 网页地址
             */
            @JavascriptInterface
            @Override
            public void intoWebPage(String webTitle, String webAddress) {
                super.intoWebPage(webTitle, webAddress);
                // Opens another WebActivity through the first startWebActivity overload, so
                // session parameters are appended to the address.
                startWebActivity(WebActivity.this, webAddress, webTitle);
            }

            /**
             * 进入书架页面
             */
            @JavascriptInterface
            @Override
            public void intoBookRackPage() {
                super.intoBookRackPage();
                // Sets the flag so this page is closed too when the close-all event is handled,
                // then asks the bookshelf with event code 1000.
                removeThis = true;
                EventBus.getDefault().post(new FinishAllWebActivityEvent());
                EventBus.getDefault().post(new RackChangeEditModeEvent(1000));
            }

            /**
             * 打开全局loding view
             */
            @JavascriptInterface
            @Override
            public void openLodingView() {
                super.openLodingView();
                // Posted to the refresh view because this bridge method is not running on the main
                // thread.
                srl_pull_frame.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(TAG, "重新加载" + web_url);
                        srl_pull_frame.setRefreshing(true);
                    }
                });
            }

            /**
             * 关闭全局loding view
             */
            @JavascriptInterface
            @Override
            public void closeLodingView() {
                super.closeLodingView();
                // The refresh indicator is hidden one second after the page asks, then applied on
                // the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.e(TAG, "停止加载" + web_url);
                                srl_pull_frame.setRefreshing(false);
                            }
                        });
                    }
                }, 1000);
            }

            /**
             * 发起充值
             *
             * @param buyMoney 购买价格
             * @param beanCount 购买的书豆数量
             * @param rechargeChannel 支付渠道
             */
            @JavascriptInterface
            @Override
            public void startRecharge(String buyMoney, String beanCount, String rechargeChannel) {
                super.startRecharge(buyMoney, beanCount, rechargeChannel);
                try {
                    // Any exception from starting payment is discarded, so the page gets no
                    // failure signal from this call.
                    new UserPayHelperUtil(WebActivity.this).startPay(buyMoney, beanCount, rechargeChannel);
                } catch (Exception o) {
                }
                Logger.e(TAG, "startRecharge==充值");
            }

            /**
             * 更新分页码
             */
            @JavascriptInterface
            @Override
            public void updatePageNum() {
                super.updatePageNum();
                // Restarts paging from page 2 and allows loadMore again, matching what onRefresh
                // does.
                page = 2;
                isBottom = false;
                Logger.e(TAG, "===========更新界面===========");
            }

            /**
             * 微信分享体现码
             */
            @JavascriptInterface
            @Override
            public void shareWithdrawCode() {
                super.shareWithdrawCode();
                try {
                    // Decodes a bundled image and saves it to a file, and saveBitmap then opens
                    // the image share screen with that file.
                    Bitmap mDrawable = BitmapFactory.decodeResource(
                            getResources(),
                            R.mipmap.ic_public_code);
                    saveBitmap(mDrawable);
                } catch (Exception e) {
                }
            }

            /**
             * 关闭提现界面
             */
            @JavascriptInterface
            @Override
            public void closeWithdrawPage() {
                super.closeWithdrawPage();
                // Removes activities of this class by name from the task manager.
                ActivityTaskManager.getInstance().removeActivity(WebActivity.class.getName());
            }

            /**
             * 跳转邀请页面
             */
            @JavascriptInterface
            @Override
            public void intoInvitationPage() {
                super.intoInvitationPage();
                try {

                    // Logs the same analytics event as the invitation title case in initFunction
                    // before opening the invitation activity.
                    if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(WebActivity.this, "InvitationAccess", map);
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
                // Posts an empty BookCityHomeInfoModel so subscribers elsewhere reload bookshelf
                // data.
                EventBus.getDefault().post(new BookCityHomeInfoModel());
            }

            /**
             * 显示native的toast view
             *
             * @param message toast 消息
             */
            @JavascriptInterface
            @Override
            public void showNativeToast(String message) {
                super.showNativeToast(message);
                showToast(message);
            }

            /**
             * 分享数据
             * @param shareDataStr
             */
            @JavascriptInterface
            @Override
            public void shareBook(String shareDataStr) {
                // The share data arrives URL-encoded JSON; after decoding it is shown as a book
                // share (type 2), which includes commission details and the share-card option.
                super.shareBook(shareDataStr);
                try {
                    if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_id", MainActivity.userInfoModel.getUser_id());
                        MobclickAgent.onEvent(WebActivity.this, "InvitationAccess", map);
                    }
                    // Decoding and JSON parsing failures are caught below and only logged, so no
                    // dialog appears for bad input.
                    shareDataStr = URLDecoder.decode(shareDataStr, "UTF-8");
                    JSONObject jsonObject = new JSONObject(shareDataStr);

                    showShareDialog(jsonObject, 2);

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(TAG, "分享书籍错误:" + e);
                }
            }

            /**
             * 分享第三方道微信
             * shareActivity=JSON.stringify(shareActivity);
             * HybridBookCity.shareActivityToWeChat(shareActivity);
             *
             * @param jsonObject 分享数据对象
             */
            @JavascriptInterface
            @Override
            public void shareActivityToWeChat(String jsonObject) {
                super.shareActivityToWeChat(jsonObject);
                try {
                    // Same decode-and-parse path as shareBook, but shown as an activity share
                    // (type 1), which hides the title, share-card and copy options.
                    jsonObject = URLDecoder.decode(jsonObject, "UTF-8");
                    JSONObject jsonObject2 = new JSONObject(jsonObject);
                    showShareDialog(jsonObject2, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * 上拉禁止加载
             */
            @JavascriptInterface
            @Override
            public void banLoadMore() {
                super.banLoadMore();
                // Set once the page has no more items; the scroll listener then only logs at the
                // bottom.
                isBottom = true;
            }

            /**
             * 关闭当前页面
             */
            @JavascriptInterface
            @Override
            public void finishWebActivity() {
                super.finishWebActivity();
                // Closes all WebActivity instances except this one, unless this one is the
                // feedback page, in which case it closes as well.
                String feedback = Res.getString(WebActivity.this, R.string.feedback);
                removeThis = false;
                if (feedback.equals(name)) {
                    removeThis = true;
                }
                EventBus.getDefault().post(new FinishAllWebActivityEvent());
            }

            /**
             * 福利页面跳转类型回调
             *
             * @param type 福利类型
             * @param value 跳转的值
             */
            @JavascriptInterface
            @Override
            public void getWelfareTypeDetail(String type, String value) {
                super.getWelfareTypeDetail(type, value);
                Logger.e("task", "=getWelfareTypeDetail======" + type + "|" + value);
                try {
                    // A non-numeric type throws and is caught by the outer handler, which only
                    // logs it.
                    int which = Integer.parseInt(type);
                    // Every type except 8 is subject to the fast-click guard and returns early on
                    // a repeated tap.
                    if (which != 8) {//书籍详情点击过快优化
                        if (NoFastClickUtils.isFastClick()) {
                            Logger.e("bgs", "#点击过快,8已经校验过#");
                            return;
                        }
                    }
                    switch (which) {
                        // Type 1 opens the strategy page in a new WebActivity.
                        case 1:
                            startWebActivity(WebActivity.this,
                                    "http://api.novelreader.example/Invitation/loadStrategyView", "攻略");
                            break;
                        case 2:
                            // Type 2 clears the stored course flag with a synchronous commit
                            // between the two bookshelf events, then closes this page.
                            EventBus.getDefault().post(new RackChangeEditModeEvent(700));
                            SharedPreferences mSPreferences = getSharedPreferences("userInfo", 0);
                            mSPreferences.edit().putBoolean("is_show_course", false).commit();
                            EventBus.getDefault().post(new RackChangeEditModeEvent(701));
                            finish();
                            break;
                        case 3:
                            launchActivity(BindingActivity.class);
                            break;
                        case 4:
                            launchActivity(AcceptApprenticeActivity.class);
                            break;
                        case 5:
                            // Types 5 and 7 close this page and post different bookshelf event
                            // codes; type 6 and unknown values do nothing.
                            ActivityTaskManager.getInstance().finisActivity(WebActivity.this);
                            EventBus.getDefault().post(new RackChangeEditModeEvent(701));
                            break;
                        case 7:
                            ActivityTaskManager.getInstance().finisActivity(WebActivity.this);
                            EventBus.getDefault().post(new RackChangeEditModeEvent(700));
                            break;
                        case 8:
                            try {
                                // Type 8 records the statistics source with the book id in value
                                // before opening that book's detail page.
                                if (!TextUtils.isEmpty(value)) {
                                    UserReadOrRechargeStatisticsUtil.getInstance().setSource("flzxyzpl", value);
                                    NovelInfoActivity.launchNovelInfoActivity(WebActivity.this, value);
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, "#e#" + e);
                            }

                            break;
                        case 9:
                            // Type 9 fetches global settings; the reply is handled under
                            // GLOBAL_VARIABLE_INFO_URL in onResponse and can start the update
                            // check.
                            startHttp("get", "http://api.novelreader.example/Novelinfo/getGlobalVariableInfo", null, GLOBAL_VARIABLE_INFO_URL);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "=e=" + e);
                }

            }

            /**
             * 充值成功页面
             */
            @JavascriptInterface
            @Override
            public void intoPaySucessPage() {
                super.intoPaySucessPage();
                // Passes the purchase values held in static fields of the pay helper and bean
                // purchase activity to the success screen.
                Bundle bundle = new Bundle();
                bundle.putString("type", "TotalIncome");
                bundle.putString("buyMoney", UserPayHelperUtil.buyBeanCount);
                bundle.putString("buyBeanCount", BuyBeanActivtiy.buyBeanCount);
                bundle.putString("cannelConent", "微信");
                launchActivity(SuccessActivity.class, bundle);
            }

            @JavascriptInterface
            @Override
            public void clickSourceStatistics(String jsonData) {
                super.clickSourceStatistics(jsonData);
                try {
                    JSONObject result = new JSONObject(jsonData);
                    String source = result.getString("source");
                    String novelId = result.getString("novelId");
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource(source, novelId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, "HybridBookCity");
        Logger.e(TAG, "=加载url=" + web_url);
    }

    /**
     * Always launches the guide activity; only when NEW_LOGICAL is false does it also lay a
     * step-by-step overlay over the window.
     */
    private void guides() {
        JumperHelper.launchActivity(this, GuidesFuncActivity.class);
        if (ResLibConfig.NEW_LOGICAL)
            return;
        mGuidesFuncLayout = new GuideLayouts(this);
        ((FrameLayout) getWindow().getDecorView()).addView(mGuidesFuncLayout);
        mGuidesFuncLayout.bringToFront();
        // Each touch down removes one step: step 1 is removed and step becomes 2, step 2 is
        // removed and step becomes 3, then at step 3 the whole overlay is detached and released.
        // Every touch is consumed, so the page below gets none while the overlay is up.
        mGuidesFuncLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mGuidesFuncLayout.mGuideFuncStpe3 != null &&
                            mGuidesFuncLayout.step == 3) {
                        mGuidesFuncLayout.removeView(mGuidesFuncLayout.mGuideFuncStpe3);
                        mGuidesFuncLayout.mGuideFuncStpe3 = null;
                        ((FrameLayout) getWindow().getDecorView()).removeView(mGuidesFuncLayout);
                        mGuidesFuncLayout = null;
                        return true;
                    }
                    if (mGuidesFuncLayout.mGuideFuncStpe2 != null &&
                            mGuidesFuncLayout.step == 2) {
                        mGuidesFuncLayout.removeView(mGuidesFuncLayout.mGuideFuncStpe2);
                        mGuidesFuncLayout.mGuideFuncStpe2 = null;
                        mGuidesFuncLayout.step++;
                        return true;
                    }
                    if (mGuidesFuncLayout.mGuideFuncStpe1 != null) {
                        mGuidesFuncLayout.removeView(mGuidesFuncLayout.mGuideFuncStpe1);
                        mGuidesFuncLayout.mGuideFuncStpe1 = null;
                        mGuidesFuncLayout.step++;
                    }
                }
                return true;
            }
        });

    }

    //显示分享弹窗
    public void showShareDialog(final JSONObject json, final int type) throws JSONException {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final HashMap map = new HashMap();

                    // The title is read only so that a missing "title" key aborts the dialog like
                    // the other required keys.
                    json.getString("title");
                    final String desc = json.getString("desc");
                    final String imgUrl = json.getString("imgUrl");
                    final String jumpUrl = json.getString("jumpUrl");
                    final Dialog shareDialog = new Dialog(WebActivity.this, R.style.MyDialogStyleBottom2);
                    shareDialog.setContentView(R.layout.dialog_share);

                    shareDialog.findViewById(R.id.ll_share_title).setVisibility(View.VISIBLE);
                    shareDialog.findViewById(R.id.ll_qq).setVisibility(View.GONE);
                    shareDialog.findViewById(R.id.ll_wb).setVisibility(View.GONE);
                    final LinearLayout bookTagsLayout = (LinearLayout) shareDialog.findViewById(R.id.ll_book_tags);
                    bookTagsLayout.setVisibility(View.VISIBLE);

                    // Stored in the field so the sticky statistics event and the share helpers can
                    // use this book id after the dialog closes.
                    nid = json.optString("nid");
                    // For a book share every listed key is required; a missing one throws and the
                    // dialog is not shown. The map becomes the query for the share-card request.
                    if (type == 2) {
                        map.put("nid", nid);
                        map.put("bnid", json.getString("bnid"));
                        map.put("companytype", json.getString("companytype"));
                        map.put("num", json.getString("num"));
                        map.put("uid", json.getString("uid"));
                        map.put("channel_id", json.getString("channel_id"));
                        String ticket = json.getString("ticket");
                        String commission = json.getString("commission");

                        ((TextView) shareDialog.findViewById(R.id.tv_bean_num)).setText(ticket);
                        ((TextView) shareDialog.findViewById(R.id.tv_percentage)).setText(commission + "%");
                    } else {
                        shareDialog.findViewById(R.id.ll_share_title).setVisibility(View.GONE);
                        bookTagsLayout.setVisibility(View.GONE);
                        shareDialog.findViewById(R.id.ll_copy).setVisibility(View.GONE);
                    }


                    try {
                        // A "type" of 1 hides one share target and 2 hides the other; if the key
                        // is missing the error is only logged and both targets stay visible.
                        if (json.getInt("type") == 1) {
                            shareDialog.findViewById(R.id.ll_wx).setVisibility(View.GONE);
                        } else if (json.getInt("type") == 2) {
                            shareDialog.findViewById(R.id.ll_friend).setVisibility(View.GONE);
                        } else {
                            json.getInt("type");
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "分享异常:" + e);
                    }
                    // Requests the share-card data with the collected map; the reply is handled
                    // under GET_SHARE_DATA in onResponse.
                    bookTagsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startHttp("get", "http://api.novelreader.example/Tasks/getQrcodeandsignature", map, GET_SHARE_DATA);
                            shareDialog.dismiss();
                        }
                    });
                    shareDialog.findViewById(R.id.ll_friend).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The two share rows differ only in the integer passed to
                            // ThirdPartyUtil.shareWeChat, 2 here and 1 below.
                            ThirdPartyUtil.shareWeChat(WebActivity.this, 2,
                                    imgUrl, jumpUrl,
                                    desc, getString(R.string.read_alert), nid);
                            shareDialog.dismiss();
                        }
                    });
                    shareDialog.findViewById(R.id.ll_wx).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ThirdPartyUtil.shareWeChat(WebActivity.this, 1,
                                    imgUrl, jumpUrl,
                                    desc, getString(R.string.read_alert), nid);
                            shareDialog.dismiss();
                        }
                    });

                    shareDialog.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies the jump link to the clipboard through the android.text
                            // clipboard API.
                            ClipboardManager cm = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            cm.setText(jumpUrl);
                            showToast("复制成功");
                            shareDialog.dismiss();
                        }
                    });
                    // Stretches the dialog to full width and pins it to the bottom of the screen.
                    Window w = shareDialog.getWindow();
                    w.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    w.setGravity(Gravity.BOTTOM);
                    shareDialog.setCanceledOnTouchOutside(true);
                    shareDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "=错误=" + e);
                }

            }
        });

}

    @Override
    public void initNetCallback() {
        // One callback handles all requests of this page and routes by request code. Every reply
        // must be JSON with an integer "code"; otherwise the catch below shows a network toast.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int requestCode) {
                super.onResponse(response, requestCode);
                try {
                    Logger.e(TAG, "=response=" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    final int code = jsonObject.getInt("code");
                    // The global settings reply is parsed by its own response class; on success it
                    // replaces the shared model in MainActivity and runs the update check with it.
                    if (requestCode == GLOBAL_VARIABLE_INFO_URL) {
                        PublicModelInfoResponse publicModelInfoResponse = new PublicModelInfoResponse();
                        publicModelInfoResponse.parseResponse(response);
                        if (publicModelInfoResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                            MainActivity.publicModel = (PublicModel) publicModelInfoResponse.getResult();
                            if (MainActivity.publicModel != null) {
                                ApkUpdateUtil apkUpdateUtil = new ApkUpdateUtil(WebActivity.this, MainActivity.publicModel, 1);
                                apkUpdateUtil.UpdateSoft();
                            }
                        } else {
                            showToast("数据返回异常，请稍后再试");
                        }
                    } else if (requestCode == USER_SIGN_IN) {
                        Logger.e(TAG, "=签到=" + response);
                        if (code == 200) {
                            int coins = jsonObject.optInt("coins");
                            int count = jsonObject.optInt("count");
                            String message = jsonObject.optString("message");

                            SingInDialog singInDialog = new SingInDialog(WebActivity.this, coins, count, message);
                            singInDialog.show();
                            EventBus.getDefault().post(new UserInfoModel());

                            if (MainActivity.userInfoModel != null) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("user_id", MainActivity.userInfoModel.getUser_id());
                                map.put("ticket_size", String.valueOf(coins));
                                map.put("day_count", String.valueOf(count));
                                MobclickAgent.onEvent(WebActivity.this, "SignAccess", map);
                            }

                        } else if (code == 600) {
                            Logger.e(TAG, "=当天已经签到=" + response);
                            SingInDialog singInDialog = new SingInDialog(WebActivity.this, -1, -1, null);
                            singInDialog.show();
                        } else {
                            showToast("数据获取异常,请稍后再试");
                        }
                    } else if (requestCode == GET_SHARE_DATA) {
                        Logger.e(TAG, "=分享书帖=" + response);
                        if (code == 200) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            final String signature = jsonObject1.optString("signature");
                            final String codeUrl = jsonObject1.optString("qrcodeurl");
                            final String bookImageUrl = jsonObject1.optString("novel_litpic");
                            final String text = jsonObject1.optString("second_title");
                            final String nid = jsonObject1.optString("nid");
                            Glide.with(WebActivity.this).load(signature).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    Tools.showToast("图片加载失败");
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    bookBgBitmap = resource;
                                    // A failure of the first or third load shows a toast and stops
                                    // the chain; no failure toast is set for the second load, so a
                                    // failure there only stops the chain.
                                    Glide.with(WebActivity.this).load(codeUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource2, GlideAnimation<? super Bitmap> glideAnimation) {
                                            bookCodeBitmap = resource2;
                                            Glide.with(WebActivity.this).load(bookImageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                    super.onLoadFailed(e, errorDrawable);
                                                    Tools.showToast("图片加载失败");
                                                }

                                                @Override
                                                public void onResourceReady(Bitmap resource3, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    bookImage = resource3;
                                                    ShowBookTagsDialog showBookTags = new ShowBookTagsDialog(WebActivity.this, text, bookBgBitmap, bookCodeBitmap, bookImage, nid);
                                                    showBookTags.show();
                                                }
                                            });
                                        }
                                    });

                                }
                            });
                        }
                    } else if (requestCode == JUDGE_SIGN_IN) {
                        Logger.e(TAG, "签到返回" + response);
                        if (code == 200) {
                            Logger.e(TAG, "已经签到" + response);
                        } else if (code == 500) {
                            Logger.e(TAG, "未签到" + response);
                            if (MainActivity.userInfoModel != null &&
                                    !TextUtils.isEmpty(MainActivity.userInfoModel.getType()) &&
                                    !MainActivity.userInfoModel.getType().equals("5")) {
                                Logger.e(TAG, "=======签到弹框============");
                                startHttp("post", "http://api.novelreader.example/Invitation/sign", null, USER_SIGN_IN);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "#错误#" + e);
                    showToast("当前网络不佳,请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int requestCode) {
                super.onError(call, e, requestCode);
            }
        };
    }

    /**
     * The top-right button opens the strategy page; any other registered click, such as the
     * reconnect text, re-runs initView and initFunction to rebuild settings, listeners and the
     * network check.
     */
    @Override
    public void onClick(View view) {
        if (view != mRightTitleParentLayout && view != mRightFuncTv) {
            initView();
            initFunction();
        } else {
            startWebActivity(this, "http://api.novelreader.example/Invitation/loadStrategyView", Res.getString(R.string.strategy));
        }

    }

    /**
     * Stops the spinner at once, resets paging to page 2 and reloads the current page.
     */
    @Override
    public void onRefresh() {
        srl_pull_frame.setRefreshing(false);
        isBottom = false;
        page = 2;
        wv_html_show.reload();
        Logger.e(TAG, "刷新" + web_url);
    }

    /**
     * Reloads web_url on every resume unless a payment event has come in, and marks the page as
     * showing for the delayed payment callback.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (isPaySucess) {
            wv_html_show.loadUrl(web_url);
            if (srl_pull_frame != null) {
                srl_pull_frame.setRefreshing(false);
            }
        }
        Logger.e(TAG, "web_url=" + web_url);
        isShowing = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isShowing = false;
    }

    /**
     * Releases the web view and its data, deletes the app's cache directory, and recycles the
     * share bitmaps. The web view is destroyed and nulled before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        wv_html_show.clearHistory();
        wv_html_show.clearFormData();
        wv_html_show.destroy();
        BookRackFragment.deleteDir(getCacheDir());
        if (bookBgBitmap != null) {
            bookBgBitmap.recycle();
        }
        if (bookCodeBitmap != null) {
            bookCodeBitmap.recycle();
        }
        if (bookImage != null) {
            bookImage.recycle();
        }
        wv_html_show = null;
        super.onDestroy();
    }

    /**
     * Shows the toast immediately and then every 3000 ms until cnt milliseconds pass: with cnt
     * 7000 it is shown at 0, 3000 and 6000 ms, then cancelled at 7000 ms together with the
     * repeating timer.
     */
    public void showMyToast(final Toast toast, final int cnt) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        new Timer().schedule(new TimerTask() {
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt);
    }

    /**
     * Overwrites one fixed file under the reader's image folder with the bitmap as PNG and then
     * opens the share screen. Any IO error is only printed, and the share step is skipped.
     */
    public void saveBitmap(Bitmap bitmap) {
        File file = new File(BookFileDownload.READER_PATH + "image/", "shareImage.png");
        try {

            file.delete();
            //创建目录
            file.getParentFile().mkdirs();
            //创建文件
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            shareImageToWeChat(file.getPath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the image file through ACTION_SEND to an explicit component in the com.tencent.mm
     * package, so no chooser is shown.
     */
    private void shareImageToWeChat(String picPath) {
        Intent intent = new Intent();
        ComponentName comp = null;
        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setType("image/*");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picPath)));
        startActivity(intent);
    }

    /**
     * Builds the page url and starts WebActivity in a new task. A url without "?" gets "?" plus
     * the session parameters and one with "?" gets "&": for example /p becomes
     * /p?token=T&platform=5&channel=C&version=V and /p?a=1 becomes /p?a=1&token=T&… Any failure is
     * logged and the launch is skipped.
     */
    public static void startWebActivity(Context mContext, String url, String title) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            String sParam = "token=" + ((MyApplication) mContext.getApplicationContext()).getToken() + "&platform=5&channel=" +
                    FunctionHelperUtil.getChannel(mContext) + "&version=" + FunctionHelperUtil.getNowVersionCode(mContext);
            // The bean purchase title always gets "?type=4&" plus parameters, and the
            // advertisement title keeps its url unchanged.
            if (mContext.getString(R.string.buy_bean_coins).equals(title)) {
                bundle.putString("url", url + "?type=4&" + sParam);
            } else if (mContext.getString(R.string.advertisement).equals(title)) {
                bundle.putString("url", url);
            } else {
                if (url.indexOf("?") != -1) {
                    bundle.putString("url", url + "&" + sParam);
                } else {
                    bundle.putString("url", url + "?" + sParam);
                }
            }
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.e("WebActivity", "startWebActivity", e);
        }

    }

    /**
     * @param mContext
     * @param url
     * @param title
     * @param isFullUrl 是否完整url
     */
    public static void startWebActivity(Context mContext, String url, String title, boolean isFullUrl) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            if (!isFullUrl) {
                String sParam = "token=" + ((MyApplication) mContext.getApplicationContext()).getToken() + "&platform=2&channel=" +
                        FunctionHelperUtil.getChannel(mContext) + "&version=" + FunctionHelperUtil.getNowVersionCode(mContext);
                if (title.equals(mContext.getString(R.string.buy_bean_coins))) {
                    bundle.putString("url", url + "?type=4&" + sParam);
                } else {
                    if (url.indexOf("?") != -1) {
                        bundle.putString("url", url + "&" + sParam);
                    } else {
                        bundle.putString("url", url + "?" + sParam);
                    }
                }
            } else {
                bundle.putString("url", url);
            }
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Same url building as above with platform=2, but started from the application context. The
     * context is then cast to Activity for the slide animation; a non-activity context throws
     * there after the page has already started, so only the animation is lost.
     */
    public static void startWebActivity(String url, String title, Context mContext) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            String sParam = "token=" + ((MyApplication) mContext.getApplicationContext()).getToken() + "&platform=2&channel=" +
                    FunctionHelperUtil.getChannel(mContext) + "&version=" + FunctionHelperUtil.getNowVersionCode(mContext);
            if (title.equals(mContext.getString(R.string.buy_bean_coins))) {
                bundle.putString("url", url + "?type=4&" + sParam);
            } else {
                if (url.indexOf("?") != -1) {
                    bundle.putString("url", url + "&" + sParam);
                } else {
                    bundle.putString("url", url + "?" + sParam);
                }
            }
            Intent intent = new Intent(mContext.getApplicationContext(), WebActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.getApplicationContext().startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        } catch (Exception e) {
        }

    }

}
