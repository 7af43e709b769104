/*
 * Shows one book's detail page. A single GET fetches the book's detail, its comments and similar
 * books, and the page fills its header, score, description, comment list and similar list from
 * that reply. From there the user can read, add the book to the rack, download, comment, open the
 * catalog or share it. Reading a non-web book first makes sure a local rack row and chapter
 * catalog exist, then pages the catalog in, saves it, buys the chapters and opens the reader once
 * chapter 1 has downloaded. Every network reply arrives in one callback keyed by request code. The
 * static novelInfoModel is the state every handler reads: the detail reply sets it and onDestroy
 * clears it.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServHelper;
import com.base.ThreadPoolProxy;
import com.base.compat.StatusBarCompat;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.base.util.NoFastClickUtils;
import com.base.util.PhoneUtils;
import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.adapter.NovelInfoCommentAdapter;
import com.alriro.xdkk.ydq.app.adapter.SimilarAdapter;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.BookRackEvent;
import com.alriro.xdkk.ydq.app.event.CatalogInitOverEvent;
import com.alriro.xdkk.ydq.app.event.DownloadOverEvent;
import com.alriro.xdkk.ydq.app.model.NovelInfoModel;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.parser.NovelInfoCommendDefaultListInfoResponse;
import com.alriro.xdkk.ydq.app.parser.NovelInfoDefaultListInfoResponse;
import com.alriro.xdkk.ydq.app.parser.NovelInfoSimilarDefaultListInfoResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.LogUtil;
import com.alriro.xdkk.ydq.app.util.ReadOverAlertDialog;
import com.alriro.xdkk.ydq.app.util.ThirdPartyUtil;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.util.UserTool;
import com.alriro.xdkk.ydq.app.util.batchbuydialog.AllBookBuyDialog;
import com.alriro.xdkk.ydq.app.util.batchbuydialog.FreeChapterDialog;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.alriro.xdkk.ydq.app.widget.BookRackScrollview;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Acts as its own scroll listener (title bar fade), as the comment adapter's item listener (liking
 * a comment) and as the Weibo share response handler; click handling comes through onClick, which
 * every registered view routes to.
 */
