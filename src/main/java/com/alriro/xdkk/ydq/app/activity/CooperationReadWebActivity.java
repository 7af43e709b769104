/*
 * Shows a partner book's reading page in a WebView and turns the page's JavaScript calls into
 * native screens, payments, shares and event-bus messages. initData builds the page URL from the
 * RackBookModel passed in the intent and the auto-purchase flag stored for that book. initView
 * sets up the WebView, and initFunction then loads the URL and registers the HybridBookCity
 * bridge, so it needs both earlier steps to have run. Replies to sign-in, share-data, app-update
 * and add-to-shelf requests all come back through one callback and are told apart by request id.
 * Back press and onDestroy look up the same novel and user in the LitePal shelf table to offer
 * adding the book and to upload the last chapter the page reported.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.BookRackEvent;
import com.alriro.xdkk.ydq.app.event.FinishAllWebActivityEvent;
import com.alriro.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.alriro.xdkk.ydq.app.fragment.BookRackFragment;
import com.alriro.xdkk.ydq.app.model.PublicModel;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.alriro.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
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
import com.alriro.xdkk.ydq.app.util.UserTool;
import com.alriro.xdkk.ydq.app.view.FoundWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * The page, the bridge callbacks, the network callback and the back-key handler all share
 * rackBookModel, readRecord and removeThis. rackBookModel is set once in initData and is then read
 * by every later shelf lookup.
 */
public class CooperationReadWebActivity extends BaseActivity {
    private FoundWebView wv_html_show;
    /**
     * The reading URL plus an autoBuy query parameter, built in initData and loaded by
     * initFunction.
     */
    private String web_url;
    private String name;
    /**
     *  没有网络连接
     */
    private LinearLayout ll_network_null;
    /**
     * 链接网络
     */
    private TextView tv_link_network;
    private TextView tv_title_cotent;
    private RelativeLayout rl_layout_title;
    private ImageView iv_back;

    /**
     * These request ids go to startHttp and are matched again in onResponse and onError. A reply
     * whose id matches none of them is parsed for its code and then ignored.
     */
    private final int GET_SHARE_DATA = 1;
    private final int USER_SIGN_IN = 1003;
    private final int JUDGE_SIGN_IN = 2003;
    private final int GLOBAL_VARIABLE_INFO_URL = 4382;
    /**
     * Unlike the other request ids, this one is public, and it is the id that onError reacts to.
     */
    public final int ADD_BOOK_TO_RACK = 8001;
    /**
     * 网页阅读记录
     */
    private String readRecord;
    /**
     * The three images for the book-tag share dialog, filled one after another by the nested Glide
     * loads in the GET_SHARE_DATA reply and recycled in onDestroy if set.
     */
    private Bitmap bookBgBitmap;
    private Bitmap bookCodeBitmap;
    private Bitmap bookImage;

    /**
     * The book passed in the "model" extra. It is the key for every shelf query here: novel_id
     * together with the current user id.
     */
    private RackBookModel rackBookModel;

    /**
     * Decides whether a FinishAllWebActivityEvent also closes this screen. finishWebActivity
     * clears it before posting so that this screen stays open, and intoBookRackPage sets it back
     * to true.
     */
    private boolean removeThis = true;
    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Registration has to happen before any FinishAllWebActivityEvent is posted, or
        // onMessageEvent will not receive it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_cooperation_read_web);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void initData() {
        // The "model" extra must be present, because its novel id is used straight away in the
        // query. startWebActivity always supplies it.
        rackBookModel = (RackBookModel)getIntent().getSerializableExtra("model");
        List<RackBookModel>listBooks = DataSupport.where("novel_id = ? and user_id = ?",rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
        if (listBooks.size()>0){
            // Example: if the stored row has automatic purchase 1, the URL becomes the read_url
            // followed by "&autoBuy=1"; if no row exists, it ends in "&autoBuy=0". The "&" joiner
            // means read_url is expected to already carry a query string.
            web_url = rackBookModel.getRead_url()+"&autoBuy="+listBooks.get(0).getAutomaticPurchase();
        }else {
            web_url = rackBookModel.getRead_url()+"&autoBuy=0";
        }
        name = getIntent().getStringExtra("title");
        // Sets a static flag on NovelInfoActivity each time this reader opens.
        NovelInfoActivity.isRead = true;
    }

