/*
 * Shows a local plain-text file in a page-flip reader and keeps its chapter split in the LitePal
 * database, keyed by the file path and the current user. initDatas reads the LocalFiles "bean"
 * extra and wires the views, dialogs and page renderer. It then loads saved ChapterModel rows on a
 * pool thread; if there are none, it cuts the file into fixed chunks and saves them as rows.
 * Opening the catalog drawer runs `task`, which splits the file into Smart chapters, rewrites the
 * rows and reports back through mHandler codes -2, -1, 0 or 1, which handleMessage turns into
 * toasts and a rebuilt catalog via mulu. Touch and gesture callbacks, EventBus boundary events and
 * the static ChapterModel fields MAX_CHARS_SIZE, SKIPS and PAGES (reset on create and destroy) are
 * shared between the activity and the renderer.
 */
package com.alriro.xdkk.ydq.app.readlogical;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.CommonCallBackI;
import com.base.LocalSaveServ;
import com.base.Res;
import com.base.ResLibConfig;
import com.base.ThreadPoolProxy;
import com.base.base.BaseActivityWrap;
import com.base.bean.LocalFiles;
import com.base.compat.StatusBarCompat;
import com.base.dialog.LoadingDialogs;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.util.PhoneUtils;
import com.base.util.Tools;
import com.base.widget.BaseBottomDialogII;
import com.base.widget.ISeekBar;
import com.base.widget.LoadingII;
import com.bumptech.glide.Glide;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.adapter.ReadBookMarksAdapter;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.BookRackEvent;
import com.alriro.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.alriro.xdkk.ydq.app.helper.LocalTxtHelper;
import com.alriro.xdkk.ydq.app.model.litepal.BookMarksModel;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.readlogical.helper.Bmps;
import com.alriro.xdkk.ydq.app.readlogical.smart.Smart;
import com.alriro.xdkk.ydq.app.readlogical.smart.SmartChutChapter;
import com.alriro.xdkk.ydq.app.util.ActivityTaskManager;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.ThirdPartyUtil;
import com.alriro.xdkk.ydq.app.util.UserTool;
import com.alriro.xdkk.ydq.app.util.batchbuydialog.FreeChapterDialog;
import com.alriro.xdkk.ydq.app.view.CustomDrawerLayout;
import com.alriro.xdkk.ydq.app.view.novelreadview.download.NovelDownloadUtil;
import com.alriro.xdkk.ydq.app.view.novelreadview.event.InformChapterChangeEvent;
import com.alriro.xdkk.ydq.app.view.novelreadview.event.InitChapterFileEvent;
import com.alriro.xdkk.ydq.app.view.novelreadview.event.ReadEndOrStartEvent;
import com.alriro.xdkk.ydq.app.view.novelreadview.pagefilp.PageFlipView;
import com.alriro.xdkk.ydq.app.view.novelreadview.pagefilp.SinglePageRender;
import com.alriro.xdkk.ydq.app.view.readpage.BuySingelChapterDialog;
import com.alriro.xdkk.ydq.app.view.readpage.LuminanceDialog;
import com.alriro.xdkk.ydq.app.view.readpage.PageModeDialog;
import com.alriro.xdkk.ydq.app.view.readpage.ReadAllBookBuyDialog;
import com.alriro.xdkk.ydq.app.view.readpage.SettingDialog;
import com.alriro.xdkk.ydq.app.view.readpage.util.BrightnessUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import ss.com.reslib.progress.ITextView;

/**
 * des:小说阅读
 */
