/*
 * Splits a novel chapter's characters into screen pages and draws each page into a full-screen
 * bitmap with a status bar. Chapter text arrives as a char array from NovelFileHandle caches.
 * Three line-breaking routines fill three page windows of begin/end indices: prior, present and
 * second. The page getters (getFirstPage, getNextPage, getBeforPage, getChapterByNum) fill a
 * window, may change the current chapter, and pass the lines to pageCreate; swopFirstAndSecond
 * must run after each flip settles to commit that window, undo a speculative chapter change, post
 * navigation events and save progress. createPages splits a whole chapter ahead of time into page
 * ranges cached per chapter, so that backward flips and optCurrentPage line up with the forward
 * pagination, and the static getInstance methods hand out one shared instance until destory clears
 * it.
 */
package com.alriro.xdkk.ydq.app.view.novelreadview.novelbitmaphandle;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;

import com.base.LocalSaveServ;
import com.base.ResLibConfig;
import com.base.bean.ChangePrams;
import com.base.bean.LocalFiles;
import com.base.event.EventBusUtils;
import com.base.helper.History;
import com.base.log.Logger;
import com.base.util.PhoneUtils;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.litepal.BookMarksModel;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.readlogical.smart.Smart;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.LogUtil;
import com.alriro.xdkk.ydq.app.util.UserTool;
import com.alriro.xdkk.ydq.app.view.readpage.Config;
import com.alriro.xdkk.ydq.app.view.novelreadview.event.InformChapterChangeEvent;
import com.alriro.xdkk.ydq.app.view.novelreadview.event.ReadEndOrStartEvent;
import com.alriro.xdkk.ydq.app.view.novelreadview.novelfilehandle.NovelFileCache;
import com.alriro.xdkk.ydq.app.view.novelreadview.novelfilehandle.NovelFileHandle;
import com.alriro.xdkk.ydq.app.view.readpage.util.BitmapUtil;
import com.alriro.xdkk.ydq.app.view.readpage.util.CommonUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * 绘制图片处理
 */
