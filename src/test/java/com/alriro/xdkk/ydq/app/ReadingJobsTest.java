package com.alriro.xdkk.ydq.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.activity.CooperationReadWebActivity;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.activity.NovelReadActivity;
import com.alriro.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.alriro.xdkk.ydq.app.model.litepal.BookMarksModel;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.readlogical.readerjump.ReaderJumpHelper;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.view.readpage.BuySingelChapterDialog;
import com.alriro.xdkk.ydq.app.view.readpage.Config;
import com.alriro.xdkk.ydq.app.view.readpage.PageFactory;
import com.alriro.xdkk.ydq.app.view.readpage.model.TRPage;
import com.base.LocalSaveServ;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import host.AppTestBase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Book and reading jobs: detail, shelf, reader start, the online reader, catalog. */
public class ReadingJobsTest extends AppTestBase {

    /** A screen opens the detail of a novel; it shows the info, top comments and similar books. */
    @Test
    public void detailShowsInfoCommentsAndSimilarBooks() {
        MainActivity main = launch();
        NovelInfoActivity.launchNovelInfoActivity(main, "101");
        Activity detail = followStartedActivity();
        assertTrue(settle(() -> screenText(detail).contains("林小北")));
        String text = screenText(detail);
        assertTrue(text, text.contains("青石巷的灯") && text.contains("文字很温暖") && text.contains("云海剑歌"));
    }

    /** "Add to shelf" on the detail page saves the shelf row and the free chapters as files. */
    @Test
    public void addToShelfSavesRowAndFreeChapters() {
        Activity detail = openDetail("101");
        click(detail.findViewById(R.id.tv_add));
        assertTrue(settle(() -> chapterFile("青石巷的灯", 2).exists()));
        assertEquals("已加书架", ((TextView) detail.findViewById(R.id.tv_add)).getText().toString());
        assertTrue(DataSupport.where("novel_id = ?", "101").find(RackBookModel.class).get(0).isAddRack());
        assertTrue(chapterFile("青石巷的灯", 1).exists());
        assertFalse(chapterFile("青石巷的灯", 3).exists());
    }

    /** Starting an online book resolves it, saves its chapter list and free chapters, and opens the reader there. */
    @Test
    public void startReadingOpensReaderAtFirstChapter() {
        NovelReadActivity reader = openReader("102");
        assertEquals(6, DataSupport.where("novel_id = ?", "102").find(ChapterModel.class).size());
        assertTrue(chapterFile("云海剑歌", 2).exists());
        assertTrue(pageText(), pageText().contains("云海之上"));
        assertEquals("第一章 下山", PageFactory.getInstance().getNowChapter().getChapter_name());
    }

    /** The reader turns pages forward and back across chapters, by tapping the page and by the menu buttons. */
    @Test
    public void readerTurnsPagesAndChapters() {
        NovelReadActivity reader = openReader("102");
        View page = reader.findViewById(R.id.bookpage);
        tap(page, 0.9f);
        assertTrue(pageText(), pageText().contains("山下的渡口"));
        tap(page, 0.1f);
        assertTrue(pageText(), pageText().contains("云海之上"));
        tap(page, 0.5f);
        assertTrue(reader.findViewById(R.id.rl_bottom).isShown());
        click(reader.findViewById(R.id.tv_next));
        assertEquals("第二章 渡口", PageFactory.getInstance().getNowChapter().getChapter_name());
        sleep(800);
        click(reader.findViewById(R.id.tv_pre));
        assertTrue(pageText(), pageText().contains("云海之上"));
    }

    /** A chapter the page factory asks for (saved, but not in its cache) opens, not the one after it. */
    @Test
    public void chapterAskedForByThePagesOpensItself() {
        openReader("102");
        assertTrue(settle(() -> chapterFile("云海剑歌", 2).exists()));
        org.greenrobot.eventbus.EventBus.getDefault().post(DataSupport.where("novel_id = ? and chapter_num = ?", "102", "2").find(ChapterModel.class).get(0));
        settle();
        assertEquals("第二章 渡口", PageFactory.getInstance().getNowChapter().getChapter_name());
        close(reader);
    }

