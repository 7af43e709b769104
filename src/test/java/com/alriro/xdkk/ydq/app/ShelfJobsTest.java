/*
 * Robolectric tests that drive the bookshelf tab, its reading history, the banner, the shelf ad
 * and local TXT import the way a user would, then check the started intents, LitePal rows, files
 * on storage and the server's answers. The helpers build on one another: open() launches
 * MainActivity and waits until no HTTP call or pool task is left, call() posts through the app's
 * own Http stack, and follow() builds whichever screen was started last. Every controller from
 * open() or follow() goes into the static list opened, which closeScreens() tears down after each
 * test and close() empties mid-test. Tests that need server state write it with call() between
 * open() and close(), so that the next open() syncs it.
 */
package com.alriro.xdkk.ydq.app;

import android.app.Activity;
import android.view.View;

import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.fragment.bookcity.BookRackIIFragment;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.alriro.xdkk.ydq.app.activity.BookShelfEditActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.activity.NovelReadActivity;
import com.alriro.xdkk.ydq.app.activity.WebActivity;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.widget.ShujiaItem;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.readlogical.NovelReadLocalTxtActivity;
import com.alriro.xdkk.ydq.app.readlogical.smart.Smart;
import com.alriro.xdkk.ydq.app.readlogical.smart.SmartChutChapter;
import com.alriro.xdkk.ydq.app.util.UserTool;
import com.base.LocalSaveServ;
import com.base.PermissionCompat;
import com.base.bean.LocalFiles;
import com.file.scan.ScanFilesActivityII;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

import host.AppTestBase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Bookshelf, history and local-file jobs. */
public class ShelfJobsTest extends AppTestBase {
    /**
     * Static so the static helpers can register screens; it holds every controller built during
     * one test until closeScreens() runs.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Pause, stop and destroy run in lifecycle order so each screen gets its teardown
        // callbacks; clearing afterwards keeps a controller from being destroyed twice.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    /**
     * Opens the app from the launcher, as launch() does, and closes it when the test ends. Like a user, the test
     * waits until the shelf's sync has ended (no request in flight, no background task) before going on.
     */
    static MainActivity open() {
        // setup() drives create, start, resume and makes the window visible.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        // Waits for the two static models MainActivity fills on its first loads.
        settle(() -> MainActivity.userInfoModel != null && MainActivity.publicModel != null);
        // The executor behind the app's thread pool is read from its private field mExecutor so
        // that its active and queued tasks can be counted.
        java.util.concurrent.ThreadPoolExecutor pool = org.robolectric.util.ReflectionHelpers.getField(com.base.ThreadPoolProxy.POOL, "mExecutor");
        okhttp3.Dispatcher http = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        settle();
        // The sum is zero only when OkHttp has no running or queued call and the pool has no
        // active or waiting task; one running call plus one queued task gives 2, and the wait goes
        // on.
        settle(() -> http.runningCallsCount() + http.queuedCallsCount() + pool.getActiveCount() + pool.getQueue().size() == 0);
        return c.get();
    }

    /** Closes the app (destroys its screens), as the user does before opening it again. */
    static void close() {
        // closeScreens() works on a throwaway instance because opened is static, so every screen
        // opened so far is destroyed, including those from follow().
        new ShelfJobsTest().closeScreens();
    }

    /** Sends a request through the app's own HTTP stack (with the saved token) and waits for the answer. */
    static String call(String path, String... kv) {
        HashMap<String, String> p = new HashMap<>();
        // Arguments alternate key and value: ("novel_id", "105") gives {novel_id=105}; an odd
        // count throws on the last key when kv[i + 1] is read.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        // A one-slot array lets the anonymous callback hand back the body.
        final String[] out = {null};
        // Only onResponse is overridden, so just a body delivered there ends the wait below.
        Http.doPost("http://api.example" + path, p, new ResponseCallback<String>() {
            @Override
            public void onResponse(String r, int id) { out[0] = r; }
        });
        // The result of settle is ignored, so if the wait gives up the method returns null.
        settle(() -> out[0] != null);
        return out[0];
    }

