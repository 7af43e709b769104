/*
 * Opens one novel from the local rack table, matched by the novel_id extra and the current user,
 * and reads it through the PageFactory singleton drawn on a PageWidget. The chapter catalog is
 * fetched from the server page by page, or taken from the local database when offline, and the
 * book opens only once the list is complete. Every chapter switch goes through chapterChange or
 * the download helpers: a chapter file already on disk is shown at once, while a missing one is
 * bought or downloaded first and shown when a DownloadOverEvent arrives for the awaited chapter.
 * Page touches stay off until PageTouchChangeEvent, and onDestroy records the daily reading time
 * and the last chapter read.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.util.Tools;
import com.bumptech.glide.Glide;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.adapter.ReadBookMarksAdapter;
import com.alriro.xdkk.ydq.app.adapter.ReadCatalogAdapter;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.BookRackEvent;
import com.alriro.xdkk.ydq.app.event.DownloadOverEvent;
import com.alriro.xdkk.ydq.app.event.PageTouchChangeEvent;
import com.alriro.xdkk.ydq.app.event.ReadProgressChangeEvent;
import com.alriro.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.model.litepal.BookMarksModel;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.util.ActivityTaskManager;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.ThirdPartyUtil;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.util.UserTool;
import com.alriro.xdkk.ydq.app.util.batchbuydialog.FreeChapterDialog;
import com.alriro.xdkk.ydq.app.view.readpage.BuySingelChapterDialog;
import com.alriro.xdkk.ydq.app.view.readpage.Config;
import com.alriro.xdkk.ydq.app.view.readpage.LuminanceDialog;
import com.alriro.xdkk.ydq.app.view.readpage.PageFactory;
import com.alriro.xdkk.ydq.app.view.readpage.PageModeDialog;
import com.alriro.xdkk.ydq.app.view.readpage.PageWidget;
import com.alriro.xdkk.ydq.app.view.readpage.ReadAllBookBuyDialog;
import com.alriro.xdkk.ydq.app.view.readpage.SettingDialog;
import com.alriro.xdkk.ydq.app.view.readpage.util.BrightnessUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 阅读页
 */
public class NovelReadActivity extends BaseActivity {
    /**
     * Request ids. The onResponse in initNetCallback chooses its branch by comparing the request
     * id with these.
     */
    public static final int UPLOAD_USER_CHAPTER = 7009;
    public static final int ADD_USER_BUY_ALL_BOOK_INFO_URL = 1293;
    public static final int DOWNLOAD_FREE_BOOK = 201;
    public static final int ADD_BOOK_TO_RACK = 8001;
    RelativeLayout rl_out;
    private DrawerLayout drawer_layout;
    /**
     * Message code for mHandler, which reads msg.obj as a float proportion.
     */
    private static final int MESSAGE_CHANGEPROGRESS = 1;

    /**
     * 打开阅读页面需要传入的数据，小说的ID
     */
    private static final String NOVEL_ID = "novel_id";
    /**
     * Optional extra. The value "1" marks an open from a recommendation and selects a separate
     * analytics event in initData.
     */
    private static final String SOURCE = "source";
    private ReadAllBookBuyDialog readAllBookBuyDialog;

    private BuySingelChapterDialog buySingelChapterDialog;
    /**
     * The chapter last passed to downloadMoneyBook. It is reused to reopen the single-chapter
     * purchase dialog when the purchase request answers with code 400.
     */
    private ChapterModel buyChapter;
    /**
     * The rack row for this book and user, loaded in initData. The chapter-upload response sets it
     * to null, so getBookCatalog and the download response reload it from the database when they
     * find it null.
     */
    private RackBookModel rackBookModel;
    private ReadCatalogAdapter catalogAdapter;
    private ReadBookMarksAdapter readBookMarksAdapter;

    RelativeLayout rl_batch_download;

    /**
     * 电子书提供者，处理数据
     */
    private PageFactory pageFactory;
    PageWidget bookpage;

    /**
     * View,Setting
     */
    TextView tv_progress;
    LinearLayout rl_progress;
    TextView tv_pre;
    TextView tv_chapter_name;
    SeekBar sb_progress;
    TextView tv_next;
    TextView tv_directory;
    TextView tv_dayornight;
    TextView tv_pagemode;
    TextView tv_setting;
    LinearLayout bookpop_bottom;
    RelativeLayout rl_bottom;
    //目录、书签
    private RecyclerView rv_catalog;
   //目录排序
    RelativeLayout rl_catalog_sort;
   //书签
    RelativeLayout rl_bookmark;
    RelativeLayout rl_layout_title;
    private LuminanceDialog luminanceDialog;
    TextView tv_luminance;
    ImageView img_batch_download;
    //添加、删除当前位置的书签
    ImageView img_book_mark;
    //书籍更多选项
    ImageView img_book_more;
    //书籍详情页
    private ImageView img_book_detail;
    /**
     * The catalog in chapter order. Many places fetch chapter n as get(n - 1), so the list must
     * hold chapters 1, 2, 3 and onward without gaps.
     */
    private List<ChapterModel> chapterModels = new ArrayList<>();
    private List<BookMarksModel> bookMarksModels = new ArrayList<>();
    private Dialog shareDialog;
    //日间夜间模式
    private Boolean mDayOrNight;
    /**
     * 弹框
     */
    private SettingDialog mSettingDialog;
    private PageModeDialog mPageModeDialog;
    private WindowManager.LayoutParams lp;

    /**
     * 配置管理器
     */
    private Config config;

    /**
     * 功能布局是否显示
     */
    private Boolean isShow = false;
    /**
     * True while the catalog drawer is open, so the back key closes the drawer before leaving.
     */
    private Boolean isDraw = false;
    //用户是否点击书签
    private boolean isBookMark;
    //章节的跳转
    private boolean isJump;
    /**
     * Gates the centre, next and previous touch callbacks of the page widget. It stays false until
     * PageTouchChangeEvent arrives.
     */
    private boolean isPageTouch;

    private String source;
    //退出时阅读章节少于10章的标记
    public static boolean isOpenAlertDialog;
    //阅读器正在打开时为0
    public static int IS_OPENED = 1;

    //正在下载的章节号
    private int downNum;
    //阅读开始时间、阅读时长记录
    private long readStartTime;
    private String readTimeSize;
    private SharedPreferences setting;

    private int screenWidth;
    private int screenHeight;
    //上一章、下一章按钮上次点击的时间
    private long lastPressTime;
    /**
     * Passed to pageFactory.changeProgress when a downloaded chapter is shown. A backward page
     * turn sets it true; forward turns and catalog picks set it false.
     */
    private boolean showOrder;