public class NovelReadLocalTxtActivity extends BaseActivityWrap
        implements GestureDetector.OnGestureListener , SinglePageRender.ReadProgressUpdate {

    public static boolean isOpenAlertDialog = false;
    /**
     * Request codes that the callback built in initNetCallback compares against requestcode to
     * choose how a response body is parsed.
     */
    public final int ADD_BOOK_TO_RACK = 8001;
    private final int ADD_USER_BUY_ALL_BOOK_INFO_URL = 104;
    public static final int GET_CATALOG_LIST = 7002;
    public static final int UPLOAD_USER_CHAPTER = 7009;
    public static final int DOWNLOAD_FREE_BOOK = 201;
    public static final int UPLOAD_USER_READ_TIME = 7038;
    /**
     * Static, so the value outlives this activity instance. The touch and scroll handlers only
     * offer purchase dialogs while it is 0. The catalog response handling falls back to 1 on a
     * non-200 code, a parse error or a network error.
     */
    public static int free_type;

    private ImageView img_book_mark;
    private ImageView img_book_detail;
    private ImageView img_batch_download;
    private TextView tv_luminance;
    private TextView tv_next;
    private TextView tv_pre;
    private TextView tv_pagemode;
    private RecyclerView rv_catalog;
    private PageFlipView pfv_page;
    private SinglePageRender singlePageRender;
    private Dialog shareDialog;
    private RelativeLayout rl_catalog_sort;
    private RelativeLayout rl_bookmark;
    private RelativeLayout rl_layout_title;
    private RelativeLayout rl_batch_download;
    private TextView tv_setting;
    private TextView tv_directory;
    private CustomDrawerLayout drawer_layout;
    /**
     * True while the drawer was opened through drawerLayoutOpen(true). It is reset by the drawer's
     * close callback, and the back key closes the drawer first while it is set.
     */
    private boolean isDrawer;

    private LinearLayout ll_progress;
    private ISeekBar sb_progress;
    private TextView tv_progress;
    private TextView tv_chapter_name;
    private RecyclerView rv_bookmark;
    private final static String SOURCE = "source";
    private String source;

    private RelativeLayout rl_out;
    private SettingDialog mSettingDialog;//设置页
    private PageModeDialog mPageModeDialog;//翻页页
    private LuminanceDialog luminanceDialog;//亮度页

    private RackBookModel rackBookModel;
    private GestureDetector mGestureDetector;//手势
    int now_page = 0;
    /**
     * Whether the top and bottom menu bars are showing. Only showReadSetting and hideReadSetting
     * change it, and taps, scrolls and the back key all consult it.
     */
    private boolean isShow;
    /**
     * Recorded in onDown and compared with the ACTION_UP point in onTouchEvent. Only an exact
     * integer match counts as a tap; any movement makes it a drag.
     */
    int downX, downY;
    /**
     * Filled from the display metrics in initFunction and used to build the synthetic tap point
     * that switchChapter and the next/previous buttons send to pfv_page.
     */
    private int mScreenHeight, mScreenWidth;

    private ReadBookMarksAdapter readBookMarksAdapter;
    /**
     * The chapter list shown by the catalog and indexed by the seek bar. Position i holds
     * chapter_num i+1 because every query orders by chapter_num ascending. The pool thread in
     * getIntentDataII replaces it, and `task` replaces it through a main-thread post.
     */
    private ArrayList<ChapterModel> chapterModels = new ArrayList<>();

    private ArrayList<ChapterModel> chapterModelList = new ArrayList<>();

    /**
     * Cached bookmarks, newest first. getBookMarksModels fills it lazily, and toggling a bookmark
     * replaces it with a fresh query.
     */
    private ArrayList<BookMarksModel> bookMarksModels = new ArrayList<>();

    private SharedPreferences setting;

    private ReadAllBookBuyDialog readAllBookBuyDialog;
    private BuySingelChapterDialog buySingelChapterDialog;
    private LinearLayout ll_friend;
    private LinearLayout ll_wx;
    private LinearLayout ll_qq;
    private LinearLayout ll_wb;
    private LinearLayout ll_copy;
    private LinearLayout ll_style_fame;
    private LinearLayout more;
    private TextView novel_datails;
    private TextView novel_share;
    private View v_fram;
    private int catalogRetryCount;

    //当前正在阅读的bean
    private LocalFiles mLocalFiles;

    @Override
    public void configInit() {
        super.configInit();
    }

    /**
     * Clears the static character count and skip table before the layout is inflated. A book
     * opened earlier in the process therefore cannot leave offsets that the renderer would read
     * for this file.
     */
    @Override
    public int getContentViewRsId() {
        ChapterModel.MAX_CHARS_SIZE = 0;
        ChapterModel.SKIPS.clear();
        return R.layout.activity_local_novel_read;
    }

    /**
     * Binds the reader views and hides the controls this screen does not offer. The click handlers
     * for those controls are still attached in initFunction. It ends by showing the loading
     * dialog, which initDatas closes.
     */
    @Override
    public void initViews() {
        StatusBarCompat.setStatusBarFullScreen(this);
        mGestureDetector = new GestureDetector(this, this);
        pfv_page = (PageFlipView) findViewById(R.id.pfv_page);
        mLoadingII = (LoadingII) findViewById(R.id.loading_func_view);
        try {
            //加载进度区的背景图片
            ThreadPoolProxy.POOL.executeTask(new Runnable() {
                @Override
                public void run() {
                    final Bitmap finalBitmap = Bmps.exe(getApplicationContext());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingII.mBgImg.setImageBitmap(finalBitmap);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        img_batch_download = (ImageView) findViewById(R.id.img_batch_download);
        img_batch_download.setVisibility(View.INVISIBLE);
        rl_out = (RelativeLayout) findViewById(R.id.rl_out);
        tv_pagemode = (TextView) findViewById(R.id.tv_pagemode);
        sb_progress = (ISeekBar) findViewById(R.id.sb_progress);
        //这个要放后面
        View statusBar = findViewById(R.id.starbar_height);
        // Gives the placeholder view the exact status bar height, so the title bar sits below the
        // status bar while the window is full screen.
        int statusBarHeight = PhoneUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams statusBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBar.setLayoutParams(statusBarParams);
        img_book_mark = (ImageView) findViewById(R.id.img_book_mark);
        tv_luminance = (TextView) findViewById(R.id.tv_luminance);
        rl_layout_title = (RelativeLayout) findViewById(R.id.rl_layout_title);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rl_batch_download = (RelativeLayout) findViewById(R.id.rl_batch_download);
        rl_batch_download.setVisibility(View.GONE);
        findViewById(R.id.lines_func_view).setVisibility(View.GONE);
        tv_next = (TextView) findViewById(R.id.tv_next);
        img_book_detail = (ImageView) findViewById(R.id.img_book_detail);
        img_book_detail.setVisibility(View.INVISIBLE);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_pre = (TextView) findViewById(R.id.tv_pre);
        drawer_layout = (CustomDrawerLayout) findViewById(R.id.drawer_layout);
        tv_directory = (TextView) findViewById(R.id.tv_directory);
        rv_catalog = (RecyclerView) findViewById(R.id.rv_catalog);
        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
        tv_chapter_name = (TextView) findViewById(R.id.tv_chapter_name);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        rv_bookmark = (RecyclerView) findViewById(R.id.rv_bookmark);
        rl_catalog_sort = (RelativeLayout) findViewById(R.id.rl_catalog_sort);
        findViewById(R.id.sort_func1_arrow_iv).setVisibility(View.INVISIBLE);
        rl_bookmark = (RelativeLayout) findViewById(R.id.rl_bookmark);

        more = (LinearLayout) findViewById(R.id.more);
        v_fram = (View) findViewById(R.id.v_fram);
        novel_datails = (TextView) findViewById(R.id.novel_datails);
        novel_share = (TextView) findViewById(R.id.novel_share);
        LinearLayoutManager directoryLayout = new LinearLayoutManager(this);
        directoryLayout.setOrientation(LinearLayoutManager.VERTICAL);

        // The catalog and bookmark lists are both vertical lists with dividers. They share the
        // drawer, and rl_bookmark switches between them.
        rv_catalog.setLayoutManager(directoryLayout);
        rv_catalog.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        LinearLayoutManager bookMarksLayout = new LinearLayoutManager(this);
        bookMarksLayout.setOrientation(LinearLayoutManager.VERTICAL);

        rv_bookmark.setLayoutManager(bookMarksLayout);
        rv_bookmark.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        showLoadingDialog();
    }

    private long readStartTime;

    /**
     * The order matters: initFunction creates singlePageRender and configures sb_progress, and
     * getIntentDataII then uses both from its pool thread. getExtras() is dereferenced directly,
     * so the activity expects to be started with the "bean" extra. closeLoadingDialog runs as soon
     * as loading is submitted; the mLoadingII view shown by getIntentDataII stays up separately.
     */
    @Override
    public void initDatas() {
        readStartTime = System.currentTimeMillis();//获取用户打开小说阅读的时间
        setting = getSharedPreferences("userInfo", 0);
        mLocalFiles = (LocalFiles) getIntent().getExtras().getSerializable("bean");
        initFunction();
        getIntentDataII();
        closeLoadingDialog();

        //侧滑关闭时重置状态
        drawer_layout.commonCallBackI = new CommonCallBackI() {
            @Override
            public void doCallback(Object... objs) {
                isDrawer = false;
                Logger.log("time", "被关闭");
            }
        };
    }

    /**
     * Does nothing without a LocalFiles bean. All work runs on a pool thread and takes one of two
     * paths. If chapter rows already exist for this file and user, it restores the smart-cut flag,
     * skip table and character count from them. Otherwise it cuts the file into fixed chunks and
     * saves one row per chunk, so the next open takes the first path.
     */
    private void getIntentDataII() {

        if (mLocalFiles != null) {
            final String path = mLocalFiles.absPath;
            showLoading();
            ThreadPoolProxy.POOL.executeTask(new Runnable() {
                @Override
                public void run() {
                    long timeOne = System.currentTimeMillis();
                    // Eager loading (the `true` argument to find) also loads each row's associated
                    // Smart object, which the SKIPS loop below needs through getSmart().
                    chapterModels = (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?",
                            getNovelId(), UserTool.optUserId()).order("chapter_num asc").find(ChapterModel.class, true);
                    if (null != chapterModels && !chapterModels.isEmpty()) {
                        //判断智能断章是否已经被执行了
                        boolean smartCurtChapterIsRun = chapterModels.get(0).isSmartCutRuned();
                        if (smartCurtChapterIsRun) {
                            smartCurChapterIsRun = true;
                        } else {
                            smartCurChapterIsRun = false;
                        }

                        // Rebuilds the static skip table from the saved Smart objects, mapping
                        // each Smart's page to its end offset. The renderer reads this table; it
                        // is not persisted separately.
                        for (ChapterModel chapterModel : chapterModels) {
                            if (null != chapterModel.getSmart()) {
                                ChapterModel.SKIPS.put(chapterModel.getSmart().page, chapterModel.getSmart().end);
                            }
                            Logger.e(TAG, "查找结果:" + chapterModel);
                        }
                        // The seek bar's max is the chapter count, so a progress value equals a
                        // chapter_num. For example, 40 rows give a range of 0..40.
                        sb_progress.setMax(chapterModels.size());
                        int size = LocalTxtHelper.count(path);
                        Logger.e(TAG, "最大字数:" + size);
                        if (null != pfv_page) {
                            // PAGES[0] holds the chapter count. When rows already exist, the
                            // second slot is set to 0.
                            ChapterModel.PAGES = new int[]{chapterModels.size(), 0};
                            //取第一个值当做阈值
                            ChapterModel c = chapterModels.get(0);
                            //如果记录的最大字数是零,那么还要重新获取下
                            ChapterModel.MAX_CHARS_SIZE = c.getMaxCount();
                            // A stored count of zero means the rows predate the count being saved.
                            // The file is counted again and the value is written to every row of
                            // this book, so later opens skip the recount.
                            if (ChapterModel.MAX_CHARS_SIZE == 0) {
                                ChapterModel.MAX_CHARS_SIZE = LocalTxtHelper.count(path);
                                c.setMaxCount(ChapterModel.MAX_CHARS_SIZE);
                                ContentValues values = new ContentValues();
                                values.put("maxCount", ChapterModel.MAX_CHARS_SIZE);
                                DataSupport.updateAll(ChapterModel.class, values, "novel_id = ? and user_id = ?", c.getNovel_id(), UserTool.optUserId());
                                ArrayList<ChapterModel> chapterModels =
                                        (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?"
                                                , getNovelId(), UserTool.optUserId())
                                                .order("chapter_num asc").find(ChapterModel.class, true);
                                for (ChapterModel chapterModel : chapterModels) {
                                    Logger.e(TAG, "|查询结果:|" + chapterModel);
                                }
                            }

                            // The renderer is given the same list object this activity holds.
                            // requestRender then redraws, and message 1 makes handleMessage build
                            // the catalog through mulu. None of this runs if pfv_page is null.
                            singlePageRender.notifyDatas(chapterModels);
                            Logger.e("kkk", smartCurtChapterIsRun + "分页:" + ChapterModel.PAGES[0] + "|本地文件分页|:" + chapterModels.size() + "|#最大字符数#" + ChapterModel.MAX_CHARS_SIZE);
                            pfv_page.requestRender();
                            Logger.e("kkk", "#开始重绘#");
                            mHandler.sendEmptyMessage(1);
                            long timeTwo = System.currentTimeMillis();
                            long result = (timeTwo - timeOne);
                            Logger.e("time", "##解析耗时##" + result + "##毫秒##" + (result / 1000) + "##秒##");
                        }
                    } else {
                        smartCurChapterIsRun = false;
                        // No saved rows: the file's character count becomes the static maximum,
                        // and LocalTxtHelper.exeSubchapterII turns it into PAGES, whose first
                        // entry is the number of fixed chunks.
                        chapterModels = new ArrayList<>();
                        //没有目录数据,那么就用本地文件来分页
                        int size = LocalTxtHelper.count(path);
                        //先记录下最大值
                        ChapterModel.MAX_CHARS_SIZE = size;
                        //我们需要对本地文件进行分页,而这个返回值需要先存入PAGES里面
                        ChapterModel.PAGES = LocalTxtHelper.exeSubchapterII(size);
                        int pages = ChapterModel.PAGES[0];

                        chapterModels.clear();

                        // Creates one row per chunk, numbered from 1. For example, PAGES[0] = 3
                        // gives rows 1, 2 and 3, each named after the file and pointing at the
                        // whole file through read_url and novel_id. saveThrows stores each row,
                        // and the smart flag stays false, so opening the drawer will still start
                        // `task`.
                        for (int i = 1; i <= pages; i++) {
                            //opt data
                            ChapterModel model = new ChapterModel();
                            model.isLocalTxt = true;
                            model.setMaxCount(ChapterModel.MAX_CHARS_SIZE);
                            model.chapter_name = mLocalFiles.name;
                            model.read_url = path;
                            model.chapter_num = i;
                            model.novel_id = path;
                            model.saveThrows();
                            Logger.e(TAG, "=======本地文件分页=" + i + "|" + model);
                            chapterModels.add(model);
                        }
                        //notify data change.
                        sb_progress.setMax(chapterModels.size());
                        // This path does not send a handler message, so the catalog adapter stays
                        // unset until the drawer opens and `task` completes.
                        notifyDataChange(size, pages);
                        long timeTwo = System.currentTimeMillis();
                        long result = (timeTwo - timeOne);
                        Logger.e("kk", "##解析耗时##" + result + "##毫秒##" + (result / 1000) + "##秒##");
                    }
                }
            });
        }
    }

    /**
     * trigger the view to notify data update.
     */
    private void notifyDataChange(int size, int pages) {
        if (null != pfv_page) {
            ChapterModel.MAX_CHARS_SIZE = size;
            singlePageRender.notifyDatas(chapterModels);
            Logger.e("kkk", "=======本地文件分页=" + pages + "|#最大字符数#" + ChapterModel.MAX_CHARS_SIZE);
            pfv_page.requestRender();
            Logger.e("k", "#开始重绘#");
        }
    }

    /**
     * 检查是否存在NavigationBar
     *
     * @param context
     * @return
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            //启动一个隐藏API不能直接使用，需要反射调用
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            //获取NavigationBar的开启状态
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**
     * Registers this activity as click listener for every control, creates the dialogs, builds the
     * renderer and reads the screen size. It then attaches the bookmark, seek bar, settings,
     * luminance and page-mode listeners. It must run before getIntentDataII, which relies on
     * singlePageRender and sb_progress.
     */
    public void initFunction() {
        img_book_mark.setOnClickListener(this);
        tv_pagemode.setOnClickListener(this);
        img_book_detail.setOnClickListener(this);
        rl_out.setOnClickListener(this);
        img_batch_download.setOnClickListener(this);
        tv_luminance.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        tv_pre.setOnClickListener(this);
        rl_batch_download.setOnClickListener(this);
        tv_directory.setOnClickListener(this);
        rl_catalog_sort.setOnClickListener(this);
        rl_bookmark.setOnClickListener(this);
        v_fram.setOnClickListener(this);
        novel_datails.setOnClickListener(this);
        novel_share.setOnClickListener(this);

        readAllBookBuyDialog = new ReadAllBookBuyDialog(this);
        buySingelChapterDialog = new BuySingelChapterDialog(this);

        mSettingDialog = new SettingDialog(this);
        luminanceDialog = new LuminanceDialog(this);
        mPageModeDialog = new PageModeDialog(this);
        setRenders();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);
        mScreenWidth = display.widthPixels;
        mScreenHeight = display.heightPixels;

        // For a local file, getNovelId returns the absolute path, so these bookmarks are the ones
        // saved for this file and the current user.
        bookMarksModels = getBookMarksModels();

        readBookMarksAdapter = new ReadBookMarksAdapter(this, bookMarksModels, R.layout.layout_read_book_marks_item);
        rv_bookmark.setAdapter(readBookMarksAdapter);
        readBookMarksAdapter.setData(bookMarksModels);

        //默认状态屏蔽侧滑
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        //侧滑监听
        drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        if (null != readBookMarksAdapter) {
            // A bookmark stores a 1-based chapter number, so chapter 5 maps to chapterModels index
            // 4. The bookmark's start position is passed on so the renderer resumes at that offset
            // rather than at the chapter start.
            readBookMarksAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
                @Override
                public void onItemClickListner(View view, int position) {
                    BookMarksModel bookMarksModel = getBookMarksModels().get(position);
                    switchChapter(chapterModels.get(bookMarksModel.getChapterNum() - 1), bookMarksModel.getStartPosition());
                }
            });
        }

        readAllBookBuyDialog.setReadAllBookBuyInterface(new ReadAllBookBuyDialog.ReadAllBookBuyInterface() {
            @Override
            public void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel) {
                if (FunctionHelperUtil.isNetworkAvailable(NovelReadLocalTxtActivity.this)) {
                    showLoadingDialog();
                    HashMap<String, String> map = new HashMap<>();

                    map.put("novel_id", getNovelId());

                } else {
                    showToast("当前网络状况不佳，请稍后再试");
                }

            }

            @Override
            public void dialogCancel() {
                readAllBookBuyDialog.hide();
            }
        });

        buySingelChapterDialog.setBuySingelChapterListener(new BuySingelChapterDialog.BuySingelChapterListener() {
            @Override
            public void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel) {
                // Fills buyChapterMap with the purchase details, then clears automatic purchase on
                // the current rackBookModel. The touch handlers compare getAutomaticPurchase()
                // with 0 to decide whether to show this dialog.
                isItemClick = true;
                showLoadingDialog();
                downloadSingleChapterFile(rackBookModel, chapterModel);
                DataSupport.where("novel_id = ? and user_id = ?", getNovelId(), UserTool.optUserId()).find(RackBookModel.class);
                NovelReadLocalTxtActivity.this.rackBookModel.setAutomaticPurchase(0);

            }

            @Override
            public void dialogCancel() {
                buySingelChapterDialog.hide();
            }
        });

        // Returning true consumes the touch before the seek bar sees it. Dragging therefore stays
        // disabled until chapters have been cut, and a toast is shown instead.
        sb_progress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!smartCurChapterIsRun) {
                    showToast("请先打开目录智能断章后使用");
                    return true;
                } else {
                    return false;
                }
            }
        });

        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the progress captured when dragging stops, clamped to at least 1 before it is
            // used as a chapter number.
            public int mProgress;// 停止拖动时的进度

            // Runs for user drags and for the programmatic setProgress in changeProgress. It shows
            // progress/max as a percentage with two decimals and names the chapter at index
            // progress-1, floored at 0. For example, max 200 and progress 50 show "25.00%" and the
            // name at index 49. A progress above the list size is lowered by one before the index
            // is taken. Any exception is logged and the labels are left as they were.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (chapterModels == null || chapterModels.size() == 0) {

                    return;
                }

                int mm_progress = progress;
                Logger.e("bug", "手动" + fromUser + "当前章节进度" + mm_progress + "|" + sb_progress.getMax());
                try {
                    float seekBarMax = sb_progress.getMax();
                    float result = (mm_progress / seekBarMax);
                    if (ll_progress.getVisibility() != View.VISIBLE) {
                        ll_progress.setVisibility(View.VISIBLE);
                    }
                    DecimalFormat df = new DecimalFormat("0.00");
                    String format = df.format(result * 100.0);
                    String next = df.format((float) (mm_progress + 1) / sb_progress.getMax() * 100.0);
                    tv_progress.setText(format + "%");
                    if (mm_progress > chapterModels.size()) {
                        mm_progress = mm_progress - 1;
                    }
                    mm_progress = (mm_progress - 1) < 0 ? 0 : mm_progress - 1;
                    Logger.e("kkk", mm_progress + "=触发进度回调=" + format);
                    Logger.e("bug", fromUser + "|" + next + "|" + mm_progress + "=触发进度回调progress=" + format);
                    tv_chapter_name.setText(chapterModels.get(mm_progress).getChapter_name());
                } catch (Exception e) {
                    Logger.e("bug", "异常:" + e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only the release jumps chapters: progress 0 or 1 both open index 0, and progress 7
            // opens index 6 at position 0. When the list has one chapter or fewer, no jump is
            // made.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mProgress = seekBar.getProgress();
                isItemClick = true;
                Logger.e("bug", mProgress + "=停止拖动回调progress=" + mProgress);
                mProgress = mProgress < 1 ? 1 : mProgress;
                if (chapterModels == null || chapterModels.size() <= 1) {
                } else {
                    int index = mProgress - 1;
                    ChapterModel chapterModel = chapterModels.get(index);
                    Logger.e("bug", mProgress + "=停止拖动回调progress=" + chapterModel);
                    switchChapter(chapterModel, 0);
                }

            }
        });

        mSettingDialog.setSettingListener(new SettingDialog.SettingListener() {
            @Override
            public void changeSystemBright(Boolean isAuto, float screenBrightness) {
                if (!isAuto) {
                    BrightnessUtil.setBrightness(NovelReadLocalTxtActivity.this, screenBrightness);
                } else {
                    int bh = BrightnessUtil.getScreenBrightness(NovelReadLocalTxtActivity.this);
                    BrightnessUtil.setBrightness(NovelReadLocalTxtActivity.this, bh);
                }
            }

            @Override
            public void changeFontSize(int fontSize) {
                Logger.e("task", "==============字体更改回调==============");
                singlePageRender.changeFontSize(fontSize);
                switchChapter(singlePageRender.getNowChapter(), -1);
            }

            @Override
            public void changeBookBg(int type) {
                Logger.e("task", "==============背景切换==============");
                singlePageRender.changeBg(type);
                //这里需要根据当前的页码进行重新绘制内容
                switchChapter(singlePageRender.getNowChapter(), -1);
            }

            @Override
            public void changeTypeFace(Typeface typefaceContent) {
            }
        });

        luminanceDialog.setSettingListener(new LuminanceDialog.SettingListener() {
            @Override
            public void changeSystemBright(Boolean isAuto, float screenBrightness) {
                if (!isAuto) {
                    BrightnessUtil.setBrightness(NovelReadLocalTxtActivity.this, screenBrightness);
                } else {
                    int bh = BrightnessUtil.getScreenBrightness(NovelReadLocalTxtActivity.this);
                    BrightnessUtil.setBrightness(NovelReadLocalTxtActivity.this, bh);
                }
            }

            @Override
            public void changeDayOrNight() {
                Logger.e("task", "==============夜间模式切换==============");
                singlePageRender.changeDayOrNight();
                switchChapter(singlePageRender.getNowChapter(), -1);
            }
        });

        mPageModeDialog.setPageModeListener(new PageModeDialog.PageModeListener() {
            @Override
            public void changePageMode(int mode) {
                // Mode 0 animates flips for 800 ms and mode 3 flips instantly. Other modes keep
                // the previous duration. The chosen value is stored in animateDuration, so
                // synthetic flips can restore it after running at 0.
                if (mode == 0) {
                    animateDuration = 800;
                    pfv_page.setAnimateDuration(animateDuration);
                } else if (mode == 3) {
                    animateDuration = 0;
                    pfv_page.setAnimateDuration(animateDuration);
                }
            }
        });

    }


    /**
     * 构建書頁繪製器
     */
    private void setRenders() {
        // Passes the rack model for the file and the chapter list that exists at this point. This
        // activity is also registered as the ReadProgressUpdate listener, so the renderer reports
        // chapter changes to changeProgress.
        pfv_page.setPageRender(this, getRackBookModel(),chapterModels,this);
        singlePageRender = pfv_page.getPageRender();
    }

    /**
     * If the renderer accepts the jump, the drawer is closed and a tap is sent in the right third
     * of the screen with animation turned off, so the prepared page is shown at once. For example,
     * a 1080x1920 screen gives x = 1080/3*2+1 = 721 and y = 1920/3+1 = 641. The saved animation
     * duration is restored afterwards.
     */
    private void switchChapter(ChapterModel model, int position) {
        Logger.e("kkk", "#跳转位置#" + position + "#-----------指定章节跳转#" + model);
        isItemClick = true;
        if (singlePageRender.jumpChapterByNum(model.getChapter_num(), position)) {
            drawerLayoutOpen(false);
            pfv_page.setAnimateDuration(0);
            int rightX = mScreenWidth / 3 * 2 + 1;
            int centerY = mScreenHeight / 3 + 1;
            pfv_page.onFingerDown(rightX, centerY);
            pfv_page.onFingerUp(rightX, centerY);
            pfv_page.setAnimateDuration(animateDuration);
            Logger.e("kkk", "执行翻页动画啊");
        }
        if (mLocalFiles != null) {
            return;
        }
    }


    /**
     * 获取小说id
     */
    private String getNovelId() {
        setting = getSharedPreferences("userInfo", 0);
        novelId = setting.getString(NOVEL_ID, "");

        if (mLocalFiles != null) {
            novelId = mLocalFiles.absPath;
        }
        Logger.e("kkk", "获取小说id=" + novelId);
        return novelId;
    }

    private String novelId;

    /**
     * 获取书架book bean
     */
    private RackBookModel getRackBookModel() {
        try {
            //如果是本地小说,默认从第1页开始读取
            if (mLocalFiles != null) {
                rackBookModel = new RackBookModel();
                rackBookModel.length = mLocalFiles.getSize();
                rackBookModel.bookPath = mLocalFiles.absPath;
                rackBookModel.isLocalTxt = true;
                rackBookModel.novel_id = mLocalFiles.absPath;
                //获取上次阅读的章节
                int nowchapter = LocalSaveServ.getInt(getApplicationContext(), "key_read_chapter" + rackBookModel.bookPath + UserTool.optUserId());
                if (nowchapter == -1) nowchapter = 1;
                rackBookModel.nowChapter = nowchapter;
                Logger.e("task", "本地阅读文章====================" + rackBookModel);
            } else {
                if (rackBookModel == null) {
                    rackBookModel = DataSupport.where("novel_id = ? and user_id = ?",
                            getNovelId(), UserTool.optUserId()).
                            find(RackBookModel.class).get(0);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return rackBookModel;
    }

    /**
     * 获取书签记录
     */
    private ArrayList<BookMarksModel> getBookMarksModels() {
        if (bookMarksModels == null || bookMarksModels.size() == 0) {
            List<BookMarksModel> allBookMarksModel = DataSupport.where("novel_id = ? and user_id = ?",
                    getNovelId(), UserTool.optUserId()).order("addDate desc").find(BookMarksModel.class);
            bookMarksModels.addAll(allBookMarksModel);
        }
        return bookMarksModels;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InitChapterFileEvent event) {
        if (mLocalFiles != null) {
            return;
        }
    }

    /**
     * The neighbouring chapters last reported by the renderer. The touch handlers use them to
     * decide whether a flip needs a purchase dialog, and clear them once the target file exists.
     */
    private InformChapterChangeEvent beforChapterChangeEvent;

    private InformChapterChangeEvent nextChapterChangeEvent;

    /**
     * Change type 0 reports the previous chapter and type 1 the next one; a null chapter clears
     * the stored event. Any such report also clears the matching first-chapter or last-chapter
     * flag, because a neighbour now exists on that side.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InformChapterChangeEvent event) {

        if (event.getChangeType() == 0) {
            if (event.getChapterModel() == null) {
                beforChapterChangeEvent = null;
            } else {
                beforChapterChangeEvent = event;
            }
            isStart = false;
        } else if (event.getChangeType() == 1) {
            if (event.getChapterModel() == null) {
                nextChapterChangeEvent = null;
            } else {
                nextChapterChangeEvent = event;
            }
            isEnd = false;
        }
    }

    /**
     * 表示是否第一章和最后一章
     */
    private boolean isStart;
    private boolean isEnd;
    /**
     * Time of the last boundary toast during scrolling. A new toast is shown only after more than
     * 1000 ms, so a continuous drag does not stack toasts.
     */
    private long time;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReadEndOrStartEvent event) {
        if (event.getType() == 1) {
            isEnd = true;
        } else if (event.getType() == 0) {
            isStart = true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Leaves the reader only when ResLibConfig.NEW_LOGICAL is set; otherwise the click
            // does nothing.
            case R.id.rl_out:
                if (ResLibConfig.NEW_LOGICAL) {
                    finish();
                    return;
                }
                break;

            case R.id.img_book_detail:
                NovelInfoActivity.launchNovelInfoActivity(this, rackBookModel.getNovel_id());
                break;

            case R.id.tv_pagemode:
                hideReadSetting();
                mPageModeDialog.show();
                break;

            case R.id.tv_directory:
                hideReadSetting();
                drawerLayoutOpen(true);
                break;

            case R.id.img_batch_download:
                if (!FunctionHelperUtil.isNetworkAvailable(NovelReadLocalTxtActivity.this)) {
                    showToast("当前网络状态不佳");
                    return;
                } else {
                    FreeChapterDialog dialog = new FreeChapterDialog(NovelReadLocalTxtActivity.this, getRackBookModel());
                    dialog.show();
                }
                break;

            case R.id.tv_luminance:
                hideReadSetting();
                luminanceDialog.show();
                break;

            // Needs the smart-cut chapters. The renderer's jumpNextChapter decides whether there
            // is a next chapter; if it succeeds, the same instant synthetic tap as in
            // switchChapter shows it. Exceptions are printed and swallowed. When NEW_LOGICAL is
            // off, the click falls through to break and nothing happens.
            case R.id.tv_next:

                try {
                    int nowChapterNum = singlePageRender.getNowChapter().getChapter_num();
                    if (ResLibConfig.NEW_LOGICAL) {
                        {
                            if (!smartCurChapterIsRun) {
                                showToast("请先打开目录智能断章后使用");
                                return;
                            }

                            if (nowChapterNum > chapterModels.size()) {
                                showToast("当前已是最后章节");
                                return;
                            } else {
                                boolean flag = singlePageRender.jumpNextChapter();
                                if (!flag) {
                                    showToast("当前已是最后章节");
                                } else {
                                    pfv_page.setAnimateDuration(0);
                                    int rightX = mScreenWidth / 3 * 2 + 1;
                                    int centerY = mScreenHeight / 3 + 1;
                                    pfv_page.onFingerDown(rightX, centerY);
                                    pfv_page.onFingerUp(rightX, centerY);
                                    pfv_page.setAnimateDuration(animateDuration);
                                }
                            }
                            return;
                        }
                    }

                } catch (Exception e)

                {
                    e.printStackTrace();

                }
                break;

            case R.id.tv_setting:

                hideReadSetting();
                mSettingDialog.show();
                break;

            // Mirrors tv_next: chapter 1, or a rejected jumpPreviousChapter, shows a toast, and
            // otherwise an instant synthetic tap displays the previous chapter. Unlike tv_next, it
            // is not wrapped in a try block.
            case R.id.tv_pre:
                ChapterModel nowChapter = singlePageRender.getNowChapter();
                nowChapter.getChapter_num();
                if (ResLibConfig.NEW_LOGICAL) {
                    {
                        if (!smartCurChapterIsRun) {
                            showToast("请先打开目录智能断章后使用");
                            return;
                        }

                        if (nowChapter.getChapter_num() == 1) {
                            showToast("当前已是第一章节");
                            return;
                        } else {
                            boolean flag = singlePageRender.jumpPreviousChapter();
                            if (!flag) {
                                showToast("当前已是第一章节");
                            } else {
                                pfv_page.setAnimateDuration(0);
                                int rightX = mScreenWidth / 3 * 2 + 1;
                                int centerY = mScreenHeight / 3 + 1;
                                pfv_page.onFingerDown(rightX, centerY);
                                pfv_page.onFingerUp(rightX, centerY);
                                pfv_page.setAnimateDuration(animateDuration);
                            }
                        }
                        return;
                    }
                }
                break;

            case R.id.rl_batch_download:
                if (!FunctionHelperUtil.isNetworkAvailable(NovelReadLocalTxtActivity.this)) {
                    showToast("当前网络状态不佳");
                    return;
                } else {
                    FreeChapterDialog dialog = new FreeChapterDialog(NovelReadLocalTxtActivity.this, getRackBookModel());
                    dialog.show();
                }
                break;

            // Switches the drawer from the catalog list to the bookmark list; the drawer itself is
            // not opened here.
            case R.id.rl_bookmark:
                rv_catalog.setVisibility(View.GONE);
                rv_bookmark.setVisibility(View.VISIBLE);
                isBookMark = true;
                break;

            // A bookmark is identified by novel id, start position and user. If one already
            // matches, every match is deleted and the icon goes grey; otherwise the renderer's
            // bookmark for the current page is saved and the icon turns green. The list is then
            // queried again newest first. For a local file, rackBookModel's novel id is the same
            // path getNovelId returns.
            case R.id.img_book_mark:
                BookMarksModel bookmarksmodel = singlePageRender.getMarksDetail();
                List<BookMarksModel> books = DataSupport.where("novel_id = ? and startPosition = ? and user_id = ?", bookmarksmodel.getNovel_id(), String.valueOf(bookmarksmodel.getStartPosition()), UserTool.optUserId()).find(BookMarksModel.class);
                if (books.size() > 0) {
                    showToast("书签已删除");
                    img_book_mark.setImageResource(R.mipmap.ic_read_tag_default);
                    DataSupport.deleteAll(BookMarksModel.class, "novel_id = ? and startPosition = ? and user_id = ?",
                            bookmarksmodel.getNovel_id(), String.valueOf(bookmarksmodel.getStartPosition()), UserTool.optUserId());
                } else {
                    showToast("书签添加成功");
                    img_book_mark.setImageResource(R.mipmap.ic_read_tag_green);
                    bookmarksmodel.save();
                }
                bookMarksModels = (ArrayList<BookMarksModel>) DataSupport.where("novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId()).order("addDate desc").find(BookMarksModel.class);
                readBookMarksAdapter.setData(bookMarksModels);


                break;

            case R.id.v_fram:
                // isView starts true, so the first click shows the "more" panel and clears the
                // flag, and the next click hides it and sets the flag again. isMore always holds
                // the opposite of the panel's visibility.
                if (isView) {
                    more.setVisibility(View.VISIBLE);
                    v_fram.setVisibility(View.VISIBLE);
                    isMore = false;
                    isView = false;
                } else {
                    more.setVisibility(View.GONE);
                    v_fram.setVisibility(View.GONE);
                    isMore = true;
                    isView = true;
                }
                break;

            case R.id.novel_datails:
                NovelInfoActivity.launchNovelInfoActivity(this, rackBookModel.getNovel_id());
                more.setVisibility(View.GONE);
                v_fram.setVisibility(View.GONE);
                isMore = true;
                isView = true;
                break;

            case R.id.novel_share:
                more.setVisibility(View.GONE);
                v_fram.setVisibility(View.GONE);
                isMore = true;
                isView = true;
                // A new share dialog is built on every click. Its rows use this activity as
                // listener, so their clicks come back into this switch. Only ll_friend and ll_wx
                // have cases; the QQ, Weibo and copy rows fall to default.
                shareDialog = new Dialog(this, R.style.MyDialogStyleBottom2);
                shareDialog.setContentView(R.layout.dialog_share);
                ll_friend = (LinearLayout) shareDialog.findViewById(R.id.ll_friend);
                ll_wx = (LinearLayout) shareDialog.findViewById(R.id.ll_wx);
                ll_qq = (LinearLayout) shareDialog.findViewById(R.id.ll_qq);
                ll_wb = (LinearLayout) shareDialog.findViewById(R.id.ll_wb);
                ll_copy = (LinearLayout) shareDialog.findViewById(R.id.ll_copy);

                //隐藏QQ和微博
                ll_qq.setVisibility(View.GONE);
                ll_wb.setVisibility(View.GONE);

                ll_friend.setOnClickListener(this);
                ll_wx.setOnClickListener(this);
                ll_qq.setOnClickListener(this);
                ll_wb.setOnClickListener(this);
                ll_copy.setOnClickListener(this);
                Window window = shareDialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                //显示在底部
                window.setGravity(Gravity.BOTTOM);
                //设置点击外围解散
                shareDialog.setCanceledOnTouchOutside(true);
                shareDialog.show();
                break;
            case R.id.ll_friend:
                //分享到朋友圈
                ThirdPartyUtil.shareWeChat(NovelReadLocalTxtActivity.this, 2,
                        rackBookModel.getNovel_litpic(),
                        rackBookModel.getShare_url(),
                        rackBookModel.getNovel_name(), rackBookModel.getNovel_name());
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.ll_wx:
                //分享到微信好友
                ThirdPartyUtil.shareWeChat(NovelReadLocalTxtActivity.this, 1,
                        rackBookModel.getNovel_litpic(),
                        rackBookModel.getShare_url(),
                        rackBookModel.getNovel_name(), rackBookModel.getNovel_name());
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled as the first of these that applies: hide the menu bars, hide the
        // settings dialog, hide the page-mode dialog, close the drawer, then leave. An exception
        // while checking either dialog also consumes the key. The luminance dialog is not checked
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果上下的阅读进度条显示了
            if (isShow) {
                hideReadSetting();
                return true;
            }

            try {
                if (mSettingDialog.isShowing()) {
                    mSettingDialog.hide();
                    return true;
                }
            } catch (Exception e) {
                return true;
            }
            try {
                if (mPageModeDialog.isShowing()) {
                    mPageModeDialog.hide();
                    return true;
                }
            } catch (Exception e) {
                return true;
            }

            if (isDrawer) {
                drawerLayoutOpen(false);
                return true;
            }

            // With a local file, leaving uses the default back behaviour; the bookshelf dialog
            // below applies only when no bean was supplied.
            if (mLocalFiles != null) {
                return super.onKeyDown(keyCode, event);
            } else if (getRackBookModel() != null && getRackBookModel().isAddRack()) {
                EventBus.getDefault().post(new BookRackEvent(200));
                ActivityTaskManager.getInstance().finisActivity(this);
            } else {
                if (rackBookModel == null) {
                    //返回键不处理
                    return super.onKeyDown(keyCode, event);
                }
                final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
                dialog.setContentView(R.layout.layout_read_out_dialog);
                ((TextView) dialog.findViewById(R.id.tv_clean)).setText("取消");
                ((TextView) dialog.findViewById(R.id.tv_updates)).setText("加入书架");

                Glide.with(NovelReadLocalTxtActivity.this).load(rackBookModel.getNovel_litpic())
                        .into((ImageView) dialog.findViewById(R.id.iv_book_cover));

                dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new BookRackEvent(200));
                        dialog.dismiss();
                        ActivityTaskManager.getInstance().finisActivity(NovelReadLocalTxtActivity.this);
                    }
                });

                dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addTOBookRack(rackBookModel);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        return false;
    }

    /**
     * Gate for forwarding finger moves to pfv_page during a drag. It is cleared when a scroll only
     * hid the menus or when a toast or purchase dialog stops the flip, and set again on every
     * ACTION_UP.
     */
    private boolean isis = true;
    boolean isInit = true;

    /**
     * Only ACTION_UP is handled here; all other events go to mGestureDetector, which calls onDown
     * and onScroll. An up at exactly the down point is a tap: with menus hidden it shows them.
     * With menus shown it hides them and then checks the side tapped, left for the previous
     * chapter and right for the next, for a boundary toast or a purchase dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if ((int) event.getX() == downX && (int) event.getY() == downY) { //点击过程中手指抬起时才执行点击过程的操作
                if (!isShow) {
                    showReadSetting();
                    return true;
                } else {
                    hideReadSetting();
                    if (downX < (mScreenWidth / 2)) {//在屏幕左边区域
                        if (isStart) {
                            showToast("已经是第一章");
                            return true;
                        }
                        //获取上一章
                        Logger.e("task", "=前一章=" + beforChapterChangeEvent);
                        if (beforChapterChangeEvent != null && beforChapterChangeEvent.getChangeType() == 0) {
                            ChapterModel chapterModel = beforChapterChangeEvent.getChapterModel();
                            // Downloaded chapters are expected at bookPath/<chapter_num>.txt, but
                            // local-text chapters all read the single source file. For a local
                            // book the file normally exists, so the stored neighbour event is
                            // simply cleared.
                            File file = new File(getRackBookModel().getBookPath() + "/" + chapterModel.getChapter_num() + ".txt");
                            if (chapterModel.isLocalTxt) {
                                file = new File(getRackBookModel().bookPath);
                            }
                            if (!file.exists()) {
                                //收费章节未下载时弹出购买框
                                if (free_type == 0) {
                                    if (chapterModel.getIsfree() == 1) {
                                        if (rackBookModel.getAutomaticPurchase() == 0) {
                                            buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                            return true;
                                        } else if (isNotMoney) {
                                            buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                            return true;
                                        }
                                    }
                                }

                            } else {
                                beforChapterChangeEvent = null;
                            }
                        }
                    } else {//屏幕右边区域
                        if (isEnd) {
                            showToast("已经是最后一章");
                            return true;
                        }

                        //获取下一章
                        Logger.e("task", "=下一章=" + nextChapterChangeEvent);
                        if (nextChapterChangeEvent != null && nextChapterChangeEvent.getChangeType() == 1) {
                            ChapterModel chapterModel = nextChapterChangeEvent.getChapterModel();
                            File file = new File(getRackBookModel().getBookPath() + "/" + chapterModel.getChapter_num() + ".txt");
                            if (chapterModel.isLocalTxt) {
                                file = new File(getRackBookModel().bookPath);
                            }
                            if (!file.exists()) {
                                //收费章节未下载时弹出购买框
                                if (free_type == 0) {
                                    if (chapterModel.getIsfree() == 1) {
                                        if (rackBookModel.getAutomaticPurchase() == 0) {
                                            buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                            return true;
                                        } else if (isNotMoney) {
                                            buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                            return true;
                                        }
                                    }
                                }
                            } else {
                                nextChapterChangeEvent = null;
                            }
                        }
                    }

                }
            }

            // Releases the page away from the lift point by 1000 px in the direction of travel, so
            // the flip view finishes the turn. For example, down at x=500 and up at x=620 sends
            // onFingerUp(1620, y). A tap (difference 0) sends no finger-up here.
            int end = (int) event.getX() - downX;
            if (end > 0) {
                float delX = event.getX() + 1000;
                float delY = event.getY();
                pfv_page.onFingerUp(delX, delY);
            } else if (end < 0) {
                float delX = event.getX() - 1000;
                float delY = event.getY();
                pfv_page.onFingerUp(delX, delY);
            }
            isis = true;
            return true;

        }
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        downX = (int) event.getX();
        downY = (int) event.getY();
        // Starts the flip at the touch point. downX and downY are kept for the tap test in
        // onTouchEvent and the direction of the final release.
        pfv_page.onFingerDown(event.getX(), event.getY());
        return true;
    }

    /**
     * 滑动翻页的时候触发此动画
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        if (null == pfv_page) {
            Logger.e(TAG, "#pfv_page is Null#" + pfv_page);
            return true;
        }

        //滑动时先隐藏菜单栏
        if (isis) {
            if (isShow) {
                hideReadSetting();
                isis = false;
                return true;
            }
        }

        Logger.e(TAG, "=X移动翻页=" + distanceX);
        Logger.e(TAG, "=Y移动翻页=" + distanceY);
        float beginX = e1.getX();
        float endX = e2.getX();
        Logger.e(TAG, "=beginX=" + beginX);
        Logger.e(TAG, "=endX=" + endX);
        if (beginX - endX > 1 && Math.abs(distanceX) > 0.000f) {
            if (isEnd) {
                if (System.currentTimeMillis() - time > 1000) {
                    showToast("已经是最后一章");
                    time = System.currentTimeMillis();
                }
                return true;
            }

            //获取下一章
            Logger.e(TAG, "=nextChapterChangeEvent=" + nextChapterChangeEvent);
            if (nextChapterChangeEvent != null && nextChapterChangeEvent.getChangeType() == 1) {
                ChapterModel chapterModel = nextChapterChangeEvent.getChapterModel();
                File file = new File(getRackBookModel().getBookPath() + "/" + chapterModel.getChapter_num() + ".txt");
                if (chapterModel.isLocalTxt) {
                    file = new File(getRackBookModel().bookPath);
                }
                // Only a missing chapter file leads to the network and purchase checks; an
                // existing file clears the neighbour event and lets the drag continue.
                if (!file.exists()) {//这里的chapterModel是下一章
                    if (!FunctionHelperUtil.isNetworkAvailable(this)) {
                        showToast("网络状态不佳无法加载书籍数据");
                        isis = false;
                        return true;
                    } else if (!isis) {
                        return true;
                    }

                    //收费章节未下载时弹出购买框
                    if (free_type == 0) {
                        if (chapterModel.getIsfree() == 1) {
                            // A length of "2" selects the whole-book purchase dialog; otherwise
                            // the single-chapter dialog is used, under the same automatic-purchase
                            // and isNotMoney conditions as taps.
                            if (getRackBookModel().getLength().equals("2")) {
                                readAllBookBuyDialog.showDialog(getRackBookModel(), chapterModel);
                                isis = false;
                                return true;
                            } else if (rackBookModel.getAutomaticPurchase() == 0) {
                                buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                isis = false;
                                return true;
                            } else if (isNotMoney) {
                                buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                isis = false;
                                return true;
                            }
                        }
                    }
                } else {
                    nextChapterChangeEvent = null;
                    isis = true;
                }
            }
        } else if (endX - beginX > 1 && Math.abs(distanceX) > 0.000f) {
            Logger.e(TAG, "=第一章吗=" + isStart);
            if (isStart) {
                if (System.currentTimeMillis() - time > 1000) {
                    showToast("已经是第一章");
                    time = System.currentTimeMillis();
                }
                return true;
            }

            //获取上一章
            Logger.e(TAG, "=beforChapterChangeEvent=" + beforChapterChangeEvent);
            if (beforChapterChangeEvent != null && beforChapterChangeEvent.getChangeType() == 0) {
                ChapterModel chapterModel = beforChapterChangeEvent.getChapterModel();
                File file = new File(getRackBookModel().getBookPath() + "/" + chapterModel.getChapter_num() + ".txt");
                if (chapterModel.isLocalTxt) {
                    file = new File(getRackBookModel().bookPath);
                }
                if (!file.exists()) {//这里的chapterModel是上一章
                    if (!FunctionHelperUtil.isNetworkAvailable(this)) {
                        showToast("网络状态不佳无法加载书籍数据");
                        isis = false;
                        return true;
                    } else if (!isis) {
                        return true;
                    }

                    //收费章节未下载时弹出购买框
                    if (free_type == 0) {
                        if (chapterModel.getIsfree() == 1) {
                            if (getRackBookModel().getLength().equals("2")) {
                                readAllBookBuyDialog.showDialog(getRackBookModel(), chapterModel);
                                isis = false;
                                return true;
                            } else if (rackBookModel.getAutomaticPurchase() == 0) {
                                buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                isis = false;
                                return true;
                            } else if (isNotMoney) {
                                buySingelChapterDialog.showDialog(getRackBookModel(), chapterModel);
                                isis = false;
                                return true;
                            }

                        }
                    }
                } else {
                    beforChapterChangeEvent = null;
                    isis = true;
                }
            }
        }
        // Moves reach the flip view only while isis holds, so a drag stopped above does not turn
        // the page until the finger is lifted.
        if (isis) {
            pfv_page.onFingerMove(e2.getX(), e2.getY());
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onResume() {
        // The page view receives the activity's resume and pause so its rendering follows the
        // activity lifecycle. onResume checks for null but onPause does not.
        super.onResume();
        if (pfv_page != null) {
            pfv_page.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pfv_page.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 销毁阅读器.
     */
    public void destoryReader() {
        if (null != singlePageRender) {
            singlePageRender.destroy();
        } else if (null != pfv_page) {
            singlePageRender = pfv_page.getPageRender();
            singlePageRender.destroy();
        }
    }

    /**
     * For a local file, the reader is destroyed and the static maximum and skip table are cleared
     * before the activity goes away, matching the reset in getContentViewRsId, so the next book
     * starts from empty state.
     */
    @Override
    protected void onDestroy() {
        if (luminanceDialog != null) {
            luminanceDialog.releaseLongLuminance();
        }
        if (mLocalFiles != null) {
            destoryReader();
            mLocalFiles = null;
            ChapterModel.MAX_CHARS_SIZE = 0;//置零
            ChapterModel.SKIPS.clear();
        }

        super.onDestroy();
    }

    private boolean isSameDayOfMillis(final long ms1, final long ms2) {
        final long interval = ms1 - ms2;
        return interval < 1000 * 60 * 60 * 24 && interval > -1000 * 60 * 60 * 24
                && toDay(ms1) == toDay(ms2);
    }

    private long toDay(long ms) {
        return (ms + TimeZone.getDefault().getOffset(ms)) / (1000 * 60 * 60 * 24);
    }

    /**
     * True once smart-cut chapter rows exist. It gates the seek bar and the next/previous buttons,
     * and a false value makes opening the drawer start `task` again. Pool threads write it.
     */
    public boolean smartCurChapterIsRun = false;
    /**
     * Set by the loading dialog's dismiss listener and checked once, after the file has been cut
     * and before any rows are written. Because the dialog is also dismissed after a successful
     * run, samrtChurtChapterLogical clears it before each new start.
     */
    public boolean delTask = false;
    /**
     * Pool-thread job that cuts the local file into chapters and reports through mHandler. Code -2
     * means no bean or cancelled, -1 means no chapters found, and 0 means the rows were rewritten.
     * A thread interrupt is only logged; stopping relies on delTask.
     */
    Runnable task = new Runnable() {
        @Override
        public void run() {
            if (mLocalFiles == null) {
                mHandler.sendEmptyMessage(-2);
                return;
            }

            final String path = mLocalFiles.absPath;
            // Stores the file's character count under "key_local_txt_max_size" + path before
            // cutting; the same count is passed to the cutter and copied onto every new row.
            long maxCount = SmartChutChapter.getFileCharSize(path);
            LocalSaveServ.saveLong(ResLibConfig.CONTEXT,
                    "key_local_txt_max_size" + path, maxCount);

            HashMap<Integer, Smart> smartHashMap = SmartChutChapter.smartCurtChapterII(path, maxCount);
            if (Thread.currentThread().isInterrupted()) {
                Logger.e("kkk", "call： 你取消我干啥？");
            }

            if (delTask) {
                delTask = false;
                mHandler.sendEmptyMessage(-2);
                return;
            }
            // No chapters were found: the old rows are deleted and the current list is saved again
            // with the smart flag set. clearSavedState makes LitePal insert each model as a new
            // row after the delete. Message -1 then shows the failure toast and builds the catalog
            // from the existing list.
            if (smartHashMap.isEmpty()) {
                //删除掉之前所有存储的数据
                DataSupport.deleteAll(ChapterModel.class, "novel_id = ? and user_id = ?", mLocalFiles.absPath, UserTool.optUserId());
                for (ChapterModel chapterModel : chapterModels) {
                    chapterModel.setSmartCutRuned(true);
                    chapterModel.clearSavedState();
                    chapterModel.save();
                    Logger.e("kkk", chapterModel + "");
                }
                ArrayList<ChapterModel> chapterModels =
                        (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?"
                                , mLocalFiles.absPath, UserTool.optUserId())
                                .order("chapter_num asc").find(ChapterModel.class);
                Logger.e("kkk", NovelReadLocalTxtActivity.this.chapterModels.size() + "|查找是结果|" + chapterModels.size());
                for (ChapterModel cm : chapterModels) {
                    Logger.e("kkk", "查找结果:" + cm);
                }
                mHandler.sendEmptyMessage(-1);
            } else {
                final ArrayList<ChapterModel> smartModels = new ArrayList<>();
                // The map is keyed 1..n, so PAGES becomes {n, 0}. For example, 3 found chapters
                // give {3, 0} and rows numbered from each Smart's page; a missing key is skipped.
                // Each Smart is saved before its ChapterModel so the association can be stored
                // with it.
                ChapterModel.PAGES = new int[]{smartHashMap.size(), 0};
                //删除掉之前所有存储的数据
                DataSupport.deleteAll(ChapterModel.class, "novel_id = ?  and user_id = ?", mLocalFiles.absPath, UserTool.optUserId());
                for (int index = 1; index <= smartHashMap.size(); index++) {
                    if (Thread.currentThread().isInterrupted()) {
                        Logger.e("kkk", "call： 你取消我干啥？");
                    }
                    final Smart smart = smartHashMap.get(index);
                    if (null != smart) {
                        ChapterModel chapterModel = new ChapterModel();
                        boolean isSaved = smart.save();
                        Logger.e("kkk", "保存状态" + isSaved);
                        chapterModel.chapter_num = smart.page;
                        chapterModel.chapter_name = smart.chapterName;
                        chapterModel.isLocalTxt = true;
                        chapterModel.setSmart(smart);
                        chapterModel.setMaxCount(maxCount);
                        chapterModel.novel_id = path;
                        chapterModel.read_url = path;
                        chapterModel.setSmartCutRuned(true);
                        chapterModel.shoNowChapterSize = smart.getLength();
                        // The skip table is keyed by map index here, while getIntentDataII keys it
                        // by Smart.page when restoring from the database.
                        ChapterModel.SKIPS.put(index, smart.end);
                        isSaved = chapterModel.save();
                        Logger.e("kkk", chapterModel.getChapter_name() + "|保存结果|" + isSaved);
                        smartModels.add(chapterModel);
                    }
                }

                ArrayList<ChapterModel> foundModels =
                        (ArrayList<ChapterModel>) DataSupport.where("novel_id = ? and user_id = ?"
                                , mLocalFiles.absPath, UserTool.optUserId())
                                .order("chapter_num asc").find(ChapterModel.class, true);

                Logger.e("kkk", "查找是结果|" + foundModels.size());
                for (ChapterModel cm : foundModels) {
                    Logger.e("kkk", "查找结果:" + cm);
                }
                smartCurChapterIsRun = true;
                if (null != pfv_page) {//如果视图是存在的话,那么重新渲染下
                    ChapterModel.MAX_CHARS_SIZE = maxCount;
                    singlePageRender.notifyDatas(smartModels);
                    Logger.e("kkk", "分页:" + smartModels.size() + "=======本地文件分页=" + smartHashMap.size() + "|#最大字符数#" + ChapterModel.MAX_CHARS_SIZE);
                    pfv_page.requestRender();
                }
                // The new list becomes chapterModels on the main thread. The post is queued before
                // message 0, and the handler runs them in order, so mulu already sees the new
                // chapters.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        chapterModels = smartModels;
                    }
                });
                mHandler.sendEmptyMessage(0);
            }
        }
    };


    /**
     * Starts the cut when a local book has no catalog yet or chapters have not been cut. After a
     * successful cut the catalog exists and the flag is set, so opening the drawer again does not
     * start it again.
     */
    public void samrtChurtChapterLogical() {
        if ((mLocalFiles != null && catalogAdapter == null) || !smartCurChapterIsRun) {
            delTask = false;
            showTipsLoading();
            //点开目录,塞入一个任务进去跑....
            ThreadPoolProxy.POOL.executeTask(task);
        }
    }

    BaseBottomDialogII mLoadingDialogs;

    private void hideTipsLoading() {
        if (null != mLoadingDialogs)
            mLoadingDialogs.dialog.dismiss();
    }

    /**
     * Shows an animated loading dialog while `task` runs. Its dismiss listener handles every
     * dismissal, whether by the user or by hideTipsLoading: it sets delTask and asks the pool to
     * remove `task`. A run that has already started stops before writing rows when it checks
     * delTask.
     */
    private void showTipsLoading() {
        mLoadingDialogs = LoadingDialogs.of(this, new BaseBottomDialogII.DealListener() {
            private RelativeLayout mCommonContainerLayout;
            private LoadingII mCommonLoadingFuncView;
            private ITextView mTipsFuncTv;

            @Override
            public void onDeal(View view, Dialog dialog) {
                mCommonContainerLayout = (RelativeLayout) view.findViewById(R.id.common_container_layout);
                mCommonLoadingFuncView = (LoadingII) view.findViewById(R.id.common_loading_func_view);
                mTipsFuncTv = (ITextView) view.findViewById(R.id.tips_func_tv);
                mTipsFuncTv.attachColor(Res.getColor(ResLibConfig.CONTEXT, R.color.color_48C0A3)).attach(new String[]{
                        "智能断章中.", "智能断章中..", "智能断章中...",
                }).performAnim();
            }
        });

        if (mLoadingDialogs.dialog != null) {
            mLoadingDialogs.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    Logger.e("kkk", "删除任务===========");
                    //把任务也删除了
                    delTask = true;
                    ThreadPoolProxy.POOL.removeTask(task);
                }
            });
        }
    }

    /**
     * Handles the codes posted by `task` and getIntentDataII. -2 closes the loading dialog; -1
     * shows a failure toast and builds the catalog; 0 shows success, resets the saved read
     * position to -1 and chapter to 1 for the file, and builds the catalog; 1 just builds the
     * catalog. The reset on 0 is needed because offsets saved against the old chapters no longer
     * match the new ones.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Logger.e("HandlerHelper", "===消息到来===>>>" + msg.what);
        switch (msg.what) {
            case -2:
                hideTipsLoading();
                break;
            case -1:
                Tools.showToast("智能断章失败");
                hideTipsLoading();
                mulu();
                break;
            case 0:
                Tools.showToast("智能断章成功");
                if (null != mLocalFiles) {
                    LocalSaveServ.saveInt(ResLibConfig.CONTEXT, "key_read_position" + mLocalFiles.absPath + UserTool.optUserId(), -1);
                    LocalSaveServ.saveInt(ResLibConfig.CONTEXT, "key_read_chapter" + mLocalFiles.absPath + UserTool.optUserId(), 1);
                }
                hideTipsLoading();
                mulu();
                break;
            case 1:
                hideTipsLoading();
                mulu();
                break;
        }
        return super.handleMessage(msg);
    }

    private ReadLocalCatalogAdapter catalogAdapter;

    /**
     * Rebuilds the catalog over the current chapterModels and sets the seek bar max to its size. A
     * click on position i jumps to that chapter's start and closes the drawer.
     */
    private void mulu() {
        //图书的目录列表初始化
        catalogAdapter = new ReadLocalCatalogAdapter(this, chapterModels, R.layout.layout_catalog_item, getRackBookModel().getNovel_name());
        sb_progress.setMax(chapterModels.size());
        rv_catalog.setAdapter(catalogAdapter);
        catalogAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View view, int position) {
                ChapterModel chapterModel = chapterModels.get(position);
                switchChapter(chapterModel, 0);
                drawerLayoutOpen(false);
            }
        });
    }

    /**
     * Opening also calls samrtChurtChapterLogical, so the first time the drawer opens the chapters
     * are cut.
     */
    private void drawerLayoutOpen(boolean show) {
        if (show) {
            drawer_layout.openDrawer(Gravity.START);
            isDrawer = true;
            samrtChurtChapterLogical();
        } else {
            drawer_layout.closeDrawer(Gravity.START);
            isDrawer = false;
        }
    }

    /**
     * Plays the exit animation on both bars before hiding them. The window returns to full-screen
     * immersive mode only on devices that report no navigation bar.
     */
    private void hideReadSetting() {
        isShow = false;
        Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_top_exit);
        rl_bottom.startAnimation(topAnim);
        rl_layout_title.startAnimation(topAnim);
        rl_bottom.setVisibility(View.GONE);
        rl_layout_title.setVisibility(View.GONE);
        if (!checkDeviceHasNavigationBar(this)) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * The progress overlay is hidden at once, and the bars appear after a 50 ms delay with the
     * enter animation. Status-bar flags are relaxed first, on devices without a navigation bar, so
     * the bars are not drawn under a hidden status bar.
     */
    private void showReadSetting() {
        ll_progress.setVisibility(View.GONE);
        isShow = true;
        if (!checkDeviceHasNavigationBar(this)) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        //延时50毫秒触发显示动画
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Animation topAnim = AnimationUtils.loadAnimation(NovelReadLocalTxtActivity.this, R.anim.dialog_top_enter);
                        rl_bottom.startAnimation(topAnim);
                        rl_layout_title.startAnimation(topAnim);
                        rl_bottom.setVisibility(View.VISIBLE);
                        rl_layout_title.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 50);
    }


    /**
     * Collects the single-chapter purchase details in buyChapterMap: buy type "3", the chapter
     * number and the chapter name. The DOWNLOAD_FREE_BOOK response handler clears the map.
     */
    private void downloadSingleChapterFile(RackBookModel rackBookModel, ChapterModel chapterModel) {
        buyChapterMap.put("novel_nid", rackBookModel.getNovel_nid());
        buyChapterMap.put("buy_type", "3");
        buyChapterMap.put("company_type", rackBookModel.getCompany_type());
        buyChapterMap.put("chapter_single_num", String.valueOf(chapterModel.getChapter_num()));
        buyChapterMap.put("chapter_name", chapterModel.getChapter_name());
    }

    private void addTOBookRack(RackBookModel rackBookModel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", ((MyApplication) getApplication()).getToken());
        map.put("novel_id", rackBookModel.getNovel_id());
    }

    /**
     * The renderer calls this when the shown chapter changes, and everything runs on the main
     * thread. The seek bar is set to chapter_num, which also updates the labels through
     * onProgressChanged. The percentage is chapter_num/max, so chapter 3 of 12 shows "25.00%". The
     * bookmark icon is green only when a bookmark matches this page's start position and chapter
     * number.
     */
    @Override
    public void changeProgress(final ChapterModel chapterModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("bug", "当前章节:" + String.valueOf(chapterModel));
                tv_chapter_name.setText(chapterModel.getChapter_name());
                Logger.e("bug", "当前章节进度" + chapterModel.chapter_num + "|" + sb_progress.getMax());
                sb_progress.setProgress(chapterModel.chapter_num);
                try {
                    float seekBarMax = (float) chapterModel.chapter_num / sb_progress.getMax();
                    DecimalFormat df = new DecimalFormat("0.00");
                    String format = df.format(seekBarMax * 100.0);
                    tv_progress.setText(format + "%");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ll_progress.getVisibility() != View.VISIBLE) {
                    ll_progress.setVisibility(View.VISIBLE);
                }

                BookMarksModel bookmarksmodel = singlePageRender.getMarksDetail();
                List<BookMarksModel> books = DataSupport.where("novel_id = ? and startPosition = ? and chapterNum = ? and user_id = ?",
                        bookmarksmodel.getNovel_id(), String.valueOf(bookmarksmodel.getStartPosition()), String.valueOf(chapterModel.getChapter_num()), UserTool.optUserId()).find(BookMarksModel.class);
                if (null != books && books.size() > 0) {
                    img_book_mark.setImageResource(R.mipmap.ic_read_tag_green);
                } else {
                    img_book_mark.setImageResource(R.mipmap.ic_read_tag_default);
                }
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    public void initNetCallback() {
        new DefaultHttpCallBack() {

            @Override
            public void onResponse(String response, int requestcode) {
                super.onResponse(response, requestcode);
                // A 200 reply lists the chapters to download as parallel URL and number lists for
                // NovelDownloadUtil. A catalog refresh event is posted after 4 seconds, giving the
                // downloads time to start writing. Other codes close the loading dialog and show
                // the server message; parse errors are ignored.
                if (requestcode == ADD_USER_BUY_ALL_BOOK_INFO_URL) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            List<String> urls = new ArrayList<>();
                            List<String> chapters = new ArrayList<>();

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(index);
                                String chapter_download_url = jsonObject2.getString("chapter_download_url");
                                String chapterNum = jsonObject2.getString("num");
                                urls.add(chapter_download_url);
                                chapters.add(chapterNum);
                            }

                            NovelDownloadUtil.getInstance(NovelReadLocalTxtActivity.this).startDownload(urls, chapters, getRackBookModel().getNovel_name());
                            TimerTask tk = new TimerTask() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new RefreshReadCatalogEvent());
                                }
                            };
                            new Timer().schedule(tk, 1000 * 4);
                        } else {
                            closeLoadingDialog();
                            showToast(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {

                    }
                } else if (requestcode == ADD_BOOK_TO_RACK) {
                    showToast("添加成功");
                    ContentValues values = new ContentValues();
                    values.put("isAddRack", true);
                    DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", getRackBookModel().getNovel_id(), UserTool.optUserId());
                    EventBus.getDefault().post(new BookRackEvent(200));
                    ActivityTaskManager.getInstance().finisActivity(NovelReadLocalTxtActivity.this);
                } else if (requestcode == GET_CATALOG_LIST) {//获取小说目录
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // free_type comes from data.free_type on a 200 reply; any other code
                            // or a parse failure sets it to 1, which turns off the purchase
                            // dialogs in the touch handlers.
                            free_type = jsonObject.getJSONObject("data").getInt("free_type");
                        } else {
                            free_type = 1;
                        }
                    } catch (Exception e) {
                        free_type = 1;
                    }
                } else if (requestcode == DOWNLOAD_FREE_BOOK) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only the first data entry is used. Its "num" is 1-based and selects the
                        // chapter at index num-1. A 400 code sets isNotMoney, which makes the
                        // purchase dialog appear even while automatic purchase is on.
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            JSONObject object = jsonArray.getJSONObject(0);
                            String chapter_download_url = object.getString("chapter_download_url");
                            final int chapterNum = object.getInt("num");
                            if (null != getRackBookModel() || null != getRackBookModel().getNovel_name()) {
                                //下载小说章节
                                BookFileDownload.downloadSingleChapter(chapter_download_url, getRackBookModel(), chapterModels.get(chapterNum - 1));
                            }
                        } else if (jsonObject.getInt("code") == 400) {
                            isNotMoney = true;
                        }
                    } catch (Exception e) {

                    }
                    retryCount = 0;
                    buyChapterMap.clear(); //清空数据
                } else if (requestcode == ADD_BOOK_TO_RACK) {
                    try {
                        showToast("添加成功");
                        ContentValues values = new ContentValues();
                        values.put("isAddRack", true);
                        values.put("reading_progress", tv_progress.getText().toString());
                        DataSupport.updateAll(RackBookModel.class, values, "novel_id = ? and user_id = ?", getRackBookModel().getNovel_id(), UserTool.optUserId());
                        EventBus.getDefault().post(new BookRackEvent(200));
                        ActivityTaskManager.getInstance().finisActivity(NovelReadLocalTxtActivity.this);
                    } catch (Exception e) {
                        showToast("网络异常,请稍后再试");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int requestcode) {
                super.onError(call, e, requestcode);
                if (requestcode == ADD_BOOK_TO_RACK) {
                    showToast("网络异常,请稍后再试");
                } else if (requestcode == DOWNLOAD_FREE_BOOK) {
                    // Counts failed free-chapter requests up to 3 and then starts again from 0; a
                    // successful response also resets the count.
                    if (retryCount < 3) {
                        retryCount = retryCount + 1;
                    } else {
                        retryCount = 0;
                    }
                } else if (requestcode == GET_CATALOG_LIST) {
                    free_type = 1;
                }
            }

        };
    }

    private long clickTime = 0;
    private static final String NOVEL_ID = "novel_id";
    private boolean isItemClick;
    /**
     * Set when a purchase reply reports code 400. While true, the touch handlers show the
     * single-chapter dialog even when automatic purchase is on.
     */
    private boolean isNotMoney = false;
    private int retryCount;

    private RelativeLayout rl_bottom;
    private HashMap<String, String> buyChapterMap = new HashMap<>();
    private HashMap<String, String> getCatalogMap = new HashMap<>();

    private boolean isMore = true;
    private boolean isView = true;
    private boolean isBookMark;//当前是否为书签列表
    /**
     * Flip animation length in ms. It starts at 500 until the page-mode dialog picks 800 or 0, and
     * synthetic flips restore it after running with 0.
     */
    private int animateDuration = 500;
    private LoadingII mLoadingII;

    /**
     * Both methods guard against null because mLoadingII is looked up in initViews, and the
     * EventBus commands in doEvents may call them at other times.
     */
    @Override
    public void showLoading() {
        if (null != mLoadingII) {
            this.mLoadingII.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (null != mLoadingII) {
            this.mLoadingII.setVisibility(View.GONE);
        }
    }

    /**
     * Command 118 shows the reader's loading view and 119 hides it; other commands are left to the
     * base class.
     */
    @Override
    public void doEvents(EventBusUtils.Events events) {
        super.doEvents(events);

        switch (events.cmd) {
            case 118:
                showLoading();
                break;

            case 119:
                hideLoading();
                break;

            default:
                break;
        }
    }
}