    /** "Next chapter" from the second-last chapter opens the last one; from the last it ends the book. */
    @Test
    public void nextChapterReachesLastChapter() {
        NovelReadActivity reader = openReader("103");
        SeekBar seek = reader.findViewById(R.id.sb_progress);
        seek.setProgress(3);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertTrue(pageText(), pageText().contains("老房子早已空了"));
        click(reader.findViewById(R.id.tv_next));
        assertTrue(pageText(), pageText().contains("苏晚终于明白"));
        sleep(800);
        click(reader.findViewById(R.id.tv_next));
        assertEquals("已是最后一章", ShadowToast.getTextOfLatestToast());
    }

    /** Paywall: turning onto a paid chapter that is not bought opens the buy dialog and saves no text. */
    @Test
    public void paidChapterOpensBuyDialog() {
        NovelReadActivity reader = openReader("102");
        View page = reader.findViewById(R.id.bookpage);
        tap(page, 0.9f);
        tap(page, 0.9f);
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof BuySingelChapterDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(chapterFile("云海剑歌", 3).exists());
        assertTrue(pageText(), pageText().contains("山下的渡口"));
    }

    /** The catalog drawer and the seek bar jump to a chapter; a bookmark is added, chapter 2's first page gets its own,
     *  chapter 1's is opened from the bookmark list, then deleted; with the catalog sorted newest first, "previous" still opens the chapter before. */
    @Test
    public void catalogSeekBarAndBookmarks() {
        NovelReadActivity reader = openReader("102");
        click(reader.findViewById(R.id.tv_directory));
        RecyclerView catalog = reader.findViewById(R.id.rv_catalog);
        catalog.measure(0, 0);
        catalog.layout(0, 0, 600, 2000);
        assertNotNull(findText(catalog, "第六章 九州"));
        click((View) findText(catalog, "第二章 渡口").getParent());
        assertTrue(pageText(), pageText().contains("山下的渡口"));
        SeekBar seek = reader.findViewById(R.id.sb_progress);
        seek.setProgress(0);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        settle();
        assertTrue(pageText(), pageText().contains("云海之上"));
        click(reader.findViewById(R.id.img_book_mark));
        assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("第一章 下山", DataSupport.findAll(BookMarksModel.class).get(0).getChapterName());
        tap(reader.findViewById(R.id.bookpage), 0.9f);      // chapter 2's first page is not marked; a mark there is its own
        assertSame(reader.getDrawable(R.mipmap.ic_read_tag_default).getConstantState(), ((ImageView) reader.findViewById(R.id.img_book_mark)).getDrawable().getConstantState());
        click(reader.findViewById(R.id.img_book_mark));
        assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
        click(reader.findViewById(R.id.rl_bookmark));
        catalog.measure(0, 0);
        catalog.layout(0, 0, 600, 2000);
        click((View) findText(catalog, "第一章 下山").getParent());
        assertTrue(pageText(), pageText().contains("云海之上"));
        click(reader.findViewById(R.id.img_book_mark));
        assertEquals("书签已删除", ShadowToast.getTextOfLatestToast());
        assertEquals("第二章 渡口", DataSupport.findAll(BookMarksModel.class).get(0).getChapterName());
        assertEquals(1, DataSupport.findAll(BookMarksModel.class).size());
        click(reader.findViewById(R.id.rl_catalog_sort));   // back to the catalog, then newest first
        click(reader.findViewById(R.id.rl_catalog_sort));
        catalog.measure(0, 0);
        catalog.layout(0, 0, 600, 2000);
        click((View) findText(catalog, "第二章 渡口").getParent());
        assertTrue(pageText(), pageText().contains("山下的渡口"));
        click(reader.findViewById(R.id.tv_pre));
        assertTrue("previous after sorting opens chapter 1: " + pageText(), pageText().contains("云海之上"));
    }