public class NovelChapterBitmapHandle {
    public static final String TAG = "NovelChapterBitmapHandle";
    //========渲染配置参数============
    private float mBorderWidth, lineSpace, marginWidth, marginHeight, statusMarginBottom, batterryFontSize;
    /**
     * Text size in pixels taken from Config. initConfig divides the visible height by fontSize
     * plus lineSpace to get mLineCount, so changing it only takes effect after initTool and
     * initConfig both run.
     */
    private float fontSize;
    /**
     * Shared by textPaint and batterryPaint. pageCreate copies it into batterryPaint on every
     * page, so the status bar follows colour changes made by setBookBg or night mode.
     */
    private int textColor = Color.rgb(50, 65, 78);
    //==========每一页的显示范围==============如果是本地这里边的渲染区域是字符数的区域，如果是网络书籍对应是字符串下标
    public SparseArray<History> historys = new SparseArray<>();
    /**
     * Finished pagination per chapter, keyed by chapter number. Each value maps page numbers from
     * 1 upward to a History holding that page's start, end and lines. An entry appears only after
     * createPages reaches the chapter's last character; pages of a chapter still being split live
     * in historys.
     */
    public SparseArray<SparseArray<History>> novelPageInfos = new SparseArray<>();
    /**
     * 1-based page of the current chapter, set by optCurrentPage when the committed window matches
     * a cached page and stepped down by getBeforPageLines; -1 until the first match.
     */
    public int mCurrentPage = -1;
    //==========每一页的显示范围==============
    private int priorPageBegin, priorPageEnd, presentPageBegin, presentPageEnd, secondPageBegin, secondPageEnd;
    //==========章节信息=============
    public ArrayList<ChapterModel> chapterModels = new ArrayList<>();
    /**
     * showNowChapterNum is 1-based, so the model lives at index showNowChapterNum - 1 of
     * chapterModels. shoNowChapterSize is the character count of the chapter loaded last, which
     * the end checks in swopFirstAndSecond and checkLocalChapterEnd compare against.
     */
    private int shoNowChapterSize, showNowChapterNum;
    /**
     * priorOperate records which getter built the pending page (UPWARD, DOWNWARD, CHAPTER_JUMP, or
     * DOWNWARD_DEFAULT after a commit); swopFirstAndSecond uses it to pick the window to commit
     * and pageCreate to pick the position its progress is based on. mLineCount is the number of
     * text lines that fit on a page.
     */
    private int priorOperate, mLineCount;
    /**
     * Full-screen background drawn first on every page; getBgBitmap rebuilds it from the
     * configured type when it is null or recycled.
     */
    private Bitmap mBackground;
    private final int UPWARD = 1;//上
    private final int DOWNWARD = 2;//下
    private final int DOWNWARD_DEFAULT = 0;//默认下
    private final int CHAPTER_JUMP = 3;//章节跳转
    private Config novelReaderConfig;
    /**
     * Set when the latest page getter moved showNowChapterNum into another chapter, so that
     * swopFirstAndSecond can move it back if the flip does not complete.
     */
    private boolean isJumpChapter = false;
    private Paint textPaint, batterryPaint;
    /**
     * Text area inside the margins; a line wraps as soon as the summed measured width of its
     * characters exceeds mVisibleWidth.
     */
    private float mVisibleHeight, mVisibleWidth;//可显示的高度，宽度
    /**
     * isPreviousPage is raised inside getBeforPageLines when the backward walk has to start from
     * the chapter's last character, and cleared there once the page start has been corrected from
     * cached pages.
     */
    public boolean isNextPage = false, isPreviousPage = false;
    /**
     * x position of every text line: marginWidth plus half of the leftover visible width that does
     * not hold a whole full-width space, computed in initConfig.
     */
    private float measureMarginWidth;
    /**
     * Shared instance handed out by both getInstance methods; destory sets it back to null so the
     * next getInstance call builds a fresh one.
     */
    public static NovelChapterBitmapHandle novelChapterBitmapHandle;
    /**
     * Keeps only batteryLevel up to date, and only while registered. pageCreate reads the
     * sticky batteryInfoIntent instead.
     */
    public BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                batteryLevel = intent.getIntExtra("level", 0);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {

            }
        }
    };
    private int batteryLevel;
    /**
     * Sticky battery broadcast, captured by initTool and read again for each page drawn.
     */
    private Intent batteryInfoIntent;
    private Context mContext;
    private Typeface typeface;
    public boolean isLocalTxt = false;//本地标记
    /**
     * Shelf record of the open book. It supplies the starting chapter and read position, and
     * swopFirstAndSecond writes the committed chapter and readBegin back into it.
     */
    public volatile RackBookModel rackBookModel;
    /**
     * Source of chapter text; every layout routine reads the char array of a NovelFileCache
     * obtained from it by chapter number or chapter model.
     */
    public NovelFileHandle novelFileHandle;
    public boolean isRun = false;
    private SharedPreferences setting;
    private Thread mThread;
    private FlipStateChange flipStateChange;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * True until the first getChapterByNum call, which alone checks the stored read position
     * against the chapter size and the chapter saved under curren_chapter_cmd.
     */
    private boolean isFirstInit = true;
    /**
     * Zero unless ResLibConfig.NEW_LOGICAL is set; otherwise the visible height shrinks by the
     * status bar and both the text and the chapter title in pageCreate are shifted down by it.
     */
    private int statusBarHeight;
    private String novelId;

    LocalFiles mLocalFiles;

    /**
     * Splits the current chapter into pages only when novelPageInfos has no entry for it yet;
     * otherwise it just logs the cached data. Before splitting it posts event 118 and clears
     * historys so numbering restarts at finalStartPage (both callers pass 1), and posts event 119
     * after createPages returns.
     */
    public void doCreatePageTask(NovelFileCache fileCache, int finalStartPage) {
        SparseArray<History> historys = novelPageInfos.get(showNowChapterNum);
        if (historys != null) {
            Logger.e("xxbug", "=当前章节=>>>>" + showNowChapterNum);
            for (int i = 0; i < novelPageInfos.size(); i++) {
                int key = novelPageInfos.keyAt(i);
                Logger.e("xxbug", key + "==========历史数据=========>>>>" + novelPageInfos.get(key));
            }
        } else {
            Logger.e("xxbug", "跨章命中===================>>>>");
            EventBus.getDefault().post(new EventBusUtils.Events<>(118));//分页开始事件
            this.historys.clear();
            createPages(fileCache, finalStartPage);
            EventBus.getDefault().post(new EventBusUtils.Events<>(119));//分页结束事件
            Logger.e("xxbug", "#当前历史数据#>" + this.historys);
        }

    }


    /**
     * Builds page finalStartPage starting one character after the end of page finalStartPage - 1
     * in historys, or from index 0 when that page is absent, with the same line rules as
     * getFirstPageLines, then calls itself for the next page until the chapter end. It returns
     * immediately when fileCache is null or the current chapter already has an entry in
     * novelPageInfos. Example: three lines per page and text "ab\ncd\nef\ngh" give page 1 covering
     * 0..8 and page 2 starting at 9.
     */
    public void createPages(final NovelFileCache fileCache, int finalStartPage) {
        if (fileCache == null || novelPageInfos.get(getNowChapter().chapter_num) != null) {
            Logger.e("xxbug", "本章已经分页过了:" + novelPageInfos);
            return;
        }
        char[] data = fileCache.getData();
        //统计当前章节的所有文章
        History history;
        String string = "";
        // Starting one past the previous end makes consecutive pages cover the chapter with no
        // overlap and no gap.
        if (this.historys.get(finalStartPage - 1) != null) {
            History old = this.historys.get(finalStartPage - 1);
            history = new History();
            history.start = (old.end + 1);
        } else {
            history = new History();
        }
        List<String> lines = new ArrayList<>();
        float width = 0;
        // Each character extends the current line. A newline or carriage return closes the line
        // only when it is non-empty, so blank lines never take a row and a \r\n pair counts as one
        // break.
        for (int j = history.start; j < data.length; j++) {
            history.end = j;
            String charStr = String.valueOf(data[j]);
            if (charStr.equals("\n") || charStr.equals("\r")) { // 新的一行
                if (!string.isEmpty()) {//不是空行
                    lines.add(string);
                    string = "";
                    // A page that fills on a line break ends at that newline character, so the
                    // following page begins with the character after it.
                    if (lines.size() == mLineCount) {
                        break;
                    }
                    width = 0;
                }
            } else {// 使用View的mTextPaint测量字符串一共占的宽度
                charStr = TextUtils.isEmpty(charStr) ? " " : charStr;
                float charWidth = textPaint.measureText(charStr);
                width += charWidth;
                // Overflow closes the line without the character that overflowed; that character
                // starts the next line with its own width.
                if (width > mVisibleWidth) { // 一行显示不下的情况,分行显示
                    lines.add(string);
                    string = charStr;
                    width = charWidth;
                } else { // 认为一行可以显示
                    string += charStr;
                }
            }
            if (lines.size() == mLineCount) {// 如果已经超过了屏幕，则结束
                // 当字符加起来能占满可见区域（ k = visibleHeight/lineHeight,
                // 当lines.size()==k+1）
                // 而最后一个字符（第k+1行）加入lines时，something的值为空（可以打断点调试一下）
                // 把这个字节从范围中去掉
                if (!string.isEmpty()) {
                    // Example: if the page becomes full when index 120 overflows, this page ends
                    // at 119 and the next page starts with index 120.
                    history.end = j - 1;
                }
                break;
            }
        }
        // 保存可以最后一行
        if (!string.isEmpty() && lines.size() < mLineCount) {
            // Text left over at the chapter end becomes a last line and end moves one further, so
            // a 500-character chapter without a trailing newline ends with end 500, one past its
            // last index.
            history.end++;
            lines.add(string);
        }
        history.lines = lines;
        // Example: a page covering indices 0..8 gets length 8, one less than the number of
        // characters it spans.
        history.length = history.end - history.start;
        this.historys.put(finalStartPage, history);
        // The chapter counts as fully paged once end reaches its last char (a last line closed by a
        // newline ends there). Otherwise the method recurses for the next page, so stack depth
        // grows by one per page of the chapter.
        if (history.end >= data.length - 1) {
            Logger.e("xxbug", "当前第"+showNowChapterNum+"章|"+data.length+"|分页赛:" + history.end);
            Logger.log("tag", "当前第"+showNowChapterNum+"章|"+data.length+"|分页赛:" + history.end);
            // The finished pages are copied into a new SparseArray stored under showNowChapterNum,
            // so clearing historys later does not empty the cached chapter.
            SparseArray<History> sparseArray = new SparseArray<>();
            for (int iq = 1; iq <= this.historys.size(); iq++) {
                History bean = this.historys.get(iq);
                sparseArray.put(iq,bean);
            }
            novelPageInfos.put(showNowChapterNum, sparseArray);
        } else {
            createPages(fileCache, finalStartPage + 1);
        }
    }

    /**
     * Finds the page of the current chapter whose cached start and end equal the given window and
     * stores its number in mCurrentPage. While the chapter has no finished entry in novelPageInfos
     * it searches historys instead. When nothing matches, or the maps were nulled by destory, it
     * returns 1 and leaves mCurrentPage as it was.
     */
    public int optCurrentPage(int start, int end) {
        if (novelPageInfos == null || historys == null) {
            Logger.log("bug", "被释放了吗?不知道为何");
            return 1;
        }
        ChapterModel chapterModel = getNowChapter();
        if (chapterModel == null) {
            // A placeholder model carrying only the chapter number lets the lookup continue when
            // showNowChapterNum lies outside chapterModels.
            chapterModel = new ChapterModel();
            chapterModel.chapter_num = (showNowChapterNum);
            Logger.e("NovelChapterBitmapHandle","章节信息获取失败"+chapterModel);
        }
        SparseArray<History> historySparseArray = novelPageInfos.get(chapterModel.chapter_num);
        if (historySparseArray == null&&historys.size()>0) {//章节切换的时候无数据,同步当前数据结果查看命中
            historySparseArray = historys;
        }
        Logger.e("xxbug", "start:" + start + "end:" + end);
        Logger.e("xxbug", "=|historys|=" + historySparseArray);
        Logger.e("xxbug", "=|novelPageInfos|=" + novelPageInfos);

        if (historySparseArray != null) {
            for (int page = 1; page <= historySparseArray.size(); page++) {
                History history = historySparseArray.get(page);
                // Both ends must match exactly; a window laid out from a stored read position that
                // is not a page boundary matches no cached page.
                if (history != null && history.start == start && history.end == end) {
                    mCurrentPage = page;
                    Logger.e("xxbug", "命中========>>>>当前章节:" + showNowChapterNum + "|当前页面:" + mCurrentPage);
                    return page;
                }
            }
        }
        return 1;
    }

    public ArrayList<ChapterModel> getChapterModels() {
        return chapterModels;
    }

    /**
     * Replaces only the list reference; page ranges cached by chapter number in historys and
     * novelPageInfos stay as they are.
     */
    public void setChapterModels(ArrayList<ChapterModel> chapterModels) {
        this.chapterModels = chapterModels;
        Logger.e("NovelChapterBitmapHandle","=====重新初始化数据======"+chapterModels);
    }

    /**
     * Callbacks into the view that enable or disable flipping forward or backward and report the
     * current chapter after every committed flip.
     */
    public interface FlipStateChange {
        void setFlipForward(boolean flag);

        void setFlipBackward(boolean flag);

        void changeProgress(ChapterModel nowChapter);
    }

    /**
     * Creates the shared instance on the first call. Later calls ignore the context, book, chapter
     * list and callback, and only refresh isLocalTxt from the given book, which is false when the
     * book is null.
     */
    public static synchronized NovelChapterBitmapHandle getInstance(Context mContext,
                                                                    RackBookModel rackBookModel,
                                                                    ArrayList<ChapterModel> chapterModels,
                                                                    FlipStateChange flipStateChange) {
        if (novelChapterBitmapHandle == null) {
            novelChapterBitmapHandle = new NovelChapterBitmapHandle(mContext, rackBookModel, chapterModels, flipStateChange);
        }
        if (rackBookModel != null && rackBookModel.isLocalTxt) {
            novelChapterBitmapHandle.isLocalTxt = true;
        } else {
            novelChapterBitmapHandle.isLocalTxt = false;
        }

        return novelChapterBitmapHandle;
    }

    /**
     * Starts from an empty RackBookModel and an empty chapter list, keeps localFiles, and reads
     * the starting chapter from the new model. The paints and layout metrics are built right away.
     */
    public NovelChapterBitmapHandle(Context context, LocalFiles localFiles, FlipStateChange flipStateChange) {
        //==============章节信息==============
        this.mContext = context;
        //小说书架实体
        rackBookModel = new RackBookModel();
        chapterModels = new ArrayList<>();
        novelFileHandle = NovelFileHandle.getInstance(context, rackBookModel, chapterModels);
        this.flipStateChange = flipStateChange;
        mLocalFiles = localFiles;
        showNowChapterNum = rackBookModel.getNowChapter();
        mThread = null;
        initTool();//绘图工具
        initConfig();//本地配置
    }

    /**
     * Keeps references to the caller's book and chapter list and starts at chapter 0 when the book
     * is null. initTool must run before initConfig, because initConfig measures with textPaint.
     */
    public NovelChapterBitmapHandle(Context context, RackBookModel rackBookModel, ArrayList<ChapterModel> chapterModels, FlipStateChange flipStateChange) {
        //==============章节信息==============
        this.mContext = context;
        //小说书架实体
        this.rackBookModel = rackBookModel;
        this.chapterModels = chapterModels;
        novelFileHandle = NovelFileHandle.getInstance(context, rackBookModel, chapterModels);
        this.flipStateChange = flipStateChange;
        if (rackBookModel != null) {
            showNowChapterNum = rackBookModel.getNowChapter();
        } else {
            showNowChapterNum = 0;
        }
        mThread = null;
        initTool();//绘图工具
        initConfig();//本地配置
    }

    /**
     * Reads font size and typeface from Config and builds both paints anew, so font changes reach
     * the layout only through this method. Passing a null receiver to registerReceiver returns the
     * current sticky battery intent without registering anything. The font size is then posted as
     * sticky event 123.
     */
    private void initTool() {
        novelReaderConfig = Config.getInstance(mContext);
        fontSize = novelReaderConfig.getFontSize();
        typeface = novelReaderConfig.getTypeface();
        //======初始化画笔显示的文字大小===========
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(textColor);
        textPaint.setTypeface(typeface);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setSubpixelText(true);
        //====电量显示画笔==========
        batterryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        batterryFontSize = CommonUtil.sp2px(mContext, 12);//这里会支持系统设置影响大小！！！
        batterryPaint.setTextSize(batterryFontSize);
        batterryPaint.setTypeface(typeface);
        batterryPaint.setTextAlign(Paint.Align.LEFT);
        batterryPaint.setColor(textColor);

        batteryInfoIntent = mContext.getApplicationContext().registerReceiver(null,
                new IntentFilter(
                        Intent.ACTION_BATTERY_CHANGED));

        EventBus.getDefault().postSticky(new EventBusUtils.Events<>(Float.valueOf(fontSize), 123));//字体大小事件
    }

    /**
     * Derives the text area from the screen size and dimension resources, then the number of lines
     * per page, and ends by rebuilding the background through initBg. It relies on textPaint from
     * initTool.
     */
    private void initConfig() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        //用于标记电量框显示的边距
        statusMarginBottom = mContext.getResources().getDimension(R.dimen.reading_status_margin_bottom);
        marginWidth = mContext.getResources().getDimension(R.dimen.readingMarginWidth);
        marginHeight = mContext.getResources().getDimension(R.dimen.readingMarginHeight);
        //状态栏占的高度
        statusBarHeight = 0;
        if (ResLibConfig.NEW_LOGICAL) {
            statusBarHeight = PhoneUtils.getStatusBarHeight(mContext);
        }
        mVisibleWidth = mScreenWidth - (2 * marginWidth);
        // Example: screen width 1080 and marginWidth 30 give mVisibleWidth 1020; if a full-width
        // space measures 48, the remainder is 1020 % 48 = 12, so lines start at x = 30 + 6 = 36.
        float canvasWidthModulo = textPaint.measureText("　");
        //余数/2后面修正居中使用
        float canvasLeftModulo = mVisibleWidth % canvasWidthModulo;
        //最终首字综合宽度，防止在渲染的时候出现头部和尾部书写不齐现象,仅仅是减小了自动填充
        measureMarginWidth = marginWidth + canvasLeftModulo / 2;
        // Example: height 1920, marginHeight 40 and no status bar leave 1840 pixels for text.
        mVisibleHeight = mScreenHeight - marginHeight * 2 - statusBarHeight;
        mBorderWidth = mContext.getResources().getDimension(R.dimen.reading_board_battery_border_width);
        lineSpace = mContext.getResources().getDimension(R.dimen.reading_line_spacing);
        // Example: 1840 pixels with fontSize 48 and lineSpace 20 give (int) 27.05 = 27 lines per
        // page; the fraction is dropped.
        mLineCount = (int) (mVisibleHeight / (fontSize + lineSpace));
        initBg(novelReaderConfig.getDayOrNight());
    }

    /**
     * 首次加载
     *
     * @return
     */
    public Bitmap getFirstPage() {
        try {
            // destory sets both maps to null, so a reused instance recreates them here before any
            // paging.
            if (historys == null) {
                historys = new SparseArray<>();
            }
            if (novelPageInfos == null) {
                novelPageInfos = new SparseArray<>();
            }
            // The chapter number is taken from the book record on each call, replacing any number
            // set by earlier navigation.
            showNowChapterNum = rackBookModel.getNowChapter();
            Logger.e("NovelChapterBitmapHandle", rackBookModel + "=当前章节=" + showNowChapterNum + "||||---->" + chapterModels.size());
            if (chapterModels.isEmpty()) {
                Logger.e("NovelChapterBitmapHandle", "章节没有数据-------------->>");
            }
            Logger.e("fitbug", "=获取第一个显示的页面,数据源长度:" + chapterModels.size() + "|");
            // Chapter numbers are 1-based; a number of 0 or below is clamped to the first chapter.
            int chapterIndex = showNowChapterNum - 1;
            if (chapterIndex < 0) {
                chapterIndex = 0;
            }
            // With an empty chapterModels this get throws, and the catch below turns that into a
            // null page.
            ChapterModel chapterModel = chapterModels.get(chapterIndex);
            NovelFileCache fileCache = novelFileHandle.getChapterFileCache(chapterModel);

            Logger.e("NovelChapterBitmapHandle", "=当前章节=" + showNowChapterNum);
            // A missing cache is replaced by a new NovelFileCache so that getData below has an
            // object to read.
            if (fileCache == null) {
                fileCache = new NovelFileCache();
            }
            shoNowChapterSize = fileCache.getData().length;
            int readBegin = rackBookModel.getReadBegin();
            if (rackBookModel.isLocalTxt) {
                // For local text the position saved by swopFirstAndSecond under the book path and
                // user id replaces the shelf record's position, unless it reads -1 or -2.
                int localReadBegin = LocalSaveServ.getInt(mContext, "key_read_position" + rackBookModel.bookPath + UserTool.optUserId());
                Logger.e("NovelChapterBitmapHandle", localReadBegin + "#获取本地阅读记录#"+rackBookModel.bookPath);
                if (localReadBegin != -2 && localReadBegin != -1) {
                    Logger.e("NovelChapterBitmapHandle", "#获取本地阅读记录#" + localReadBegin);
                    readBegin = localReadBegin;
                }
            }
            presentPageBegin = readBegin;
            Logger.e("NovelChapterBitmapHandle", "当前阅读位置" + presentPageBegin + "当前章节字数=" + shoNowChapterSize + "阅读进度=" + presentPageBegin + "=当前第" + showNowChapterNum + "章节");
            // Local text is split into pages ahead of time only when the chapter has a Smart
            // object; other books are always split.
            if (isLocalTxt) {
                if (chapterModel.getSmart() != null) {
                    createPages(fileCache, 1);
                }
            } else {
                createPages(fileCache, 1);
            }
            Logger.log("tag", chapterIndex + "首次加载,开始位置" + readBegin);
            List<String> lines = getFirstPageLines(fileCache, readBegin);
            // At the first character of chapter 1 backward flipping is reported impossible; if the
            // first page also reaches the chapter end, with end 0 or end + 1 equal to the length,
            // the end event is posted as well.
            if (presentPageBegin == 0 && showNowChapterNum == 1) {
                Logger.e("NovelChapterBitmapHandle", "不能前翻");
                EventBus.getDefault().post(new ReadEndOrStartEvent(0));//不能前翻事件监听
                if (presentPageEnd == 0 || (presentPageEnd + 1) == shoNowChapterSize) {
                    EventBus.getDefault().post(new ReadEndOrStartEvent(1));//已到末尾事件监听
                }
            }
            Logger.e("NovelChapterBitmapHandle", "=首次加载=");
            Logger.e("NovelChapterBitmapHandle", "##" + lines.size() + "|||");
            Logger.log("tag", "首次加载" + lines);
            return pageCreate(lines, chapterModel);
        } catch (Exception e) {
            // Any exception here, including an empty chapter list or a missing book record,
            // results in a null page.
            Logger.e("bug", "长度:"+chapterModels.size()+"=异常=" + e);
        }
        return null;
    }


    public boolean isJumpSingleChapter = false;

    /**
     * 向下翻页的时候获取当前每一页应该显示的内容
     */
    public Bitmap getNextPage() {
        Logger.e("NovelChapterBitmapHandle", "==下一页内容==");
        try {
            // Builds the following page into the second window without committing it. DOWNWARD
            // tells pageCreate to base progress on secondPageBegin and tells swopFirstAndSecond
            // which window to copy into the present one.
            priorOperate = DOWNWARD;
            Logger.e("NovelChapterBitmapHandle", "========向下翻页的启动========");
            // The cache is looked up by chapter number; without it no page can be built and null
            // is returned.
            NovelFileCache fileCache = novelFileHandle.getFileCache(showNowChapterNum);
            if (chapterModels != null) {
                int index = showNowChapterNum - 1;
                if (index <= chapterModels.size() - 1) {
                    ChapterModel bean = chapterModels.get(index);
                    if (bean != null) {
                        int isfree = bean.isfree;
                    }
                    Logger.e("bug", "当前信息:" + bean);
                }
            }
            Logger.e("NovelChapterBitmapHandle", "==下一页内容,章节数==" + showNowChapterNum);
            Logger.e("fitbug", "==下一页内容,章节数==" + showNowChapterNum);
            if (fileCache == null) {
                Logger.e("bug", "getNextPage 出现异常 cache=null");
                return null;
            }
            shoNowChapterSize = fileCache.getData().length;
            isJumpChapter = false;
            Logger.e("NovelChapterBitmapHandle", "=进度=" + presentPageEnd + "==章节字数==" + shoNowChapterSize);
            Logger.e("k", "=总章节=" + chapterModels.size() + "=进度=" + presentPageEnd + "==章节字数==" + shoNowChapterSize);
            // The present page has reached the chapter end when end + 1 >= length. Because end can
            // sit one past the last index, a 500-character chapter counts as finished with end 499
            // or 500.
            if (presentPageEnd + 1 >= fileCache.getData().length) {
                Logger.e("k", "=总章节=" + chapterModels.size() + "==当前章节==" + showNowChapterNum);
                // Past the last chapter there is no next page, and null tells the caller that
                // flipping forward is not possible.
                if (showNowChapterNum >= chapterModels.size()) {
                    Logger.e("fitbug", "最后一章");
                    return null;
                }
                // The chapter advances now, before the flip completes. presentPageEnd -1 makes the
                // next page start at index 0 of the new chapter, and isJumpChapter lets a
                // cancelled flip step back.
                showNowChapterNum++;
                presentPageEnd = -1;
                isJumpChapter = true;
                Logger.e("NovelChapterBitmapHandle", "==获取下一页内容,章节数==" + showNowChapterNum);
                Logger.e("fitbug", "跨章" + showNowChapterNum);
                fileCache = novelFileHandle.getFileCache(showNowChapterNum);
                if (fileCache == null) {
                    Logger.e("bug", "NextPage 跨越章节 出现异常 cache=null");
                    return null;
                }
                shoNowChapterSize = fileCache.getData().length;
            }
            ChapterModel chapterModel = chapterModels.get(showNowChapterNum - 1);
            // A chapter just entered is split into pages here, so later backward flips and
            // optCurrentPage can use its page ranges.
            if (isJumpChapter) {
                if (isLocalTxt) {
                    if (chapterModel != null && chapterModel.getSmart() != null) {
                        doCreatePageTask(fileCache, 1);
                    }
                } else {
                    doCreatePageTask(fileCache, 1);
                }
            }
            // The next page begins right after the present page's last character.
            List<String> mLines = getAfterPageLines(fileCache, presentPageEnd + 1);
            Logger.e("NovelChapterBitmapHandle", "==获取当前章节号==" + chapterModel.chapter_num);
            if (chapterModel != null) {
                if (chapterModel.isLocalTxt) {
                    Logger.e("NovelChapterBitmapHandle", "=secondPageEnd=" + secondPageEnd);
                    // For local text isEnd records whether the next page reaches the chapter's max
                    // count; pageCreate then shows 100.00% and calls ends().
                    if ((secondPageEnd + 1) >= chapterModel.getMaxCount()) {
                        chapterModel.isEnd = true;
                    } else {
                        chapterModel.isEnd = false;
                    }
                }
            }
            Logger.e("NovelChapterBitmapHandle", "=获取下一页内容=");
            return pageCreate(mLines, chapterModel);
        } catch (
                Exception e) {
            Logger.e("NovelChapterBitmapHandle", "==获取下一页内容==" + e);
            Logger.e("bug", "=异常=" + e);
        }

        return null;
    }

    /**
     * 获取上一页的内容
     *
     * @return
     */
    public Bitmap getBeforPage() {
        try {
            // UPWARD makes pageCreate base progress on priorPageBegin and makes swopFirstAndSecond
            // commit the prior window.
            priorOperate = UPWARD;
            Logger.log("tag", "getBeforPage获取上一页内容");
            Logger.e("fitbug", "当前章节:" + showNowChapterNum + "|获取上一页内容数据源长度:" + chapterModels.size() + "|");
            NovelFileCache fileCache = novelFileHandle.getFileCache(showNowChapterNum);
            if (fileCache == null) {
                fileCache = new NovelFileCache();
                Logger.e("bug", "#异常#");
            }
            shoNowChapterSize = fileCache.getData().length;
            isJumpChapter = false;
            // In chapter 1 a page starting at 0 has nothing before it, so null is returned.
            if (showNowChapterNum <= 1) {
                if (presentPageBegin == 0) {
                    return null;
                }
            } else {
                // At the start of a later chapter the previous chapter becomes current.
                // presentPageBegin stays 0, which makes getBeforPageLines start from that
                // chapter's last character and then align to its last cached page.
                if (presentPageBegin == 0) {//当前页在章节开头,触发切换章节事件
                    showNowChapterNum--;
                    LogUtil.e("getBeforPage2");
                    fileCache = novelFileHandle.getFileCache(showNowChapterNum);
                    Logger.e("fitbug", "当前章节:" + showNowChapterNum + "|触发切换章节");
                    if (fileCache == null) {
                        fileCache = new NovelFileCache();
                        Logger.e("bug", "#异常#");
                    }
                    shoNowChapterSize = fileCache.getData().length;
                    isJumpChapter = true;
                }
            }

            ChapterModel chapterModel = chapterModels.get(showNowChapterNum - 1);
            if (isJumpChapter) {
                if (isLocalTxt) {
                    if (chapterModel != null && chapterModel.getSmart() != null) {
                        doCreatePageTask(fileCache, 1);
                    }
                } else {
                    doCreatePageTask(fileCache, 1);
                }
            }

            List<String> mLines = getBeforPageLines(fileCache);
            Logger.e("bug", "size=" + chapterModels.size());
            // Moving back clears the local end flag, so pageCreate computes progress from
            // positions again.
            if (chapterModel.isLocalTxt) {
                if (chapterModel.isEnd) {
                    chapterModel.isEnd = false;
                }
            }
            Logger.e("NovelChapterBitmapHandle", "#获取上一页内容#" + priorPageBegin);
            return pageCreate(mLines, chapterModel);
        } catch (
                Exception e) {
            Logger.e("bug", chapterModels.size() + "=异常=" + e);
        }
        return null;
    }


    public Bitmap getChapterByNum() {
        Logger.e("NovelChapterBitmapHandle", "========根据章节号跳转到指定章节========");
        // Renders the first page of chapter showNowChapterNum, usually set just before by
        // jumpSingleChapter, starting at the stored read position; only the present window is
        // filled.
        isJumpSingleChapter = true;
        // CHAPTER_JUMP makes swopFirstAndSecond post events and set flip flags without moving any
        // window.
        priorOperate = CHAPTER_JUMP;
        isJumpChapter = true;
        Logger.e("bugs", "========根据章节号跳转到指定章节========" + showNowChapterNum);
        Logger.log("tag", "========根据章节号跳转到指定章节========" + showNowChapterNum);
        try {
            ChapterModel chapterModel = chapterModels.get(showNowChapterNum - 1);
            for (int i = 0; i < chapterModels.size(); i++) {
                ChapterModel chapterModel1 = chapterModels.get(i);
            }

            NovelFileCache fileCache = novelFileHandle.getFileCache(showNowChapterNum);
            Logger.log("tag", chapterModels.size() + "========根据章节号跳转到指定章节========" + showNowChapterNum);
            // A cache not found by number is requested through the chapter model; if that also
            // fails, null is returned.
            if (fileCache == null) {
                fileCache = novelFileHandle.getChapterFileCache(chapterModel);
            }
            if (fileCache == null) {
                Logger.log("tag", "========根据章节号跳转到指定章节,数据未加载完毕========");
            } else {
                Logger.log("tag", "========根据章节号跳转到指定章节========" + fileCache.getData());
            }
            Logger.e("NovelChapterBitmapHandle", "=章节号跳转=" + chapterModel);
            if (fileCache == null) {
                return null;
            }
            Logger.e("NovelChapterBitmapHandle", "=章节号跳转=");
            shoNowChapterSize = fileCache.getData().length;
            // Only the first jump checks the stored position: it falls back to 0 when it lies
            // beyond the chapter, or when the chapter saved under curren_chapter_cmd exists and
            // differs from this one.
            if (isFirstInit) {
                Logger.log("tag", "=首次进入=" + shoNowChapterSize);
                int readBegin = rackBookModel.getReadBegin();
                if (readBegin > shoNowChapterSize) {//切换数据源的时候会导致异常
                    readBegin = 0;
                }
                Logger.log("tag", "=首次进入,阅读位置=" + readBegin);
                int cuureanst_chapter = LocalSaveServ.getInt(mContext, "curren_chapter_cmd" + rackBookModel.bookPath);
                if (cuureanst_chapter != -1 && cuureanst_chapter != showNowChapterNum) {
                    Logger.e("fitbug", "===章节跨越,从位置0开始===");
                    readBegin = 0;
                }
                Logger.e("fitbug", "当前章节:" + showNowChapterNum + "|历史章节:" + cuureanst_chapter + "|当前章节:" + getNowChapter().getChapter_num());
                //保存当前阅读章节
                LocalSaveServ.saveInt(mContext, "curren_chapter_cmd" + rackBookModel.bookPath, showNowChapterNum);
                Logger.log("tag", "readBegin:" + readBegin + "|章节数:" + shoNowChapterSize + "=是章节跳转=" + isJumpChapter);
                List<String> lines = getFirstPageLines(fileCache, readBegin);
                Logger.log("tag", "=首次进入=" + lines);
                isFirstInit = false;
                return pageCreate(lines, chapterModel);
            } else {
                if (isLocalTxt) {
                    // Later jumps start at readBegin as set by jumpSingleChapter; a -1 stored
                    // there is clamped to 0 inside getFirstPageLines.
                    return pageCreate(getFirstPageLines(fileCache, rackBookModel.readBegin), chapterModel);
                }
                Logger.e("bgs", "|开始位置|" + rackBookModel.readBegin);
                Logger.log("tag", "========根据章节号跳转到指定章节========" + showNowChapterNum);
                List<String> lines = getFirstPageLines(fileCache, rackBookModel.readBegin);
                Logger.log("tag", "=非首次进入=" + lines + "|");
                return pageCreate(lines, chapterModel);
            }
        } catch (Exception e) {
            Logger.e("bug", "=异常=" + e);
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 滑动翻页以后更新ui进度
     */
    public void swopFirstAndSecond(int state) {
        // Commits the page left on screen after a flip animation. State 1 takes the forward
        // branch, which copies the second window into the present one for DOWNWARD and
        // DOWNWARD_DEFAULT; state 0 takes the backward branch, which makes the prior window
        // present for UPWARD. A state that disagrees with priorOperate only undoes the chapter
        // change the getter made. The method then saves the position, reports progress, resets
        // priorOperate and resyncs mCurrentPage.
        Logger.e("fitbug", "|操作类型|" + (state == 1 ? "向下翻页" : "向上翻页" + state) + "|" + (priorOperate == 1 ? "上翻页" : "下翻页" + priorOperate));

        if (state == 1) {
            if (priorOperate == UPWARD) {
                // getBeforPage already decremented showNowChapterNum when it crossed a chapter.
                // This reverts that step, and the result is kept within chapterModels.size().
                if (isJumpChapter) {
                    showNowChapterNum++;
                    Logger.e("bgs", "当前章节号:" + showNowChapterNum + "|总章节:" + chapterModels.size());
                    if (showNowChapterNum > chapterModels.size()) {
                        showNowChapterNum--;
                    }
                }
            } else if (priorOperate == DOWNWARD) {
                Logger.e("NovelChapterBitmapHandle", "#向下翻页的启动操作====swopFirstAndSecond1");
                // The second window was filled by getAfterPageLines in getNextPage; it is copied
                // here to become the present page.
                presentPageBegin = secondPageBegin;//向下翻页
                presentPageEnd = secondPageEnd;//向下翻页
                Logger.e("fitbug", "向下翻页的启动操作:" + presentPageBegin);
                Logger.e("fitbug", "向下翻页的启动操作:" + secondPageEnd);
                ChapterModel chapterModel = getNowChapter();
                if (chapterModel != null && chapterModel.isLocalTxt) {
                    if (secondPageBegin < presentPageBegin) {
                        presentPageBegin = presentPageBegin + secondPageBegin;
                        presentPageEnd = presentPageEnd + secondPageEnd;
                        Logger.e("k", "#======历史纪录校正=======>>>#");
                    }
                }
                Logger.e("k", "向下翻页的启动操作presentPageBegin:" + presentPageBegin);
                Logger.e("k", "向下翻页的启动操作presentPageEnd:" + presentPageBegin);
                //向下翻页到了最后一页
                if (showNowChapterNum >= chapterModels.size() && presentPageEnd >= shoNowChapterSize - 1) {
                    flipStateChange.setFlipForward(false);
                }
                // After a forward flip there is a page behind, so backward flipping is enabled.
                flipStateChange.setFlipBackward(true);
                try {
                    ChapterModel bean = chapterModels.get(showNowChapterNum - 1);
                    Logger.e("k", "-最大字符数-" + bean.getMaxCount());
                    // For local text the chapter's max count marks the end of reading: reaching it
                    // disables forward flipping and posts the end event, otherwise isEnd is
                    // cleared.
                    if (bean.isLocalTxt && (presentPageEnd + 1) >= bean.getMaxCount()) {
                        Logger.e("k", "------最后一页了--------");
                        flipStateChange.setFlipForward(false);
                        EventBus.getDefault().post(new ReadEndOrStartEvent(1));
                    } else {
                        bean.isEnd = false;
                    }
                    Logger.e("k", "进度------------------------");
                    Logger.e("k", "已读字-------" + presentPageEnd);
                    Logger.e("k", "总字节-------" + shoNowChapterSize);
                    Logger.e("k", "进度--------------------------------");
                    Logger.e("bug", "前翻页命中-->>>--" + presentPageEnd + "|" + shoNowChapterSize);
                    // When the present page reaches or passes the chapter length, the following
                    // chapter (index showNowChapterNum, number + 1) is announced with 1, or the
                    // end of the book is posted; otherwise null with 1 says the next page stays in
                    // this chapter.
                    if (presentPageEnd >= shoNowChapterSize) {
                        if (showNowChapterNum < chapterModels.size()) {
                            EventBus.getDefault().post(new InformChapterChangeEvent(chapterModels.get(showNowChapterNum), 1));
                        } else {
                            Logger.e("bug", "最后一章");
                            EventBus.getDefault().post(new ReadEndOrStartEvent(1));
                        }
                    } else {
                        Logger.e("bug", "最后一章 nexpage null");
                        EventBus.getDefault().post(new InformChapterChangeEvent(null, 1));
                    }

                    // A page starting at 0 announces the previous chapter (index showNowChapterNum
                    // - 2) with 0 and returns at once, so the progress save, callback and reset at
                    // the end of the method are skipped.
                    if (presentPageBegin <= 0) {
                        if (showNowChapterNum > 1) {
                            Logger.e("bug", "前一张命中");
                            EventBus.getDefault().post(new InformChapterChangeEvent(chapterModels.get(showNowChapterNum - 2), 0));
                            return;
                        } else {
                            Logger.e("bug", "不能前翻");
                            EventBus.getDefault().post(new ReadEndOrStartEvent(0));
                        }
                    } else {
                        Logger.e("bug", "前翻页命中-----Null--" + presentPageEnd + "|" + shoNowChapterSize);
                        if (presentPageEnd + 1 >= shoNowChapterSize) {
                            Logger.e("bug", "判端信息:" + bean);
                        }
                        EventBus.getDefault().post(new InformChapterChangeEvent(null, 0));
                    }
                } catch (Exception e) {
                    Logger.e("bug", "=异常=" + e);
                    Logger.e("NovelChapterBitmapHandle", "#DOWNWARD_DEFAULT#" + e);
                    e.printStackTrace();
                }
            } else if (priorOperate == DOWNWARD_DEFAULT) {
                // Taken when no getter has set priorOperate since the last commit. It commits the
                // second window like DOWNWARD, but steps the chapter forward itself when
                // isJumpChapter is set.
                Logger.e("NovelChapterBitmapHandle", "#DOWNWARD_DEFAULT#");
                presentPageBegin = secondPageBegin;//向下翻页
                presentPageEnd = secondPageEnd;//向下翻页
                Logger.e("xxbug", "next开始位置:" + secondPageBegin + "next结束位置:" + secondPageEnd);
                Logger.e("xxbug", "结束位置:" + presentPageBegin);
                Logger.e("xxbug", "结束位置:" + presentPageEnd);
                ChapterModel chapterModel = getNowChapter();
                if (chapterModel != null && chapterModel.isLocalTxt) {
                    if (secondPageBegin < presentPageBegin) {
                        presentPageBegin = presentPageBegin + secondPageBegin;
                        presentPageEnd = presentPageEnd + secondPageEnd;
                        Logger.e("xxbug", "#======DOWNWARD_DEFAULT历史纪录校正=======>>>#");
                    }
                }
                if (isJumpChapter) {
                    showNowChapterNum++;
                    Logger.e("xxbug", "当前章节号:" + showNowChapterNum + "|总章节:" + chapterModels.size() + "|" + chapterModel);
                }
                flipStateChange.setFlipBackward(true);
                Logger.e("NovelChapterBitmapHandle", "进度------------------------");
                Logger.e("NovelChapterBitmapHandle", "进度-------" + presentPageEnd);
                Logger.e("NovelChapterBitmapHandle", "进度--------------------------------");
                try {
                    ChapterModel bean = chapterModels.get(showNowChapterNum - 1);
                    Logger.e("xxbug", "=总章节=" + chapterModels.size() + "==当前章节==" + showNowChapterNum + "||" + bean.chapter_num);
                    if (bean.isLocalTxt && (presentPageEnd + 1) >= bean.getMaxCount()) {
                        Logger.e("xxbug", "------最后一页命中--------");
                        flipStateChange.setFlipForward(false);
                        EventBus.getDefault().post(new ReadEndOrStartEvent(1));
                    } else {
                        bean.isEnd = false;
                    }
                    if (presentPageEnd >= shoNowChapterSize) {
                        if (showNowChapterNum > 1 && showNowChapterNum < chapterModels.size()) {
                            EventBus.getDefault().post(new InformChapterChangeEvent(chapterModels.get(showNowChapterNum), 1));
                        }
                    }
                    // For a page not at the chapter start, null with 0 is posted only for chapters
                    // that are neither first nor last, or for local books.
                    if (presentPageBegin > 0) {
                        if ((showNowChapterNum > 1)
                                && (showNowChapterNum < chapterModels.size())) {
                            Logger.e("bug", "前翻页命中-----Null--");
                            EventBus.getDefault().post(new InformChapterChangeEvent(null, 0));
                        } else if (isLocalTxt) {
                            Logger.e("bug", "前翻页命中-----Null--");
                            EventBus.getDefault().post(new InformChapterChangeEvent(null, 0));
                        }
                    }

                    // Reaching the chapter length announces the following chapter, or the end of
                    // the book in the last chapter; otherwise null with 1 keeps the next page in
                    // this chapter.
                    if (presentPageEnd >= shoNowChapterSize) {
                        if (showNowChapterNum < chapterModels.size()) {
                            EventBus.getDefault().post(new InformChapterChangeEvent(chapterModels.get(showNowChapterNum), 1));
                        } else {
                            EventBus.getDefault().post(new ReadEndOrStartEvent(1));
                        }
                    } else {
                        EventBus.getDefault().post(new InformChapterChangeEvent(null, 1));
                    }

                } catch (Exception e) {
                    Logger.e("bug", "=异常=" + e);
                    e.printStackTrace();
                    Logger.e("NovelChapterBitmapHandle", e);
                }
            } else if (priorOperate == CHAPTER_JUMP) {
                Logger.e("NovelChapterBitmapHandle", "#章节跳转swopFirstAndSecond3#");
                Logger.e("NovelChapterBitmapHandle", "章节------------------------");
                Logger.e("NovelChapterBitmapHandle", "阅读位置-------" + presentPageBegin);
                Logger.e("NovelChapterBitmapHandle", "章节--------------------------------");


                Logger.e("fitbug", "章节跳转presentPageBegin:" + presentPageBegin);
                Logger.e("fitbug", "章节跳转presentPageEnd:" + presentPageBegin);
                // A jump landing at position 0 announces the previous chapter, or in chapter 1
                // reports that backward flipping is impossible; unlike the DOWNWARD branch it does
                // not return early.
                if (presentPageBegin == 0) {
                    if (showNowChapterNum > 1) {
                        Logger.e("bug", "前翻页命中-------");
                        EventBus.getDefault().post(new InformChapterChangeEvent(chapterModels.get(showNowChapterNum - 2), 0));
                    } else {
                        Logger.e("kk", "不能前翻");
                        EventBus.getDefault().post(new ReadEndOrStartEvent(0));
                    }
                }
                if (presentPageEnd < shoNowChapterSize) {
                    EventBus.getDefault().post(new InformChapterChangeEvent(null, 1));
                } else {
                    if (showNowChapterNum >= chapterModels.size()) {
                        EventBus.getDefault().post(new ReadEndOrStartEvent(1));
                    } else {
                        EventBus.getDefault().post(new InformChapterChangeEvent(chapterModels.get(showNowChapterNum), 1));
                    }
                }
                // Backward flipping stays enabled everywhere except position 0 of chapter 1.
                if (presentPageBegin <= 0) {
                    if (showNowChapterNum <= 1) {
                        flipStateChange.setFlipBackward(false);
                    } else {
                        flipStateChange.setFlipBackward(true);
                    }
                } else {
                    flipStateChange.setFlipBackward(true);
                }
                // Forward flipping is disabled only when the page reaches the length of the last
                // chapter.
                if (presentPageEnd >= shoNowChapterSize) {
                    if (showNowChapterNum >= chapterModels.size()) {
                        flipStateChange.setFlipForward(false);
                    }
                }
            }
        } else if (state == 0) {
            Logger.e("NovelChapterBitmapHandle", "#向上翻页动画#");
            // A forward flip that crossed into a new chapter but did not complete: the chapter
            // steps back, and presentPageEnd, which getNextPage left at -1, is set to the old
            // chapter's last index so the next getNextPage crosses again.
            if (priorOperate == DOWNWARD && isJumpChapter) {
                showNowChapterNum--;
                NovelFileCache fileCache = novelFileHandle.getFileCache(showNowChapterNum);
                if (fileCache != null) {
                    shoNowChapterSize = fileCache.getData().length;
                    presentPageEnd = shoNowChapterSize - 1;
                }
            }
            // A completed backward flip: the old present page becomes the next page and the prior
            // window becomes the present one.
            if (priorOperate == UPWARD) {
                secondPageBegin = presentPageBegin;//向上翻页
                secondPageEnd = presentPageEnd;//向上翻页
                presentPageBegin = priorPageBegin;//向上翻页
                presentPageEnd = priorPageEnd;//向上翻页
                Logger.e("NovelChapterBitmapHandle", "-----------------------------------------");
                Logger.e("NovelChapterBitmapHandle", "#secondPageBegin#" + secondPageBegin);
                Logger.e("NovelChapterBitmapHandle", "#secondPageEnd#" + presentPageEnd);
                Logger.e("NovelChapterBitmapHandle", "#presentPageBegin#" + presentPageBegin);
                Logger.e("NovelChapterBitmapHandle", "#presentPageEnd#" + presentPageEnd);
                Logger.e("NovelChapterBitmapHandle", "-----------------------------------------");
                // Only the first character of chapter 1 disables backward flipping; a page exists
                // ahead again, so forward flipping is enabled.
                if (showNowChapterNum <= 1 && presentPageBegin == 0) {
                    flipStateChange.setFlipBackward(false);//向上翻页到了最前页
                }
                flipStateChange.setFlipForward(true);
                if (presentPageBegin <= 0) {
                    if (showNowChapterNum > 1) {
                        Logger.e("bug", "前翻页命中-----");
                        EventBus.getDefault().post(new InformChapterChangeEvent(chapterModels.get(showNowChapterNum - 2), 0));
                    } else {
                        Logger.e("kk", "不能前翻");
                        EventBus.getDefault().post(new ReadEndOrStartEvent(0));
                    }
                } else {
                    Logger.e("bug", "前翻页命中-----Null--");
                    EventBus.getDefault().post(new InformChapterChangeEvent(null, 0));
                }
                LogUtil.e("swopFirstAndSecond4");
                if (presentPageEnd < shoNowChapterSize) {
                    EventBus.getDefault().post(new InformChapterChangeEvent(null, 1));
                } else {
                    if (showNowChapterNum >= chapterModels.size()) {
                        EventBus.getDefault().post(new ReadEndOrStartEvent(1));
                    } else {
                        EventBus.getDefault().post(new InformChapterChangeEvent(chapterModels.get(showNowChapterNum), 1));
                    }
                }
            }
        }

        // 保存阅读进度
        try {
            // Saves the committed position: nowChapter and readBegin go to the shelf rows matching
            // this novel id and user, together with a chapter-based percentage; for example
            // chapter 12 with getRid() 48 stores "25.00%".
            boolean isLocalTxt = rackBookModel.isLocalTxt;
            ContentValues contentValues = new ContentValues();
            contentValues.put("nowChapter", getNowChapter().getChapter_num());
            contentValues.put("readBegin", presentPageBegin);
            float maxChapter = rackBookModel.getRid();
            float percentage = getNowChapter().getChapter_num() / maxChapter;
            contentValues.put("reading_progress",
                    new DecimalFormat("0.00").format(percentage * 100.0) + "%");

            DataSupport.updateAll(RackBookModel.class, contentValues,
                    "novel_id = ? and user_id = ?",
                    rackBookModel.getNovel_id(), UserTool.optUserId());

            ChapterModel chapterModel = getNowChapter();
            //保存进入位置
            rackBookModel.setNowChapter(chapterModel.getChapter_num());
            Logger.e("kk", "#保存阅读位置#" + presentPageBegin + "#当前阅读位置是#" + presentPageEnd + "#保存当前章节#" + chapterModel.chapter_num);
            // Local books also store the position and the chapter under keys built from the book
            // path and user id; getFirstPage reads the position back from there.
            if (rackBookModel.isLocalTxt) {
                if (mContext != null) {
                    LocalSaveServ.saveInt(mContext, "key_read_position" + rackBookModel.bookPath + UserTool.optUserId(), presentPageBegin);
                    LocalSaveServ.saveInt(mContext, "key_read_chapter" + rackBookModel.bookPath + UserTool.optUserId(), chapterModel.chapter_num);
                }
            }
            Logger.e("NovelChapterBitmapHandle", "#保存阅读位置#" + presentPageBegin + "#当前阅读位置是#" + presentPageEnd + "#保存当前章节#" + chapterModel.chapter_num);
            // The in-memory record is updated as well, so getChapterByNum and jumpSingleChapter
            // see the new readBegin.
            rackBookModel.setReadBegin(presentPageBegin);


        } catch (Exception e) {
            // A failure while saving skips the remaining saves, but the progress callback and the
            // reset below still run.
            Logger.e("NovelChapterBitmapHandle", "#异常#" + e);
            Logger.e("bug", "=异常=" + e);
        }
        //更新进度
        flipStateChange.changeProgress(getNowChapter());

        Logger.e("NovelChapterBitmapHandle", "#保存阅读位置#" + presentPageBegin + "#当前阅读位置是#" + presentPageEnd);
        Logger.e("NovelChapterBitmapHandle", "======================更新进度======================");

        // DOWNWARD_DEFAULT makes pageCreate base progress on presentPageBegin until the next
        // getter sets another operation.
        priorOperate = DOWNWARD_DEFAULT;//重置默认

        //保存当前阅读章节
        int cuureanst_chapter = LocalSaveServ.getInt(mContext, "curren_chapter_cmd" + rackBookModel.bookPath);
        // The saved chapter is overwritten only when a value already exists and differs; the first
        // value is written by getChapterByNum.
        if (cuureanst_chapter != -1 && cuureanst_chapter != showNowChapterNum) {
            Logger.e("fitbug", "=保存章节=" + showNowChapterNum);
            LocalSaveServ.saveInt(mContext, "curren_chapter_cmd" + rackBookModel.bookPath, showNowChapterNum);
        }
        // Resyncs mCurrentPage with the committed window, so the next getBeforPageLines can step
        // back exactly one cached page.
        optCurrentPage(presentPageBegin, presentPageEnd);
    }

    /**
     * 从指定位置获取当前页的显示内容
     *
     * @param cache     缓存
     * @param startPage 页首开始位置
     * @return
     */
    public List<String> getFirstPageLines(NovelFileCache cache, int startPage) {
        Logger.e("NovelChapterBitmapHandle", "==========开始位置记录============" + startPage);
        // Lays out one page starting at startPage and stores its range in presentPageBegin and
        // presentPageEnd; getAfterPageLines, createPages and the forward half of getBeforPageLines
        // apply the same rules to their own ranges.
        presentPageBegin = startPage;
        Logger.e("fitbug", "=从缓存中读取初始化第一页面显示的内容=" + showNowChapterNum + "|开始位置:" + presentPageBegin);
        // 存放截取后当前页要显示的文章
        List<String> lines = new ArrayList<>();
        float width = 0;
        // 要显示的文本的段落
        String string = "";
        // 获取要显示的文字
        char[] data = cache.getData();
        if (isLocalTxt) {
            int size = data.length;
            Logger.e("NovelChapterBitmapHandle", startPage + "=|=" + size);
            // For local text a start beyond the chapter length falls back to 0; a start equal to
            // the length produces an empty page.
            if ((startPage) > size) {
                presentPageBegin = 0;
                Logger.e("NovelChapterBitmapHandle", "#重置位置#");
            }
        }
        // Negative starts, such as the -1 written by jumpSingleChapter, begin at 0.
        if (presentPageBegin < 0) {
            presentPageBegin = 0;
        }
        int start = presentPageBegin;
        // Example: with mVisibleWidth 100 and characters 30 pixels wide, the fourth character
        // brings the width to 120, so three characters form a line and the fourth opens the next
        // one at width 30.
        for (int j = presentPageBegin; j < data.length; j++) {
            // 遍历每一个字符
            presentPageEnd = j;
            String charStr = String.valueOf(data[j]);
            if (charStr.equals("\n") || charStr.equals("\r")) { // 新的一行
                if (!string.isEmpty()) {//不是空行
                    lines.add(string);
                    string = "";
                    // When the page fills on a line break, presentPageEnd is that newline, so the
                    // next page begins right after it.
                    if (lines.size() == mLineCount) {
                        break;
                    }
                    width = 0;
                }
            } else {// 使用View的mTextPaint测量字符串一共占的宽度
                charStr = TextUtils.isEmpty(charStr) ? " " : charStr;
                float charWidth = textPaint.measureText(charStr);
                width += charWidth;
                if (width > mVisibleWidth) { // 一行显示不下的情况,分行显示
                    lines.add(string);
                    string = charStr;
                    width = charWidth;
                } else { // 认为一行可以显示
                    string += charStr;
                }
            }
            if (lines.size() == mLineCount) {// 如果已经超过了屏幕，则结束
                // 当字符加起来能占满可见区域（ k = visibleHeight/lineHeight,
                // 当lines.size()==k+1）
                // 而最后一个字符（第k+1行）加入lines时，something的值为空（可以打断点调试一下）
                // 把这个字节从范围中去掉
                if (!string.isEmpty()) {
                    // Example: if the page is full when index 120 overflows, the page ends at 119
                    // and getAfterPageLines later starts at 120.
                    presentPageEnd = j - 1;
                }
                break;
            }
        }
        // 没有超过屏幕并且有尚未保存的段落，则保存可以最后一行
        if (!string.isEmpty() && lines.size() < mLineCount) {
            // At the chapter end this leaves presentPageEnd one past the last index, which the
            // chapter-end tests in getNextPage and swopFirstAndSecond allow for.
            presentPageEnd++;
            lines.add(string);
        }
        //可以作为分页的标识
        Logger.e("xxbug", "start:" + start + "|end:" + presentPageEnd);
        Logger.log("bg", "start:" + start + "|end:" + presentPageEnd);
        return lines;
    }

    public List<String> getAfterPageLines(NovelFileCache cache, int displayStartPosition) {
        Logger.log("tag", "getAfterPageLines:");
        // Uses the same layout rules as getFirstPageLines but writes only secondPageBegin and
        // secondPageEnd, leaving the present window untouched until swopFirstAndSecond copies it.
        secondPageBegin = displayStartPosition;
        // 存放截取后当前页要显示的文章
        List<String> lines = new ArrayList<>();
        float width = 0;
        // 要显示的文本的段落
        String string = "";
        // 获取要显示的文字
        char[] data = cache.getData();
        Logger.e("fitbug", "从缓存中读取下一页面显示的内容开始位置:" + secondPageBegin);
        for (int j = secondPageBegin; j < data.length; j++) {
            // 遍历每一个字符
            secondPageEnd = j;
            // 转换成String
            String charStr = String.valueOf(data[j]);
            if (charStr.equals("\n") || charStr.equals("\r")) { // 新的一行
                if (!string.isEmpty()) {//不是空行
                    lines.add(string);
                    string = "";
                    if (lines.size() == mLineCount) {
                        break;
                    }
                    width = 0;
                }
            } else {// 使用View的mTextPaint测量字符串一共占的宽度
                float charWidth = textPaint.measureText(charStr);
                width += charWidth;
                if (width > mVisibleWidth) { // 一行显示不下的情况,分行显示
                    lines.add(string);
                    string = charStr;
                    width = charWidth;
                } else { // 认为一行可以显示
                    string += charStr;
                }
            }
            if (lines.size() == mLineCount) {// 如果已经超过了屏幕，则结束
                // 当字符加起来能占满可见区域（ k = visibleHeight/lineHeight,
                // 当lines.size()==k+1）
                // 而最后一个字符（第k+1行）加入lines时，something的值为空（可以打断点调试一下）
                // 把这个字节从范围中去掉
                if (!string.isEmpty()) {
                    // The overflowing character starts the next page rather than this one.
                    secondPageEnd = j - 1;
                    Logger.e("fitbug", "减一命中" + string);
                }
                break;
            }
        }
        // 没有超过屏幕并且有尚未保存的段落，则保存可以最后一行
        if (!string.isEmpty() && lines.size() < mLineCount) {
            // As in getFirstPageLines, secondPageEnd can end up one past the chapter's last index.
            secondPageEnd++;
            lines.add(string);
        }
        Logger.e("NovelChapterBitmapHandle", "======================");
        Logger.e("fitbug", "======getAfterPageLines====secondPageBegin开始============" + secondPageBegin);
        Logger.e("fitbug", "======getAfterPageLines====secondPageEnd结束============" + secondPageEnd);
        Logger.e("NovelChapterBitmapHandle", "======================");
        Logger.e("xxxbug", "econdPageBegin开始:" + secondPageBegin);
        Logger.e("xxxbug", "secondPageEnd结束:" + secondPageEnd);
        return lines;
    }

    public List<String> getBeforPageLines(NovelFileCache cache) {

        // 存放截取后当前页要显示的文章
        List<String> lines = new ArrayList<>();
        // Finds where the previous page starts by walking backwards from presentPageBegin - 1
        // until a page of lines is full, replaces that start with a cached page start when one
        // applies, and then lays the page out forward from it into the prior window. The backward
        // pass builds reversed strings that only count lines; the returned lines come from the
        // forward pass.
        float width = 0;
        // 要显示的文本的段落
        String string = "";
        // 获取要显示的文字
        char[] data = cache.getData();
        int selectTextIndex = presentPageBegin - 1;//减一，防止从当前页的第一个字符开始倒推
        Logger.e("xxbug", "上一页面显示的内容的开始位置:" + presentPageBegin);
        Logger.e("xxbug", "上一页面显示的内容的结束位置:" + presentPageEnd);
        // A page beginning at 0 or 1 leaves no room before it, so the walk starts from the
        // chapter's last character and isPreviousPage requests the start of the last cached page.
        // getBeforPage relies on this after stepping back a chapter with presentPageBegin 0.
        if (selectTextIndex <= 0) {
            isPreviousPage = true;
            Logger.e("xxbug", "前一个章节命中:" + isPreviousPage);
            selectTextIndex = cache.getData().length - 1;//防止-1导致下标异常,从章节末尾开始
        }
        Logger.e("fitbug", "上一页面显示的内容的开始位置:" + selectTextIndex);
        // temp keeps the last index processed, so running past index 0 leaves the start at 0, or
        // at -1 when nothing was processed.
        int temp = -1;
        // 从后往前倒推,直到填满一页
        while (true) {
            if (selectTextIndex < 0) {
                // 已经到达开头,取最后处理过的位置
                selectTextIndex = temp;
                break;
            }
            String charStr = String.valueOf(data[selectTextIndex]);
            if (charStr.equals("\n") || charStr.equals("\r")) { // 新的一行
                if (!string.isEmpty()) {
                    lines.add(string);
                    string = "";
                    if (lines.size() == mLineCount) {
                        break;
                    }
                    width = 0;
                }
            } else {
                float charWidth = textPaint.measureText(charStr);
                width += charWidth;
                if (width > mVisibleWidth) { // 换行
                    lines.add(string);
                    string = charStr;
                    width = charWidth;
                } else { // 不换行
                    string += charStr;
                }
            }
            // Until the page is full, the current index is recorded and the walk moves one
            // character back.
            if (lines.size() != mLineCount) {
                temp = selectTextIndex;
                selectTextIndex--;
                continue;
            }
            // A page filled by width overflow has counted the character that opened the
            // overflowing line; stepping forward one index leaves it out, mirroring the j - 1 rule
            // of the forward layout.
            if (!string.isEmpty()) {
                selectTextIndex++;
            }
            break;
        }
        priorPageBegin = selectTextIndex;
        Logger.e("xxbug", "修正位置前:" + priorPageBegin + "|当前章节号|" + showNowChapterNum);
        // The backward walk need not land on a forward page boundary, since wrapping counted from
        // a paragraph's end differs from wrapping counted from its start; taking a cached page
        // start instead keeps forward and backward flips showing the same pages.
        if (isPreviousPage) {
            isPreviousPage = false;
            SparseArray<History> his = novelPageInfos.get(showNowChapterNum);//获取历史数据
            if (his == null) {
                int size = historys.size();
            }
            if (his != null) {
                // his.size() used as a key gives the last page when keys run from 1 to n; that
                // page's start becomes the prior page start.
                History bean = his.get(his.size());
                if (bean != null) {
                    priorPageBegin = bean.start;//把历史停留区间便宜到前一章节去了
                    Logger.e("xxbug", "历史数据中取值,跨越章节,修正位置命中:" + priorPageBegin);
                }
            } else {
                Logger.e("xxbug", ":分页没有完成呢:");
                // While the chapter is still being split, the last page in historys is used
                // instead.
                History bean = historys.get(historys.size());
                if (bean != null) {
                    priorPageBegin = bean.start;//把历史停留区间便宜到前一章节去了
                    Logger.e("xxbug", "跨越章节,修正位置命中:" + priorPageBegin);
                }
            }
        } else if (mCurrentPage != -1) {
            // mCurrentPage is stepped down before the flip is committed; the optCurrentPage call
            // at the end of swopFirstAndSecond sets it again when the committed window matches a
            // cached page.
            mCurrentPage--;
            if (mCurrentPage >= 1) {
                Logger.e("xxbug", "第" + showNowChapterNum + "章第" + mCurrentPage + "页");
                SparseArray<History> his = novelPageInfos.get(showNowChapterNum);//获取历史数据
                if (his != null) {
                    History bean = his.get(mCurrentPage);
                    if (bean != null) {
                        priorPageBegin = bean.start;
                        Logger.e("xxbug", bean + "历史数据中取值,跨越章节,修正位置命中:" + priorPageBegin);
                    }
                }
            }
        }
        Logger.e("xxbug", "修正位置后:" + priorPageBegin);

        List<String> lines2 = new ArrayList<>();
        String string2 = "";
        float width2 = 0;
        // The forward pass from the corrected start recomputes priorPageEnd and the displayed
        // lines with the same rules as getFirstPageLines.
        for (int j = priorPageBegin; j < data.length; j++) {
            priorPageEnd = j;// 获取可以显示的最后一个字节的下标
            // 转换成String
            String charStr = String.valueOf(data[j]);
            if (charStr.equals("\n") || charStr.equals("\r")) { // 新的一行
                if (!string2.isEmpty()) {//不是空行
                    lines2.add(string2);
                    string2 = "";
                    if (lines2.size() == mLineCount) {
                        break;
                    }
                    width2 = 0;
                }
            } else {// 使用View的mTextPaint测量字符串一共占的宽度
                float charWidth = textPaint.measureText(charStr);
                width2 += charWidth;
                if (width2 > mVisibleWidth) { // 一行显示不下的情况,分行显示
                    lines2.add(string2);
                    string2 = charStr;
                    width2 = charWidth;
                } else { // 认为一行可以显示
                    string2 += charStr;
                }
            }
            if (lines2.size() == mLineCount) {// 如果已经超过了屏幕，则结束
                // 当字符加起来能占满可见区域（ k = visibleHeight/lineHeight,
                // 当lines.size()==k+1）
                // 而最后一个字符（第k+1行）加入lines时，something的值为空（可以打断点调试一下）
                // 把这个字节从范围中去掉
                if (!string2.isEmpty()) {
                    // Same as setting the end to j - 1: the overflowing character belongs to the
                    // present page.
                    priorPageEnd--;
                }
                break;
            }
        }
        // 没有超过屏幕并且有尚未保存的段落，则保存可以最后一行
        if (!string2.isEmpty() && lines2.size() < mLineCount) {
            // At the chapter end priorPageEnd can end up one past the last index, as in the other
            // layouts.
            priorPageEnd++;
            lines2.add(string2);
        }

        Logger.e("xxxbug", "前一个页面起始位置" + priorPageBegin);
        Logger.e("xxxbug", "前一个页面结束位置" + priorPageEnd);
        return lines2;
    }

    /**
     * Renders one page: the background, then each text line, then the bottom status bar with
     * progress, time and battery, and the chapter title at the top. With no lines it returns the
     * background alone, and any exception while drawing yields null.
     */
    @SuppressLint("WrongConstant")
    public Bitmap pageCreate(List<String> mLines, ChapterModel chapterModel) {
        Logger.log("tag", mLines + "");
        try {
            Bitmap bitmapHW = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmapHW);
            // getBgBitmap rebuilds the background first if it was recycled, so a page never draws
            // a recycled bitmap.
            canvas.drawBitmap(getBgBitmap(), 0, 0, null);// 绘制背景图
            //==========绘制文字，时间等，面板类的======================
            //颜色每次重新设置，跟随前景色变化而变化
            batterryPaint.setColor(textColor);
            // An empty page stops here, without status bar or title.
            if (mLines.size() == 0) {
                return bitmapHW;
            }
            if (mLines.size() > 0) {
                float y = marginHeight + statusBarHeight;//文字起始位置考虑到状态栏的高度，做了偏移
                Logger.e("NovelChapterBitmapHandle", "statusBarHeight=" + statusBarHeight);
                Logger.e("NovelChapterBitmapHandle", "marginHeight=" + marginHeight);
                Logger.e("NovelChapterBitmapHandle", "fontSize=" + fontSize);
                for (String line : mLines) {
                    // Each baseline sits fontSize + lineSpace below the previous one, starting one
                    // step below the top margin; with marginHeight 40, font 48 and spacing 20 the
                    // baselines are 108, 176, 244.
                    y += fontSize + lineSpace;// 绘制的起始y
                    canvas.drawText(line, measureMarginWidth, y, textPaint);// 画出本页的每一行
                }
            }
            //====绘制底部======
            //测量文本长度
            int timeLength = (int) (batterryPaint.measureText(FunctionHelperUtil.getTime()) + mBorderWidth);
            // Default progress is chapter number over chapter count, for example chapter 3 of 40
            // shows 7.50%; local books replace it below.
            float percentages = (float) (chapterModel.getChapter_num() * 1.0 / (chapterModels.size() * 1.0));
            //====绘制底部状态栏的进度，计算内容放在下面
            DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
            float percentage = percentages;
            String number = df.format(percentages * 100.0);
            String textSize = number + "%";
            // Local books without a Smart object show a character-based percentage, and those with
            // one show a position divided by the Smart length.
            if (chapterModel.isLocalTxt) {
                Smart smart = chapterModel.getSmart();
                if (smart == null) {
                    if (chapterModel.isEnd) {
                        ends();
                        textSize = "100.00%";
                    } else {
                        long maxCount = chapterModel.getMaxCount();
                        // Unless the present page ends exactly at maxCount - 1, the percentage is
                        // (this chapter's offset from ChapterModel.SKIPS + start of the window on
                        // screen) / maxCount; priorOperate picks the window because during a flip
                        // the drawn page is the prior or next one. Example: offset 5000,
                        // secondPageBegin 1200 and maxCount 62000 give 10.00%.
                        if (presentPageEnd + 1 != maxCount) {
                            Logger.e("NovelChapterBitmapHandle", "已读第几章=" + showNowChapterNum);
                            Long length = ChapterModel.SKIPS.get(showNowChapterNum - 1);

                            // A missing SKIPS entry counts as an offset of 0.
                            if (length == null) {
                                length = 0L;
                            }

                            if (priorOperate == UPWARD) {
                                percentage = (((float) (length + priorPageBegin)) / (maxCount));
                            } else if (priorOperate == DOWNWARD) {
                                percentage = (((float) (length + secondPageBegin)) / (maxCount));
                            } else {
                                percentage = (((float) (length + presentPageBegin)) / (maxCount));
                            }
                            number = df.format(percentage * 100.0);
                            textSize = number + "%";
                            Logger.e("kk", "下一页|" + secondPageBegin + "上一页|" + priorPageBegin + "当前结束位置|" + presentPageEnd + "|当前阅读位置" + presentPageBegin + "读到字符数是=" + (length + presentPageBegin) + "#当前进度=" + textSize);
                        } else {
                            ends();
                            textSize = "100.00%";
                        }
                    }

                    // progress keeps a whole-number percent, for example 0.1 becomes 10; on the
                    // end paths percentage was not recomputed and still holds the chapter
                    // fraction.
                    chapterModel.progress = (int) (percentage * 100);
                    Logger.e("NovelChapterBitmapHandle", chapterModel + "当前结束位置=|=" + presentPageEnd + "=|" + presentPageBegin + "#本地书籍阅读进度#" + textSize);

                } else {
                    textSize = "";

                    float smartPercentage = 0f;
                    if (priorOperate == UPWARD) {
                        // begin / (length * 0.1f) / 10 equals begin / length; for example position
                        // 500 of 2000 gives 0.25, shown as 25.00%.
                        smartPercentage = (priorPageBegin / (smart.getLength() * 0.1f) / 10);
                    } else if (priorOperate == DOWNWARD) {
                        smartPercentage = (secondPageBegin / (smart.getLength() * 0.1f) / 10);
                    } else {
                        smartPercentage = (presentPageBegin / (smart.getLength() * 0.1f) / 10);
                    }

                    Logger.e("NovelChapterBitmapHandle", "进度处理前===" + smartPercentage + "=====");
                    DecimalFormat dfs = new DecimalFormat("0.00");// 格式化小数
                    String s = dfs.format(smartPercentage * 100.0);
                    textSize += s + "%";

                    Logger.e("NovelChapterBitmapHandle", "进度处理后===" + s + "=====");
                }


            }
            // The progress text starts at a fixed x wide enough for "999.99%", so values of any
            // width begin at the same point.
            int textFontSizeLength = (int) (batterryPaint.measureText("999.99%") + 1);

            //=====绘制文本,页数等===============================================================
            //Y纵坐标，根据底部状态栏进行计算 基线往上为  - 底部  marginWidth
            canvas.drawText(textSize, (mScreenWidth - textFontSizeLength), mScreenHeight - statusMarginBottom, batterryPaint);
            //=====绘制时间==============
            canvas.drawText(FunctionHelperUtil.getTime(), marginWidth, mScreenHeight - statusMarginBottom, batterryPaint);
            //=====绘制电池========================================================================
            batteryInfoIntent = mContext.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Level over scale gives the charge fraction, for example level 45 with scale 100
            // fills 45% of the inner box; the sticky intent is read again for every page.
            float batteryLevel = ((float) batteryInfoIntent.getIntExtra("level", 0));//获取当前电量
            float scale = (float) batteryInfoIntent.getIntExtra("scale", 100);//获取满格的电量
            float percent = batteryLevel / scale;// 得到电量的百分比
            // The battery box starts after the time text plus one statusMarginBottom gap, is 20dp
            // minus one border wide and 10dp tall, and rests on the status baseline.
            float batteryLeft = marginWidth + timeLength + statusMarginBottom;
            float batteryRight = CommonUtil.convertDpToPixel(mContext, 20) - mBorderWidth;//减去边框尺寸，内框实际尺寸
            float batteryTop = CommonUtil.convertDpToPixel(mContext, 10);
            RectF batteryRect = new RectF();
            RectF batteryLevelRect = new RectF();
            //电量位置的左右距离
            batteryRect.set(batteryLeft, mScreenHeight - batteryTop - statusMarginBottom, batteryLeft + batteryRight, mScreenHeight - statusMarginBottom);
            batteryLevelRect.set(batteryLeft + mBorderWidth, mScreenHeight - batteryTop + mBorderWidth - statusMarginBottom, batteryLeft + batteryRight - mBorderWidth, mScreenHeight - mBorderWidth - statusMarginBottom);
            canvas.save(Canvas.CLIP_SAVE_FLAG);//2，1相减的结果 剪掉区域外其他不显示
            // Filling the outer rectangle with the inner one clipped out leaves only a frame
            // mBorderWidth thick.
            canvas.clipRect(batteryLevelRect, Region.Op.DIFFERENCE);
            canvas.drawRect(batteryRect, batterryPaint);//画边框
            canvas.restore();
            //画电量
            batteryLevelRect.left = batteryLevelRect.left + mBorderWidth;
            batteryLevelRect.right = batteryLevelRect.right - mBorderWidth;
            // Inset by another border on each side, the fill's right edge spans the inner width
            // times the charge fraction.
            batteryLevelRect.right = batteryLevelRect.left + batteryLevelRect.width() * percent;//画电量
            batteryLevelRect.top = batteryLevelRect.top + mBorderWidth;//方块上的上边框，宽在画笔上
            batteryLevelRect.bottom = batteryLevelRect.bottom - mBorderWidth;//方块上的下边框
            //======画已使用电量====================
            canvas.drawRect(batteryLevelRect, batterryPaint);
            //======画电池====================
            int heightHalf = (int) CommonUtil.convertDpToPixel(mContext, 10) / 2;//定义电池高度X的一半
            // The terminal is a rectangle one border wide on the right side of the box, shortened
            // at top and bottom by a quarter of half of 10dp.
            batteryLevelRect.left = batteryRect.right;
            //电池头部
            batteryLevelRect.top = batteryLevelRect.top + heightHalf / 4;//电池头部的上边的Y
            batteryLevelRect.right = batteryRect.right + mBorderWidth;//电池头部位置
            batteryLevelRect.bottom = batteryLevelRect.bottom - heightHalf / 4;//电池头部下边的Y
            //======画电池边框===========
            canvas.drawRect(batteryLevelRect, batterryPaint);
            //画标题
            if (chapterModels != null && chapterModels.size() > 0) {
                // Chapter numbers map to index number - 1; a number past the end of the list draws
                // no title.
                int index = chapterModel.getChapter_num() - 1;

                if (index <= chapterModels.size() - 1) {
                    ChapterModel bean = chapterModels.get(index);
                    if (bean != null) {
                        String chapTitleText = bean.getChapter_name();
                        chapTitleText = CommonUtil.subString(chapTitleText, 20);//字符串截取
                        float textChapterLength = batterryPaint.measureText(chapTitleText);
                        // The title baseline sits two status-font heights below
                        // statusMarginBottom, shifted down by the status bar height.
                        canvas.drawText(chapTitleText, marginWidth, statusMarginBottom + batterryFontSize * 2 + statusBarHeight, batterryPaint);
                    }
                }


            }

            return bitmapHW;
        } catch (Exception e) {
            Logger.e("bug", "=创建page异常=" + e);
            return null;
        }
    }

    /**
     * Draws a page for a chapter that could not be loaded: black canvas with the ic_net_null
     * resource, progress by chapter count, time, battery and title, but no text lines. Any
     * exception yields null.
     */
    @SuppressLint("WrongConstant")
    public Bitmap pageErrorCreate(ChapterModel chapterModel) {
        try {
            Bitmap bitmapHW = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmapHW);
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(BitmapUtil
                            .decodeSampledBitmapFromResource(mContext.getResources(), R.mipmap.ic_net_null, mScreenWidth, mScreenHeight),
                    0, 0, null);// 绘制背景图
            //==========绘制文字，时间等，面板类的======================
            //颜色每次重新设置，跟随前景色变化而变化
            batterryPaint.setColor(textColor);
            //====绘制底部======
            //测量文本长度

            int timeLength = (int) (batterryPaint.measureText(FunctionHelperUtil.getTime()) + mBorderWidth);
            float percentages = (float) (chapterModel.getChapter_num() * 1.0 / (chapterModels.size() * 1.0));
            //====绘制底部状态栏的进度，计算内容放在下面
            DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
            String number = df.format(percentages * 100.0);
            String textSize = number + "%";
            // The progress text is placed using the width of "999.9%", one digit shorter than the
            // reference in pageCreate.
            int textFontSizeLength = (int) (batterryPaint.measureText("999.9%") + 1);

            //=====绘制文本,页数等===============================================================
            //Y纵坐标，根据底部状态栏进行计算 基线往上为  - 底部  marginWidth
            canvas.drawText(textSize, (mScreenWidth - textFontSizeLength), mScreenHeight - statusMarginBottom, batterryPaint);
            //=====绘制时间==============
            canvas.drawText(FunctionHelperUtil.getTime(), marginWidth, mScreenHeight - statusMarginBottom, batterryPaint);
            //=====绘制电池========================================================================
            batteryInfoIntent = mContext.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            float batteryLevel = ((float) batteryInfoIntent.getIntExtra("level", 0));//获取当前电量
            float scale = (float) batteryInfoIntent.getIntExtra("scale", 100);//获取满格的电量
            float percent = batteryLevel / scale;// 得到电量的百分比
            float batteryLeft = marginWidth + timeLength + statusMarginBottom;
            float batteryRight = CommonUtil.convertDpToPixel(mContext, 20) - mBorderWidth;//减去边框尺寸，内框实际尺寸
            float batteryTop = CommonUtil.convertDpToPixel(mContext, 10);
            RectF batteryRect = new RectF();
            RectF batteryLevelRect = new RectF();
            //电量位置的左右距离
            batteryRect.set(batteryLeft, mScreenHeight - batteryTop - statusMarginBottom, batteryLeft + batteryRight, mScreenHeight - statusMarginBottom);
            batteryLevelRect.set(batteryLeft + mBorderWidth, mScreenHeight - batteryTop + mBorderWidth - statusMarginBottom, batteryLeft + batteryRight - mBorderWidth, mScreenHeight - mBorderWidth - statusMarginBottom);
            canvas.save(Canvas.CLIP_SAVE_FLAG);//2，1相减的结果 剪掉区域外其他不显示
            canvas.clipRect(batteryLevelRect, Region.Op.DIFFERENCE);
            canvas.drawRect(batteryRect, batterryPaint);//画边框
            canvas.restore();
            //画电量
            batteryLevelRect.left = batteryLevelRect.left + mBorderWidth;
            batteryLevelRect.right = batteryLevelRect.right - mBorderWidth;
            batteryLevelRect.right = batteryLevelRect.left + batteryLevelRect.width() * percent;//画电量
            batteryLevelRect.top = batteryLevelRect.top + mBorderWidth;//方块上的上边框，宽在画笔上
            batteryLevelRect.bottom = batteryLevelRect.bottom - mBorderWidth;//方块上的下边框

            canvas.drawRect(batteryLevelRect, batterryPaint);
            //======画电池====================
            int heightHalf = (int) CommonUtil.convertDpToPixel(mContext, 10) / 2;//定义电池高度X的一半
            batteryLevelRect.left = batteryRect.right;
            //电池头部
            batteryLevelRect.top = batteryLevelRect.top + heightHalf / 4;//电池头部的上边的Y
            batteryLevelRect.right = batteryRect.right + mBorderWidth;//电池头部位置
            batteryLevelRect.bottom = batteryLevelRect.bottom - heightHalf / 4;//电池头部下边的Y
            //======画电池边框===========
            canvas.drawRect(batteryLevelRect, batterryPaint);
            //画标题
            float textChapterLength = 0;
            if (chapterModels.size() > 0) {
                // An out-of-range chapter number makes this get throw, so the method returns null;
                // unlike pageCreate, the title here is not shifted by statusBarHeight.
                String chapTitleText = chapterModels.get(chapterModel.getChapter_num() - 1).getChapter_name();
                chapTitleText = CommonUtil.subString(chapTitleText, 20);//字符串截取
                textChapterLength = batterryPaint.measureText(chapTitleText);
                canvas.drawText(chapTitleText, marginWidth, statusMarginBottom + batterryFontSize * 2, batterryPaint);
            }

            return bitmapHW;
        } catch (Exception e) {
            Logger.e("bug", "=异常=" + e);
            return null;
        }
    }

    /**
     * Returns the model at showNowChapterNum - 1, or null when that index lies outside
     * chapterModels.
     */
    public ChapterModel getNowChapter() {
        try {
            return chapterModels.get(showNowChapterNum - 1);
        } catch (Exception e) {
            Logger.e("bug", "=异常=" + e);
        }

        return null;
    }

    /**
     * Moves to the next chapter only if one exists; the page windows are left for a following
     * getter to rebuild.
     */
    public boolean jumpAfterChapter() {
        if (showNowChapterNum + 1 <= chapterModels.size()) {
            showNowChapterNum++;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Refuses to go below chapter 1 and returns false in that case.
     */
    public boolean jumpBeforChapter() {
        if (showNowChapterNum - 1 <= 0) {
            return false;
        }
        showNowChapterNum--;
        return true;
    }

    public boolean jumpSingleChapter(int chapterNum, int position) {
        // Sets the target chapter and start position for getChapterByNum and enables both flip
        // directions; returns false, changing nothing, when chapterNum lies outside 1 to
        // chapterModels.size(). For other books position -1 stores readBegin -1, later clamped to
        // 0, when no chapter was saved or the saved one differs; otherwise it keeps the current
        // readBegin.
        Logger.e("bugs", "chapterNum:" + chapterNum + "#position#" + position);
        Logger.log("tag", "chapterNum:" + chapterNum + "#position#" + position);

        if (chapterNum > 0 && chapterNum <= chapterModels.size()) {
            showNowChapterNum = chapterNum;
            flipStateChange.setFlipBackward(true);
            flipStateChange.setFlipForward(true);
            Logger.e("bugs", "改变章节号命中,当前章节" + showNowChapterNum);
            if (isLocalTxt) {
                if (position == -1) {
                    rackBookModel.readBegin = 0;
                } else {
                    rackBookModel.readBegin = position;
                }
            } else {
                if (position == -1) {
                    int cuureanst_chapter = LocalSaveServ.getInt(mContext, "curren_chapter_cmd" + rackBookModel.bookPath);
                    if (cuureanst_chapter == -1) {//没有保存过章节
                        rackBookModel.readBegin = -1;
                        Logger.log("bg", "=首次进入啦=" + rackBookModel.readBegin);
                    } else if (cuureanst_chapter != showNowChapterNum) {
                        Logger.log("bg", "===章节跨越,从位置0开始===");
                        rackBookModel.readBegin = -1;
                    } else {
                        Logger.log("bg", "=章节跳转啦,开始位置是=" + rackBookModel.readBegin);
                    }
                } else {
                    rackBookModel.readBegin = position;
                }
            }


            Logger.log("bg", "#根据章节号跳转到指定章节#" + position);
            Logger.e("NovelChapterBitmapHandle", position + "#章节跳转,阅读位置变更#" + rackBookModel);
            return true;
        }
        return false;
    }

    /**
     * Releases cached pagination, file data and the background, and clears the shared instance so
     * getInstance builds a new one. The maps become null, which optCurrentPage and getFirstPage
     * check for. Unregistering a receiver that was never registered throws, and that is caught.
     */
    public void destory() {
        if (historys != null) {
            historys.clear();
            Logger.e("xxbug", "#清空数据#>" + historys.size());
            historys = null;
        }
        if (novelPageInfos != null) {
            novelPageInfos.clear();
            Logger.e("xxbug", "#清空数据#>" + novelPageInfos.size());
            novelPageInfos = null;
        }
        if (novelFileHandle != null) {
            novelFileHandle.destory();
        }
        novelChapterBitmapHandle = null;
        if (mBackground != null) {
            mBackground.recycle();
            mBackground = null;
        }
        try {
            mContext.unregisterReceiver(myReceiver);
        } catch (Exception e) {
            Logger.e("bug", "=异常=" + e);
        }


    }

    /**
     * Builds a bookmark for the present page: its text is up to 30 characters starting at
     * presentPageBegin, or the chapter name when the chapter is not cached. Local books are keyed
     * by the chapter's read_url, others by the book's novel id.
     */
    public BookMarksModel getMarksDetail() {
        ChapterModel chapterModel = getNowChapter();
        NovelFileCache fileCache = novelFileHandle.getFileCache(chapterModel.getChapter_num());
        String text = "";
        if (fileCache != null) {
            for (int i = presentPageBegin; i < fileCache.getData().length; i++) {
                // Characters are appended one by one, and the loop stops as soon as 30 have been
                // collected or the chapter ends.
                text += fileCache.getData()[i] + "";
                if (text.length() == 30) {
                    break;
                }
            }
        } else {
            text += chapterModel.chapter_name + "";
        }
        BookMarksModel booksMarkModel = new BookMarksModel();
        booksMarkModel.setChapterName(chapterModel.getChapter_name());
        booksMarkModel.setAddDate(System.currentTimeMillis());
        booksMarkModel.setContent(text);
        booksMarkModel.setStartPosition(presentPageBegin);
        if (chapterModel.isLocalTxt) {
            booksMarkModel.setNovel_id(chapterModel.read_url);
            Logger.e("fitbug", "开始位置:" + presentPageBegin + "书签id" + chapterModel.read_url);

        } else {
            booksMarkModel.setNovel_id(rackBookModel.getNovel_id());
        }
        booksMarkModel.setChapterNum(chapterModel.getChapter_num());
        Logger.e("fitbug", "=书签=" + booksMarkModel);
        return booksMarkModel;
    }

    /**
     * 设置初始背景
     *
     * @param dayOrNight
     */
    private void initBg(Boolean dayOrNight) {
        // Night mode paints a black page with gray text, and day mode uses the configured
        // background type; both paths post sticky event 122 carrying the bitmap and the text
        // colour.
        if (dayOrNight) {
            //夜间
            Bitmap bg = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bg);
            canvas.drawColor(Color.BLACK);
            setBgBitmap(bg);
            int color = Color.rgb(128, 128, 128);
            setTextColor(color);
            EventBus.getDefault().postSticky(new EventBusUtils.Events<>(new ChangePrams(bg, color), 122));//背景变更事件
        } else {
            setBookBg(novelReaderConfig.getBookBgType());
        }
    }

    /**
     * 设置字体颜色
     *
     * @param textColor
     */
    public void setTextColor(int textColor) {
        // Only textPaint changes here; batterryPaint takes the colour the next time pageCreate
        // runs.
        this.textColor = textColor;
        this.textPaint.setColor(this.textColor);
    }

    /**
     * 字体大小设置
     *
     * @param size
     */
    public void setFontSize(int size) {
        // Saves the size, then rebuilds paints and layout metrics so new pages use the new line
        // count; windows already laid out and page ranges in historys and novelPageInfos are left
        // as they were.
        novelReaderConfig.setFontSize(size);
        initTool();
        initConfig();
    }

    /**
     * 获取字体颜色
     *
     * @return
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * 白天黑夜的设置
     *
     * @param dayOrNight
     */
    public void setDayOrNight(Boolean dayOrNight) {
        initBg(dayOrNight);
    }

    /**
     * 设置当前的背景
     *
     * @param mBackground
     */
    private void setBgBitmap(Bitmap mBackground) {
        this.mBackground = mBackground;
    }

    /**
     * Recreates the background from the configured type when it is null or has been recycled.
     */
    public Bitmap getBgBitmap() {
        if (mBackground != null) {
            if (mBackground.isRecycled()) {
                setBookBg(novelReaderConfig.getBookBgType());
                return mBackground;
            }
        } else {
            setBookBg(novelReaderConfig.getBookBgType());
        }
        return mBackground;
    }

    /**
     * 设置背景
     *
     * @param type
     */
    public void setBookBg(int type) {
        // Creates a screen-sized bitmap and fills it with the colour for types 1 to 6, where types
        // 5 and 6 reuse font colour 4; type 0 recycles the old background and decodes the paper
        // drawable instead. A type outside 0 to 6 keeps the new bitmap as created and sets text
        // colour 0.
        Bitmap bg = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bg);
        int color = 0;
        switch (type) {
            case 0:
                if (mBackground != null) {
                    mBackground.recycle();
                }
                try {
                    bg = BitmapUtil
                            .decodeSampledBitmapFromResource(mContext.getResources(), R.drawable.paper, mScreenWidth, mScreenHeight);
                    color = mContext.getResources().getColor(R.color.read_font_default);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_1));
                    color = mContext.getResources().getColor(R.color.read_font_1);
                }

                break;
            case 1:
                canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_1));
                color = mContext.getResources().getColor(R.color.read_font_1);
                break;
            case 2:
                canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_2));
                color = mContext.getResources().getColor(R.color.read_font_2);
                break;
            case 3:
                canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_3));
                color = mContext.getResources().getColor(R.color.read_font_3);
                break;
            case 4:
                canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_4));
                color = mContext.getResources().getColor(R.color.read_font_4);
                break;
            case 5:
                canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_5));
                color = mContext.getResources().getColor(R.color.read_font_4);
                break;
            case 6:
                canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_6));
                color = mContext.getResources().getColor(R.color.read_font_4);
                break;
        }
        // The new bitmap and colour are stored before sticky event 122 is posted, so listeners and
        // the next pageCreate see the same values.
        setBgBitmap(bg);
        setTextColor(color);
        EventBus.getDefault().postSticky(new EventBusUtils.Events<>(new ChangePrams(bg, color), 122));//背景变更事件
    }

    /**
     * 设置背景
     *
     * @param position
     */
    public void setBg(int position) {
        // Saves the type, then rebuilds through initConfig, which ends in initBg and therefore
        // setBookBg for day mode.
        novelReaderConfig.setBookBg(position);
        initTool();
        initConfig();
    }

    /**
     * 设置白天黑夜
     */
    public void setDayOrNight() {
        // Toggles the stored night flag; initConfig then repaints the background for the new mode.
        if (novelReaderConfig.getDayOrNight()) {
            novelReaderConfig.setDayOrNight(false);
        } else {
            novelReaderConfig.setDayOrNight(true);
        }

        initTool();
        initConfig();
    }


    /**
     * Creates the shared instance from local files on the first call; unlike the other getInstance
     * it leaves isLocalTxt unchanged, and it ignores its arguments once an instance exists.
     */
    public static synchronized NovelChapterBitmapHandle getInstance(Context mContext,

                                                                    LocalFiles localFiles,

                                                                    FlipStateChange flipStateChange) {
        if (novelChapterBitmapHandle == null) {
            novelChapterBitmapHandle = new NovelChapterBitmapHandle(mContext, localFiles, flipStateChange);
        }
        return novelChapterBitmapHandle;

    }


    /**
     * Runs the local end check without forcing it.
     */
    public void checkLocalChapterEnd() {
        Logger.e("task", "==阅读开始位置=" + presentPageBegin);
        Logger.e("task", "==最大显示长度=" + shoNowChapterSize);
        Logger.e("task", "==阅读结束位置=" + presentPageEnd);
        checkLocalChapterEnd(false);


    }

    /**
     * Disables forward flipping when a callback is set, and posts the end-of-reading event.
     */
    public void ends() {
        if (flipStateChange != null) {
            flipStateChange.setFlipForward(false);
        }
        EventBus.getDefault().post(new ReadEndOrStartEvent(1));
    }

    /**
     * For local books only: ends() is called once presentPageBegin reaches the loaded chapter's
     * length, or whenever end is true.
     */
    public void checkLocalChapterEnd(boolean end) {
        Logger.e("task", "==最大阅读长度=" + presentPageBegin);
        Logger.e("task", "==最大显示长度=" + shoNowChapterSize);
        if (isLocalTxt) {
            if (presentPageBegin >= shoNowChapterSize || end) {
                Logger.e("task", "=发送动作=");
                ends();
            }
        }
    }


}