    @Override
    public void initView() {
        wv_html_show = (FoundWebView) findViewById(R.id.wv_html_show);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        tv_title_cotent = (TextView) findViewById(R.id.tv_title_cotent);
        rl_layout_title = (RelativeLayout) findViewById(R.id.rl_layout_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // setNestedScrollingEnabled only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            wv_html_show.setNestedScrollingEnabled(false);
        }
        WebSettings webSettings = wv_html_show.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBuiltInZoomControls(false);
        // Together with LOAD_NO_CACHE on the next line, every page load goes to the network rather
        // than to a stored copy.
        webSettings.setAppCacheEnabled(false); // 关闭应用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置默认编码格式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列布局
    }

    /**
     * Delivered on the main thread, so finishing the activity here is done on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishAllWebActivityEvent event){
        if (removeThis)
        ActivityTaskManager.getInstance().finisActivity(CooperationReadWebActivity.this);
    }

    @Override
    public void initFunction() {
        tv_title_cotent.setText(name);
        tv_link_network.setOnClickListener(this);

        // The no-network panel is only shown; the page below is loaded either way, and tapping
        // tv_link_network runs initView and initFunction again.
        if (!FunctionHelperUtil.isNetworkAvailable(CooperationReadWebActivity.this)) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
        //加载阅读页
        wv_html_show.loadUrl(web_url);
        wv_html_show.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The loading dialog is requested on every progress step below 100 and closed once
                // the page reports 100.
                if (newProgress == 100) {
                    closeLoadingDialog();
                } else {
                    showLoadingDialog();
                }
            }
        });
        // The page reaches these overrides through the JavaScript name "HybridBookCity". Bridge
        // calls arrive on a WebView background thread, which is why the UI work below is posted to
        // the view or run with runOnUiThread.
        wv_html_show.addJavascriptInterface(new HyBridBookCityInterface(CooperationReadWebActivity.this) {
            @JavascriptInterface
            @Override
            public void intoBookDetailPage(String id) {
                super.intoBookDetailPage(id);
                if (!TextUtils.isEmpty(id)) {
                    NovelInfoActivity.launchNovelInfoActivity(CooperationReadWebActivity.this, id);
                }
            }

            @JavascriptInterface
            @Override
            public void saveReadRecord(String num) {
                // Keeps only the latest value. onDestroy sends it as chapter_num, and it stays
                // null if the page never calls this method.
                readRecord =num;
            }

            @JavascriptInterface
            @Override
            public void intoBookDetailForSource(String value, String source) {
                super.intoBookDetailForSource(value, source);
                if (!TextUtils.isEmpty(value)) {
                    NovelInfoActivity.launchNovelInfoActivity(CooperationReadWebActivity.this, value,source);
                }
            }

            @JavascriptInterface
            @Override
            public void intoWebPage(String name, String url) {
                super.intoWebPage(name, url);
                WebActivity.startWebActivity(CooperationReadWebActivity.this, url, name);
            }

            @JavascriptInterface
            @Override
            public void intoBookRackPage() {
                super.intoBookRackPage();
                // Sets removeThis so that this screen closes along with the other subscribers,
                // then posts the shelf-mode event with code 1000.
                removeThis = true;
                EventBus.getDefault().post(new FinishAllWebActivityEvent());
                EventBus.getDefault().post(new RackChangeEditModeEvent(1000));
            }

            @JavascriptInterface
            @Override
            public void openLodingView() {
                super.openLodingView();
                // posts to the refresh layout so that setRefreshing runs on its UI thread and not
                // on the bridge thread.
                srl_pull_frame.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_pull_frame.setRefreshing(true);
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void closeLodingView() {
                super.closeLodingView();
                // The spinner stays visible for 1000 ms after the page asks to close it, and
                // runOnUiThread then moves the change onto the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                srl_pull_frame.setRefreshing(false);
                            }
                        });
                    }
                }, 1000);
            }

            @JavascriptInterface
            @Override
            public void startRecharge(String money, String bean, String channel) {
                super.startRecharge(money, bean, channel);
                // Hands the amount, bean count and channel from the page to UserPayHelperUtil
                // unchanged; any exception it throws is absorbed here.
                try {
                    //js向Android发消息开启支付
                    UserPayHelperUtil util = new UserPayHelperUtil(CooperationReadWebActivity.this);
                    util.startPay(money, bean, channel);
                } catch (Exception e) {

                }
            }

            @JavascriptInterface
            @Override
            public void updatePageNum() {
                super.updatePageNum();
            }

            @JavascriptInterface
            @Override
            public void shareWithdrawCode() {
                super.shareWithdrawCode();
                try{
                    // Decodes the bundled code image and passes it to saveBitmap, which writes it
                    // to disk and then opens the external share screen. Failures from either step
                    // end in this catch.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_public_code);
                   saveBitmap(bitmap);
                }catch (Exception e){

                }
            }

            @JavascriptInterface
            @Override
            public void closeWithdrawPage() {
                super.closeWithdrawPage();
                // Removes the WebActivity entry from ActivityTaskManager by class name; this
                // screen stays open.
                ActivityTaskManager.getInstance().removeActivity(WebActivity.class.getName());
            }

            @JavascriptInterface
            @Override
            public void intoInvitationPage() {
                super.intoInvitationPage();
                try {
                    // The analytics event is sent only when a logged-in user model exists, but the
                    // invitation screen opens either way.
                    if (MainActivity.userInfoModel != null){
                        if (MainActivity.userInfoModel != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("user_id", MainActivity.userInfoModel.getUser_id());
                            MobclickAgent.onEvent(CooperationReadWebActivity.this, "InvitationAccess", map);
                        }
                    }
                    launchActivity(AcceptApprenticeActivity.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            @Override
            public void updateBookRackData() {
                super.updateBookRackData();
                // An empty BookCityHomeInfoModel is posted as a signal for subscribers to reload
                // shelf data.
                EventBus.getDefault().post(new BookCityHomeInfoModel());
            }

            @JavascriptInterface
            @Override
            public void showNativeToast(String str) {
                super.showNativeToast(str);
                showToast(str);
            }

            @JavascriptInterface
            @Override
            public void shareBook(String str) {
                super.shareBook(str);
                // Logs the same "InvitationAccess" analytics event as intoInvitationPage before
                // opening the share dialog.
                try {
                    if (MainActivity.userInfoModel != null){
                        if (MainActivity.userInfoModel != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("user_id", MainActivity.userInfoModel.getUser_id());
                            MobclickAgent.onEvent(CooperationReadWebActivity.this, "InvitationAccess", map);
                        }
                    }
                    // The page sends the share data URL-encoded, so it is decoded before being
                    // parsed as JSON. A parse error or a missing key is printed and no dialog
                    // appears.
                    String shareStr = URLDecoder.decode(str, "UTF-8");
                    JSONObject jsonObject = new JSONObject(shareStr);
                    showShareDialog(jsonObject,2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            @Override
            public void shareActivityToWeChat(String str) {
                super.shareActivityToWeChat(str);
                try {
                    // Same decoding as shareBook but opens the dialog in mode 1, which hides the
                    // book-tag and copy options and skips the extra parameters.
                    String shareStr = URLDecoder.decode(str, "UTF-8");
                    JSONObject jsonObject = new JSONObject(shareStr);
                    showShareDialog(jsonObject,1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            @Override
            public void banLoadMore() {
                super.banLoadMore();
            }

            @JavascriptInterface
            @Override
            public void finishWebActivity() {
                super.finishWebActivity();
                // Clearing removeThis before the post keeps this screen open while every other
                // FinishAllWebActivityEvent subscriber that honours the event closes.
                removeThis = false;
                EventBus.getDefault().post(new FinishAllWebActivityEvent());
            }

            @JavascriptInterface
            @Override
            public void getWelfareTypeDetail(String type, String data) {
                super.getWelfareTypeDetail(type, data);
                try{
                    // A type that is not a number throws NumberFormatException, which the empty
                    // catch absorbs. Values not listed below, for example 6, do nothing.
                    switch (Integer.parseInt(type)) {
                        case 1://攻略
                            WebActivity.startWebActivity(CooperationReadWebActivity.this, "http://api.reader.example/Invitation/loadStrategyView", "攻略");
                            break;
                        case 2://跳转首页书架
                            EventBus.getDefault().post(new RackChangeEditModeEvent(700));
                            // commit writes the preference synchronously, between the two shelf
                            // events, before this screen finishes.
                            getSharedPreferences("userInfo", MODE_PRIVATE).edit().putBoolean("is_show_course", false).commit();
                            EventBus.getDefault().post(new RackChangeEditModeEvent(701));
                            finish();
                            break;
                        case 3://绑定手机
                            launchActivity(BindingActivity.class);
                            break;
                        case 4://收徒
                            launchActivity(AcceptApprenticeActivity.class);
                            break;
                        case 5://跳转书城
                            // Cases 5 and 7 differ only in the event code posted after the screen
                            // is finished: 701 or 700.
                            ActivityTaskManager.getInstance().finisActivity(CooperationReadWebActivity.this);
                            EventBus.getDefault().post(new RackChangeEditModeEvent(701));
                            break;
                        case 7://返回首页
                            ActivityTaskManager.getInstance().finisActivity(CooperationReadWebActivity.this);
                            EventBus.getDefault().post(new RackChangeEditModeEvent(700));
                            break;

                        case 8://进入书本详情
                            if (!TextUtils.isEmpty(data)){
                                // A fixed source tag is recorded against the novel id before the
                                // detail screen opens, so the statistics util holds it when that
                                // screen starts.
                                UserReadOrRechargeStatisticsUtil.getInstance().setSource("flzxyzpl",data);
                                NovelInfoActivity.launchNovelInfoActivity(CooperationReadWebActivity.this, data);
                            }
                            break;
                    }
                }catch (Exception e){

                }
            }

            @JavascriptInterface
            @Override
            public void intoPaySucessPage() {
                super.intoPaySucessPage();
                // Both amounts are read from static fields set elsewhere by the purchase flow, and
                // the channel label is fixed.
                Bundle bundle =new Bundle();
                bundle.putString("type", "TotalIncome");
                bundle.putString("buyMoney", UserPayHelperUtil.buyBeanCount);
                bundle.putString("buyBeanCount", BuyBeanActivtiy.buyBeanCount);
                bundle.putString("cannelConent", "微信");
                launchActivity(SuccessActivity.class, bundle);
            }

            @JavascriptInterface
            @Override
            public void setAutoBuy() {

            }

            @JavascriptInterface
            @Override
            public void clickSourceStatistics(String source) {
                super.clickSourceStatistics(source);
                try {
                    // Expects a JSON object with "source" and "novelId" string keys; if either is
                    // missing, JSONException is thrown and only printed.
                    JSONObject jsonObject = new JSONObject(source);
                    String type = jsonObject.getString("source");
                    String novelId= jsonObject.getString("novelId");
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource(type,novelId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "HybridBookCity");
    }
    /**
     * Builds a bottom-sheet share dialog from the page's JSON. title, desc, imgUrl and jumpUrl are
     * required, and getString throws JSONException for a missing one, which the bridge caller
     * catches. type 2 is book sharing with a book-tag option; any other value is a plain activity
     * share.
     */
    public void showShareDialog(JSONObject jsonObject,int type) throws JSONException {
        final HashMap<String, String> map = new HashMap<String, String>();
        String title = jsonObject.getString("title");
        final String desc = jsonObject.getString("desc");
        final String imgUrl = jsonObject.getString("imgUrl");
        final String jumpUrl = jsonObject.getString("jumpUrl");
        final Dialog shareDialog = new Dialog(this, R.style.MyDialogStyleBottom2);
        shareDialog.setContentView(R.layout.dialog_share);
        shareDialog.findViewById(R.id.ll_share_title).setVisibility(View.VISIBLE);
        shareDialog.findViewById(R.id.ll_qq).setVisibility(View.GONE);
        shareDialog.findViewById(R.id.ll_wb).setVisibility(View.GONE);
        LinearLayout ll_book_tags = (LinearLayout) shareDialog.findViewById(R.id.ll_book_tags);
        ll_book_tags.setVisibility(View.VISIBLE);
        // For book sharing, six request parameters are copied into map for the GET_SHARE_DATA
        // request, and ticket and commission are shown, with "%" added to the commission, so 15 is
        // displayed as "15%".
        if (type == 2) {
            map.put("nid",jsonObject.getString("nid"));
            map.put("bnid",jsonObject.getString("bnid"));
            map.put("companytype",jsonObject.getString("companytype"));
            map.put("num",jsonObject.getString("num"));
            map.put("uid",jsonObject.getString("uid"));
            map.put("channel_id",jsonObject.getString("channel_id"));
            String ticket = jsonObject.getString("ticket");
            String percentage = jsonObject.getString("commission");
            TextView tv_bean_num = (TextView) shareDialog.findViewById(R.id.tv_bean_num);
            TextView tv_percentage = (TextView) shareDialog.findViewById(R.id.tv_percentage);
            tv_bean_num.setText(ticket);
            tv_percentage.setText(percentage + "%");
        }else {
            // Undoes the title visibility set above and hides the book-tag and copy rows.
            shareDialog.findViewById(R.id.ll_share_title).setVisibility(View.GONE);
            ll_book_tags.setVisibility(View.GONE);
            shareDialog.findViewById(R.id.ll_copy).setVisibility(View.GONE);
        }
        try{
            // A second "type" key inside the JSON hides one of the two share buttons: 1 hides
            // ll_wx and 2 hides ll_friend. A missing or non-numeric key leaves both visible,
            // because the catch absorbs the error.
            if (jsonObject.getInt("type") == 1){
                shareDialog.findViewById(R.id.ll_wx).setVisibility(View.GONE);
            }else if (jsonObject.getInt("type") == 2){
                shareDialog.findViewById(R.id.ll_friend).setVisibility(View.GONE);
            }else {
                int i = jsonObject.getInt("type");
            };
        }catch (Exception e){}
        // Requests the share images with the parameters collected for type 2. The reply is handled
        // in the GET_SHARE_DATA branch of onResponse.
        ll_book_tags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHttp("get", "http://api.reader.example/Tasks/getQrcodeandsignature", map, GET_SHARE_DATA);
                shareDialog.dismiss();
            }
        });
        // The two share buttons call the same helper with the same content and differ only in the
        // first integer argument: 2 here, 1 for ll_wx.
        shareDialog.findViewById(R.id.ll_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartyUtil.shareWeChat(CooperationReadWebActivity.this, 2, imgUrl, jumpUrl, desc, getString(R.string.read_alert));
                shareDialog.dismiss();
            }
        });

        shareDialog.findViewById(R.id.ll_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartyUtil.shareWeChat(CooperationReadWebActivity.this, 1, imgUrl, jumpUrl, desc, getString(R.string.read_alert));
                shareDialog.dismiss();
            }
        });

        // Copies jumpUrl with the text ClipboardManager, then confirms with a toast.
        shareDialog.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(jumpUrl);
                showToast("复制成功");
                shareDialog.dismiss();
            }
        });

        Window window = shareDialog.getWindow();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the full width and sits
        // at the bottom.
        window.setLayout(-1, -2);
        window.setGravity(Gravity.BOTTOM);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    @Override
    public void initNetCallback() {
        // Each reply is routed by the request id given to startHttp. Any JSONException, including
        // one from a missing "code", shows the poor-network toast.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // code is read before any branch, so even the GLOBAL_VARIABLE_INFO_URL branch
                    // needs a "code" key to be reached.
                    int code = jsonObject.getInt("code");
                    // Stores the parsed public model in MainActivity's static field and runs the
                    // update check in mode 1. The early return skips the other branches.
                    if (id == GLOBAL_VARIABLE_INFO_URL) {
                        PublicModelInfoResponse responseObject = new PublicModelInfoResponse();
                        responseObject.parseResponse(response);
                        if (responseObject.getErrorCode() == ResponseMessage.SUCCESS) {
                            MainActivity.publicModel = (PublicModel) responseObject.getResult();
                            if (MainActivity.publicModel != null) {
                                new ApkUpdateUtil(CooperationReadWebActivity.this, MainActivity.publicModel, 1).UpdateSoft();
                            }
                        } else {
                            showToast("数据返回异常，请稍后再试");
                        }
                        return;
                    }
                    // On code 200 the sign-in dialog shows the coins value and the
                    // "getFileLineNumberII" count. An empty UserInfoModel is then posted so that
                    // subscribers refresh the user info.
                    if (id == USER_SIGN_IN) {
                        if (code == 200) {
                            int ticket_size = jsonObject.getInt("coins");
                            int day_count = jsonObject.getInt("getFileLineNumberII");
                            String notice = jsonObject.getString("message");
                            SingInDialog singInDialog = new SingInDialog(CooperationReadWebActivity.this, ticket_size, day_count, notice);
                            singInDialog.show();
                            EventBus.getDefault().post(new UserInfoModel());
                            if (MainActivity.userInfoModel != null){
                                HashMap<String, String> map = new HashMap<>();
                                map.put("user_id",MainActivity.userInfoModel.getUser_id());
                                map.put("ticket_size",String.valueOf(ticket_size));
                                map.put("day_count",String.valueOf(day_count));
                                MobclickAgent.onEvent(CooperationReadWebActivity.this, "SignAccess", map);
                            }

                        } else if (code == 600) {
                            // For code 600 the dialog is opened with -1, -1 and a null notice
                            // instead of real values.
                            SingInDialog singInDialog = new SingInDialog(CooperationReadWebActivity.this, -1, -1, null);
                            singInDialog.show();
                        } else {
                            showToast("数据获取异常,请稍后再试");
                        }
                    }else if (id == GET_SHARE_DATA){
                        if (code == 200){
                            JSONObject object = jsonObject.getJSONObject("data");
                            final String signature = object.getString("signature");
                            final String codeUrl = object.getString("qrcodeurl");
                            final String bImage = object.getString("novel_litpic");
                            final String second_title = object.getString("second_title");
                            final String nid = object.getString("nid");
                            // The three images load one after another, each in the previous one's
                            // callback, so the dialog is built only after the background, the code
                            // image and the cover have all arrived. If any load fails, its
                            // callback never runs and no dialog appears.
                            Glide.with(CooperationReadWebActivity.this).load(signature).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    bookBgBitmap = resource;
                                    Glide.with(CooperationReadWebActivity.this).load(codeUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            bookCodeBitmap = resource;
                                            Glide.with(CooperationReadWebActivity.this).load(bImage).asBitmap().into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                   bookImage = resource;
                                                    new ShowBookTagsDialog(CooperationReadWebActivity.this, second_title, bookBgBitmap,bookCodeBitmap,bookImage,nid).show();
                                                }
                                            });
                                        }
                                    });
                                }
                            });

                        }
                    }else if (id == JUDGE_SIGN_IN) {
                        // A sign-in request is sent only when the check returns code 500 and the
                        // user's type is non-empty and not "5". The reply then comes back as
                        // USER_SIGN_IN.
                        if (code != 200) {
                            if (code == 500) {
                                if (MainActivity.userInfoModel != null && !TextUtils.isEmpty(MainActivity.userInfoModel.getType()) && !MainActivity.userInfoModel.getType().equals("5")) {
                                    startHttp("post", "http://api.reader.example/Invitation/sign", null, USER_SIGN_IN);
                                }
                            }
                        }
                    }else if (id == ADD_BOOK_TO_RACK){
                        // This branch does not look at code. It marks every matching shelf row as
                        // added, tells the shelf to refresh with code 200, and closes the reader.
                        showToast("添加成功");
                        ContentValues values = new ContentValues();
                        values.put("isAddRack",true);
                        DataSupport.updateAll(RackBookModel.class,values,"novel_id = ? and user_id = ?",rackBookModel.getNovel_id(),UserTool.optUserId());
                        EventBus.getDefault().post(new BookRackEvent(200));
                        ActivityTaskManager.getInstance().finisActivity(CooperationReadWebActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("当前网络不佳,请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Only a failed add-to-shelf request gets handling here. It also closes the
                // reader, so leaving the screen does not depend on the request succeeding.
                if (id == ADD_BOOK_TO_RACK){
                    showToast("网络繁忙，添加未成功");
                    ActivityTaskManager.getInstance().finisActivity(CooperationReadWebActivity.this);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The only view given this listener is tv_link_network, so a tap rebuilds the views and
        // reloads the page.
        initView();
        initFunction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so that the analytics library can measure time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the field is set to null, and the whole app cache
        // directory is then deleted.
        wv_html_show.clearHistory();
        wv_html_show.clearFormData();
        wv_html_show.destroy();
        BookRackFragment.deleteDir(getCacheDir());
        wv_html_show = null;
        if (bookBgBitmap != null){
            bookBgBitmap.recycle();
        }
        if (bookCodeBitmap != null){
            bookCodeBitmap.recycle();
        }
        if (bookImage != null){
            bookImage.recycle();
        }
        // The reading position is uploaded only for a book that has a local shelf row. Request id
        // 123321 matches no branch in onResponse, so its reply is parsed and then ignored.
        List<RackBookModel> listBooks = DataSupport.where("novel_id = ? and user_id = ?",rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
        if (listBooks.size()>0){
            if (listBooks.get(0) != null){
                HashMap<String, String> saveRecordMap = new HashMap<>();
                saveRecordMap.put("novel_id",rackBookModel.getNovel_id());
                saveRecordMap.put("chapter_num",readRecord);
                saveRecordMap.put("token",((MyApplication)mApp).getToken());
                saveRecordMap.put("noveltype",rackBookModel.getNoveltype());
                saveRecordMap.put("novel_nid",rackBookModel.getNovel_nid());
                saveRecordMap.put("companytype",rackBookModel.getCompany_type());
                startHttp("post", "http://api.reader.example/Novelinfo/SaveUserReadChapter", saveRecordMap, 123321);
            }
        }
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with a shelf row marked added posts the refresh and closes, and because there is no
        // return the key then also goes to super. In every other case a keep-or-add dialog is
        // shown and the key is consumed.
        if (keyCode == event.KEYCODE_BACK) {
            List<RackBookModel> listBooks = DataSupport.where("novel_id = ? and user_id = ?",rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
            if (listBooks.size()>0){
                final RackBookModel model = listBooks.get(0);
                if (model.isAddRack()){
                    EventBus.getDefault().post(new BookRackEvent(200));
                    ActivityTaskManager.getInstance().finisActivity(CooperationReadWebActivity.this);
                }else {
                    // The row exists but is not on the shelf. Cancel closes the reader; add sends
                    // the request straight away, without the network check used in the no-row
                    // case.
                    final Dialog dialog =new Dialog(this,R.style.MyDialogStyleBottom);
                    dialog.setContentView(R.layout.layout_read_out_dialog);
                    ((TextView)dialog.findViewById(R.id.tv_clean)).setText("取消");
                    ((TextView)dialog.findViewById(R.id.tv_updates)).setText("加入书架");
                    Glide.with(this).load(model.getNovel_litpic()).into((ImageView)dialog.findViewById(R.id.iv_book_cover));
                    dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new BookRackEvent(200));
                            dialog.dismiss();
                            ActivityTaskManager.getInstance().finisActivity(CooperationReadWebActivity.this);
                        }
                    });
                    dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addTOBookRack(model);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // Returning true consumes the back key, so the screen stays open until a
                    // dialog button decides.
                    return true;
                }
            }else {
                // No local row exists, so the dialog cover comes from the model passed in the
                // intent.
                final Dialog dialog =new Dialog(this,R.style.MyDialogStyleBottom);
                dialog.setContentView(R.layout.layout_read_out_dialog);
                ((TextView)dialog.findViewById(R.id.tv_clean)).setText("取消");
                ((TextView)dialog.findViewById(R.id.tv_updates)).setText("加入书架");
                Glide.with(this).load(rackBookModel.getNovel_litpic()).into((ImageView)dialog.findViewById(R.id.iv_book_cover));
                dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new BookRackEvent(200));
                        dialog.dismiss();
                        ActivityTaskManager.getInstance().finisActivity(CooperationReadWebActivity.this);
                    }
                });
                dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The local row is saved before the request, so the ADD_BOOK_TO_RACK reply
                        // finds a row to set isAddRack on. With no network, the reader simply
                        // closes.
                        if (FunctionHelperUtil.isNetworkAvailable(CooperationReadWebActivity.this)) {
                            rackBookModel.save();
                            addTOBookRack(rackBookModel);
                        } else {
                            showToast("当前网络状况不佳，请稍后再试");
                            dialog.dismiss();
                            ActivityTaskManager.getInstance().finisActivity(CooperationReadWebActivity.this);
                        }

                    }
                });
                dialog.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the token and novel id; the reply is handled by the ADD_BOOK_TO_RACK branches of the
     * callback.
     */
    private void addTOBookRack(RackBookModel model) {
        HashMap<String,String> addBookMap = new HashMap<>();
        addBookMap.put("token", ((MyApplication)getApplication()).getToken());
        addBookMap.put("novel_id", model.getNovel_id());
        startHttp("post", "https://api.reader.example/Novelinfo/addBooksByNid", addBookMap, ADD_BOOK_TO_RACK);
    }

    /**
     * 显示Toast
     *
     * @param toast
     * @param cnt_time Toast的显示时间，单位：毫秒
     */
    public void showMyToast(final Toast toast, final int cnt_time) {

        // Shows the toast straight away and then every 3000 ms. A second timer cancels both after
        // cnt_time ms, so cnt_time 7000 gives shows at 0, 3000 and 6000 ms and a cancel at 7000.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);

        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt_time);

    }



    /**
     * Always writes to the same shareImage.png under the reader's image folder, replacing any
     * earlier file, and then opens the share screen with its path.
     */
    public void saveBitmap(Bitmap bitmap) {
        String name = "shareImage.png";
        File file = new File(BookFileDownload.READER_PATH+"image/", name);
        try {
            // The old file is deleted and the parent folders are created before createNewFile, so
            // the write starts from an empty file.
            file.delete();
            file.getParentFile().mkdirs();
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
     * The intent names a fixed package and share-image component, so no app chooser is shown. The
     * image is passed as a file Uri in EXTRA_STREAM.
     */
    private void shareImageToWeChat(String path){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.setAction(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(new File(path));
        intent.putExtra(Intent.EXTRA_STREAM,uri);
        startActivity(intent);
    }

    /**
     * Puts the book into the "model" extra that initData reads, together with type 1.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen.
     */
    public static void startWebActivity(Context context,RackBookModel bookModel){
        try {
            Bundle mBundle =new Bundle();
            mBundle.putSerializable("model", bookModel);
            mBundle.putInt("type", 1);
            Intent intent = new Intent(context, CooperationReadWebActivity.class);
            intent.putExtras(mBundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){

        }
    }
}
