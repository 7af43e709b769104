/*
 * Lays out a chapter-based novel into screen-sized pages and paints them, with a status header and
 * footer, onto the bitmaps of a page-turning widget. One process-wide instance comes from
 * createPageFactory; setPageWidget and openBook must follow, and openBook loads the book on an
 * AsyncTask whose completion builds the first page. Pagination goes through BookUtil's shared read
 * position: getPageLines reads forward character by character until mLineCount lines fill, and
 * getPreLines walks backward a line at a time. nextPage and prePage turn within a chapter or
 * across chapter borders, draw the old page into the current bitmap and the new one into the next
 * bitmap, and post EventBus events when a chapter is missing from the cache or when progress
 * changes. Background, text colour, font size, clock and battery all feed into onDraw.
 */
package com.alriro.xdkk.ydq.app.view.readpage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.base.util.Tools;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.NovelReadActivity;
import com.alriro.xdkk.ydq.app.activity.WebActivity;
import com.alriro.xdkk.ydq.app.event.PageTouchChangeEvent;
import com.alriro.xdkk.ydq.app.event.ReadProgressChangeEvent;
import com.alriro.xdkk.ydq.app.model.litepal.BookMarksModel;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.util.ActivityTaskManager;
import com.alriro.xdkk.ydq.app.util.LogUtil;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.view.readpage.model.TRPage;
import com.alriro.xdkk.ydq.app.view.readpage.util.BitmapUtil;
import com.alriro.xdkk.ydq.app.view.readpage.util.BookUtil;
import com.alriro.xdkk.ydq.app.view.readpage.util.CommonUtil;
import com.alriro.xdkk.ydq.app.view.readpage.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PageFactory {
    private static final String TAG = "PageFactory";
    /**
     * Static flag set once nextPage opens the end-of-book recommendation page, so further turns
     * past the last chapter do not open it again; nothing in this class resets it.
     */
    public static boolean isClose;
    private int m_textColor = Color.rgb(50, 65, 78);//默认文字的颜色
    private static PageFactory pageFactory;
    private Bitmap m_book_bg = null;
    private Context mContext;
    private Config config;
    private int mWidth;//屏幕宽
    private int mHeight;//屏幕高

    /**
     * Static, so it is shared across instances: initStartState sets it to OPENING, and BookTask
     * sets it to FINISH or FAIL when loading ends.
     */
    private static Status mStatus = Status.OPENING;
    private SimpleDateFormat sdf;
    /**
     * Last formatted "HH:mm" time that was drawn; updateTime compares against it so a redraw
     * happens only when the minute text changes.
     */
    private String date;
    private float mBatteryPercentage;
    /**
     * Last battery level; updateBattery compares against it, and onDraw overwrites it from the
     * sticky battery intent on every draw.
     */
    private int level = 0;
    private DecimalFormat df;
    /**
     * rect1 and rect2 are reused for the battery outline, fill and tip on every onDraw instead of
     * being allocated per frame.
     */
    private RectF rect1 = new RectF();
    private RectF rect2 = new RectF();
    private float marginWidth;
    private float marginHeight;
    private float statusMarginBottom;
    private PageWidget mBookPageWidget;

    private Intent batteryInfoIntent;
    private int mLineCount; // 每页可以显示的行数
    private float mVisibleHeight; // 绘制内容的高
    private float mVisibleWidth; // 绘制内容的宽
    private float lineSpace;//行间距
    private float paragraphSpace;//段间距
    /**
     * Remember whether the first or last chapter boundary was already hit, so the boundary toast
     * shows only on the first attempt in a row.
     */
    private boolean m_isfirstPage, m_islastPage;

    // 加载电池画笔
    private Paint mBatterryPaint;
    private float mBatterryFontSize;//电池内电量字体大小

    // 每页的文字画笔
    private Paint mPaint;
    // 等候画笔
    private Paint waitPaint;
    private float m_fontSize;//字体大小

    private Typeface typeface;

    private TRPage currentPage;//当前页
    /**
     * Page shown before the latest turn, kept so cancelPage() can put it back when a turn is
     * abandoned.
     */
    private TRPage cancelPage;
    private TRPage prePage;
    private float mBorderWidth;
    private BookUtil mBookUtil;
    private String bookPath = "";
    private String bookName = "";
    /**
     * Indexed from 0 while chapter numbers start at 1, which is why lookups use
     * getNowShowChapter() - 1.
     */
    private List<ChapterModel> chapterModels = new ArrayList<>();
    //这是当前使用哪本书
    private RackBookModel rackBookModel;
    /**
     * X position where text lines start, which is marginWidth plus half the leftover width
     * computed in measureMarginWidth().
     */
    private float measureMarginWidth;
    /**
     * Character offsets of page breaks in one chapter, filled by calculateChapterSize and read by
     * lastPageBegin.
     */
    private ArrayList<Integer> intlist=new ArrayList<>();
    ContentValues values = new ContentValues();

    /**
     * Derives the drawable area from the full screen metrics minus margins on both sides; for
     * example, a 1080 px width with 40 px margins leaves a visible width of 1000.
     * calculateLineCount must run after the font size and line spacing are set, because it divides
     * by them. At this point mBookPageWidget is still null, so the widget colour set in initBg is
     * skipped until openBook calls initBg again.
     */
    private PageFactory(Context context) {
        this.mContext = context.getApplicationContext();
        this.config = Config.getInstance();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(outMetrics);
        mWidth = outMetrics.widthPixels;
        mHeight = outMetrics.heightPixels;
        sdf = new SimpleDateFormat("HH:mm");
        date = sdf.format(new Date());
        df = new DecimalFormat("#0.0");
        marginWidth = mContext.getResources().getDimension(R.dimen.readingMarginWidth);
        marginHeight = mContext.getResources().getDimension(R.dimen.readingMarginHeight);
        statusMarginBottom = mContext.getResources().getDimension(R.dimen.reading_status_margin_bottom);
        lineSpace = context.getResources().getDimension(R.dimen.reading_line_spacing);
        paragraphSpace = context.getResources().getDimension(R.dimen.reading_paragraph_spacing);
        mVisibleWidth = mWidth - marginWidth * 2;
        mVisibleHeight = mHeight - marginHeight * 2;
        typeface = config.getTypeface();
        m_fontSize = config.getFontSize();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(m_fontSize);
        mPaint.setColor(m_textColor);
        mPaint.setTypeface(typeface);
        mPaint.setSubpixelText(true);
        waitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        waitPaint.setTextAlign(Paint.Align.LEFT);
        waitPaint.setTextSize(mContext.getResources().getDimension(R.dimen.reading_max_text_size));
        waitPaint.setColor(m_textColor);
        waitPaint.setTypeface(typeface);
        waitPaint.setSubpixelText(true);
        calculateLineCount();
        mBorderWidth = mContext.getResources().getDimension(R.dimen.reading_board_battery_border_width);
        mBatterryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBatterryFontSize = CommonUtil.sp2px(context, 12);
        mBatterryPaint.setTextSize(mBatterryFontSize);
        mBatterryPaint.setTypeface(typeface);
        mBatterryPaint.setTextAlign(Paint.Align.LEFT);
        mBatterryPaint.setColor(m_textColor);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver only returns the current sticky ACTION_BATTERY_CHANGED intent; no
        // listener is registered.
        batteryInfoIntent = context.getApplicationContext().registerReceiver(null, filter);
        initBg(config.getDayOrNight());
        measureMarginWidth();
    }

    /**
     * Returns null until createPageFactory has run once.
     */
    public synchronized static PageFactory getInstance() {
        return pageFactory;
    }

    /**
     * Only the first call uses the context. Later calls return the existing instance, whatever
     * context they pass.
     */
    public synchronized static PageFactory createPageFactory(Context context) {
        if (pageFactory == null) {
            pageFactory = new PageFactory(context);
        }
        return pageFactory;
    }

    /**
     * 设置居中后左右之间的margin
     */
    private void measureMarginWidth() {
        // Measures one full-width space and spreads the width that cannot hold a whole such
        // character evenly on both sides, so full-width text sits centred. Example: a visible
        // width of 1000 and a character width of 48 leave 1000 % 48 = 40, so 20 is added to the
        // left margin.
        float textWidth = mPaint.measureText("　");
        float diff = mVisibleWidth % textWidth;//求得剩余差值
        measureMarginWidth = marginWidth + diff / 2f;
    }

    /**
     * 设置背景
     *
     * @param isNight 是否夜间模式
     */
    private void initBg(Boolean isNight) {
        // Night mode builds a black bitmap with grey text. Day mode hands off to setBookBg with
        // the configured background type.
        if (isNight) {
            Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.BLACK);
            setBgBitmap(bitmap);
            setM_textColor(Color.rgb(128, 128, 128));
            setBookPageBg(Color.BLACK);
        } else {
            setBookBg(config.getBookBgType());
        }
    }

    /**
     * 计算每页的行数
     */
    private void calculateLineCount() {
        // Each line takes the font size plus the line spacing. Example: a visible height of 1800
        // with a 48 px font and 24 px spacing gives 1800 / 72 = 25 lines.
        mLineCount = (int) (mVisibleHeight / (m_fontSize + lineSpace));
    }

    /**
     * The switch has only a default branch, so every status paints the background and then centred
     * text using the wait paint.
     */
    private void drawStatus(Bitmap bitmap) {
        switch (mStatus) {
            default:
                Canvas canvas = new Canvas(bitmap);
                Bitmap bgBitmap = getBgBitmap();
                canvas.drawBitmap(bgBitmap, 0, 0, null);
                waitPaint.setColor(getTextColor());
                waitPaint.setTextAlign(Paint.Align.CENTER);
                Rect targetRect = new Rect(0, 0, mWidth, mHeight);
                Paint.FontMetricsInt fontMetrics = waitPaint.getFontMetricsInt();
                // Subtracting the font metrics' top and bottom from the rectangle's top plus
                // bottom, then halving, gives a baseline that centres the glyphs vertically.
                int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
                waitPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("", targetRect.centerX(), baseline, waitPaint);
                mBookPageWidget.postInvalidate();
                break;
        }
    }

    /**
     * Holds the start of the most recently drawn page for sharing; onDraw resets it on each call.
     */
    private String shareContent = "";

    public String getShareContent() {
        return shareContent;
    }

    /**
     * 绘制内容
     *
     * @param bitmap 绘制目标
     * @param trPage 要绘制的页
     */
    public void onDraw(Bitmap bitmap, TRPage trPage, Boolean isCoverPage) {
        List<String> lines = trPage.getLines();
        shareContent = "";
        Canvas canvas = new Canvas(bitmap);
        Bitmap bgBitmap = getBgBitmap();
        canvas.drawBitmap(bgBitmap, 0, 0, null);
        mPaint.setTextSize(getFontSize());
        mPaint.setColor(getTextColor());
        mBatterryPaint.setColor(getTextColor());
        if (lines.size() == 0) {
            //空白页
            return;
        }
        // 逐行绘制文字
        if (lines.size() > 0) {
            float y = marginHeight;//头部距离
            for (String strLine : lines) {
                // The baseline moves down before each line is drawn, so the first line's baseline
                // sits at marginHeight + fontSize + lineSpace.
                y += m_fontSize + lineSpace;
                canvas.drawText(strLine, measureMarginWidth, y, mPaint);
                // Whole lines are appended while the text is under 20 characters, so the result
                // can run past 20.
                if (shareContent.length() < 20) {
                    shareContent += strLine;
                }
            }
        }
        // Width of the clock text plus one border width; the battery icon is placed to the right
        // of it.
        int time_w = (int) (mBatterryPaint.measureText(date) + mBorderWidth);

        // Progress is counted by chapter, not by position in the text. Example: chapter 3 of 40
        // gives 0.075, formatted as "7.50%".
        float progress = (float) (mBookUtil.getNowShowChapter() * 1.0 / (chapterModels.size()
                * 1.0));
        String strProgress = new DecimalFormat("0.00").format(progress * 100.0) + "%";
        // Aligning against the width of the widest possible text, "100.00%", keeps the footer's
        // left edge fixed as the digits change.
        int progress_w = (int) (mBatterryPaint.measureText("100.00%") + 1);
        canvas.drawText(strProgress, mWidth - progress_w, mHeight - statusMarginBottom, mBatterryPaint);
        canvas.drawText(date, marginWidth, mHeight - statusMarginBottom, mBatterryPaint);
        float status_height = mBatterryFontSize;

        //电量值
        batteryInfoIntent = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        level = batteryInfoIntent.getIntExtra("level", 0);
        int scale = batteryInfoIntent.getIntExtra("scale", 100);
        mBatteryPercentage = ((float) level / (float) scale);

        // The battery box is drawn from left to left + width, with its bottom edge
        // statusMarginBottom above the screen bottom.
        float left = marginWidth + time_w + statusMarginBottom;
        float top = mHeight;
        float width = CommonUtil.convertDpToPixel(mContext, 20) - mBorderWidth;
        float height = CommonUtil.convertDpToPixel(mContext, 10);
        float border = mBorderWidth;

        // 画电池外框
        rect1.set(left, top - height - statusMarginBottom, left + width, top - statusMarginBottom);
        rect2.set(left + border, top - height + border - statusMarginBottom,
                left + width - border, top - border - statusMarginBottom);

        // Clipping out the inner rectangle means drawing rect1 fills only the ring between the
        // two, which produces the outline.
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(rect2, Region.Op.DIFFERENCE);
        canvas.drawRect(rect1, mBatterryPaint);
        canvas.restore();

        // 画电量
        rect2.left += border;
        rect2.right -= border;
        rect2.right = rect2.left + rect2.width() * mBatteryPercentage;
        rect2.top += border;
        rect2.bottom -= border;
        canvas.drawRect(rect2, mBatterryPaint);

        // 画电池头
        int poleHeight = (int) (CommonUtil.convertDpToPixel(mContext, 10) / 2);
        rect2.left = rect1.right;
        rect2.top += poleHeight / 4;
        rect2.right = rect1.right + border;
        rect2.bottom -= poleHeight / 4;
        canvas.drawRect(rect2, mBatterryPaint);

        // The book name goes on the first header line and the current chapter name on the second,
        // each shortened by CommonUtil.subString.
        canvas.drawText(CommonUtil.subString(bookName, 12), marginWidth,
                statusMarginBottom + status_height, mBatterryPaint);

        if (chapterModels.size() > 0) {
            String n = chapterModels.get(mBookUtil.getNowShowChapter() - 1).getChapter_name();
            n = CommonUtil.subString(n, 20);
            float width1 = mBatterryPaint.measureText(n);
            canvas.drawText(n, marginWidth, statusMarginBottom + status_height * 2,
                    mBatterryPaint);

        }
        // postInvalidate lets the widget redraw even when onDraw is called off the UI thread.
        mBookPageWidget.postInvalidate();
    }

    public void setPageWidget(PageWidget mBookPageWidget) {
        this.mBookPageWidget = mBookPageWidget;
    }

    /**
     * Loading is asynchronous: currentPage stays unset until BookTask.onPostExecute runs. initBg
     * runs again here because the widget may now be attached, so its background colour can be
     * applied.
     */
    public void openBook(RackBookModel rackBookModel, List<ChapterModel> chapterModels) throws
            IOException {
        mBookUtil = new BookUtil(rackBookModel, chapterModels);
        initBg(config.getDayOrNight());
        this.rackBookModel = rackBookModel;
        this.chapterModels = chapterModels;
        bookPath = rackBookModel.getBookPath();
        bookName = FileUtils.getFileName(bookPath);
        bookTask = new BookTask();
        bookTask.execute(rackBookModel.getReadBegin());
    }

    /**
     * Paints the waiting screen into both widget bitmaps and cancels any load still running, so a
     * stale onPostExecute does nothing. setPageWidget must have been called first.
     */
    public void initStartState() {
        mStatus = Status.OPENING;
        drawStatus(mBookPageWidget.getCurPage());
        drawStatus(mBookPageWidget.getNextPage());
        if (bookTask != null && bookTask.getStatus() != AsyncTask.Status.FINISHED) {
            bookTask.cancel(true);
        }
    }

    private BookTask bookTask;

    /**
     * The same page goes into both bitmaps, so a turn that starts right after a redraw shows no
     * stale content.
     */
    public void currentPage(Boolean isCoverPage) {
        onDraw(mBookPageWidget.getCurPage(), currentPage, isCoverPage);
        onDraw(mBookPageWidget.getNextPage(), currentPage, isCoverPage);
    }

    public enum Status {
        OPENING,
        FINISH,
        FAIL
    }

    /**
     * Sets the read position one character before begin, which matches nextPage, where the
     * position is set to the previous end and the next begin is recorded as end + 1.
     */
    public TRPage getPage(int begin) {
        TRPage trPage = new TRPage();
        trPage.setBegin(begin);
        mBookUtil.setPosition(begin - 1);//向前回退一个字符
        trPage.setLines(getPageLines());
        trPage.setEnd(mBookUtil.getPosition());
        return trPage;
    }


    /**
     * Lays out at most mLineCount lines starting from BookUtil's current position, leaving the
     * position just after the last character used. The loop checks nextChar(true) for -1 to detect
     * the end of the chapter, and the character laid out comes from nextChar(false).
     */
    public List<String> getPageLines() {
        List<String> lines = new ArrayList<>();
        float width = 0;
        String line = "";
        while (mBookUtil.nextChar(true) != -1) {
            int nextChar = mBookUtil.nextChar(false);
            char c = (char) nextChar;
            String word = String.valueOf(c);
            // A line break closes only a non-empty line, so blank lines and "\r\n" pairs produce
            // no empty lines.
            if (word.equals("\n") || word.equals("\r")) {
                if (!line.isEmpty()) {
                    lines.add(line);
                    line = "";
                    if (lines.size() == mLineCount) {
                        break;
                    }
                    width = 0;
                }
            } else {
                float measureText = mPaint.measureText("" + word);
                width += measureText;
                // Greedy per-character wrapping. Example: with a 1000 px width and 48 px
                // characters, 20 characters reach 960; the 21st would make 1008, so the line
                // closes at 20 characters and that character starts the next line.
                if (width > mVisibleWidth) {
                    lines.add(line);
                    line = word;
                    width = measureText;
                } else {
                    line += word;
                }

            }
            // When the page fills through a wrap, line holds only the one overflowing character.
            // Stepping the position back one lets the next page read that character again.
            if (lines.size() == mLineCount) {
                if (!line.isEmpty()) {
                    mBookUtil.setPosition(mBookUtil.getPosition() - 1);
                }
                break;
            }
        }
        // Adds the trailing partial line when the chapter ends before the page is full.
        if (!line.isEmpty() && lines.size() < mLineCount) {
            lines.add(line);
        }
        return lines;
    }

    /**
     * Time of the last statistics report; page turns report at most once every 500 ms.
     */
    private long time;

    /**
     * Returns true only when the previous chapter is not cached and a request for it was posted
     * instead of turning. It returns false after a turn and at the first chapter, where it only
     * shows a toast.
     */
    public boolean prePage() throws Exception {
        int nowShowChapter = mBookUtil.getNowShowChapter();
        if (currentPage.getBegin() <= 0 && mBookUtil.getNowShowChapter() <= chapterModels
                .get(0).getChapter_num()) {
            if (!m_isfirstPage) {
                Tools.showToast("已经是第一章");
            }
            m_isfirstPage = true;
            return false;
        }
        m_isfirstPage = false;
        if (currentPage.getBegin() <= 0) {
            //当前在章节开头，翻到上一章
            //上报
            try {
                if (System.currentTimeMillis() - time > 500) {
                    // nowShowChapter - 2 is the 0-based index of the previous chapter. Any
                    // exception in this reporting block is caught and ignored, so the turn
                    // continues.
                    if (chapterModels.get(nowShowChapter - 2).getChapter_num() < chapterModels.size()) {
                        UserReadOrRechargeStatisticsUtil.uploadChapterEvent(mContext, rackBookModel.getNovel_id(),
                                rackBookModel.getNovel_nid(), rackBookModel.getCompany_type(),
                                String.valueOf(chapterModels.get(nowShowChapter - 2)
                                        .getChapter_num()), null);
                    }
                    // 阅读统计
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("user_id", MainActivity.userInfoModel.getUser_id());
                    map.put("novel_id", rackBookModel.getNovel_id());
                    MobclickAgent.onEvent(mContext, "BookReadSize", map);
                    time = System.currentTimeMillis();
                }
            } catch (Exception e) {

            }
            // The cache is keyed by chapter number. When the previous chapter is missing, its
            // ChapterModel is posted on EventBus for a subscriber to fetch, and the page stays
            // where it is.
            HashMap<Integer, Cache> cacheMap = mBookUtil.getCacheMap();
            //如果没有上一章的缓存，通知重新获取
            if (cacheMap.get(nowShowChapter -1) == null)
            {
                //重新获取信息
                ChapterModel chapterModel = chapterModels.get(nowShowChapter - 2);
                EventBus.getDefault().post(chapterModel);
                return true;

            }
            // Pre-caches the chapter two back on a separate thread, ready for further backward
            // turns. It is skipped when that number would be 0.
            final int chapter = nowShowChapter;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        //如果不是第一章才缓存
                        if (chapter - 2 != 0) {
                            mBookUtil.cacheBook(chapter - 2);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            mBookUtil.setNowShowChapter(nowShowChapter - 1);
            // calculateChapterSize fills intlist and returns the last break. If that break equals
            // the chapter size, the last page starts after the second-to-last break. Example:
            // breaks [400, 810, 1200] and size 1200 give a start of 811. Otherwise text remains
            // after the last break, and the page starts at chapterSize + 1.
            int chapterSize = calculateChapterSize(nowShowChapter - 1);
            if (chapterSize == mBookUtil.getNowChapterSize()) {
                //定位到上一章最后一页的开头
                mBookUtil.setPosition(lastPageBegin());
                // The outgoing page is drawn into the current bitmap and the incoming page into
                // the next bitmap, which the widget animates between.
                cancelPage = currentPage;
                onDraw(mBookPageWidget.getCurPage(), currentPage, true);
                prePage = currentPage;
                TRPage trPage = new TRPage();
                trPage.setBegin(lastPageBegin());
                List<String> pageLines = getPageLines();
                trPage.setLines(pageLines);
                trPage.setEnd(mBookUtil.getNowChapterSize());
                currentPage = trPage;
                onDraw(mBookPageWidget.getNextPage(), currentPage, true);
            } else if (chapterSize < mBookUtil.getNowChapterSize()) {
                mBookUtil.setPosition(chapterSize);
                cancelPage = currentPage;
                onDraw(mBookPageWidget.getCurPage(), currentPage, true);
                prePage = currentPage;
                currentPage = getNextPage(chapterSize + 1);
                onDraw(mBookPageWidget.getNextPage(), currentPage, true);
            }
            EventBus.getDefault().post(new ReadProgressChangeEvent());
        } else {
            // Within a chapter, getPrePage(begin - 1) builds the page that ends just before the
            // current page's first character.
            mBookUtil.setPosition(currentPage.getBegin());
            cancelPage = currentPage;
            onDraw(mBookPageWidget.getCurPage(), currentPage, true);
            //根据起前一行位置，请求这行的前一行数据
            currentPage = getPrePage(currentPage.getBegin() - 1);
            onDraw(mBookPageWidget.getNextPage(), currentPage, true);
        }
        return false;
    }

    /**
     * Returns true when the next chapter is not cached, whether a request was posted or the book
     * has ended. The last-chapter flag only controls the toast; the turn logic below still runs.
     */
    public boolean nextPage() throws Exception {
        int nowShowChapter = mBookUtil.getNowShowChapter();
        if (currentPage.getEnd() >= mBookUtil.getNowChapterSize() && mBookUtil
                .getNowShowChapter() >= chapterModels.size()) {
            if (!m_islastPage) {
                Tools.showToast("已经是最后一章");
            }
            m_islastPage = true;
        } else {
            m_islastPage = false;
        }
        if (currentPage.getEnd() >= mBookUtil.getNowChapterSize()) {
            //上报
            try {
                if (System.currentTimeMillis() - time > 500) {
                    // On the last chapter this lookup goes past the last index. The
                    // surrounding catch absorbs that, and the page turn goes on.
                    if (chapterModels.get(nowShowChapter).getChapter_num() <= chapterModels.size()) {
                        UserReadOrRechargeStatisticsUtil.uploadChapterEvent(mContext,
                                rackBookModel.getNovel_id(), rackBookModel.getNovel_nid(),
                                rackBookModel.getCompany_type(), String.valueOf(nowShowChapter +
                                        1), null);
                    }
                    if (MainActivity.userInfoModel != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("user_id", MainActivity.userInfoModel.getUser_id());
                        map.put("novel_id", rackBookModel.getNovel_id());
                        MobclickAgent.onEvent(mContext, "BookReadSize", map);
                        time = System.currentTimeMillis();
                    }
                }
            } catch (Exception e) {

            }
            // If the next chapter is not cached and exists, its model (index nowShowChapter, which
            // is 0-based) is posted for fetching. Past the last chapter, the recommendation page
            // opens once and the reading activity is removed.
            HashMap<Integer, Cache> cacheMap = mBookUtil.getCacheMap();
            //如果没有下一章缓存，通知重新获取
            if (cacheMap.get(nowShowChapter + 1) == null)
            {
                //如果小于最大、
                if (nowShowChapter + 1 <= chapterModels.size()) {
                    //重新获取信息
                    ChapterModel chapterModel = chapterModels.get(nowShowChapter + 1 - 1);
                    EventBus.getDefault().post(chapterModel);
                } else {
                    Tools.showToast("已经是最后一章");
                    if (!isClose) {
                        //推荐小说
                        WebActivity.startWebActivity(mContext, "http://webh5.reader.example/recommendation.html?id="
                                        + rackBookModel.getNovel_id(),
                                mContext.getString(R.string.novel_recommend));
                        ActivityTaskManager.getInstance().removeActivity(NovelReadActivity.class
                                .getName());
                        isClose = true;
                    }
                }
                return true;
            }
            // Pre-caches the chapter after next on its own thread; IOExceptions are only printed.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        mBookUtil.cacheBook(nowShowChapter + 2);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            // A new chapter always starts reading from position 0.
            mBookUtil.setNowShowChapter(nowShowChapter + 1);
            mBookUtil.setPosition(0);
            cancelPage = currentPage;
            onDraw(mBookPageWidget.getCurPage(), currentPage, true);
            prePage = currentPage;
            currentPage = getNextPage(0);
            onDraw(mBookPageWidget.getNextPage(), currentPage, true);
            EventBus.getDefault().post(new ReadProgressChangeEvent());
        } else {
            // Saving the read location before building the page lets progress follow forward
            // turns. The next page begins at end + 1, matching getPage's one-back convention.
            mBookUtil.setPosition(currentPage.getEnd());
            mBookUtil.setNowReadLocation(currentPage.getEnd());
            cancelPage = currentPage;
            onDraw(mBookPageWidget.getCurPage(), currentPage, true);
            prePage = currentPage;
            currentPage = getNextPage(currentPage.getEnd() + 1);
            onDraw(mBookPageWidget.getNextPage(), currentPage, true);
            EventBus.getDefault().post(new ReadProgressChangeEvent());
        }
        return false;
    }

    //缓存章节
    public void autoBuyChapterCache(int chapter_num) throws IOException {
        mBookUtil.cacheBook(chapter_num);
    }

    /**
     * Restores only the page reference; neither bitmap is redrawn here.
     */
    public void cancelPage() {
        currentPage = cancelPage;
    }

    public boolean isfirstPage() {
        return m_isfirstPage;
    }

    public boolean islastPage() {
        return m_islastPage;
    }


    /**
     * 计算并记录这章每一页的分页位置，
     * 用于跳转到上一章时展示这一章的最后一页
     *
     * @return 最后一个分页位置
     */
    public int  calculateChapterSize(int chapterNum) {
        intlist.clear();
        Cache cache = mBookUtil.getCacheMap().get(chapterNum);
        char[] bytes = cache.getData();
        List<String> lines = new ArrayList<>();
        float width = 0;
        int newPosition = 0;
        String line = "";
        for (int i = 0; i < bytes.length; i++) {
            String word = String.valueOf(bytes[i]);
            LogUtil.e("开始计算位置："+i);
            if (word.equals("\n") || word.equals("\r")) {
                if (!line.isEmpty()) {
                    lines.add(line);
                    line = "";
                    // A page that ends on a line break records the index of that break character.
                    if (lines.size() == mLineCount) {
                        lines.clear();
                        intlist.add(i);
                        newPosition = i;
                    }
                    width = 0;
                }
            } else {
                float measureText = mPaint.measureText("" + word);
                width += measureText;
                if (width > mVisibleWidth) {
                    lines.add(line);
                    line = word;
                    width = measureText;
                } else {
                    line += word;
                }
                // A page filled by wrapping steps i back so the overflowing character is handled
                // again as the start of the next page. The recorded break is the index of the last
                // character kept on this page.
                if (lines.size() == mLineCount) {
                    //回退一个字符，下次循环重新处理
                    if (!line.isEmpty()) {
                        i--;
                        line = "";
                        width = 0;
                    }
                    lines.clear();
                    intlist.add(i);
                    newPosition = i;
                }
            }
        }

        return newPosition;
    }

    /**
     * Gives the first offset after the second-to-last break, or 0 with fewer than two breaks.
     * Example: [400, 810, 1200] gives 811.
     */
    private int lastPageBegin() {
        return intlist.size() > 1 ? intlist.get(intlist.size() - 2) + 1 : 0;
    }


    /**
     * Does not reposition; callers set BookUtil's position first. end is wherever getPageLines
     * stops.
     */
    public TRPage getNextPage(int pos) {
        TRPage trPage = new TRPage();
        trPage.setBegin(pos);
        List<String> pageLines = getPageLines();
        trPage.setLines(pageLines);
        trPage.setEnd(mBookUtil.getPosition());
        return trPage;
    }


    /**
     * 根据前一页最后一行的位置，来获取新一页的内容
     *
     * @param pos
     * @return
     */
    public TRPage getPrePage(int pos) {
        TRPage trPage = new TRPage();
        trPage.setEnd(pos);
        List<String> pageLines = getPreLines();
        trPage.setLines(pageLines);
        trPage.setBegin(mBookUtil.getPosition());
        //重置最新阅读位置
        mBookUtil.setNowReadLocation(mBookUtil.getPosition());
        return trPage;
    }


    /**
     * 计算上一页的数据。
     *
     * @return
     */
    public List<String> getPreLines() {
        List<String> linesList = new ArrayList<>();
        char[] chars = mBookUtil.preLine();
        while (chars != null) {
            float width = 0;
            String line = "";
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < chars.length; i++) {
                String word = String.valueOf(chars[i]);
                float measureText = mPaint.measureText(word);
                width += measureText;
                if (width > mVisibleWidth) {
                    lines.add(line);
                    line = word;
                    width = measureText;
                } else {
                    line += word;
                }
            }
            if (!line.isEmpty()) {
                lines.add(line);
            }
            linesList.addAll(0, lines);
            int size = linesList.size();
            if (size >= mLineCount) {
                break;
            }
            chars = mBookUtil.preLine();
        }
        // Keeps the last mLineCount wrapped lines and counts the characters in the dropped leading
        // ones, so the position can move forward to the first kept line.
        List<String> lastLines = new ArrayList<>();
        int char_len = 0;
        for (int i = linesList.size() - 1; i >= 0; i--) {
            if (lastLines.size() < mLineCount) {
                lastLines.add(0, linesList.get(i));
            } else {
                char_len += linesList.get(i).length();
            }
        }
        // Example: 27 wrapped lines with 25 kept and 40 characters dropped moves the position
        // forward 41. At position 0 it moves forward 40 instead, without the extra 1.
        if (char_len > 0) {
            if (mBookUtil.getPosition() > 0) {
                mBookUtil.setPosition(mBookUtil.getPosition() + char_len + 1);
            } else {
                mBookUtil.setPosition(mBookUtil.getPosition() + char_len);
            }

        }
        return lastLines;
    }


    /**
     * Redraws only when a page exists, the widget is not animating and the level has changed.
     * onDraw reads the level itself from the sticky intent.
     */
    public void updateBattery(int level) {
        if (currentPage != null && mBookPageWidget != null && !mBookPageWidget.isRunning()) {
            if (this.level != level) {
                this.level = level;
                currentPage(false);
            }
        }
    }

    public void updateTime() {
        if (currentPage != null && mBookPageWidget != null && !mBookPageWidget.isRunning()) {
            String $date = sdf.format(new Date());
            if (!date.equals($date)) {
                date = $date;
                currentPage(false);
            }
        }
    }

    /**
     * 设置页面翻页背景色
     *
     * @param color
     */
    public void setBookPageBg(int color) {
        if (mBookPageWidget != null) {
            mBookPageWidget.setBgColor(color);
        }
    }

    /**
     * 设置背景
     *
     * @param type
     */
    public void setBookBg(int type) {
        int color = 0;
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        switch (type) {
            case 0:
                //背景1
                bitmap.recycle();
                if (getBgBitmap() != null) {
                    getBgBitmap().recycle();
                }
                bitmap = BitmapUtil.decodeSampledBitmapFromResource(this.mContext.getResources(), R
                        .drawable
                                .paper,
                        mWidth, mHeight);
                color = mContext.getResources().getColor(R.color.read_font_default);
                setBookPageBg(mContext.getResources().getColor(R.color.read_bg_default));
                break;
            case 1:
                //背景2
                canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_1));
                color = mContext.getResources().getColor(R.color.read_font_1);
                setBookPageBg(mContext.getResources().getColor(R.color.read_bg_1));
                break;
            case 2:
                //背景3
                canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_2));
                color = mContext.getResources().getColor(R.color.read_font_2);
                setBookPageBg(mContext.getResources().getColor(R.color.read_bg_2));
                break;
            case 3:
                //背景4
                canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_3));
                color = mContext.getResources().getColor(R.color.read_font_3);
                // Case 3 sets the widget colour directly, with the same null check setBookPageBg
                // applies.
                if (mBookPageWidget != null) {
                    mBookPageWidget.setBgColor(mContext.getResources().getColor(R.color.read_bg_3));
                }
                break;
            case 4:
                //背景5
                canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_4));
                color = mContext.getResources().getColor(R.color.read_font_4);
                setBookPageBg(mContext.getResources().getColor(R.color.read_bg_4));
                break;
            case 5:
                //背景6
                canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_5));
                color = mContext.getResources().getColor(R.color.read_font_4);
                setBookPageBg(mContext.getResources().getColor(R.color.read_bg_5));
                break;
            case 6:
                //背景7
                canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_6));
                color = mContext.getResources().getColor(R.color.read_font_4);
                setBookPageBg(mContext.getResources().getColor(R.color.read_bg_6));
                break;
        }
        setBgBitmap(bitmap);
        setM_textColor(color);
    }

    /**
     * 设置阅读背景图片
     *
     * @param bgBitmap
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        m_book_bg = bgBitmap;
    }

    /**
     * 获得阅读背景图片
     *
     * @return
     */
    public Bitmap getBgBitmap() {
        return m_book_bg;
    }
    /**
     * 设置文字颜色
     */
    public void setM_textColor(int m_textColor) {
        this.m_textColor = m_textColor;
    }

    /**
     * 获得文字颜色
     *
     * @return
     */
    public int getTextColor() {
        return m_textColor;
    }
    /**
     * 设置是否夜间模式
     * @param isNight
     */
    public void setDayOrNight(Boolean isNight) {
        // Rebuilds the background and redraws the current page immediately.
        initBg(isNight);
        currentPage(false);
    }

    /**
     * 获得字体大小
     *
     * @return
     */
    public float getFontSize() {
        return m_fontSize;
    }


    /**
     * 清空
     */
    public void clear() {
        bookPath = "";
        bookName = "";
        rackBookModel = null;
        mBookPageWidget = null;
        cancelPage = null;
        prePage = null;
        currentPage = null;
    }

    public void changeBookBg(int bookBgType) {
        setBookBg(bookBgType);
        currentPage(false);
    }

    /**
     * Recomputes the line count and centring margin for the new size, then lays out again from the
     * current page's begin, so the same character stays at the top.
     */
    public void changeFontSize(int fontSize) {
        m_fontSize = fontSize;
        mPaint.setTextSize(m_fontSize);
        calculateLineCount();
        measureMarginWidth();
        currentPage = getPage(currentPage.getBegin());
        currentPage(true);
    }

    /**
     * Maps a fraction of the chapter count to a chapter index. Example: 40 chapters at 0.5 gives
     * index 20, the 21st chapter. Values from 0 up to, but not including, 1 map to valid indexes.
     * The chapter is reloaded with cacheBook() and shown from its start.
     */
    public void changeProgress(float progress) throws IOException {
        int amongChapterSize = (int) (chapterModels.size() * progress);
        int chapterNum = chapterModels.get(amongChapterSize).getChapter_num();
        mBookUtil.setNowShowChapter(chapterNum);
        mBookUtil.cacheBook();
        mBookUtil.setPosition(0);
        currentPage = getPage(0);
        currentPage(true);
    }


    /**
     * 跳转到指定章节的指定位置
     *
     * @param chapter_num  //当前章节
     * @param position     //章节内的位置
     */
    public void changeProgress(int chapter_num, int position) throws IOException {
        mBookUtil.setNowShowChapter(chapter_num);
        //重置缓存
        mBookUtil.cacheBook();
        mBookUtil.setPosition(position);
        currentPage = getPage(position);
        currentPage(true);
    }


    /**
     * SeekBar改变该章进度
     *
     * @param chapter_num  //当前章节
     * @param fromLastPage //true 表示从最后一页开始；
     */
    public void changeProgress(int chapter_num, boolean fromLastPage) throws IOException {
        mBookUtil.setNowShowChapter(chapter_num);
        //重置缓存
        mBookUtil.cacheBook();
        if (fromLastPage) {
            int chapterSize = calculateChapterSize(chapter_num) ;
            if (chapterSize == mBookUtil.getNowChapterSize()) {
                chapterSize = lastPageBegin();
            }
            mBookUtil.setPosition(chapterSize);
            currentPage = getPage(chapterSize);
        } else {
            mBookUtil.setPosition(0);
            currentPage = getPage(0);
        }
        currentPage(true);
    }


    /**
     * 改变书籍章节
     * @param type   1 前一章 其他 后一章
     */
    public void changeProgressTow(int type) throws IOException {
        int nowShowChapter = mBookUtil.getNowShowChapter();
        if (type == 1)
        {
            //到第一章了
            int i = nowShowChapter - 1;
            if (i < 1)
            {
                Tools.showToast("已是第一章");
                return;
            }
            mBookUtil.setNowShowChapter(i);
        }else//往后加载一章节
        {
            int i = nowShowChapter + 1;
            //到最后一章了
            if (i > chapterModels.size() )
            {
                Tools.showToast("已是最后一章");
                return;
            }
            mBookUtil.setNowShowChapter(i);
        }
        //重置缓存
        mBookUtil.cacheBook();
        mBookUtil.setPosition(0);
        currentPage = getPage(0);
        currentPage(true);
    }

    public ChapterModel getNowChapter() {
        Log.i("asddsa",chapterModels==null?"对象时控":"对象不是空");
        Log.i("asddsa",""+chapterModels.size());
        // Chapter numbers start at 1 and the list starts at 0, hence the - 1.
        return chapterModels.get(mBookUtil.getNowShowChapter() - 1);
    }

    /**
     * doInBackground opens the book off the main thread. onPostExecute runs on the main thread and
     * either lays out the first page at the saved begin or paints the failure status.
     */
    private class BookTask extends AsyncTask<Integer, Void, Boolean> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it.
         */
        private int begin = 0;

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Set by initStartState's cancel(true), so a replaced load does not overwrite the
            // current page.
            if (isCancelled()) {
                return;
            }
            if (result) {
                mStatus = PageFactory.Status.FINISH;
                //第1次打开书籍
                currentPage = getPage(begin);
                // The page is laid out even with no widget attached; it is only drawn if one is.
                if (mBookPageWidget != null) {
                    currentPage(true);
                }
                EventBus.getDefault().post(new PageTouchChangeEvent());
            } else {
                mStatus = PageFactory.Status.FAIL;
                drawStatus(mBookPageWidget.getCurPage());
                drawStatus(mBookPageWidget.getNextPage());
                Tools.showToast("打开书本失败！");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            begin = params[0];
            try {
                mBookUtil.openBook();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }


    /**
     * 用来缓存当前章节的线程
     *
     * @param chapterNum 要缓存的章节
     */
    public void cacheSingleChapter(final int chapterNum) throws IOException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mBookUtil.cacheBook(chapterNum);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 获取当前书籍书签里的某一个记录
     *
     * @return
     */
    public BookMarksModel getMarksDetail() throws Exception {
        BookMarksModel bookMarksModel = new BookMarksModel();
        bookMarksModel.setChapterName(chapterModels.get(mBookUtil.getNowShowChapter() - 1)
                .getChapter_name());
        bookMarksModel.setAddDate(System.currentTimeMillis());
        char[] content = Arrays.copyOfRange(mBookUtil.getCacheMap().get(mBookUtil.getNowShowChapter()).getData(),
                currentPage.getBegin(), currentPage.getBegin() +
                        50);
        bookMarksModel.setContent(new String(content));
        bookMarksModel.setStartPosition(currentPage.getBegin());
        bookMarksModel.setNovel_id(rackBookModel.getNovel_id());
        bookMarksModel.setChapterNum(chapterModels.get(mBookUtil.getNowShowChapter() - 1)
                .getChapter_num());
        return bookMarksModel;
    }
}