    //目录页加载数据所需参数
    private int count;
    private int total_page;
    /**
     * The last catalog page requested. It starts at 0, so the first request, made with ++now_page,
     * asks for page 1.
     */
    private int now_page;
    /**
     * True after RefreshReadCatalogEvent, so a reloaded catalog only refreshes the adapter and
     * does not open the book a second time.
     */
    private boolean refreshCatalog = false;
    public static final int UPLOAD_USER_READ_TIME = 7038;
    public static final int GET_CATALOG_LIST = 7002;
    /**
     * 86,400,000 ms. isSameDayOfMillis and toDay work in whole local days of this length.
     */
    public static final long MILLIS_IN_DAY = 24 * 60 * 60 * 1000;
    public static final int SECONDS_IN_DAY = 24 * 60 * 60;
    /**
     * Filled from the catalog response. A value of 1 sends priced chapters down the plain download
     * path without any purchase dialog, in chapterChange and in downloadMoneyBook.
     */
    public static int free_type;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_read);
        // IS_OPENED stays 0 from here until PageTouchChangeEvent or onDestroy sets it back to 1.
        // The loading dialog shown here is closed by PageTouchChangeEvent.
        IS_OPENED = 0;
        NovelInfoActivity.isRead = true;
        showLoadingDialog();
    }

    @Override
    public void initData() {
        // Start of this reading session; onDestroy subtracts it to get the time read.
        readStartTime = System.currentTimeMillis();
        // These preferences hold readDay, isUpload and readTime, which carry the daily
        // reading-task state across sessions.
        setting = getSharedPreferences("userInfo", MODE_PRIVATE);
        try {
            EventBus.getDefault().register(this);
            Intent intent = getIntent();
            String novelId = intent.getStringExtra(NOVEL_ID);
            try {
                source = intent.getStringExtra(SOURCE);
            } catch (Exception e) {

            }
            // get(0) throws when the book has no rack row for this user, and the outer catch then
            // finishes the activity. The row must therefore exist before the reader is opened.
            rackBookModel = DataSupport.where("novel_id = ? and user_id = ?", novelId, UserTool.optUserId()).find(RackBookModel.class).get(0);
            HashMap<String, String> map = new HashMap<>();
            // Returning here skips both the analytics event and the chapter statistics below, but
            // the activity still goes on to load the book.
            if (MainActivity.userInfoModel == null || rackBookModel == null) {
                return;
            }
            map.put("user_id", MainActivity.userInfoModel.getUser_id());
            map.put("novel_id", rackBookModel.getNovel_id());
            // Source "1" records a recommendation open. Otherwise a book of length "2" records a
            // short-novel open, and anything else a plain read event.
            if (!TextUtils.isEmpty(source) && source.equals("1")) {
                MobclickAgent.onEvent(NovelReadActivity.this, "RecommendToBookReadAccess", map);
            } else {
                if(rackBookModel.getLength().equals("2")){
                    MobclickAgent.onEvent(NovelReadActivity.this, "ShortNovelToBookReadAccess", map);
                }else {
                    MobclickAgent.onEvent(NovelReadActivity.this, "BookRead", map);
                }

            }
        } catch (Exception e) {
            finish();
            return;
        }
        try {
            // Reports the chapter the book was left at. Any failure here is ignored.
            HashMap<String, String> source = UserReadOrRechargeStatisticsUtil.getInstance().getSource();
            UserReadOrRechargeStatisticsUtil.uploadChapterEvent(this, rackBookModel.getNovel_id(), rackBookModel.getNovel_nid(), rackBookModel.getCompany_type(), String.valueOf(rackBookModel.getNowChapter()), source.get("source"));
        } catch (Exception e) {

        }
    }

    /**
     * 请求目录列表
     *
     * @param m
     */
    private void getBookCatalog(int m) {
        // Posts a request for catalog page m. The GET_CATALOG_LIST response appends that page and
        // asks for the next one. The first branch reloads the rack row when it has been cleared.
        // Any exception is swallowed, which ends the paging without a toast.
        try {
            if (rackBookModel == null) {
                rackBookModel = DataSupport.where("novel_id = ? and user_id = ?", getIntent().getStringExtra(NOVEL_ID), UserTool.optUserId()).find(RackBookModel.class).get(0);
                HashMap<String, String> map = new HashMap<>();
                map.put("novel_nid", rackBookModel.getNovel_nid());
                map.put("company_type", rackBookModel.getCompany_type());
                map.put("novel_id", rackBookModel.getNovel_id());
                map.put("page", String.valueOf(m));
                startHttp("post", "http://api.novelreader.example/Novelinfo/getChapterLists", map, GET_CATALOG_LIST);
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("novel_nid", rackBookModel.getNovel_nid());
                map.put("company_type", rackBookModel.getCompany_type());
                map.put("novel_id", rackBookModel.getNovel_id());
                map.put("page", String.valueOf(m));
                startHttp("post", "http://api.novelreader.example/Novelinfo/getChapterLists", map, GET_CATALOG_LIST);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void initView() {
        rl_out = (RelativeLayout) findViewById(R.id.rl_out);
        rl_batch_download = (RelativeLayout) findViewById(R.id.rl_batch_download);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        bookpage = (PageWidget) findViewById(R.id.bookpage);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        rl_progress = (LinearLayout) findViewById(R.id.rl_progress);
        tv_pre = (TextView) findViewById(R.id.tv_pre);
        tv_chapter_name = (TextView) findViewById(R.id.tv_chapter_name);
        sb_progress = (SeekBar) findViewById(R.id.sb_progress);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_directory = (TextView) findViewById(R.id.tv_directory);
        tv_dayornight = (TextView) findViewById(R.id.tv_dayornight);
        tv_pagemode = (TextView) findViewById(R.id.tv_pagemode);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        bookpop_bottom = (LinearLayout) findViewById(R.id.bookpop_bottom);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rl_layout_title = (RelativeLayout) findViewById(R.id.rl_layout_title);
        tv_luminance = (TextView) findViewById(R.id.tv_luminance);
        rv_catalog = (RecyclerView) findViewById(R.id.rv_catalog);
        rl_catalog_sort = (RelativeLayout) findViewById(R.id.rl_catalog_sort);
        rl_bookmark = (RelativeLayout) findViewById(R.id.rl_bookmark);
        img_batch_download = (ImageView) findViewById(R.id.img_batch_download);
        img_book_mark = (ImageView) findViewById(R.id.img_book_mark);
        img_book_more = (ImageView) findViewById(R.id.img_book_more);
        img_book_detail = (ImageView) findViewById(R.id.img_book_detail);


        // One vertical list with dividers serves both the catalog and the bookmarks; the sort and
        // bookmark buttons swap its adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_catalog.setLayoutManager(layoutManager);
        rv_catalog.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void initFunction() {
            // Config and PageFactory are singletons that outlive this activity. The widget is
            // attached anew on each open, and onDestroy clears the factory. Any exception during
            // this set-up finishes the activity with a toast.
            try {
            //禁用抽屉
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            //获取配置参数单例
            config = Config.getInstance();
            //获取页面管理单例
            pageFactory = PageFactory.getInstance();
            //从配置中获得当前的翻页模式，设置给PageWidget
            bookpage.setPageMode(config.getPageMode());
            //给pageFactory设置PageWidget
            pageFactory.setPageWidget(bookpage);
            //初始状态页面点击无效
            isPageTouch = false;
            pageFactory.initStartState();

            //给按钮设置监听
            rl_out.setOnClickListener(this);
            img_book_detail.setOnClickListener(this);
            tv_pagemode.setOnClickListener(this);
            rl_batch_download.setOnClickListener(this);

            tv_pre.setOnClickListener(this);
            tv_next.setOnClickListener(this);
            tv_directory.setOnClickListener(this);
            tv_setting.setOnClickListener(this);
            tv_luminance.setOnClickListener(this);
            rl_catalog_sort.setOnClickListener(this);
            rl_bookmark.setOnClickListener(this);
            img_book_more.setOnClickListener(this);
            img_book_mark.setOnClickListener(this);
            img_batch_download.setOnClickListener(this);


            // The bookmarks adapter is built now but is attached to the list only when the
            // bookmark tab is chosen.
            readBookMarksAdapter = new ReadBookMarksAdapter(this, bookMarksModels, R.layout.layout_read_book_marks_item);
            catalogAdapter = new ReadCatalogAdapter(this, chapterModels, R.layout.layout_catalog_item, rackBookModel.getNovel_name());
            rv_catalog.setAdapter(catalogAdapter);

            // Online, the book opens only when the last catalog page has arrived in the
            // GET_CATALOG_LIST response. Offline, the chapters saved by an earlier load are used
            // at once, ordered by chapter_num. With none saved, the reader closes with a toast.
            if (FunctionHelperUtil.isNetworkAvailable(this)) {
                getBookCatalog(++now_page);
            } else {
                // This replaces the list object, so the adapter receives the new list through
                // setData.
                chapterModels = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class);
                if (chapterModels.size() > 0) {
                    catalogAdapter.setData(chapterModels);
                    initReadPage();
                    initListener();
                } else {
                    showToast("网络状况不佳，请稍后再试");
                    ActivityTaskManager.getInstance().finisActivity(this);
                }
            }
        } catch (Exception e) {
            finish();
            showToast("数据异常，请稍后再试");
        }

    }

    public static boolean openBook(Context activity, String novelId) {
        return openBook(activity, novelId, false);
    }

    /**
     * Returns false without starting anything when the id is empty. CLEAR_TOP brings back an
     * existing reader in the task instead of stacking another. newTask adds NEW_TASK for callers
     * whose context is not an activity.
     */
    public static boolean openBook(Context activity, String novelId, boolean newTask) {
        if (TextUtils.isEmpty(novelId)) {
            return false;
        }
        Intent intent = new Intent(activity, NovelReadActivity.class);
        intent.putExtra(NOVEL_ID, novelId);
        intent.addFlags(newTask ? Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK : Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        return true;
    }

    /**
     * The argument order differs from the other overloads: source comes before novelId.
     */
    public static boolean openBook(Context activity, String source, String novelId) {
        if (TextUtils.isEmpty(novelId)) {
            return false;
        }
        Intent intent = new Intent(activity, NovelReadActivity.class);
        intent.putExtra(NOVEL_ID, novelId);
        intent.putExtra(SOURCE, source);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 拦截返回键实现目录返回等
         */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back unwinds one layer at a time: the menu bars, then the settings dialog, the
            // page-mode dialog and the drawer. Only after all of these does it leave the book.
            if (isShow) {
                hideReadSetting();
                return true;
            }
            // The dialogs are created in initReadPage. Until the catalog has loaded,
            // mSettingDialog is null, the call throws, and back is consumed without leaving.
            try {
                if (mSettingDialog.isShowing()) {
                    mSettingDialog.hide();
                    return true;
                }
            } catch (Exception e) {
                return true;
            }

            if (mPageModeDialog.isShowing()) {
                mPageModeDialog.hide();
                return true;
            }
            if (isDraw) {
                drawer_layout.closeDrawer(Gravity.START);
                isDraw = false;
                return true;
            }
            // A book already on the shelf is left at once after a shelf refresh (BookRackEvent
            // 200). Otherwise a dialog offers to add it. Leaving before chapter 10 sets the static
            // isOpenAlertDialog, and nothing in this class resets it.
            if (rackBookModel.isAddRack()) {

                EventBus.getDefault().post(new BookRackEvent(200));
                if (pageFactory.getNowChapter().getChapter_num() < 10) {
                    isOpenAlertDialog = true;
                }
                finish();
            } else {
                final Dialog dialog = new Dialog(NovelReadActivity.this, R.style.MyDialogStyleBottom);
                // The dialog reuses the exit layout and relabels its two buttons as cancel and
                // add-to-shelf.
                dialog.setContentView(R.layout.layout_read_out_dialog);
                ((TextView) dialog.findViewById(R.id.tv_clean)).setText("取消");
                ((TextView) dialog.findViewById(R.id.tv_updates)).setText("加入书架");
                Glide.with(this).load(rackBookModel.getNovel_litpic()).into((ImageView) dialog.findViewById(R.id.iv_book_cover));
                dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        EventBus.getDefault().post(new BookRackEvent(200));
                        dialog.dismiss();
                        if (pageFactory.getNowChapter().getChapter_num() < 10) {
                            isOpenAlertDialog = true;
                        }
                        finish();
                    }
                });
                dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adding only sends the request. The ADD_BOOK_TO_RACK response marks the
                        // row and closes the reader.
                        addTOBookRack(rackBookModel);
                        dialog.dismiss();
                        if (pageFactory.getNowChapter().getChapter_num() < 10) {
                            isOpenAlertDialog = true;
                        }
                    }
                });
                dialog.show();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加入书架
     *
     * @param rackBookModel
     */
    private void addTOBookRack(RackBookModel rackBookModel) {
        // Sends the app token with the novel id. The ADD_BOOK_TO_RACK response updates the local
        // row, refreshes the shelf and finishes the reader.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", ((MyApplication) getApplication()).getToken());
        map.put("novel_id", rackBookModel.getNovel_id());
        startHttp("post", "https://api.novelreader.example/Novelinfo/addBooksByNid", map, ADD_BOOK_TO_RACK);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared PageFactory singleton is cleared and the widget reference dropped, because
        // the factory outlives this activity.
        IS_OPENED = 1;
        if (luminanceDialog != null) {
            luminanceDialog.releaseLongLuminance();
        }
        PageFactory.isClose = false;

        if (pageFactory != null) {
            PageFactory.isClose = false;
            pageFactory.clear();
        }
        bookpage = null;
        // The receiver is registered only in initReadPage. If the book never opened, unregistering
        // throws and the exception is ignored.
        try {
            //移除广播接收者
            unregisterReceiver(myReceiver);
        } catch (Exception e1) {

        }
        try {
            // Daily task: one upload per local day, once 30 minutes have been read. A session of
            // 30 minutes or more uploads at once unless today is already marked as uploaded. A
            // shorter session on the same day adds to the saved time; for example, 20 saved plus
            // 15 now gives 35 minutes, so an upload is sent if none was sent yet. A short session
            // on a new day starts the count afresh.
            long now = System.currentTimeMillis();
            long readTime = now - readStartTime;
            // readDay defaults to 0, so the first session ever counts as a new day.
            boolean sameDay = isSameDayOfMillis(System.currentTimeMillis(), setting.getLong("readDay", 0));
            if (readTime >= 30 * 60 * 1000) {
                //本次已阅读满30分钟
                if (sameDay) {
                    if (!setting.getBoolean("isUpload", false)) {
                        //之前未上传过
                        HashMap<String, String> map = new HashMap<>();
                        if (!TextUtils.isEmpty(((MyApplication) mApp).getToken())) {
                            map.put("token", ((MyApplication) mApp).getToken());
                        }
                        map.put("platform", "2");
                        map.put("channel", FunctionHelperUtil.getChannel(this));
                        startHttp("post", "http://api.novelreader.example/Welfare/addReadbooks", map, UPLOAD_USER_READ_TIME);
                        // The flags are written before any answer comes back. The
                        // UPLOAD_USER_READ_TIME response, if it arrives, sets isUpload again from
                        // its code.
                        setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                        setting.edit().putBoolean("isUpload", true).commit();
                        setting.edit().putLong("readTime", readTime).commit();
                    }

                } else {
                    // A long session on a new day uploads without checking isUpload, because that
                    // flag belonged to the previous day.
                    HashMap<String, String> map = new HashMap<>();
                    if (!TextUtils.isEmpty(((MyApplication) mApp).getToken())) {
                        map.put("token", ((MyApplication) mApp).getToken());
                    }
                    map.put("platform", "2");
                    map.put("channel", FunctionHelperUtil.getChannel(this));
                    startHttp("post", "http://api.novelreader.example/Welfare/addReadbooks", map, UPLOAD_USER_READ_TIME);
                    setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                    setting.edit().putBoolean("isUpload", true).commit();
                    setting.edit().putLong("readTime", readTime).commit();
                }

            } else {
                if (sameDay) {
                    long savedReadTime = setting.getLong("readTime", 0);
                    long totalReadTime = savedReadTime + readTime;
                    // Uploads only when the summed time passes 30 minutes and today has no upload
                    // yet. Otherwise the sum is stored, and the next session on the same day adds
                    // to it.
                    if (totalReadTime > 30 * 60 * 1000 && !setting.getBoolean("isUpload", false)) {
                        HashMap<String, String> map = new HashMap<>();
                        if (!TextUtils.isEmpty(((MyApplication) mApp).getToken())) {
                            map.put("token", ((MyApplication) mApp).getToken());
                        }
                        map.put("platform", "2");
                        map.put("channel", FunctionHelperUtil.getChannel(this));
                        startHttp("post", "http://api.novelreader.example/Welfare/addReadbooks", map, UPLOAD_USER_READ_TIME);
                        setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                        setting.edit().putBoolean("isUpload", true).commit();
                        setting.edit().putLong("readTime", readTime).commit();
                    } else {
                        setting.edit().putLong("readTime", totalReadTime).commit();
                    }
                } else {
                    // A short session on a new day resets the day, the upload flag and the saved
                    // time to this session alone.
                    setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                    setting.edit().putBoolean("isUpload", false).commit();
                    setting.edit().putLong("readTime", readTime).commit();
                }
            }
            // The last chapter is sent only while the rack row still exists. Its response clears
            // rackBookModel.
            List<RackBookModel> rackBookModels = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class);
            if (rackBookModels.size() > 0) {
                if (rackBookModels.get(0) != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("novel_id", rackBookModel.getNovel_id());
                    // The chapter sent is nowChapter from the in-memory rack row.
                    map.put("chapter_num", String.valueOf(rackBookModel.getNowChapter()));
                    map.put("token", ((MyApplication) mApp).getToken());
                    startHttp("post", "http://api.novelreader.example/Novelinfo/SaveUserReadChapter", map, UPLOAD_USER_CHAPTER);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * 判断两个时间戳是否是同一天的时间
     *
     * @param millis
     * @param otherMillis
     * @return
     */
    public static boolean isSameDayOfMillis(final long millis, final long otherMillis) {
        // Two checks: the times are less than one day apart, and toDay gives the same local day
        // number for both. For example, in a zone at UTC+8, 23:00 and 01:00 the next morning are
        // two hours apart but fall on different local days, so the result is false.
        long interval = millis - otherMillis;
        return interval < MILLIS_IN_DAY && interval > -MILLIS_IN_DAY
                && toDay(millis) == toDay(otherMillis);
    }

    /**
     * 返回给定时间在本地时区下的天数
     *
     * @param millis
     * @return
     */
    private static long toDay(long millis) {
        // Shifts the time by the zone offset in effect at that instant, then counts whole days.
        // With an offset of +8 h (28,800,000 ms), millis 57,600,000 becomes 86,400,000, which is
        // day 1 rather than day 0 because local time has already passed midnight.
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The exit button acts like the last step of the back key. A shelved book is left at
            // once; otherwise the add-to-shelf dialog is shown.
            case R.id.rl_out:
                if (rackBookModel.isAddRack()) {
                    EventBus.getDefault().post(new BookRackEvent(200));
                    if (pageFactory.getNowChapter().getChapter_num() < 10) {
                        isOpenAlertDialog = true;
                    }
                    finish();
                } else {
                    final Dialog dialog = new Dialog(NovelReadActivity.this, R.style.MyDialogStyleBottom);
                    dialog.setContentView(R.layout.layout_read_out_dialog);
                    ((TextView) dialog.findViewById(R.id.tv_clean)).setText("取消");
                    ((TextView) dialog.findViewById(R.id.tv_updates)).setText("加入书架");
                    Glide.with(this).load(rackBookModel.getNovel_litpic()).into((ImageView) dialog.findViewById(R.id.iv_book_cover));
                    dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            EventBus.getDefault().post(new BookRackEvent(200));
                            dialog.dismiss();
                            if (pageFactory.getNowChapter().getChapter_num() < 10) {
                                isOpenAlertDialog = true;
                            }
                            finish();
                        }
                    });
                    dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addTOBookRack(rackBookModel);
                            if (pageFactory.getNowChapter().getChapter_num() < 10) {
                                isOpenAlertDialog = true;
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            // Both download entries open the same FreeChapterDialog for this book.
            case R.id.rl_batch_download:
                FreeChapterDialog manyChapterDialog = new FreeChapterDialog(this, rackBookModel);
                manyChapterDialog.show();
                break;
            case R.id.tv_luminance:
                hideReadSetting();
                luminanceDialog.show();
                break;
            case R.id.img_book_detail:
                NovelInfoActivity.launchNovelInfoActivity(this, rackBookModel.getNovel_id());
                break;
            case R.id.img_batch_download:
                FreeChapterDialog manyChapterDialog2 = new FreeChapterDialog(this, rackBookModel);
                manyChapterDialog2.show();
                break;
            case R.id.img_book_more:
                showPopupWindow(rl_layout_title);
                break;
            case R.id.img_book_mark:
                // Toggles a bookmark at the current page. A saved mark with the same novel, start
                // position, user and chapter is deleted; otherwise the mark from getMarksDetail is
                // saved. The icon and the bookmark list, newest first, are then updated.
                BookMarksModel bookMarksModel = null;
                try {
                    bookMarksModel = pageFactory.getMarksDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bookMarksModel != null) {
                    List<BookMarksModel> b = DataSupport.where("novel_id = ? and startPosition = ? and user_id = ? and chapterNum = ?", bookMarksModel.getNovel_id(), String.valueOf(bookMarksModel.getStartPosition()), UserTool.optUserId(), String.valueOf(bookMarksModel.getChapterNum())).find(BookMarksModel.class);
                    if (b.size() > 0) {
                        showToast("书签已删除");
                        img_book_mark.setImageResource(R.mipmap.ic_read_tag_default);
                        DataSupport.deleteAll(BookMarksModel.class, "novel_id = ? and startPosition = ? and user_id = ? and chapterNum = ?", bookMarksModel.getNovel_id(), String.valueOf(bookMarksModel.getStartPosition()), UserTool.optUserId(), String.valueOf(bookMarksModel.getChapterNum()));
                    } else {
                        showToast("书签添加成功");
                        img_book_mark.setImageResource(R.mipmap.ic_read_tag_green);
                        bookMarksModel.save();
                    }
                    bookMarksModels = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).order("addDate desc").find(BookMarksModel.class);
                    readBookMarksAdapter.setData(bookMarksModels);

                } else {
                    showToast("数据异常，轻稍后再试");
                }


                break;
            case R.id.rl_catalog_sort:
                // In bookmark view the sort button returns to the catalog. In catalog view it
                // reverses the adapter's data in place.
                if (isBookMark) {
                    rv_catalog.setAdapter(catalogAdapter);
                    catalogAdapter.setData(chapterModels);
                    isBookMark = false;
                } else {
                    Collections.reverse(catalogAdapter.getData());
                    catalogAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.rl_bookmark:
                // Rereads the marks newest first and swaps the list's adapter. isBookMark lets the
                // sort button switch back to the catalog.
                isBookMark = true;
                bookMarksModels = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).order("addDate desc").find(BookMarksModel.class);
                rv_catalog.setAdapter(readBookMarksAdapter);
                readBookMarksAdapter.setData(bookMarksModels);
                break;
            case R.id.tv_directory:
                // Opening the catalog hides the menu and system bars and sets isDraw, so back
                // closes the drawer first.
                drawer_layout.openDrawer(Gravity.START);
                hideSystemUI();
                hideReadSetting();
                isDraw = true;
                break;
            case R.id.tv_next:
                // Next and previous share lastPressTime, so a tap within 700 ms of the last tap on
                // either button is dropped.
                if (System.currentTimeMillis() - lastPressTime > 700) {
                    lastPressTime = System.currentTimeMillis();
                    //已是最后一章时跳转到推荐页
                    int chapter_num = pageFactory.getNowChapter().getChapter_num() + 1;
                    // Next is the current chapter plus one. With 120 chapters and chapter 120
                    // open, it is 121, which is past the list, so the recommendation page opens
                    // and the reader closes.
                    if (chapter_num > chapterModels.size()) {
                        showToast("已是最后一章");
                        WebActivity.startWebActivity(this, "http://webh5.novelreader.example/recommendation.html?id=" + rackBookModel.getNovel_id(), getString(R.string.novel_recommend));
                        ActivityTaskManager.getInstance().finisActivity(NovelReadActivity.this);
                        return;
                    }
                    isJump = true;
                    // isJump makes the chapter show as soon as its download finishes, if it has to
                    // be fetched first. Chapter n sits at index n - 1.
                    chapterChange(rackBookModel, chapterModels.get(chapter_num - 1));

                }
                break;
            case R.id.tv_pre:
                if (System.currentTimeMillis() - lastPressTime > 700) {
                    lastPressTime = System.currentTimeMillis();
                    //第一章没有上一章
                    int chapter_num = pageFactory.getNowChapter().getChapter_num() - 1;
                    // With chapter 1 open, chapter_num is 0, the test is true and the toast shows.
                    // With chapter 2 open, chapter_num is 1 and get(0) picks chapter 1.
                    if (chapter_num - 1 < 0) {
                        showToast("已是第一章");
                        return;
                    }
                    isJump = true;
                    chapterChange(rackBookModel, chapterModels.get(chapter_num - 1));
                }
                break;
            case R.id.tv_pagemode:
                hideReadSetting();
                mPageModeDialog.show();
                break;
            case R.id.tv_setting:
                hideReadSetting();
                mSettingDialog.show();
                break;
            default:
                break;
        }
    }


    /**
     * 初始化阅读页
     */
    private void initReadPage() {
        //API 14~18 使用软件绘制
        if (android.os.Build.VERSION.SDK_INT >= 14 && android.os.Build.VERSION.SDK_INT < 19) {
            bookpage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //设置广播接收者
        IntentFilter filter = new IntentFilter();
        // Battery and time-tick broadcasts feed pageFactory.updateBattery and updateTime through
        // myReceiver.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(myReceiver, filter);
        // All dialogs are created only here, after the catalog has loaded. The back key and
        // initListener depend on them existing.
        buySingelChapterDialog = new BuySingelChapterDialog(this);
        readAllBookBuyDialog = new ReadAllBookBuyDialog(this);
        mSettingDialog = new SettingDialog(this);
        mPageModeDialog = new PageModeDialog(this);
        luminanceDialog = new LuminanceDialog(this);
        //获得屏幕大小
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        //保持屏幕常亮
        getWindow().addFlags((WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        hideSystemUI();
        //设置系统亮度
        if (!config.isSystemLight()) {
            // A custom brightness is applied only when the saved config does not follow the system
            // setting.
            BrightnessUtil.setBrightness(NovelReadActivity.this, config.getLight());
        }

        // Stamps the rack row with the open time in isBeforRead, then asks the shelf to refresh
        // with BookRackEvent 500.
        ContentValues values = new ContentValues();
        values.put("isBeforRead", System.currentTimeMillis());
        DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId());
        EventBus.getDefault().post(new BookRackEvent(500));
        try {
            // clist keeps a copy of the catalog as it was when the book opened.
            clist.addAll(chapterModels);
            // An IOException only shows a toast; the day/night label below is still set.
            pageFactory.openBook(rackBookModel, chapterModels);
        } catch (IOException e) {
            e.printStackTrace();
            Tools.showToast("打开电子书失败");
        }
        initDayOrNight();
    }

    /**
     * In sticky immersive mode a swipe brings the bars back briefly, and they hide again by
     * themselves.
     */
    private void hideSystemUI() {
        //沉浸式全屏，隐藏状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume the bars are hidden again only while the menu is closed. With the menu open
        // they stay visible.
        if (!isShow) {
            hideSystemUI();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Same as hideSystemUI without FULLSCREEN and HIDE_NAVIGATION. The bars show while the layout
     * keeps its full-screen size, so the page does not shift.
     */
    private void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    //日夜间模式
    public void initDayOrNight() {
        // The button label follows the config flag: true shows read_setting_day, false shows
        // read_setting_night.
        mDayOrNight = config.getDayOrNight();
        if (mDayOrNight) {
            tv_dayornight.setText(getResources().getString(R.string.read_setting_day));
        } else {
            tv_dayornight.setText(getResources().getString(R.string.read_setting_night));
        }
    }

    /**
     * Must run after initReadPage, which creates the dialogs these listeners attach to.
     */
    private void initListener() {
        readBookMarksAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int pos) {
                // A bookmark opens its chapter by index chapterNum - 1. isJump is not set here.
                chapterChange(rackBookModel, chapterModels.get(bookMarksModels.get(pos).getChapterNum() - 1));
            }
        });
        buySingelChapterDialog.setBuySingelChapterListener(new BuySingelChapterDialog.BuySingelChapterListener() {
            @Override
            public void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel) {
                // isJump makes the bought chapter show as soon as its download finishes.
                isJump = true;
                downloadFreeBookFile(rackBookModel, chapterModel);
            }

            @Override
            public void dialogCancel() {
                buySingelChapterDialog.hide();
                ChapterModel chapterModel = pageFactory.getNowChapter();
                // Cancelling resets the seek bar to the open chapter, whose index is its number
                // minus one.
                sb_progress.setProgress(chapterModel.getChapter_num() - 1);
            }
        });
        readAllBookBuyDialog.setReadAllBookBuyInterface(new ReadAllBookBuyDialog.ReadAllBookBuyInterface() {
            @Override
            public void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel) {
                isJump = true;
                nowDownloadOverBookFile(rackBookModel, chapterModel);
            }

            @Override
            public void dialogCancel() {
                readAllBookBuyDialog.hide();
                ChapterModel chapterModel = pageFactory.getNowChapter();
                sb_progress.setProgress(chapterModel.getChapter_num() - 1);
            }
        });
        catalogAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int pos) {
                //这个方法是点击章List跳转到某一章节
                showOrder = false;
                isJump = true;
                // The item is taken from the adapter's own data, so the pick matches what was
                // tapped in either sort order.
                chapterChange(rackBookModel, (ChapterModel) catalogAdapter.getData().get(pos));
            }
        });
        drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDraw = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // Seek bar steps match chapter indexes: max is the chapter count, and position k means
        // chapter k + 1.
        sb_progress.setMax(chapterModels.size());
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            float proportion;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With 200 chapters, dragging to 50 gives 0.25, shown as 25.00% with chapter 51's
                // name.
                proportion = (float) progress / chapterModels.size();
                showProgress(proportion);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts back to an index: 200 × 0.25 gives 50, and chapter 51 is opened through
                // its chapter_num. At the end stop, 200 is past index 199, so the last chapter is
                // taken.
                int progress = (int) (chapterModels.size() * proportion);
                isJump = true;
                if (progress > chapterModels.size() - 1) {
                    int chapter_num = chapterModels.get(chapterModels.size() - 1).getChapter_num();
                    ChapterModel chapterModel = chapterModels.get(chapter_num - 1);
                    chapterChange(rackBookModel, chapterModel);
                } else {
                    int chapter_num = chapterModels.get(progress).getChapter_num();
                    ChapterModel chapterModel = chapterModels.get(chapter_num - 1);
                    chapterChange(rackBookModel, chapterModel);
                }
            }
        });
        // Cancelling the page-mode or settings dialog hides the system bars again.
        mPageModeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                hideSystemUI();
            }
        });
        mPageModeDialog.setPageModeListener(new PageModeDialog.PageModeListener() {
            @Override
            public void changePageMode(int pageMode) {
                bookpage.setPageMode(pageMode);
            }
        });
        mSettingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                hideSystemUI();
            }
        });
        luminanceDialog.setSettingListener(new LuminanceDialog.SettingListener() {
            @Override
            public void changeSystemBright(Boolean isSystemBright, float brightness) {
                // When following the system, the system brightness is read and applied again
                // through BrightnessUtil.
                if (!isSystemBright) {
                    BrightnessUtil.setBrightness(NovelReadActivity.this, brightness);
                } else {
                    int brightness2 = BrightnessUtil.getScreenBrightness(NovelReadActivity.this);
                    BrightnessUtil.setBrightness(NovelReadActivity.this, brightness2);
                }
            }

            @Override
            public void changeDayOrNight() {
                // Flips the saved mode, pushes the new value to the page factory, then relabels
                // the button.
                config.setDayOrNight(!config.getDayOrNight());
                pageFactory.setDayOrNight(config.getDayOrNight());
                initDayOrNight();
            }
        });
        mSettingDialog.setSettingListener(new SettingDialog.SettingListener() {
            @Override
            public void changeSystemBright(Boolean isSystemBright, float brightness) {
                if (!isSystemBright) {
                    BrightnessUtil.setBrightness(NovelReadActivity.this, brightness);
                } else {
                    int brightness2 = BrightnessUtil.getScreenBrightness(NovelReadActivity.this);
                    BrightnessUtil.setBrightness(NovelReadActivity.this, brightness2);
                }
            }

            @Override
            public void changeFontSize(int fontSize) {
                pageFactory.changeFontSize(fontSize);
            }

            @Override
            public void changeTypeFace(Typeface typeface) {
            }

            @Override
            public void changeBookBg(int type) {
                pageFactory.changeBookBg(type);
            }
        });
        bookpage.setTouchListener(new PageWidget.TouchListener() {
            @Override
            public void center() {
                // A centre tap toggles the menu bars, but only once page touches are enabled.
                if (isPageTouch) {
                    if (isShow) {
                        hideReadSetting();
                    } else {
                        showReadSetting();
                    }
                }
            }

            @Override
            public Boolean prePage() {
                // Returns false when touches are off, the menu is open or the first page is
                // reached. Returns true when pageFactory.prePage throws.
                if (isPageTouch) {
                    if (isShow) {
                        return false;
                    }
                    showOrder = true;
                    boolean isfirstPage = false;
                    try {
                        isfirstPage = pageFactory.prePage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                    checkBookMarks();
                    // Reads the rack row afresh on every turn, so a change to automatic purchase
                    // made elsewhere takes effect. get(0) throws if the row is gone.
                    RackBookModel bookModel = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class).get(0);
                    if (bookModel.getAutomaticPurchase() == 1) {
                        ChapterModel chapterModel = pageFactory.getNowChapter();
                        // With automatic purchase on, the chapter before the open one is fetched
                        // ahead when its file is missing. At chapter 5 it checks 4.txt and
                        // downloads index 3, which is chapter 4. isJump false keeps that chapter
                        // cached rather than shown.
                        if (chapterModel.getChapter_num() - 1 >= chapterModels.get(0).getChapter_num()) {
                            if (!new File(BookFileDownload.READER_PATH + rackBookModel.getNovel_name() + "/" + (chapterModel.getChapter_num() - 1) + ".txt").exists()) {
                                isJump = false;
                                ChapterModel chapterModel1 = chapterModels.get(chapterModel.getChapter_num() - 2);
                                downloadMoneyBook(rackBookModel, chapterModel1);
                            }
                        }
                    }
                    if (isfirstPage) {
                        return false;
                    } else {
                        return pageFactory.isfirstPage() ? false : true;
                    }

                }
                return false;
            }

            @Override
            public Boolean nextPage() {
                if (isPageTouch) {
                    if (isShow) {
                        return false;
                    }
                    showOrder = false;
                    boolean islastPage = false;
                    try {
                        islastPage = pageFactory.nextPage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                    checkBookMarks();
                    RackBookModel bookModel = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class).get(0);
                    if (bookModel.getAutomaticPurchase() == 1) {
                        ChapterModel chapterModel = pageFactory.getNowChapter();
                        // The same look-ahead going forward: at chapter 5 it checks 6.txt and
                        // downloads index 5, which is chapter 6, as long as 6 does not exceed the
                        // chapter count.
                        if (chapterModel.getChapter_num() + 1 <= chapterModels.size()) {
                            if (!new File(BookFileDownload.READER_PATH + rackBookModel.getNovel_name() + "/" + (chapterModel.getChapter_num() + 1) + ".txt").exists()) {
                                isJump = false;
                                ChapterModel chapterModel1 = chapterModels.get(chapterModel.getChapter_num());
                                downloadMoneyBook(rackBookModel, chapterModel1);
                            }
                        }
                    }
                    return islastPage ? false : true;
                }
                return false;
            }

            @Override
            public void cancel() {
                pageFactory.cancelPage();
            }
        });
    }

    /**
     * Sets the bookmark icon for the new page using the same four-field match as the toggle. When
     * getMarksDetail fails, the icon is left as it was.
     */
    private void checkBookMarks() {
        BookMarksModel bookMarksModel = null;
        try {
            bookMarksModel = pageFactory.getMarksDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bookMarksModel != null) {
            List<BookMarksModel> b = DataSupport.where("novel_id = ? and startPosition = ? and user_id = ? and chapterNum = ?", bookMarksModel.getNovel_id(), String.valueOf(bookMarksModel.getStartPosition()), UserTool.optUserId(), String.valueOf(bookMarksModel.getChapterNum())).find(BookMarksModel.class);
            if (b.size() > 0) {
                img_book_mark.setImageResource(R.mipmap.ic_read_tag_green);
            } else {
                img_book_mark.setImageResource(R.mipmap.ic_read_tag_default);
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * 设置百分比进度
     */
    public void showProgress(float proportion) {
        // Makes the percentage panel visible on the first change, then fills it.
        if (rl_progress.getVisibility() != View.VISIBLE) {
            rl_progress.setVisibility(View.VISIBLE);
        }
        setBookProgress(proportion);
    }

    private void setBookProgress(float proportion) {
        // For 0.1234 the text is "12.34%". The chapter name uses index int(size × proportion),
        // clamped to the last chapter, so a non-empty catalog is required.
        DecimalFormat df = new DecimalFormat("0.00");
        String proportion_str = df.format(proportion * 100.0);
        tv_progress.setText(proportion_str + "%");
        int progress = (int) (chapterModels.size() * proportion);
        if (progress > chapterModels.size() - 1) {
            tv_chapter_name.setText(chapterModels.get(chapterModels.size() - 1).getChapter_name());
        } else {
            tv_chapter_name.setText(chapterModels.get(progress).getChapter_name());
        }
    }

    public void setSeekBarProgress(float proportion) {
        // Scales a proportion to the range 0 to 10000, so 0.5 gives 5000.
        sb_progress.setProgress((int) (10000 * proportion));
    }

    /**
     * Handles MESSAGE_CHANGEPROGRESS by passing the Float in msg.obj to setSeekBarProgress.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_CHANGEPROGRESS) {
                float proportion = (float) msg.obj;
                setSeekBarProgress(proportion);
            }
        }
    };

    /**
     * 隐藏百分比进度
     */
    public void hideProgress() {
        rl_progress.setVisibility(View.GONE);
    }

    /**
     * 显示功能布局
     */
    private void showReadSetting() {
        // isShow is set first because the key, resume and touch handlers read it to decide what a
        // tap or a back press does.
        isShow = true;
        rl_progress.setVisibility(View.GONE);
        showSystemUI();
        Animation enter = AnimationUtils.loadAnimation(this, R.anim.dialog_top_enter);
        rl_bottom.startAnimation(enter);
        rl_layout_title.startAnimation(enter);
        rl_bottom.setVisibility(View.VISIBLE);
        rl_layout_title.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏功能布局
     */
    private void hideReadSetting() {
        isShow = false;
        // Visibility turns GONE right after the exit animation starts, and then the system bars
        // are hidden again.
        Animation exit = AnimationUtils.loadAnimation(this, R.anim.dialog_top_exit);
        rl_bottom.startAnimation(exit);
        rl_layout_title.startAnimation(exit);
        rl_bottom.setVisibility(View.GONE);
        rl_layout_title.setVisibility(View.GONE);
        hideSystemUI();
    }

    //购买整本书
    private void nowDownloadOverBookFile(RackBookModel rackBookModel, ChapterModel chapterModel) {
        // Whole-book purchase. downNum is set to the chosen chapter, so that chapter shows when
        // its file arrives. The response downloads every chapter it lists.
        if (FunctionHelperUtil.isNetworkAvailable(this)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("novel_id", rackBookModel.getNovel_id());
            downNum = chapterModel.getChapter_num();
            startHttp("post", "http://api.novelreader.example/Buychapter/BuyEntirely ", map, ADD_USER_BUY_ALL_BOOK_INFO_URL);
        } else {
            showToast("当前网络状况不佳，请稍后再试");
        }
    }

    /**
     * 根据章节下载小说文件
     *
     * @param rackBookModel
     * @param chapterModel
     */
    private void downloadFreeBookFile(RackBookModel rackBookModel, ChapterModel chapterModel) {
        // Requests one chapter's file with buy_type 3 and the app token. The DOWNLOAD_FREE_BOOK
        // response starts the download, and the matching DownloadOverEvent shows or caches the
        // chapter. No network check is made here.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", ((MyApplication) mApp).getToken());
        map.put("novel_nid", rackBookModel.getNovel_nid());
        map.put("buy_type", "3");
        map.put("company_type", rackBookModel.getCompany_type());
        map.put("chapter_single_num", String.valueOf(chapterModel.getChapter_num()));
        map.put("chapter_name", chapterModel.getChapter_name());
        downNum = chapterModel.getChapter_num();
        startHttp("post", "http://api.novelreader.example/Buychapter/addUserBuyChapterInfo", map, DOWNLOAD_FREE_BOOK);
    }

    //判断是否下载某一章
    private void downloadMoneyBook(RackBookModel rackBookModel, ChapterModel chapterModel) {
        // A priced chapter (isfree not 0) shows a purchase dialog unless free_type is 1 or
        // automatic purchase is on. A length of "1" gets the single-chapter dialog; any other
        // length gets the whole-book dialog. In every other case the chapter is requested at once,
        // just as in downloadFreeBookFile.
        buyChapter = chapterModel;
        // Automatic purchase is read from the database, not from the cached rack row.
        int automaticPurchase = DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).find(RackBookModel.class).get(0).getAutomaticPurchase();
        if (chapterModel.getIsfree() != 0 && free_type!=1 && automaticPurchase != 1) {
            if (rackBookModel.getLength().equals("1")) {
                buySingelChapterDialog.showDialog(rackBookModel, chapterModel);
            } else {
                readAllBookBuyDialog.showDialog(rackBookModel, chapterModel);
            }
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("token", ((MyApplication) mApp).getToken());
            map.put("novel_nid", rackBookModel.getNovel_nid());
            map.put("buy_type", "3");
            map.put("company_type", rackBookModel.getCompany_type());
            map.put("chapter_single_num", String.valueOf(chapterModel.getChapter_num()));
            map.put("chapter_name", chapterModel.getChapter_name());
            downNum = chapterModel.getChapter_num();
            startHttp("post", "http://api.novelreader.example/Buychapter/addUserBuyChapterInfo", map, DOWNLOAD_FREE_BOOK);
        }
    }

    List<ChapterModel> clist = new ArrayList<>();


    /**************
     * 进度变化监听
     **************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReadProgressChangeEvent readProgressChangeEvent) {
        // Keeps the seek bar on the open chapter whenever the page factory reports a progress
        // change.
        ChapterModel chapterModel = pageFactory.getNowChapter();
        sb_progress.setProgress(chapterModel.getChapter_num() - 1);
    }

    /******************
     * 章节文件下载完成
     ******************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadOverEvent downloadOverEvent) {
        // Only the chapter held in downNum, the download being waited on, is handled. A whole-book
        // purchase can download many files, but events for other chapters are ignored here.
        if (downloadOverEvent.getChapter() == downNum) {
            drawer_layout.closeDrawer(Gravity.START);
            try {
                //下载的是当前章节或为跳转时直接显示，否则只缓存
                if (downNum == pageFactory.getNowChapter().getChapter_num() || isJump) {
                    pageFactory.changeProgress(downNum, showOrder);
                    buySingelChapterDialog.hide();
                    readAllBookBuyDialog.hide();
                    hideSystemUI();
                    // After a chapter is shown, a fresh UserInfoModel is posted. MainActivity
                    // treats it as a cue to reload the profile.
                    EventBus.getDefault().post(new UserInfoModel());
                    sb_progress.setProgress(downNum - 1);
                } else {
                    pageFactory.cacheSingleChapter(downNum);
                    hideSystemUI();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*****************
     * 刷新目录数据
     ****************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshReadCatalogEvent readProgressChangeEvent) {
        // Restarts the catalog from page 1 into the emptied list. refreshCatalog stops the
        // completed load from reopening the book.
        now_page = 0;
        chapterModels.clear();
        refreshCatalog = true;
        getBookCatalog(++now_page);

    }


    /*****************
     * 点击章节跳转阅读页
     ****************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChapterModel chapterModel) {
        // Uses the same file path as chapterChange. A missing file goes to the free or paid
        // download based on isfree alone; an existing file opens directly.
        String filename = rackBookModel.getBookPath() + "/" + chapterModel.getChapter_num() + ".txt";//文件路径
        File file = new File(filename);
        //文件不存在，需要下载文件
        if (!file.exists()) {
            if (chapterModel.getIsfree() == 0) {
                downloadFreeBookFile(rackBookModel, chapterModel);
            } else {
                downloadMoneyBook(rackBookModel, chapterModel);
            }
        } else {
            showOrder = false;
            isJump = true;
            chapterChange(rackBookModel, chapterModels.get(chapterModel.getChapter_num() - 1));
        }
    }

    /**********************
     * 打开阅读页时设置按钮可点击
     **********************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PageTouchChangeEvent pageTouchChangeEvent) {
        // The page widget signals that the book is ready: touches are enabled, IS_OPENED returns
        // to 1, and the loading dialog closes.
        IS_OPENED = 1;
        isPageTouch = true;
        closeLoadingDialog();
    }


    @Override
    public void initNetCallback() {
            mNetResponseCallback = new DefaultHttpCallBack() {
                @Override
                public void onResponse(String s, int requestId) {
                    super.onResponse(s, requestId);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (requestId == UPLOAD_USER_READ_TIME) {
                            if (jsonObject.getInt("code") == 200) {
                                // Confirms or undoes the flag written in onDestroy. Code 200 keeps
                                // isUpload true and shows the reward toast. Any other code clears
                                // it, so a later session on the same day can upload again.
                                setting.edit().putBoolean("isUpload", true).commit();
                                showToast("您的今日读书任务完成，书币已赠送");
                            } else {
                                setting.edit().putBoolean("isUpload", false).commit();
                            }

                        } else if (requestId == DOWNLOAD_FREE_BOOK) {
                            if (jsonObject.getInt("code") == 200) {

                                // Only the first entry of data is used. Its num is passed to the
                                // downloader both as text and as an int.
                                JSONObject object = jsonObject.getJSONArray("data").getJSONObject(0);
                                //拿到下载地址
                                String chapter_download_url = object.getString("chapter_download_url");
                                String num = object.getString("num");
                                try {
                                    // rackBookModel may have been cleared by the chapter-upload
                                    // response. In that case it is reloaded from the database
                                    // using the novel_id extra.
                                    if (rackBookModel != null && rackBookModel.getNovel_name() != null) {
                                        BookFileDownload.downloadFile(chapter_download_url, rackBookModel.getNovel_name(), num, Integer.parseInt(num));
                                    } else {
                                        List<RackBookModel> rackBookModels = DataSupport.where("novel_id = ? and user_id = ?", getIntent().getStringExtra(NOVEL_ID), UserTool.optUserId()).find(RackBookModel.class);
                                        if (!rackBookModels.isEmpty()) {
                                            rackBookModel = rackBookModels.get(0);
                                            BookFileDownload.downloadFile(chapter_download_url, rackBookModel.getNovel_name(), num, Integer.parseInt(num));
                                        }
                                    }
                                } catch (Exception e) {
                                    showToast("数据异常，请稍后再试");
                                }
                            } else if (jsonObject.getInt("code") == 400) {
                                // Code 400 shows the server message and reopens the single-chapter
                                // purchase dialog for buyChapter, unless the activity is
                                // finishing.
                                showToast(jsonObject.getString("msg"));
                                if (!isFinishing()) {
                                    buySingelChapterDialog.showDialog(rackBookModel, buyChapter);
                                }
                            }
                        } else if (requestId == ADD_USER_BUY_ALL_BOOK_INFO_URL) {
                            if (jsonObject.getInt("code") == 200) {
                                // Every chapter listed in the answer is downloaded under this
                                // book's name.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String chapter_download_url = object.getString("chapter_download_url");
                                    String num = object.getString("num");
                                    BookFileDownload.downloadFile(chapter_download_url, rackBookModel.getNovel_name(), num, Integer.parseInt(num));
                                }
                            } else {
                                // A failed whole-book purchase closes the loading dialog and shows
                                // the server message.
                                closeLoadingDialog();
                                showToast(jsonObject.getString("msg"));
                            }
                        } else if (requestId == ADD_BOOK_TO_RACK) {
                            // The add counts as done without checking the code. The row is marked,
                            // the progress text is saved as reading_progress, the shelf is
                            // refreshed and the reader closes.
                            showToast("添加成功");
                            ContentValues values = new ContentValues();
                            values.put("isAddRack", true);
                            values.put("reading_progress", tv_progress.getText().toString());
                            DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId());
                            EventBus.getDefault().post(new BookRackEvent(200));
                            finish();
                        } else if (requestId == GET_CATALOG_LIST) {
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                //当前目录总页数
                                total_page = data.getInt("total_page");
                                // Each page is appended, and the next page is requested while
                                // now_page is at most total_page. With total_page 3, requests go
                                // out for pages 1 through 4, and the answer to page 4 completes
                                // the list.
                                free_type = data.getInt("free_type");
                                count = data.getInt("getFileLineNumberII");
                                chapterModels.addAll(BaseJson.parserArray(ChapterModel.class, data.getJSONArray("lists").toString()));
                                if (now_page <= total_page) {
                                    //当前加载页自增
                                    getBookCatalog(++now_page);
                                } else {
                                    // The finished list replaces this book's saved chapters on a
                                    // background thread. That saved copy is what the offline path
                                    // in initFunction reads.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            String novel_id = rackBookModel.getNovel_id();
                                            // Rows are deleted by novel id and user, then each
                                            // chapter is saved with the novel id filled in.
                                            DataSupport.deleteAll(ChapterModel.class, "novel_id = ? and user_id = ? ", novel_id, UserTool.optUserId());
                                            for (int i = 0; i < chapterModels.size(); i++) {
                                                ChapterModel chapterModel = chapterModels.get(i);
                                                chapterModel.setNovel_id(novel_id);
                                                chapterModel.save();
                                            }
                                        }
                                    }.start();
                                        //设置免费类型
                                        catalogAdapter.setFreeType(free_type);
                                        // The adapter is filled and the book opened straight away
                                        // on the main thread, without waiting for the save to
                                        // finish.
                                        catalogAdapter.setData(chapterModels);
                                        if (!refreshCatalog) {
                                            initReadPage();
                                            initListener();
                                        }

                                }
                            } else {
                                showToast("目录数据获取异常！");
                            }
                        } else if (requestId == UPLOAD_USER_CHAPTER) {
                            // Clears the cached rack row. getBookCatalog and the download response
                            // reload it when they find it null.
                            rackBookModel = null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int requestId) {
                    super.onError(call, e, requestId);
                }
            };
    }

    /**
     * Shows the more-options popup at the top right, 10 px from the edge and 10 px under the title
     * bar. The book-detail row opens NovelInfoActivity, and the share row opens a bottom sheet.
     */
    private void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_read_popwindow, null);
        RelativeLayout rl_book_detail = (RelativeLayout) contentView.findViewById(R.id.rl_book_detail);
        RelativeLayout rl_share_book = (RelativeLayout) contentView.findViewById(R.id.rl_share_book);

        rl_book_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NovelInfoActivity.launchNovelInfoActivity(NovelReadActivity.this, rackBookModel.getNovel_id());
            }
        });
        rl_share_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new share dialog is built on each tap and kept in shareDialog, so its rows can
                // dismiss it. Two of its rows are hidden at once, which leaves the two shareWeChat
                // rows and the copy row.
                shareDialog = new Dialog(NovelReadActivity.this, R.style.MyDialogStyleBottom2);
                shareDialog.setContentView(R.layout.dialog_share);

                LinearLayout ll_friend = (LinearLayout) shareDialog.findViewById(R.id.ll_friend);
                LinearLayout ll_wx = (LinearLayout) shareDialog.findViewById(R.id.ll_wx);
                LinearLayout ll_qq = (LinearLayout) shareDialog.findViewById(R.id.ll_qq);
                LinearLayout ll_wb = (LinearLayout) shareDialog.findViewById(R.id.ll_wb);
                LinearLayout ll_copy = (LinearLayout) shareDialog.findViewById(R.id.ll_copy);
                ll_qq.setVisibility(View.GONE);
                ll_wb.setVisibility(View.GONE);
                Window win = shareDialog.getWindow();
                win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.WRAP_CONTENT);
                win.setGravity(Gravity.BOTTOM);
                shareDialog.setCanceledOnTouchOutside(true);
                shareDialog.show();

                ll_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both shareWeChat rows send the book cover, share URL, title and the
                        // current page's share text. They differ only in the number passed first.
                        ThirdPartyUtil.shareWeChat(NovelReadActivity.this, 2, rackBookModel.getNovel_litpic(), rackBookModel.getShare_url(), rackBookModel.getNovel_name(), pageFactory.getShareContent());
                        shareDialog.dismiss();
                    }
                });


                ll_wx.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {

                        ThirdPartyUtil.shareWeChat(NovelReadActivity.this, 1, rackBookModel.getNovel_litpic(), rackBookModel.getShare_url(), rackBookModel.getNovel_name(), pageFactory.getShareContent());


                        shareDialog.dismiss();
                    }
                });
                ll_qq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("分享到QQ");
                        ThirdPartyUtil.shareToQQ(NovelReadActivity.this, rackBookModel.getNovel_name(), " ", rackBookModel.getNovel_litpic(), rackBookModel.getShare_url());
                        shareDialog.dismiss();
                    }
                });
                ll_wb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThirdPartyUtil.testShareImage(NovelReadActivity.this, rackBookModel.getNovel_litpic(), rackBookModel.getShare_url(), rackBookModel.getNovel_name(), 1);
                        shareDialog.dismiss();
                    }
                });
                ll_copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copy puts only the book's share URL on the clipboard.
                        cmb.setText(rackBookModel.getShare_url());
                        showToast("复制成功");
                        shareDialog.dismiss();
                    }
                });
            }
        });
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // An empty background drawable lets the popup close on outside touches on older platform
        // versions, which need a background for that.
        BitmapDrawable bit = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(bit);
        popupWindow.setOutsideTouchable(true);//外边可以点击
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 10,
                rl_layout_title.getHeight() + 10); // 这块决定在屏幕中的位置
    }


    /**
     * 阅读页章节变化
     *
     * @param rackBookModel
     * @param chapterModel
     */
    private void chapterChange(RackBookModel rackBookModel, ChapterModel chapterModel) {
        // Logs the chapter first, then opens the file if it is on disk, or fetches it. Online, a
        // priced chapter goes to downloadMoneyBook unless free_type is 1, and any other chapter
        // goes to downloadFreeBookFile. Offline, only a toast is shown.
        UserReadOrRechargeStatisticsUtil.uploadChapterEvent(this, rackBookModel.getNovel_id(), rackBookModel.getNovel_nid(), rackBookModel.getCompany_type(), String.valueOf(chapterModel.getChapter_num()), null);
        try {
            String filename = rackBookModel.getBookPath() + "/" + chapterModel.getChapter_num() + ".txt";//文件路径
            File file = new File(filename);
            if (file.exists()) {
                drawer_layout.closeDrawer(Gravity.START);
                // Passes false as showOrder whatever the field holds, then moves the seek bar to
                // the chapter the factory now reports.
                pageFactory.changeProgress(chapterModel.getChapter_num(), false);
                ChapterModel chapterModel1 = pageFactory.getNowChapter();
                sb_progress.setProgress(chapterModel1.getChapter_num() - 1);
            } else {
                if (FunctionHelperUtil.isNetworkAvailable(this)) {
                    if (chapterModel.getIsfree() != 0 && free_type!=1) {
                        downloadMoneyBook(rackBookModel, chapterModel);
                    } else {
                        downloadFreeBookFile(rackBookModel, chapterModel);
                    }
                } else {
                    showToast("当前网络不佳，请稍后再试");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 广播接收者
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        // Battery changes pass the level extra to pageFactory.updateBattery, with 0 when the extra
        // is absent. ACTION_TIME_TICK arrives once a minute and calls updateTime.
        @Override
        public void onReceive(Context context, Intent intent) {
            //  判断它是否是电量变化的Broadcast Action
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // 获取当前电量
                int level = intent.getIntExtra("level", 0);
                pageFactory.updateBattery(level);
            }
            else if(Intent.ACTION_TIME_TICK.equals(intent.getAction())){
                pageFactory.updateTime();
            }
        }
    };


}