public class NovelInfoActivity extends BaseActivity implements BookRackScrollview.ScrollViewListener,
        BaseRecyclerViewAdapter.OnItemClickListner, IWeiboHandler.Response {
    /**
     * Stays null until a NOVEL_DETAIL reply parses successfully, so most handlers check it first.
     * Because it is static, any other instance of this page (opened from the similar list, for
     * example) overwrites it, and onDestroy sets it back to null.
     */
    public static NovelInfoModel novelInfoModel;
    /**
     * These request codes are passed to startHttp and come back in initNetCallback, where they
     * pick the branch that handles the reply.
     */
    public static final int ADD_BOOK_TO_RACK = 888;
    public static final int NOVEL_DETAIL = 1000;
    public static final int ADD_EVALUATE_FABULOUS = 999;
    public static final int BUY_BOOK = 7001;
    public static final int GET_CATALOG_LIST = 7002;
    private BookRackScrollview brs_scrollview;
    private ImageView iv_novel_litpic, iv_top_bg, iv_back, iv_share;
    private ImageView expand_view;
    private TextView tv_novel_name, tv_discount_type, tv_author_name, tv_number_words, tv_label_name, tv_company_type;
    private TextView tv_novel_score, tv_statement, tv_start_read, tv_novel_content, tv_chapter_content, tv_title, tv_add,
            tv_tv_chapter_time, tv_down_book, tv_put_comment, tv_select_all_comment, tv_data_null, tv_link_network,
            tv_popularity_size;
    private RatingBar rb_score;
    private LinearLayout ll_catalog, ll_network_null, ll_qq, ll_wb, ll_wx, ll_copy, ll_friend, ll_style_fame;
    private RecyclerView rv_comment, rv_similar;
    private NovelInfoCommentAdapter novelInfoCommentAdapter;
    private SimilarAdapter similarAdapter;
    /**
     * The comment the user last tapped to like; a successful like reply updates this object in
     * place and refreshes the adapter.
     */
    public NovelInfoModel infos;
    private Dialog shareDialog;
    private RelativeLayout rl_layout_title, rl_similar, rl_all_comment, rl_share, rl_buffering_show;
    private View holerView;
    /**
     * The optional "source" intent extra. The value "1" sends an extra analytics event, and any
     * non-empty value becomes the read-statistics source as "<source>_detail".
     */
    private String openSource;
    /**
     * 从接口获取数据
     */
    private List<NovelInfoModel> novelInfoModelList = new ArrayList<>();
    /**
     * Both lists are replaced wholesale by the parser results in the NOVEL_DETAIL branch; the
     * adapters get the new list through setData.
     */
    private List<NovelInfoModel> similarModelList = new ArrayList<>();
    /**
     * The numeric id from the "novel_id" extra. It is the only key the detail request sends, and
     * it is set in initData only when the network is available.
     */
    private String novel_id;
    /**
     * Pixel sizes of the title bar and the header. Their difference is the scroll distance over
     * which the title bar fades from transparent to opaque.
     */
    float title_height, head_height;
    /**
     * Static flags that decide whether a chapter-1 DownloadOverEvent opens the reader. Both must
     * be false. onResume resets isRead to false and addRackRack to true, and startRead sets
     * addRackRack to false.
     */
    public static boolean isRead, addRackRack;
    /**
     * Paging state for the GET_CATALOG_LIST flow. now_page is incremented before each follow-up
     * request and is not reset here afterwards.
     */
    private int now_page = 1, total_page;
    /**
     * Collects chapter pages from both the CHAPTER_URL and GET_CATALOG_LIST flows. Before saving,
     * a copy is handed to the background thread so that later additions do not touch the list
     * being saved.
     */
    private ArrayList<ChapterModel> chapterModels = new ArrayList<>();
    /**
     * Request codes for the storage permission prompt. onRequestPermissionsResult uses them to
     * resume whichever action asked for the permission.
     */
    private final int ADD_RACK_PERMISSIONS = 1;
    private final int NOW_DOWNLOAD_FILE = 3;
    private final int NOW_READ_PERMISSIONS = 2;
    private final int OPEN_CATALOG = 4;
    /**
     * The request code for the catalog pages fetched by getNovelCatalog when reading starts.
     */
    public final int CHAPTER_URL = 12934;

    /*初始化根布局*/
    @Override
    public void initContentView(Bundle savedInstanceState) {
        // isRead is cleared each time the layout is set so that a chapter-1 download event can
        // open the reader.
        setContentView(R.layout.activity_novel_info);
        isRead = false;
        StatusBarCompat.setStatusBarFullScreen(this);
        // From API 23 on, content is laid out under the status bar and dark status-bar icons are
        // requested, since the page draws its own header behind the bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * The collapsed height of the description, in lines. The expand arrow shows only when the text
     * needs more lines than this.
     */
    int maxDescripLine = 3;

    @Override
    public void initData() {
        // This view is looked up before the network check so that initFunction can hide it even
        // when initData returns early while offline. In that case nothing is registered and
        // novel_id stays unset until the retry button runs initData again.
        rl_buffering_show = (RelativeLayout) findViewById(R.id.rl_buffering_show);
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            return;
        }
        // Registers for CatalogInitOverEvent, DownloadOverEvent and the sticky EventBusUtils
        // events handled below.
        EventBus.getDefault().register(this);
        openSource = getIntent().getStringExtra("source");
        novel_id = getIntent().getStringExtra("novel_id");
    }

    /**
     * Sends the detail request; onResume and the retry button both come through here.
     */
    private void getNetData() {
        http();
    }

    /**
     * Fills the header from the detail model. The whole body sits in one try, so any failure (a
     * missing field, a score that is not a number, a bad timestamp) shows a single toast and
     * leaves the remaining views as they were.
     */
    private void setNovelInfo(NovelInfoModel infoModel) {
        try {
            Logger.e(TAG, "=小说详情=" + infoModel);
            // Books whose noveltype is "1" are opened in a web page by startRead, so the download
            // button is hidden for them.
            if (infoModel.getNoveltype().equals("1")) {
                tv_down_book.setVisibility(View.GONE);
            }

            // The analytics events are sent only once user info is loaded. A length of "2" counts
            // as a short-novel visit, and any other value counts as a normal detail visit.
            if (MainActivity.userInfoModel != null) {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("user_id", MainActivity.userInfoModel.getUser_id());
                eventMap.put("novel_id", novel_id);
                if (!TextUtils.isEmpty(openSource)) {
                    if (openSource.equals("1")) {
                        MobclickAgent.onEvent(this, "RecommendToBookDetailAccess", eventMap);
                    }
                }
                if (infoModel.getLength().equals("2")) {
                    MobclickAgent.onEvent(this, "ShortNovelToBookDetailAccess", eventMap);
                } else {
                    MobclickAgent.onEvent(this, "BookDetailAccess", eventMap);
                }
            }

            changeTitleText(infoModel.getNovel_name());
            // Any local rack row for this user means the book has been opened before, so the
            // button reads "继续阅读". "已加书架" is set only if some row is actually racked; onClick and
            // onRequestPermissionsResult compare against that text as the "already added" state.
            List<RackBookModel> data = DataSupport.where("novel_id = ? and user_id = ?", infoModel.getNovel_id(), UserTool.optUserId()).
                    find(RackBookModel.class);
            Logger.log("bg", "#登录查看书架#" + data);
            if (data.size() > 0) {
                tv_start_read.setText("继续阅读");
                for (RackBookModel model : data) {
                    if (model.isAddRack()) {
                        tv_add.setText("已加书架");
                        Logger.log("bg", "#已加书架#");
                        break;
                    }
                }

                Logger.log("bg", "#已加书架#" + data.get(0).isAddRack());

            }

            tv_statement.setText(getString(R.string.disclaimer, infoModel.getCompany_name()));

            GlideHelperUtil.initBookConverImage(this, infoModel.getNovel_litpic(), iv_novel_litpic);
            GlideHelperUtil.initDimImage(this, infoModel.getNovel_litpic(), iv_top_bg);

            tv_novel_name.setText(infoModel.getNovel_name());
            // Maps discount_type to a label. "0" shows "限免", "1" to "5" show the matching discount
            // label, and "10" hides the badge. Any other value leaves the badge as it was.
            if (infoModel.getDiscount_type().equals("0")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("限免");
            } else if (infoModel.getDiscount_type().equals("10")) {
                tv_discount_type.setVisibility(View.INVISIBLE);
            } else if (infoModel.getDiscount_type().equals("1")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("一折");
            } else if (infoModel.getDiscount_type().equals("2")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("二折");
            } else if (infoModel.getDiscount_type().equals("3")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("三折");
            } else if (infoModel.getDiscount_type().equals("4")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("四折");
            } else if (infoModel.getDiscount_type().equals("5")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("五折");
            }
            tv_author_name.setText(infoModel.getAuthor_name());
            // Word count is shown in units of 万 (ten thousand). A value of 35 displays as "35万".
            tv_number_words.setText(infoModel.getNumber_words() + "万");
            // An empty label hides the whole label row, not just the text.
            if (TextUtils.isEmpty(infoModel.getLabel_name())) {
                ll_style_fame.setVisibility(View.GONE);
            } else {
                tv_label_name.setText(infoModel.getLabel_name());
            }

            tv_company_type.setText(infoModel.getCompany_name());
            tv_popularity_size.setText(infoModel.getPv());
            /*设置评分*/
            String novel_score = infoModel.getNovel_score();
            // The score is shown as sent and halved for the rating bar. For example, "8.6"
            // displays as "8.6分" with 4.3 stars. A non-numeric score throws here and lands in the
            // catch.
            tv_novel_score.setText(novel_score + "分");
            rb_score.setRating(Float.valueOf(novel_score) / 2);
            tv_novel_content.setText(infoModel.getNovel_desc());
            // Posted so the line count is read after the new text has been laid out. A description
            // of 5 lines shows the arrow; one of 3 lines hides it.
            tv_novel_content.post(new Runnable() {
                @Override
                public void run() {
                    expand_view.setVisibility(tv_novel_content.getLineCount() > maxDescripLine ? View.VISIBLE : View.GONE);
                }
            });
            // Shows the latest chapter as "正文_第<rid>章 <name>".
            tv_chapter_content.setText("正文_第" + infoModel.getChapter_rid() + "章 " + infoModel.getChapter_rname());
            String times = "yyyy-MM-dd ";
            // update_time arrives in seconds; appending "000" to the string turns it into
            // milliseconds before parsing. For example, "1500000000" becomes 1500000000000.
            String format = new SimpleDateFormat(times).
                    format(Long.parseLong(infoModel.getUpdate_time() + "000"));
            tv_tv_chapter_time.setText(format + "更新 ");
        } catch (Exception e) {
            showToast("数据异常，请稍后再试");
        }


    }


    @Override
    public void initView() {
        // A placeholder title shown until setNovelInfo replaces it with the book name.
        changeTitleText("小说详情");
        int statusHeight = PhoneUtils.getStatusBarHeight(this);
        tv_popularity_size = (TextView) findViewById(R.id.tv_popularity_size);
        ll_style_fame = (LinearLayout) findViewById(R.id.ll_style_fame);
        tv_link_network = (TextView) findViewById(R.id.tv_link_network);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_statement = (TextView) findViewById(R.id.tv_statement);
        rl_all_comment = (RelativeLayout) findViewById(R.id.rl_all_comment);
        tv_data_null = (TextView) findViewById(R.id.tv_data_null);

        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        iv_share = (ImageView) findViewById(R.id.iv_share);

        tv_chapter_content = (TextView) findViewById(R.id.tv_chapter_content);
        tv_tv_chapter_time = (TextView) findViewById(R.id.tv_tv_chapter_time);

        iv_novel_litpic = (ImageView) findViewById(R.id.iv_novel_litpic);
        tv_novel_name = (TextView) findViewById(R.id.tv_novel_name);
        tv_discount_type = (TextView) findViewById(R.id.tv_discount_type);
        tv_author_name = (TextView) findViewById(R.id.tv_author_name);
        tv_number_words = (TextView) findViewById(R.id.tv_number_words);
        tv_label_name = (TextView) findViewById(R.id.tv_label_name);
        tv_company_type = (TextView) findViewById(R.id.tv_company_type);
        tv_novel_score = (TextView) findViewById(R.id.tv_novel_score);
        rb_score = (RatingBar) findViewById(R.id.rb_score);
        iv_top_bg = (ImageView) findViewById(R.id.iv_top_bg);
        tv_statement = (TextView) findViewById(R.id.tv_statement);
        iv_top_bg = (ImageView) findViewById(R.id.iv_top_bg);
        tv_start_read = (TextView) findViewById(R.id.tv_start_read);
        tv_novel_content = (TextView) findViewById(R.id.tv_novel_content);
        brs_scrollview = (BookRackScrollview) findViewById(R.id.brs_scrollview);
        rl_layout_title = (RelativeLayout) findViewById(R.id.rl_layout_title);/*toolbar 布局*/

        // The spacer is sized to the status bar height because the layout is drawn full-screen
        // under the bar.
        holerView = findViewById(R.id.starbar_height);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = statusHeight;
            holerView.setLayoutParams(layoutParams);
        }

        // After layout, the description block's top margin is set to the title bar's measured
        // height so the content starts below the overlaid bar. The isFinishing check skips this if
        // the page closed before the post ran.
        final LinearLayout mNovelDescLayout = (LinearLayout) findViewById(R.id.novel_desc_func_layout);
        final LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mNovelDescLayout.getLayoutParams();
        if (params != null) {
            mNovelDescLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    int i = rl_layout_title.getMeasuredHeight();
                    params.topMargin = i;
                    Logger.e(TAG, "需要margin=" + i);
                    mNovelDescLayout.setLayoutParams(params);
                }
            });
        }

        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_similar = (RelativeLayout) findViewById(R.id.rl_similar);
        // These two values feed the fade distance used in onScroll.
        title_height = getResources().getDimension(R.dimen.y96);
        head_height = getResources().getDimension(R.dimen.y350);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_down_book = (TextView) findViewById(R.id.tv_down_book);
        rv_comment = (RecyclerView) findViewById(R.id.rv_comment);
        ll_catalog = (LinearLayout) findViewById(R.id.ll_catalog);
        tv_put_comment = (TextView) findViewById(R.id.tv_put_comment);
        tv_select_all_comment = (TextView) findViewById(R.id.tv_select_all_comment);

        // Vertical scrolling is turned off so the comment list lays out fully inside the outer
        // scroll view and scrolls with it instead of on its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        rv_comment.setLayoutManager(layoutManager);
        rv_comment.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL));
        // The adapter starts with the empty field list; the detail reply later hands it the parsed
        // list through setData.
        novelInfoCommentAdapter = new NovelInfoCommentAdapter(this, novelInfoModelList,
                R.layout.layout_novel_info_comment_item);
        rv_comment.setAdapter(novelInfoCommentAdapter);

        rv_similar = (RecyclerView) findViewById(R.id.rv_similar);
        // The similar-books list scrolls horizontally, with dividers between items.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_similar.setLayoutManager(manager);
        rv_similar.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));

        similarAdapter = new SimilarAdapter(this, similarModelList, R.layout.layout_similar_item);
        rv_similar.setAdapter(similarAdapter);
        layoutView = findViewById(R.id.ll_description_layout);
        expand_view = (ImageView) findViewById(R.id.expand_view);

        // The description starts collapsed to maxDescripLine lines; the click animation in onClick
        // changes this height later.
        tv_novel_content.setHeight(tv_novel_content.getLineHeight() * maxDescripLine);
        // Registers with the Weibo share API and handles a share result that may have arrived in
        // the launch intent. Any exception is swallowed so the rest of setup still runs.
        try {
            MyApplication.mWeiboShareAPI.registerApp();
            MyApplication.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        } catch (Exception e) {
        }

    }

    @Override
    public void initFunction() {
        // When offline, shows the no-network panel with its retry button and hides the loading
        // view, which would otherwise stay up with no request pending.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
            rl_buffering_show.setVisibility(View.GONE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
        tv_down_book.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_link_network.setOnClickListener(this);
        tv_start_read.setOnClickListener(this);
        brs_scrollview.setOnScrollListener(this);
        tv_novel_content.setOnClickListener(this);
        ll_catalog.setOnClickListener(this);
        tv_put_comment.setOnClickListener(this);
        tv_select_all_comment.setOnClickListener(this);
        novelInfoCommentAdapter.setOnItemClickListner(this);
        rl_share.setOnClickListener(this);
        // Repeats the arrow check after layout, as setNovelInfo does, because the description may
        // already have text by the time this runs.
        tv_novel_content.post(new Runnable() {
            @Override
            public void run() {
                expand_view.setVisibility(tv_novel_content.getLineCount() > maxDescripLine ? View.VISIBLE : View.GONE);
            }
        });

        layoutView.setOnClickListener(this);

        // Tapping a similar book opens another detail page for it. launchNovelInfoActivity applies
        // the fast-click guard and the numeric-id check.
        similarAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View view, int position) {
                NovelInfoActivity.launchNovelInfoActivity(NovelInfoActivity.this, similarModelList.get(position).getNovel_id());
            }
        });
    }

    /**
     * Type 3 is posted by the CHAPTER_URL branch after the catalog is saved, on a background
     * thread, hence delivery on MAIN. It sends the chapter-purchase request, and the BUY_BOOK
     * reply starts the chapter downloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CatalogInitOverEvent event) {
        if (event.getType() == 3) {
            Logger.e(TAG, "=购买章节=http://api.reader-app.example/Buychapter/addUserBuyChapterInfo");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("token", ((MyApplication) mApp).getToken());
            hashMap.put("novel_nid", novelInfoModel.getNovel_nid());
            hashMap.put("buy_type", String.valueOf(1));
            hashMap.put("company_type", novelInfoModel.getCompany_type());
            startHttp("post", "http://api.reader-app.example/Buychapter/addUserBuyChapterInfo", hashMap, BUY_BOOK);
        }
    }

    @Override
    public void initNetCallback() {
        // One callback serves every request. super.onResponse runs first, then the request code
        // picks the branch.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String json, int requestCode) {
                super.onResponse(json, requestCode);
                // Pages the catalog in through the page counter. The local total_page here hides
                // the field of the same name. A reply whose code is not 200 falls through without
                // any action.
                if (requestCode == CHAPTER_URL) {
                    Logger.e(TAG, "=获取目录=" + json);
                    try {
                        JSONObject chapterData = new JSONObject(json);
                        if (chapterData.getInt("code") == 200) {
                            JSONObject data = chapterData.getJSONObject("data");
                            int total_page = data.getInt("total_page");
                            Logger.e(TAG, "=total_page=" + total_page);
                            chapterModels.addAll(BaseJson.parserArray(ChapterModel.class, data.getJSONArray("lists").toString()));
                            // With total_page 3, the first reply requests page 2, the second
                            // requests page 3, and the third saves all chapters and resets page to
                            // 1.
                            if (page < total_page) {
                                page++;
                                getNovelCatalog(page);
                            } else {
                                // A snapshot is saved on a plain thread, each chapter stamped with
                                // this book's id and the current user. CatalogInitOverEvent(3) is
                                // posted only after saveAll returns.
                                final ArrayList<ChapterModel> chapterList = new ArrayList<>(chapterModels);
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        for (int j = 0; j < chapterList.size(); j++) {
                                            ChapterModel model = chapterList.get(j);
                                            model.setNovel_id(novel_id);
                                            model.user_id = UserTool.optUserId();
                                        }
                                        DataSupport.saveAll(chapterList);
                                        EventBus.getDefault().post(new CatalogInitOverEvent(3));
                                    }
                                }.start();
                                // This reset runs on the UI thread right away; it does not wait
                                // for the background save.
                                page = 1;
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while parsing falls back to the locally saved catalog. If
                        // any chapters are saved, the reader opens directly; otherwise a toast is
                        // shown.
                        Logger.e(TAG, "=获取目录=" + e);
                        ArrayList<ChapterModel> models = (ArrayList<ChapterModel>) DataSupport.
                                where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId()).
                                order("chapter_num asc").find(ChapterModel.class);
                        if (models != null && models.size() > 0) {
                            NovelReadActivity.openBook(NovelInfoActivity.this, novelInfoModel.getNovel_id());
                        } else {
                            showToast("数据返回异常，请稍后再试");
                        }
                        closeLoadingDialog();
                    }
                } else if (requestCode == NOVEL_DETAIL) {
                    // The same JSON is run through three parsers (detail, comments, similar), and
                    // each result is checked on its own, so one part failing does not block the
                    // others.
                    Logger.e(TAG, "=小说详情=" + json);
                    NovelInfoDefaultListInfoResponse parser = new NovelInfoDefaultListInfoResponse();
                    parser.parseResponse(json);
                    if (parser.getErrorCode() == ResponseMessage.SUCCESS) {
                        novelInfoModel = (NovelInfoModel) parser.getResult();
                        setNovelInfo(novelInfoModel);
                        // The read source was sent with this request in http(), so it is cleared
                        // once the detail has loaded.
                        UserReadOrRechargeStatisticsUtil.getInstance().sourceClear();
                    }


                    NovelInfoCommendDefaultListInfoResponse commend_parser = new NovelInfoCommendDefaultListInfoResponse();
                    commend_parser.parseResponse(json);
                    if (commend_parser.getErrorCode() == ResponseMessage.SUCCESS) {
                        // Replacing the field matters: onItemClickListner indexes into this list
                        // when a comment is liked.
                        novelInfoModelList = (List<NovelInfoModel>) commend_parser.getResult();
                        if (novelInfoModelList.size() > 0) {
                            novelInfoCommentAdapter.setData(novelInfoModelList);
                            tv_data_null.setVisibility(View.GONE);
                            rl_all_comment.setVisibility(View.VISIBLE);
                        } else {
                            tv_data_null.setVisibility(View.VISIBLE);
                            rl_all_comment.setVisibility(View.GONE);
                        }
                        brs_scrollview.smoothScrollTo(0, 2);
                    }

                    NovelInfoSimilarDefaultListInfoResponse similar_parser = new NovelInfoSimilarDefaultListInfoResponse();
                    similar_parser.parseResponse(json);
                    if (similar_parser.getErrorCode() == ResponseMessage.SUCCESS) {
                        similarModelList = (List<NovelInfoModel>) similar_parser.getResult();
                        if (similarModelList.size() <= 0) {
                            rl_similar.setVisibility(View.GONE);
                            rv_similar.setVisibility(View.GONE);
                        } else {
                            rl_similar.setVisibility(View.VISIBLE);
                            rv_similar.setVisibility(View.VISIBLE);
                            similarAdapter.setData(similarModelList);
                        }
                    }
                    // The loading view is hidden whatever any of the three parsers reported.
                    rl_buffering_show.setVisibility(View.GONE);
                } else if (requestCode == ADD_EVALUATE_FABULOUS) {
                    Logger.e(TAG, "=点赞=" + json);
                    // On success the liked comment is updated locally rather than refetched:
                    // isfabulous becomes "1" and the count goes up by one, so "12" becomes "13".
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getInt("code") == 200) {
                            showToast("点赞成功！");
                            if (infos != null) {
                                infos.setIsfabulous("1");
                                String s = infos.getNumber_points();
                                int anInt = Integer.parseInt(s);
                                anInt++;

                                infos.setNumber_points(anInt + "");
                                novelInfoCommentAdapter.notifyDataSetChanged();
                            }

                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (requestCode == ADD_BOOK_TO_RACK) {
                    // The reply body is only logged; the rack is updated locally. A null model
                    // means the detail never loaded, so nothing is saved.
                    Logger.e(TAG, "=添加到书架=" + json);
                    if (novelInfoModel == null) {
                        showToast("加入书架失败");
                        return;
                    }
                    // The query matches only rows already racked for this user. The else branch
                    // saves a new racked row whenever none matches.
                    List<RackBookModel> rackBookModels = DataSupport.where("novel_id = ? and isAddRack = ? and user_id = ?", novelInfoModel.getNovel_id(),
                            "1", UserTool.optUserId()).find(RackBookModel.class);
                    Logger.log("bg", "#登录查看书架#" + rackBookModels);
                    if (rackBookModels.size() > 0) {
                        if (!rackBookModels.get(0).isAddRack()) {
                            ContentValues values = new ContentValues();
                            values.put("isAddRack", "1");
                            DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(),
                                    UserTool.optUserId());
                        }
                    } else {
                        // A new rack row starts unread at chapter 1, offset 0, with rid parsed
                        // from chapter_rid and a file path of READER_PATH plus the book name.
                        RackBookModel model = new RackBookModel();
                        model.setNovel_id(novelInfoModel.getNovel_id());
                        model.setNovel_nid(novelInfoModel.getNovel_nid());
                        model.setAddRack(true);
                        model.setReading_progress("未读");
                        model.setAddRackTime(System.currentTimeMillis());
                        model.setNowChapter(1);
                        model.setIsBeforRead(0L);
                        model.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
                        model.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));
                        model.setReadBegin(0);
                        model.setAuthor_name(novelInfoModel.getAuthor_name());
                        model.setNovel_name(novelInfoModel.getNovel_name());
                        model.setNovel_litpic(novelInfoModel.getNovel_litpic());
                        model.setCompany_type(novelInfoModel.getCompany_type());
                        model.setShare_url(novelInfoModel.getShare_url());
                        model.setProgress(novelInfoModel.getProgress());
                        model.setLength(novelInfoModel.getLength());
                        model.setNoveltype(novelInfoModel.getNoveltype());
                        model.setRead_url(novelInfoModel.getRead_url());
                        model.save();
                    }
                    tv_add.setText("已加书架");
                    showToast("已加入书架");
                    // BookRackEvent(200) is posted on the bus after the local row is in place.
                    EventBus.getDefault().post(new BookRackEvent(200));
                    // Web-type books ("1") stop here. Others send the chapter-purchase request
                    // with buy_type 1 and then page in the catalog from now_page.
                    if (novelInfoModel.getNoveltype().equals("1")) {
                        Logger.e(TAG, "=获取小说类型为1=");
                        return;
                    }
                    Logger.e(TAG, "=获取目录=http://api.reader-app.example/Novelinfo/getChapterLists");
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("token", ((MyApplication) mApp).getToken());
                    hashMap.put("novel_nid", novelInfoModel.getNovel_nid());
                    hashMap.put("buy_type", String.valueOf(1));
                    hashMap.put("company_type", novelInfoModel.getCompany_type());
                    //获取收费章节信息
                    startHttp("post", "http://api.reader-app.example/Buychapter/addUserBuyChapterInfo", hashMap, BUY_BOOK);
                    /*获取目录*/
                    getBookCatalog(now_page);
                } else if (requestCode == BUY_BOOK) {
                    // Each entry in data gives a download URL and a chapter number, which are
                    // passed to BookFileDownload. A failure on one chapter shows a toast but the
                    // loop goes on with the rest.
                    Logger.e(TAG, "=购买章节=" + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            if (data != null) {
                                Logger.e(TAG, "=购买=" + data.length() + "=章节=");
                            }
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                String chapter_download_url = object.getString("chapter_download_url");
                                String num = object.getString("num");
                                try {
                                    BookFileDownload.downloadFile(chapter_download_url, novelInfoModel.getNovel_name(), num, Integer.parseInt(num));
                                } catch (Exception e) {
                                    showToast("数据异常，请稍后再试");
                                    Logger.e(TAG, "=购买章节=" + e);
                                }
                            }
                        } else {
                            showToast(jsonObject.getString("msg"));
                            Logger.e(TAG, "=购买章节=" + jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        Logger.e(TAG, "=购买章节=" + e);
                        e.printStackTrace();
                    }
                    // The loading dialog is closed after every purchase reply, whether it
                    // succeeded, failed or could not be parsed.
                    closeLoadingDialog();
                } else if (requestCode == GET_CATALOG_LIST) {
                    // Pages through the catalog with now_page against the total_page field. A page
                    // whose list fails to parse is skipped, and paging still continues.
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getInt("code") == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");/*获取章节数据*/
                            total_page = data.getInt("total_page");
                            try {
                                List<ChapterModel> chapterModelList = BaseJson.parserArray(ChapterModel.class,
                                        data.getJSONArray("lists").toString());
                                chapterModels.addAll(chapterModelList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (now_page < total_page) {
                                getBookCatalog(++now_page);
                            } else {
                                // After the last page, if chapters are already saved locally,
                                // openBook is simply set. Otherwise the collected list is saved on
                                // the pool thread, and openBook is false while the save runs.
                                closeLoadingDialog();
                                if (novelInfoModel == null) {
                                    return;
                                }
                                ArrayList<ChapterModel> models = (ArrayList<ChapterModel>) DataSupport.
                                        where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId()).
                                        order("chapter_num asc").find(ChapterModel.class);
                                if (models != null && models.size() > 0) {
                                    openBook = true;
                                } else {
                                    final ArrayList<ChapterModel> chapterList = new ArrayList<>(chapterModels);
                                    ThreadPoolProxy.POOL.executeTask(new Runnable() {
                                        @Override
                                        public void run() {
                                            openBook = false;
                                            String novel_id1 = novelInfoModel.getNovel_id();
                                            for (int j = 0; j < chapterList.size(); j++) {
                                                ChapterModel model = chapterList.get(j);
                                                model.setNovel_id(novel_id1);
                                                model.user_id = UserTool.optUserId();
                                            }
                                            DataSupport.saveAll(chapterList);
                                            openBook = true;
                                        }
                                    });
                                }
                            }
                        } else {
                            // On a non-200 reply, openBook is set true when a saved catalog
                            // exists, and the error toast is shown either way.
                            ArrayList<ChapterModel> models = (ArrayList<ChapterModel>) DataSupport.
                                    where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId()).
                                    order("chapter_num asc").find(ChapterModel.class);
                            if (models != null && models.size() > 0) {
                                openBook = true;
                            }
                            showToast("目录数据获取异常！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Any failed request of any code ends with the same toast and closes the loading
            // dialog.
            @Override
            public void onError(Call call, Exception e, int requestCode) {
                super.onError(call, e, requestCode);
                showToast("数据返回异常，请稍后再试！");
                closeLoadingDialog();
            }
        };
    }

    /**
     * Requests one catalog page for the rack flow. It does nothing once the page is finishing, and
     * only shows a toast while the detail has not loaded.
     */
    private void getBookCatalog(int page) {
        if (isFinishing()) {
            return;
        }
        if (novelInfoModel == null) {
            showToast("数据还在加载中");
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("novel_nid", novelInfoModel.getNovel_nid());
        hashMap.put("company_type", novelInfoModel.getCompany_type());
        hashMap.put("novel_id", novelInfoModel.getNovel_id());
        hashMap.put("page", String.valueOf(page));
        Logger.e(TAG, "=获取目录=http://api.reader-app.example/Novelinfo/getChapterLists");
        startHttp("post", "http://api.reader-app.example/Novelinfo/getChapterLists", hashMap, GET_CATALOG_LIST);
    }

    /**
     * Requests one catalog page for the read flow. When offline, it closes the loading dialog that
     * startRead opened. The try covers a null model, in which case no request is sent.
     */
    private void getNovelCatalog(int page) {
        Logger.e(TAG, "获取目录请求----------");
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            closeLoadingDialog();
            showToast("网络不佳,请稍后再试");
            return;
        }
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("novel_nid", novelInfoModel.getNovel_nid());
            hashMap.put("company_type", novelInfoModel.getCompany_type());
            hashMap.put("novel_id", novelInfoModel.getNovel_id());
            hashMap.put("page", String.valueOf(page));
            startHttp("post", "http://api.reader-app.example/Novelinfo/getChapterLists", hashMap, CHAPTER_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gates the read button. It turns false only while the GET_CATALOG_LIST save runs on the pool
     * thread.
     */
    private boolean openBook = true;

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        // The share items all dereference the model, so their clicks are ignored until the detail
        // has loaded.
        if (novelInfoModel == null && (clickId == R.id.ll_friend || clickId == R.id.ll_wx || clickId == R.id.ll_qq
                || clickId == R.id.ll_wb || clickId == R.id.ll_copy)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_start_read:
                Logger.e(TAG, "#开始阅读#" + novelInfoModel);
                if (novelInfoModel == null) {
                    Tools.showToast("详情为空");
                    return;
                }
                // When this returns false, reading resumes in onRequestPermissionsResult under
                // NOW_READ_PERMISSIONS.
                if (permissionsValidation(Manifest.permission.WRITE_EXTERNAL_STORAGE, NOW_READ_PERMISSIONS)) {
                    if (openBook) {
                        // The source is recorded before reading: an openSource of "1" becomes
                        // "1_detail", and no source becomes "detail".
                        if (!Tools.isEmpty(openSource)) {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource(openSource + "_detail", novel_id);
                        } else {
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("detail", novel_id);
                        }
                        startRead(novelInfoModel);
                    } else {
                        showToast("请稍等,正在缓存书籍信息");
                    }
                }
                break;
            case R.id.tv_add:
                if (novelInfoModel != null && permissionsValidation(Manifest.permission.WRITE_EXTERNAL_STORAGE, ADD_RACK_PERMISSIONS)) {
                    // The button's text is the only "already added" check, so a book racked
                    // earlier is caught through the text setNovelInfo set.
                    if (!tv_add.getText().toString().equals("已加书架")) {
                        addTOBookRack(novelInfoModel);
                    } else {
                        showToast("已加书架！");
                    }
                }
                break;
            case R.id.tv_down_book:
                if (!FunctionHelperUtil.isNetworkAvailable(this)) {
                    showToast("当前网络不佳，请稍后再试");
                    return;
                }
                if (novelInfoModel != null) {
                    // Discount type "0" books cannot be downloaded. Otherwise login is required
                    // first. Length "1" opens the free-chapter dialog, and any other length opens
                    // the whole-book purchase dialog.
                    if (novelInfoModel.getDiscount_type().equals("0")) {
                        showToast("限免书籍不可下载");
                        return;
                    }
                    if (permissionsValidation(Manifest.permission.WRITE_EXTERNAL_STORAGE, NOW_DOWNLOAD_FILE)) {
                        if (novelInfoModel.getLength().equals("1")) {
                            /*未登录请登录*/
                            if (!LocalSaveServHelper.isLogin(getApplicationContext())) {
                                Tools.showToast("请先登录");
                                JumperHelper.launchActivity(getApplicationContext(), LoginActivity.class);
                                return;
                            }
                            new FreeChapterDialog(this, novelInfoModel).show();
                            Logger.e(TAG, "免费章节下载");
                        } else {
                            Logger.e(TAG, "全书购买");
                            if (!LocalSaveServHelper.isLogin(getApplicationContext())) {
                                Tools.showToast("请先登录");
                                JumperHelper.launchActivity(getApplicationContext(), LoginActivity.class);
                                return;
                            }
                            new AllBookBuyDialog(this, novelInfoModel).show();
                        }
                    }
                }
                break;
            case R.id.tv_link_network:
                // Retry reruns the same start-up steps as the first launch: read the intent, send
                // the detail request and update the offline panel and listeners.
                initData();
                getNetData();
                initFunction();
                break;
            case R.id.tv_novel_content:
                if (novelInfoModel == null) {
                    return;
                }
                // Animates the description height from its current value, so tapping again in
                // mid-animation continues from where it stopped. With a 40 px line height and 7
                // lines, expanding goes from 120 to 280 px, which is 200 px at halfway. Collapsing
                // goes back to 120 px.
                isExpand = !isExpand;//状态改变
                tv_novel_content.clearAnimation();//清动画
                final int startValue = tv_novel_content.getHeight();
                int endValues = 0;//结束值
                RotateAnimation rotateAnimation;
                if (isExpand) {
                    endValues = tv_novel_content.getLineHeight() * tv_novel_content.getLineCount();
                    rotateAnimation = new RotateAnimation(0f, 180f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(350);
                    // fillAfter keeps the arrow at its final angle once the 350 ms rotation ends.
                    rotateAnimation.setFillAfter(true);
                    //箭头向上
                    expand_view.startAnimation(rotateAnimation);
                } else {
                    endValues = tv_novel_content.getLineHeight() * maxDescripLine;
                    rotateAnimation = new RotateAnimation(180f, 0f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(350);
                    rotateAnimation.setFillAfter(true);
                    //箭头向下
                    expand_view.startAnimation(rotateAnimation);
                }
                // The delta is computed once, so each animation frame sets startValue plus its
                // fraction of the delta.
                final int deltaValue = endValues - startValue;
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        tv_novel_content.setHeight((int) (startValue + deltaValue * interpolatedTime));
                    }
                };
                animation.setDuration(350);
                tv_novel_content.startAnimation(animation);
                break;
            case R.id.tv_put_comment:
                if (novelInfoModel == null) {
                    return;
                }
                // The comment screens get only the book id, under the key "novelID".
                Bundle bundle = new Bundle();
                bundle.putString("novelID", novelInfoModel.getNovel_id());
                launchActivity(PutCommentActivity.class, bundle);
                break;
            case R.id.tv_select_all_comment:
                if (novelInfoModel == null) {
                    return;
                }
                bundle = new Bundle();
                bundle.putString("novelID", novelInfoModel.getNovel_id());
                launchActivity(SelectAlllCommentActivity.class, bundle);
                break;
            case R.id.ll_catalog:
                if (novelInfoModel == null) {
                    return;
                }
                // The catalog screen receives the whole model as a Serializable under
                // "novelInfoModel".
                if (permissionsValidation(Manifest.permission.WRITE_EXTERNAL_STORAGE, OPEN_CATALOG)) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("novelInfoModel", novelInfoModel);
                    launchActivity(CatalogActivity.class, bundle1);
                }
                break;
            case R.id.rl_share:
                // A new dialog is built on each tap, full width at the bottom and dismissed by an
                // outside tap. The QQ and Weibo items are hidden, so only the moments, WeChat and
                // copy items can be reached. All five route back to onClick.
                shareDialog = new Dialog(this, R.style.MyDialogStyleBottom2);
                shareDialog.setContentView(R.layout.dialog_share);
                ll_friend = (LinearLayout) shareDialog.findViewById(R.id.ll_friend);
                ll_wx = (LinearLayout) shareDialog.findViewById(R.id.ll_wx);
                ll_qq = (LinearLayout) shareDialog.findViewById(R.id.ll_qq);
                ll_wb = (LinearLayout) shareDialog.findViewById(R.id.ll_wb);
                ll_copy = (LinearLayout) shareDialog.findViewById(R.id.ll_copy);
                ll_qq.setVisibility(View.GONE);
                ll_wb.setVisibility(View.GONE);
                ll_friend.setOnClickListener(this);
                ll_wx.setOnClickListener(this);
                ll_qq.setOnClickListener(this);
                ll_wb.setOnClickListener(this);
                ll_copy.setOnClickListener(this);
                Window dialogWindow = shareDialog.getWindow();
                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogWindow.setGravity(Gravity.BOTTOM);
                shareDialog.setCanceledOnTouchOutside(true);//点击空白处隐藏
                shareDialog.show();
                break;

            case R.id.ll_friend:
                ThirdPartyUtil.shareWeChat(this, 2, novelInfoModel.getNovel_litpic(), novelInfoModel.getShare_url(), novelInfoModel.getNovel_name(), novelInfoModel.getNovel_desc());
                shareDialog.dismiss();
                break;
            case R.id.ll_wx:
                ThirdPartyUtil.shareWeChat(this, 1, novelInfoModel.getNovel_litpic(), novelInfoModel.getShare_url(), novelInfoModel.getNovel_name(), novelInfoModel.getNovel_desc());
                shareDialog.dismiss();
                break;

            case R.id.ll_qq:
                showToast("分享到QQ");
                ThirdPartyUtil.shareToQQ(this, novelInfoModel.getNovel_name(), novelInfoModel.getNovel_desc(), novelInfoModel.getNovel_litpic(), novelInfoModel.getShare_url());
                shareDialog.dismiss();
                break;
            case R.id.ll_wb:
                ThirdPartyUtil.testShareImage(this, novelInfoModel.getNovel_litpic(), novelInfoModel.getShare_url(), novelInfoModel.getNovel_name(), 1);
                shareDialog.dismiss();
                break;
            case R.id.ll_copy:
                // Copies the book's share URL as plain text and closes the dialog.
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboardManager.setText(novelInfoModel.getShare_url());
                showToast("复制成功");
                shareDialog.dismiss();
                break;
        }
    }

    /**
     * alpha = |scrollY| / |distance| × 255. With a distance of 254, a scroll of 127 gives 127
     * (half opaque), and the call (1, 1) gives 255 (fully opaque).
     */
    private void TitleAlphaChange(int scrollY, float head_height) {
        int alpha = (int) (Math.abs(scrollY) / Math.abs(head_height) * 255);
        rl_layout_title.getBackground().setAlpha(alpha);
    }

    /**
     * Drops the launch when clicks come too fast. Otherwise the id must match "[0-9]*" as a whole;
     * an empty string passes. The context must be an Activity for the transition call.
     */
    public static void launchNovelInfoActivity(Context context, String novelId) {
        if (NoFastClickUtils.isFastClick()) {
            Tools.showToast("请勿快速点击");
            Logger.e("bgs", "===>>请勿快速点击");
        } else {
            if (!Pattern.compile("[0-9]*").matcher(novelId).matches()) {
                return;
            }
            Intent intent = new Intent(context, NovelInfoActivity.class);
            intent.putExtra("novel_id", novelId);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        }
    }

    /**
     * The same as the two-argument launcher, but it also passes the source extra that drives
     * analytics and the read source.
     */
    public static void launchNovelInfoActivity(Context context, String novelId, String source) {
        if (NoFastClickUtils.isFastClick()) {
            Tools.showToast("请勿快速点击");
            Logger.e("bgs", "===>>请勿快速点击");
        } else {
            if (!Pattern.compile("[0-9]*").matcher(novelId).matches()) {
                return;
            }
            Intent intent = new Intent(context, NovelInfoActivity.class);
            intent.putExtra("novel_id", novelId);
            intent.putExtra("source", source);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        }
    }


    /**
     * Remembers the tapped comment so the like reply can update it. The position indexes the list
     * most recently set by the detail reply.
     */
    @Override
    public void onItemClickListner(View view, int position) {
        HashMap<String, String> hashMap = new HashMap<>();
        infos = novelInfoModelList.get(position);
        hashMap.put("evaluate_id", infos.getEvaluate_id());
        startHttp("post", "http://api.reader-app.example/Novelinfo/addEvaluateFabulous", hashMap, ADD_EVALUATE_FABULOUS);
    }

    /**
     * Setting addRackRack stops a chapter download that finishes during the rack flow from opening
     * the reader. When offline, nothing is sent and a toast is shown.
     */
    private void addTOBookRack(NovelInfoModel novelInfoModel) {
        if (FunctionHelperUtil.isNetworkAvailable(this)) {
            addRackRack = true;
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("token", ((MyApplication) getApplication()).getToken());
            hashMap.put("novel_id", novelInfoModel.getNovel_id());
            startHttp("post", "http://api.reader-app.example/Novelinfo/addBooksByNid", hashMap, ADD_BOOK_TO_RACK);
        } else {
            showToast("当前网络不佳，请稍后再试");
        }
    }


    /**
     * A share result can come back in a new intent, so it is passed to the Weibo handler here as
     * well as in initView.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e("", "");
        // 接收微博客户端返回的数据
        MyApplication.mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    // 处理微博分享结果
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Result codes 0, 1 and 2 each show a toast; any other code is ignored.
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case 0:
                    Tools.showToast("success");
                    break;
                case 1:
                    Tools.showToast("cancel");
                    break;
                case 2:
                    Tools.showToast("Error Message: " + baseResp.errMsg);
                    break;
            }
        }
    }


    /**
     * Only chapter 1 matters here. It closes the loading dialog and opens the reader unless isRead
     * is set or the rack flow left addRackRack true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadOverEvent event) {
        if (novelInfoModel == null) {
            return;
        }
        if (event.getChapter() == 1) {
            /*获取到首章数据*/
            closeLoadingDialog();
            if (!isRead) {
                if (!addRackRack) {
                    NovelReadActivity.openBook(this, openSource, novelInfoModel.getNovel_id());
                }
            }
        }
    }

    @Override
    public void onScroll(int x, int y, boolean clampedY) {
        // The fade distance is head minus title height; with a 350 px head and a 96 px title it is
        // 254 px. Unclamped scrolls inside it fade a white bar, and past it the bar is fully
        // opaque with dark icons. Clamped scrolls inside it restore the light icons and a
        // transparent title.
        float v = head_height - title_height;
        if (!clampedY && y <= v) {
            rl_layout_title.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            TitleAlphaChange(y, v);
        } else if (!clampedY && y > v) {
            TitleAlphaChange(1, 1);
            iv_back.setBackgroundResource(R.mipmap.ic_back);
            iv_share.setBackgroundResource(R.mipmap.ic_share_black);
            tv_title.setTextColor(getResources().getColor(R.color.tabs_text_color));
        } else if (clampedY && y > v) {
        } else if (clampedY && y <= v) {
            TitleAlphaChange(y, v);
            iv_share.setBackgroundResource(R.mipmap.ic_share);
            iv_back.setBackgroundResource(R.mipmap.ic_return_baise);
            tv_title.setTextColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Required by the scroll listener interface; nothing is done on refresh.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onScroll(int scrollY) {

    }


    @Override
    protected void onDestroy() {
        // Clears the shared static model so handlers see null rather than this book's data, and
        // leaves addRackRack true so no later chapter-1 event opens the reader.
        super.onDestroy();
        novelInfoModel = null;
        addRackRack = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. A grant resumes the action matching the request code,
        // and a denial shows the permission dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == ADD_RACK_PERMISSIONS) {
                if (!tv_add.getText().toString().equals("已加书架")) {
                    addTOBookRack(novelInfoModel);
                }
            } else if (requestCode == NOW_READ_PERMISSIONS) {
                startRead(novelInfoModel);
            } else if (requestCode == NOW_DOWNLOAD_FILE) {
                new FreeChapterDialog(this, novelInfoModel).show();
            } else if (requestCode == OPEN_CATALOG) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("novelInfoModel", novelInfoModel);
                launchActivity(CatalogActivity.class, bundle);
            }
        } else {
            showPermissionDialog(false);
        }
    }

    @Override
    public void onResume() {
        // The detail is fetched again on every resume and the read flags are reset, so the
        // continue-reading and rack labels reflect what changed while the reader was open.
        super.onResume();
        MobclickAgent.onResume(this);
        isRead = false;
        addRackRack = true;
        getNetData();
        SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        // The read-over alert shows at most once per install: it needs the reader's flag set and
        // the preference still at its default true, and both are cleared after it shows.
        if (userInfo.getBoolean("is_sho_read_over_alert", true) && NovelReadActivity.isOpenAlertDialog) {
            new ReadOverAlertDialog(this).show();
            NovelReadActivity.isOpenAlertDialog = false;
            userInfo.edit().putBoolean("is_sho_read_over_alert", false).commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Closes any loading dialog left open, including the one startRead opens before switching
        // to the web reader.
        closeLoadingDialog();
    }

    /**
     * Opens the book. Web-type books go straight to the web reader with a rack model that is built
     * but not saved. Other books need a local rack row and catalog: with both present the reader
     * opens at once, and otherwise the catalog is fetched and the download chain opens the reader
     * later.
     */
    private void startRead(NovelInfoModel novelInfoModel) {
        Logger.e(TAG, "#开始阅读===========#");
        if (novelInfoModel == null) {
            return;
        }
        Logger.e(TAG, "#开始阅读#" + novelInfoModel);
        showLoadingDialog();
        if (novelInfoModel.getNoveltype().equals("1")) {
            RackBookModel bookModel = new RackBookModel();
            bookModel.setNovel_id(novelInfoModel.getNovel_id());
            bookModel.setNovel_nid(novelInfoModel.getNovel_nid());
            bookModel.setReading_progress("未读");
            bookModel.setAddRackTime(System.currentTimeMillis());
            bookModel.setNowChapter(1);
            bookModel.setAddRack(false);
            bookModel.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));
            bookModel.setReadBegin(0);
            bookModel.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
            bookModel.setAuthor_name(novelInfoModel.getAuthor_name());
            bookModel.setNovel_name(novelInfoModel.getNovel_name());
            bookModel.setNovel_litpic(novelInfoModel.getNovel_litpic());
            bookModel.setCompany_type(novelInfoModel.getCompany_type());
            bookModel.setProgress(novelInfoModel.getProgress());
            bookModel.setLength(novelInfoModel.getLength());
            bookModel.setRead_url(novelInfoModel.getRead_url());
            bookModel.setNoveltype(novelInfoModel.getNoveltype());
            bookModel.setShare_url(novelInfoModel.getShare_url());
            CooperationReadWebActivity.startWebActivity(this, bookModel);
        } else {
            // Marks the book's rack rows as having no pending chapter update before reading.
            ContentValues values = new ContentValues();
            values.put("isChapterUpdate", "0");
            DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId());
            // Cleared so that the chapter-1 DownloadOverEvent from this flow opens the reader.
            addRackRack = false;
            List<RackBookModel> rackBookModels = DataSupport.where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
            if (rackBookModels.size() > 0 && rackBookModels.get(0) != null) {
                ArrayList<ChapterModel> models = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?", novelInfoModel.getNovel_id(),
                        UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                // An empty catalog starts the CHAPTER_URL paging, which leads through
                // CatalogInitOverEvent(3) and BUY_BOOK to the chapter downloads.
                if (models == null || models.size() == 0) {
                    getNovelCatalog(page);
                } else {
                    closeLoadingDialog();
                    NovelReadActivity.openBook(NovelInfoActivity.this, novelInfoModel.getNovel_id());
                }

            } else {
                // With no rack row yet, an unracked row (addRack false) is saved before fetching
                // the catalog. When offline, the loading dialog is closed and nothing is saved.
                if (FunctionHelperUtil.isNetworkAvailable(this)) {
                    RackBookModel bookModel = new RackBookModel();
                    bookModel.setNovel_id(novelInfoModel.getNovel_id());
                    bookModel.setNovel_nid(novelInfoModel.getNovel_nid());
                    bookModel.setReading_progress("未读");
                    bookModel.setAddRackTime(System.currentTimeMillis());
                    bookModel.setNowChapter(1);
                    bookModel.setAddRack(false);
                    bookModel.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));
                    bookModel.setReadBegin(0);
                    bookModel.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
                    bookModel.setAuthor_name(novelInfoModel.getAuthor_name());
                    bookModel.setNovel_name(novelInfoModel.getNovel_name());
                    bookModel.setNovel_litpic(novelInfoModel.getNovel_litpic());
                    bookModel.setCompany_type(novelInfoModel.getCompany_type());
                    bookModel.setProgress(novelInfoModel.getProgress());
                    bookModel.setLength(novelInfoModel.getLength());
                    bookModel.setRead_url(novelInfoModel.getRead_url());
                    bookModel.setNoveltype(novelInfoModel.getNoveltype());
                    bookModel.setShare_url(novelInfoModel.getShare_url());
                    bookModel.save();
                    getNovelCatalog(page);
                } else {
                    showToast("当前网络状况不佳，请稍后再试");
                    closeLoadingDialog();
                }
            }
        }
    }


    /**
     * Tracks whether the description is expanded; each tap flips it before choosing the target
     * height.
     */
    boolean isExpand;
    View layoutView;

    /**
     * Sticky with priority 1, so an event posted before this page registered is still delivered on
     * registration. An event whose cmd equals 1221 reruns the detail request.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessage(EventBusUtils.Events events) {
        if (events.cmd == 1221) {
            try {
                http();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the detail GET from novel_id, adding the stored read source when it is non-empty. Any
     * exception while reading the source is swallowed, so the request still goes out without it.
     */
    private void http() {
        HashMap<String, String> paramas = new HashMap<>();
        paramas.put("novel_id", novel_id);
        HashMap<String, String> source = UserReadOrRechargeStatisticsUtil.getInstance().getSource();
        try {
            if (!TextUtils.isEmpty(source.get("source"))) {
                paramas.put("source", source.get("source"));
            }
        } catch (Exception e) {

        }
        startHttp("get", "http://api.reader-app.example/Novelinfo/getNoveldetailByNid", paramas, NOVEL_DETAIL);
        Logger.e(TAG, "#登录刷新#");
    }
}