    /**
     * Shown views only, so text inside a closed drawer is not found.
     */
    static View findText(View v, String text) {
        return findText(v, text, true);
    }

    /** The text view showing the text (trimmed); shownOnly false also looks into a closed drawer. */
    static View findText(View v, String text, boolean shownOnly) {
        // A match needs the exact trimmed text; the search is depth-first in child order and
        // returns the first hit.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()) && (v.isShown() || !shownOnly)) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = findText(((android.view.ViewGroup) v).getChildAt(i), text, shownOnly);
                if (f != null) return f;
            }
        return null;
    }

    static View cellOf(View root, String name) {
        View v = findText(root, name);
        while (v != null && !(v instanceof ShujiaItem)) v = (View) v.getParent();
        return v;
    }

    /** A visitor whose server shelf holds the book, after the app is opened again and has synced it. */
    static MainActivity shelfWith(String novelId, String name) {
        open();
        // The server shelf is changed while the app is open; closing and opening again makes the
        // new launch sync the book onto the shelf.
        call("/Novelinfo/addBooksByNid", "novel_id", novelId);
        close();
        MainActivity main = open();
        // The screen text is the failure message, so a missing book shows what the shelf held
        // instead.
        assertTrue(screenText(main), settle(() -> cellOf(main.getWindow().getDecorView(), name) != null));
        return main;
    }

    static Intent nextStarted() {
        // Peek waits without consuming; get then removes the intent, so the next call waits for a
        // later start.
        settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shelfSyncsServerBookAndTapOpensReader() {
        MainActivity main = shelfWith("105", "栀子花开时");
        // A tap on the cell's cover picture opens the reader for that book.
        click(((ShujiaItem) cellOf(main.getWindow().getDecorView(), "栀子花开时")).mPicture);
        Intent read = nextStarted();
        assertEquals(NovelReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("105", read.getStringExtra("novel_id"));
    }

    @Test
    public void bannerOpensBookDetailOrWebPage() {
        MainActivity main = open();
        // The banner layout's first child is taken to be its ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_func_layout)).getChildAt(0);
        // Four banner pages: page 0 is checked to open book 102 and page 3 to open the welfare web
        // page.
        assertTrue(settle(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4));
        assertTrue(screenText(main).contains("云海剑歌"));
        click(shownPage(pager));
        Intent detail = nextStarted();
        assertEquals(NovelInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("novel_id"));
        // false jumps to the page without a smooth scroll, so the shown page is settled at once.
        pager.setCurrentItem(3, false);
        settle();
        click(shownPage(pager));
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/h5/welfare.html"));
    }

    private static View shownPage(ViewPager pager) {
        // A fixed 1000×300 measure and layout gives the pages real positions; the shown page is
        // the child whose left edge equals scrollX, for example page 3 at left 3000 when scrollX
        // is 3000 with no page margin.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 300);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        throw new AssertionError("no page shown");
    }

    @Test
    public void editDeletesRowsFilesAndServerEntry() {
        MainActivity main = shelfWith("103", "雨夜来信");
        File dir = new File(BookFileDownload.READER_PATH + "雨夜来信");
        // Waits until the reader folder named after the book holds its first chapter file before
        // deleting.
        assertTrue(settle(() -> new File(dir, "1.txt").exists()));
        ((ShujiaItem) cellOf(main.getWindow().getDecorView(), "雨夜来信")).mPicture.performLongClick();
        Activity edit = followStartedActivity();
        assertTrue(edit instanceof BookShelfEditActivity);
        // Tapping the picture in the row holding the title selects that book; the counter must
        // then read one selected.
        click(((View) findText(edit.getWindow().getDecorView(), "雨夜来信").getParent()).findViewById(R.id.picture));
        assertTrue(screenText(edit), screenText(edit).contains("已选择1本"));
        click(edit.findViewById(R.id.del_desc_func_tv));
        // Deleting must remove the chapter folder, the RackBookModel row, the server entry and the
        // shelf cell.
        assertTrue(settle(() -> !dir.exists()));
        assertTrue(DataSupport.where("novel_id = ?", "103").find(RackBookModel.class).isEmpty());
        // The quoted id is searched so that only an exact "103" value counts.
        assertFalse(call("/BookShelf/getMyBookShelfList").contains("\"103\""));
        assertNull(cellOf(main.getWindow().getDecorView(), "雨夜来信"));
    }

    @Test
    public void historyListsReadBookAndContinues() {
        open();
        // Records chapter 2 of book 101 as read, so the history page has a row after the next
        // launch.
        call("/Novelinfo/SaveUserReadChapter", "novel_id", "101", "chapter_num", "2");
        close();
        MainActivity main = open();
        // The fragment tagged "tab0" is the shelf; its page 1 is the reading history.
        BookRackIIFragment rack = (BookRackIIFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        rack.setCurrentItem(1);
        assertTrue(screenText(main), settle(() -> screenText(main).contains("第二章 雨天的客人")));
        // The continue button must start the reader for the same book.
        click(main.findViewById(R.id.looks_func_tv));
        Intent read = nextStarted();
        assertEquals(NovelReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("101", read.getStringExtra("novel_id"));
    }

    /**
     * Three chapters with "第…章 title" heading lines, each followed by two lines of text; tests
     * write it in GBK or UTF-8 to check decoding and chapter splitting.
     */
    static final String BOOK = "第一章 山门\n清晨的雾从山脚一直漫到半山腰，少年背着竹篓，沿着石阶慢慢往上走。\n他听见钟声从云里传来，一下一下，像是在数他的脚步。\n"
            + "第二章 下山\n三年以后，他第一次独自下山，镇上的茶馆还开着，掌柜却换成了一个陌生的姑娘。\n她笑着问他要不要一壶新茶，他想了很久才点头。\n"
            + "第三章 归来\n雨停的时候，他带着一封信回到山门，师父坐在老松树下，像是早就知道他会回来。\n";

    static void txt(String name, String charset) throws Exception {
        // The shadow storage must be mounted, otherwise the app sees no external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The storage folder outlives a test, so the files of earlier tests are taken away first.
        File[] left = Environment.getExternalStorageDirectory().listFiles();
        // Only plain files are removed; folders such as the reader's book folders stay.
        if (left != null) for (File f : left) if (f.isFile()) f.delete();
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), BOOK.getBytes(charset));
        // Both storage permissions are granted so the import screen lists files without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The nearest enclosing view of the text that holds the view id. */
    static View rowOf(View root, String text, int id) {
        // Hidden views count too, since rows may not be laid out as shown.
        View v = findText(root, text, false);
        while (v != null && v.findViewById(id) == null) v = (View) v.getParent();
        return v == null ? null : v.findViewById(id);
    }

    /** The screen the app started last, shown as Android would and closed when the test ends. */
    static ActivityController<? extends Activity> follow() {
        Intent next = nextStarted();
        try {
            // The screen's class comes from the intent's component name, and the intent itself is
            // passed so its extras reach the screen.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            opened.add(c);
            settle();
            return c;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Imports the file through the shelf's "+" popup and the import screen, as the user does. */
    static MainActivity importTxt(String name) {
        MainActivity main = open();
        BookRackIIFragment rack = (BookRackIIFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        // The right icon opens the popup, and its second entry starts the import screen.
        click(rack.mRightFuncIv);
        click(rack.mPopWinShare.mFunc2Layout);
        Activity scan = follow().get();
        assertTrue(scan instanceof ScanFilesActivityII);
        click(rowOf(scan.getWindow().getDecorView(), name, R.id.adds_func_tv));
        // The toast must match this exact text, so the import must have been saved.
        assertEquals("导入本地书籍成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settle(() -> cellOf(main.getWindow().getDecorView(), name) != null));
        return main;
    }

    static ActivityController<? extends Activity> openLocal(MainActivity main, String name) {
        click(((ShujiaItem) cellOf(main.getWindow().getDecorView(), name)).mPicture);
        ActivityController<? extends Activity> c = follow();
        // A local book must open the local TXT reader, not the online reader.
        assertTrue(c.get() instanceof NovelReadLocalTxtActivity);
        return c;
    }

    static String chapterShown(Activity reader) {
        return ((TextView) reader.findViewById(R.id.tv_chapter_name)).getText().toString().trim();
    }

    @Test
    public void importedTxtIsOnShelfAndMarkedAdded() throws Exception {
        // GBK checks that the import and reader decode a non-UTF-8 file.
        txt("山居笔记.txt", "GBK");
        importTxt("山居笔记.txt");
        // Exactly one LocalFiles row, so the import stored the file once.
        assertEquals(1, DataSupport.where("name = ?", "山居笔记.txt").find(LocalFiles.class).size());
        close();
        MainActivity main = open();
        assertNotNull(cellOf(main.getWindow().getDecorView(), "山居笔记.txt"));
        click(((BookRackIIFragment) main.getSupportFragmentManager().findFragmentByTag("tab0")).mRightFuncIv);
        click(((BookRackIIFragment) main.getSupportFragmentManager().findFragmentByTag("tab0")).mPopWinShare.mFunc2Layout);
        Activity scan = follow().get();
        // After the app is opened again, the import screen labels the same file as already added.
        assertEquals("已加入", ((TextView) rowOf(scan.getWindow().getDecorView(), "山居笔记.txt", R.id.adds_func_tv)).getText().toString());
    }

    @Test
    public void localGbkTxtSplitsIntoChaptersAndKeepsPosition() throws Exception {
        txt("山居笔记.txt", "GBK");
        MainActivity main = importTxt("山居笔记.txt");
        ActivityController<? extends Activity> c = openLocal(main, "山居笔记.txt");
        Activity reader = c.get();
        // Opening the directory starts the smart chapter split; its success toast marks the end.
        click(reader.findViewById(R.id.tv_directory));
        assertTrue(settle(() -> "智能断章成功".equals(ShadowToast.getTextOfLatestToast())));
        View catalog = reader.findViewById(R.id.rv_catalog);
        assertNotNull(findText(catalog, "第三章 归来", false));
        click(rowOf(reader.findViewById(R.id.rv_catalog), "第二章 下山", R.id.ll_item));
        assertTrue(settle(() -> "第二章 下山".equals(chapterShown(reader))));
        // The reader is closed by hand and dropped from opened so closeScreens() does not destroy
        // it a second time.
        c.pause().stop().destroy();
        opened.remove(c);
        Activity again = openLocal(main, "山居笔记.txt").get();
        // Opening the book again must return to chapter 2, the last one chosen.
        assertTrue(chapterShown(again), settle(() -> "第二章 下山".equals(chapterShown(again))));
    }

    @Test
    public void utf8TxtReadsRightAndChapterButtonsWaitForSplit() throws Exception {
        txt("归来.txt", "UTF-8");
        Activity reader = openLocal(importTxt("归来.txt"), "归来.txt").get();
        click(reader.findViewById(R.id.tv_next));
        // Before the split, the next-chapter button only shows this toast.
        assertEquals("请先打开目录智能断章后使用", ShadowToast.getTextOfLatestToast());
        click(reader.findViewById(R.id.tv_directory));
        assertTrue(settle(() -> "智能断章成功".equals(ShadowToast.getTextOfLatestToast())));
        for (String name : new String[]{"第一章 山门", "第二章 下山", "第三章 归来"})
            assertNotNull(name, findText(reader.findViewById(R.id.rv_catalog), name, false));
        // After the split, next moves from chapter 1 to chapter 2.
        click(reader.findViewById(R.id.tv_next));
        assertTrue(settle(() -> "第二章 下山".equals(chapterShown(reader))));
    }

    @Test
    public void shelfAdShowsAfterTenSecondsAndOpensItsPage() {
        MainActivity main = open();
        View ad = main.findViewById(R.id.ll_ad_novel_read);
        assertFalse(ad.isShown());
        // Moves the main looper's clock forward ten seconds so the delayed ad can appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(settle(ad::isShown));
        click(main.findViewById(R.id.ad_iv_novel_read_content));
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/h5/activity.html"));
        click(main.findViewById(R.id.ad_iv_novel_read_close));
        // The close button must hide the ad again.
        assertFalse(ad.isShown());
    }

    @Test
    public void deleteRemovesHistoryRowAndServerRecord() {
        open();
        // Chapter 3 of book 102 is expected to show as the history title "第三章 夜雨".
        call("/Novelinfo/SaveUserReadChapter", "novel_id", "102", "chapter_num", "3");
        close();
        MainActivity main = open();
        ((BookRackIIFragment) main.getSupportFragmentManager().findFragmentByTag("tab0")).setCurrentItem(1);
        assertTrue(settle(() -> screenText(main).contains("第三章 夜雨")));
        click(main.findViewById(R.id.del_func_tv));
        assertTrue(settle(() -> !screenText(main).contains("第三章 夜雨")));
        // A plain substring check, so any "102" left in the history answer fails the test.
        assertFalse(call("/BookShelf/userReadHistory").contains("102"));
    }

    @Test
    public void deletingLocalBookClearsItsRowAndPosition() throws Exception {
        txt("旧书.txt", "UTF-8");
        MainActivity main = importTxt("旧书.txt");
        // The position key is "key_read_chapter" followed by the file's absolute path with the
        // user id appended, and chapter 3 is saved under it.
        String path = new File(Environment.getExternalStorageDirectory(), "旧书.txt").getAbsolutePath() + UserTool.optUserId();
        LocalSaveServ.saveInt(main, "key_read_chapter" + path, 3);
        ((ShujiaItem) cellOf(main.getWindow().getDecorView(), "旧书.txt")).mPicture.performLongClick();
        Activity edit = follow().get();
        click(rowOf(edit.getWindow().getDecorView(), "旧书.txt", R.id.picture));
        click(edit.findViewById(R.id.del_desc_func_tv));
        assertTrue(DataSupport.where("name = ?", "旧书.txt").find(LocalFiles.class).isEmpty());
        // After deletion the key reads back 1 rather than the saved 3, so the position is gone.
        assertEquals(1, LocalSaveServ.getInt(main, "key_read_chapter" + path));
        assertTrue(settle(() -> cellOf(main.getWindow().getDecorView(), "旧书.txt") == null));
    }

    @Test
    public void importScreenAsksForStorageBeforeListingFiles() throws Exception {
        txt("山居笔记.txt", "GBK");
        // With the permissions denied, the import screen must ask first and list nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionCompat.PERMISSIONS);
        BookRackIIFragment rack = (BookRackIIFragment) open().getSupportFragmentManager().findFragmentByTag("tab0");
        click(rack.mRightFuncIv);
        click(rack.mPopWinShare.mFunc2Layout);
        Activity scan = follow().get();
        assertNull(findText(scan.getWindow().getDecorView(), "山居笔记.txt"));
        // The app's storage request uses request code 200.
        assertEquals(200, shadowOf(scan).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionCompat.PERMISSIONS);
        // Zero is PackageManager.PERMISSION_GRANTED, so both results report a grant and the screen
        // goes on to list files.
        scan.onRequestPermissionsResult(200, PermissionCompat.PERMISSIONS, new int[]{0, 0});
        settle();
        assertNotNull(findText(scan.getWindow().getDecorView(), "山居笔记.txt"));
    }

    @Test
    public void shelfRefusedByServerIsAskedOnce() {
        open();
        close();
        ((com.alriro.xdkk.ydq.app.base.MyApplication) RuntimeEnvironment.getApplication()).setToken("stale");
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        // A latch of count 0 whose await only counts calls, so asked records how often the hold
        // waits on it; the test expects exactly one shelf request.
        server.hold("/BookShelf/getMyBookShelfList", new java.util.concurrent.CountDownLatch(0) {
            @Override
            public void await() {
                asked.incrementAndGet();
            }
        });
        open();
        settle();
        assertEquals(1, asked.get());
    }

    @Test
    public void seekBarAtItsEndNamesTheLastChapter() throws Exception {
        txt("归来.txt", "UTF-8");
        Activity reader = openLocal(importTxt("归来.txt"), "归来.txt").get();
        click(reader.findViewById(R.id.tv_directory));
        assertTrue(settle(() -> "智能断章成功".equals(ShadowToast.getTextOfLatestToast())));
        android.widget.SeekBar seek = reader.findViewById(R.id.sb_progress);
        // Dragging the progress bar to its maximum must name the last chapter.
        seek.setProgress(seek.getMax());
        assertEquals("第三章 归来", chapterShown(reader));
    }

    @Test
    public void smartSplitOfWindowsTextKeepsTheLastChapterWholeAfterAShortOpening() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "长章.txt");
        // A one-character opening line, a heading, twenty body lines and a closing line, all
        // ending in CRLF as Windows text does.
        StringBuilder text = new StringBuilder("序\r\n第一章 远行\r\n");
        for (int i = 0; i < 20; i++) text.append("他沿着河走了很远的路。\r\n");
        Files.write(file.toPath(), (text + "终\r\n").getBytes("UTF-8"));
        String path = file.getAbsolutePath();
        // The split is worked out straight from the file and its character size, without a screen.
        HashMap<Integer, Smart> split = SmartChutChapter.smartCurtChapterII(path, SmartChutChapter.getFileCharSize(path));
        String last = new String(SmartChutChapter.getBuffsII(path, split.get(2)));
        // Entry 2 must run from the heading through the closing line, so the last chapter neither
        // loses its start to the opening nor its end.
        assertTrue(last, last.startsWith("第一章 远行") && last.endsWith("终\r\n"));
    }

    @Test
    public void loadingAnimatesAgainWhileHistoryRowIsDeleted() {
        open();
        call("/Novelinfo/SaveUserReadChapter", "novel_id", "102", "chapter_num", "3");
        close();
        MainActivity main = open();
        BookRackIIFragment rack = (BookRackIIFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        rack.setCurrentItem(1);
        assertTrue(settle(() -> screenText(main).contains("第三章 夜雨")));
        com.base.base.BaseFragmentWrap history = null;
        // The history page is found among the shelf fragment's child fragments.
        for (android.support.v4.app.Fragment f : rack.getChildFragmentManager().getFragments())
            if (f instanceof com.alriro.xdkk.ydq.app.fragment.bookcity.ReadHistoryFragment) history = (com.base.base.BaseFragmentWrap) f;
        java.util.concurrent.CountDownLatch slowDelete = new java.util.concurrent.CountDownLatch(1);
        // A latch of 1 keeps the delete request pending, so the loading state can be seen
        // mid-request.
        server.hold("/BookShelf/deleteNovelHistory", slowDelete);
        click(main.findViewById(R.id.del_func_tv));
        // Read while the request is still held: the loading dialog must be showing and its title
        // animation running.
        boolean animating = history.loading.isShowing() && history.loading.mTitleFuncTvII.isRunning();
        // The request is released before asserting, so a failed check does not leave the server
        // waiting.
        slowDelete.countDown();
        assertTrue(animating);
    }
}