    /** Font size and background (SettingDialog), page mode (PageModeDialog), night mode and brightness (LuminanceDialog). */
    @Test
    public void readerSettingsApply() {
        NovelReadActivity reader = openReader("102");
        float size = PageFactory.getInstance().getFontSize();
        click(reader.findViewById(R.id.tv_setting));
        Dialog setting = ShadowDialog.getLatestDialog();
        click(findText(setting.getWindow().getDecorView(), "A+"));
        assertTrue(PageFactory.getInstance().getFontSize() > size);
        assertTrue(pageText(), pageText().contains("云海之上"));
        click(((ViewGroup) ((ViewGroup) findText(setting.getWindow().getDecorView(), "A+").getParent().getParent()).getChildAt(3)).getChildAt(2));
        assertEquals(2, Config.getInstance().getBookBgType());
        click(reader.findViewById(R.id.tv_pagemode));
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "滑动"));
        assertEquals(Config.PAGE_MODE_SLIDE, Config.getInstance().getPageMode());
        click(reader.findViewById(R.id.tv_luminance));
        Dialog luminance = ShadowDialog.getLatestDialog();
        click(luminance.findViewById(R.id.rl_eyes));
        assertTrue(Config.getInstance().getDayOrNight());
        assertEquals("日间", ((TextView) reader.findViewById(R.id.tv_dayornight)).getText().toString());
        click(luminance.findViewById(R.id.tv_xitong));
        assertFalse(Config.getInstance().isSystemLight());
        click(luminance.findViewById(R.id.rl_long_luminance));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        close(ReadingJobsTest.reader);
        assertFalse("the keep-lit lock ends with the reader", ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** From the detail page: after reading to chapter 2, "continue reading" opens the reader at chapter 2. */
    @Test
    public void detailContinuesReadingAtSavedChapter() {
        NovelReadActivity r = openReader("102");
        tap(r.findViewById(R.id.bookpage), 0.9f);
        close(reader);
        Activity detail = openDetail("102");
        assertEquals("继续阅读", ((TextView) detail.findViewById(R.id.tv_start_read)).getText().toString());
        int reads = server.stats("read").size();
        click(detail.findViewById(R.id.tv_start_read));
        followReader();
        assertTrue(pageText(), pageText().contains("山下的渡口"));
        // the read record sent names the book, the chapter and where the reading started
        assertTrue(settle(() -> server.stats("read").size() > reads));
        java.util.Map<String, Object> read = server.stats("read").get(reads);
        assertEquals("102 2 detail", read.get("novel_id") + " " + read.get("num") + " " + read.get("source"));
        close(reader);
    }

    /** While the reader is opening (NovelReadActivity.IS_OPENED 0), starting another book does nothing. */
    @Test
    public void startIsRefusedWhileReaderOpens() {
        MainActivity main = launch();
        ActivityController<NovelReadActivity> opening = Robolectric.buildActivity(NovelReadActivity.class, new Intent().putExtra("novel_id", "101")).setup();
        ReaderJumpHelper.jump(main, "102");
        settle();
        close(opening);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(DataSupport.where("novel_id = ?", "102").find(RackBookModel.class).isEmpty());
    }

    /** A partner book opens its read_url in the web reader; leaving it offers the shelf and saves the chapter read. */
    @Test
    public void partnerBookReadsInWebReader() {
        ReaderJumpHelper.jump(launch(), "104");
        assertTrue(settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        ActivityController<CooperationReadWebActivity> c = Robolectric.buildActivity(CooperationReadWebActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        WebView web = c.get().findViewById(R.id.wv_html_show);
        assertEquals(server.url() + "/h5/partner.html?novel_id=104&autoBuy=0", shadowOf(web).getLastLoadedUrl());
        ((HyBridBookCityInterface) shadowOf(web).getJavascriptInterface("HybridBookCity")).saveReadRecord("2");
        c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_updates));
        assertTrue(settle(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(DataSupport.where("novel_id = ?", "104").find(RackBookModel.class).get(0).isAddRack());
        assertTrue(c.get().isFinishing());
        close(c);
        assertTrue(get("/BookShelf/userReadHistory?token=" + token()).contains("第二章 工程师"));
    }

    /** Closing the reader saves the chapter read; 30 minutes read today earn the reward once, not twice. */
    @Test
    public void closingReaderSyncsProgressAndRewardsOnce() {
        NovelReadActivity r = openReader("102");
        tap(r.findViewById(R.id.bookpage), 0.9f);
        // Earlier today the user had read for 30 minutes, as the reader records it.
        r.getSharedPreferences("userInfo", 0).edit().putLong("readDay", System.currentTimeMillis())
                .putLong("readTime", 30 * 60 * 1000).putBoolean("isUpload", false).commit();
        close(reader);
        assertTrue(settle(() -> "您的今日读书任务完成，书币已赠送".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(20, server.balance(token()));
        assertTrue(get("/BookShelf/userReadHistory?token=" + token()).contains("第二章 渡口"));
        ReaderJumpHelper.jump(launch(), "102");
        followReader();
        r.getSharedPreferences("userInfo", 0).edit().putLong("readTime", 30 * 60 * 1000).commit();
        close(reader);
        settle();
        assertTrue("no second request today", r.getSharedPreferences("userInfo", 0).getBoolean("isUpload", false));
        assertEquals(20, server.balance(token()));
    }

    static TRPage currentPage() {
        return ReflectionHelpers.getField(PageFactory.getInstance(), "currentPage");
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static void tap(View v, float xFraction) {
        float x = v.getResources().getDisplayMetrics().widthPixels * xFraction;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 100, 0));
        settle();
    }

    static void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new AssertionError(e); }
    }

    /** Starts the book as the shelf does (ReaderJumpHelper) and shows the reader once its first page is laid out. */
    static NovelReadActivity openReader(String id) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReaderJumpHelper.jump(launch(), id);
        return followReader();
    }

    static ActivityController<NovelReadActivity> reader;

    static NovelReadActivity followReader() {
        // The app builds its page factory while starting, before the test base sends the device's sticky battery
        // broadcast that a phone always has; build it again now, as it would be built on a phone.
        ReflectionHelpers.setStaticField(PageFactory.class, "pageFactory", null);
        PageFactory.createPageFactory(RuntimeEnvironment.getApplication());
        assertTrue(settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NovelReadActivity.class.getName(), next.getComponent().getClassName());
        // The app opens the reader while the chapter downloads it started are still under way; a phone fetches them
        // before the reader has laid out its page, so wait for the chapter to open.
        String id = next.getStringExtra("novel_id");
        settle(() -> {
            List<RackBookModel> rows = DataSupport.where("novel_id = ?", id).find(RackBookModel.class);
            return !rows.isEmpty() && new File(rows.get(0).getBookPath() + "/" + rows.get(0).getNowChapter() + ".txt").exists();
        });
        settle();
        reader = Robolectric.buildActivity(NovelReadActivity.class, next).setup();
        assertTrue(settle(() -> NovelReadActivity.IS_OPENED == 1) || settle(() -> NovelReadActivity.IS_OPENED == 1));
        return reader.get();
    }

    static void close(ActivityController<?> c) {
        c.get().finish();
        c.pause().stop().destroy();
        settle();
    }

    static String token() {
        return LocalSaveServ.getToken(RuntimeEnvironment.getApplication());
    }

    /** What the server answers the app on a path (for checking what the app sent it). */
    static String get(String pathAndQuery) {
        try {
            return new OkHttpClient().newCall(new Request.Builder().url(server.url() + pathAndQuery).build()).execute().body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The lines PageFactory laid out for the page on screen. */
    static String pageText() {
        return String.join("", currentPage().getLines());
    }

    static Activity openDetail(String id) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NovelInfoActivity.launchNovelInfoActivity(launch(), id);
        Activity detail = followStartedActivity();
        settle(() -> NovelInfoActivity.novelInfoModel != null);
        return detail;
    }

    static File chapterFile(String book, int n) {
        return new File(BookFileDownload.READER_PATH + book + "/" + n + ".txt");
    }

    /** A novel id that is not all digits opens nothing. */
    @Test
    public void detailRefusesNonDigitId() {
        MainActivity main = launch();
        NovelInfoActivity.launchNovelInfoActivity(main, "101'");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
