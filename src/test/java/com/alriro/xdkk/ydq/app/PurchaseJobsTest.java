package com.alriro.xdkk.ydq.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.activity.AutomaticBuySettingActivity;
import com.alriro.xdkk.ydq.app.activity.LoginActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.activity.NovelReadActivity;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.readlogical.readerjump.ReaderJumpHelper;
import com.alriro.xdkk.ydq.app.util.ReadOverAlertDialog;
import com.alriro.xdkk.ydq.app.util.UserPayHelperUtil;
import com.alriro.xdkk.ydq.app.util.batchbuydialog.AllBookBuyDialog;
import com.alriro.xdkk.ydq.app.util.batchbuydialog.BatchBuyDialog;
import com.alriro.xdkk.ydq.app.util.batchbuydialog.CustomChapterDialog;
import com.alriro.xdkk.ydq.app.util.batchbuydialog.FreeChapterDialog;
import com.alriro.xdkk.ydq.app.view.readpage.BuySingelChapterDialog;
import com.alriro.xdkk.ydq.app.view.readpage.ReadAllBookBuyDialog;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppTestBase;

import static com.alriro.xdkk.ydq.app.ReadingJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Catalog and purchase jobs: catalog, single chapter, whole book, batch download, auto-buy. */
public class PurchaseJobsTest extends AppTestBase {

    /** The catalog lists the chapters; a free one opens in the reader at that chapter. */
    @Test
    public void catalogOpensFreeChapterInReader() {
        Activity catalog = openCatalog(openDetail("102"));
        assertNotNull(findText(catalog.getWindow().getDecorView(), "第三章 夜雨"));
        click(row(catalog, "第二章 渡口"));
        followReader();
        assertTrue(pageText(), pageText().contains("山下的渡口"));
        close(reader);
    }

    /** Without an account a paid chapter in the catalog asks for a login. */
    @Test
    public void catalogPaidChapterAsksLoginWithoutAccount() {
        Activity detail = start(NovelInfoActivity.class, new Intent().putExtra("novel_id", "102"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settle(() -> NovelInfoActivity.novelInfoModel != null);
        Activity catalog = openCatalog(detail);
        click(row(catalog, "第三章 夜雨"));
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A paid chapter is refused while the beans are short; after a recharge it is bought with auto-buy on and read,
     *  and reading on buys each next chapter ahead, up to the last. */
    @Test
    public void buySingleChapterWithAutoBuy() {
        Activity catalog = openCatalog(openDetail("102"));
        click(row(catalog, "第三章 夜雨"));
        BuySingelChapterDialog dialog = shown(BuySingelChapterDialog.class);
        assertTrue(settle(() -> "0 书币".equals(text(dialog, R.id.tv_balance))));
        assertEquals("充值", text(dialog, R.id.tv_download));
        click(dialog.findViewById(R.id.tv_download));
        assertFalse(chapterFile("云海剑歌", 3).exists());
        recharge(catalog);
        click(dialog.findViewById(R.id.tv_cancel));
        sleep(2100);
        click(row(catalog, "第三章 夜雨"));
        assertTrue(settle(() -> "购买".equals(text(dialog, R.id.tv_download))));
        click(dialog.findViewById(R.id.rl_open_utomatic_purchase));
        click(dialog.findViewById(R.id.tv_download));
        followReader();
        assertTrue(pageText(), pageText().contains("船行至半夜"));
        assertEquals(1000 - 12, server.balance(token()));
        assertEquals(1, DataSupport.where("novel_id = ?", "102").find(RackBookModel.class).get(0).getAutomaticPurchase());
        View page = reader.get().findViewById(R.id.bookpage);      // reading on, auto-buy buys each next chapter ahead
        for (int taps = 0; taps < 3; taps++) {
            sleep(800);
            tap(page, 0.9f);
            settle();
        }
        assertEquals("第五章 故人", com.alriro.xdkk.ydq.app.view.readpage.PageFactory.getInstance().getNowChapter().getChapter_name());
        assertTrue(settle(() -> chapterFile("云海剑歌", 6).exists()));                          // the last one too
        assertEquals(1000 - 4 * 12, server.balance(token()));
        close(reader);
    }

    /** In the reader (ReadAllBookBuyDialog): a short book's paid chapter asks for the whole book; the server refuses it
     *  while the beans are short, and after a recharge the book is bought and the chapter shown. */
    @Test
    public void buyWholeBookInReader() {
        NovelReadActivity r = openReader("105");
        tap(r.findViewById(R.id.bookpage), 0.9f);
        Dialog dialog = shown(ReadAllBookBuyDialog.class);
        assertTrue(settle(() -> "余额不足".equals(text(dialog, R.id.tv_download))));
        click(dialog.findViewById(R.id.tv_download));
        assertTrue(settle(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(chapterFile("栀子花开时", 2).exists());
        recharge(r);
        click(dialog.findViewById(R.id.tv_download));
        assertTrue(settle(() -> pageText().contains("晚自习后")));
        assertTrue(chapterFile("栀子花开时", 4).exists());
        assertEquals(1000 - 18, server.balance(token()));
        close(reader);
    }

    /** From the detail page (AllBookBuyDialog): refused while short, bought after a recharge, then the reader opens. */
    @Test
    public void buyWholeBookFromDetail() {
        Activity detail = openDetail("105");
        click(detail.findViewById(R.id.tv_down_book));
        Dialog dialog = shown(AllBookBuyDialog.class);
        assertTrue(settle(() -> "余额不足！".equals(text(dialog, R.id.tv_down))));
        click(dialog.findViewById(R.id.tv_down));
        assertFalse(chapterFile("栀子花开时", 2).exists());
        recharge(detail);
        dialog.dismiss();
        sleep(600);
        click(detail.findViewById(R.id.tv_down_book));
        Dialog again = shown(AllBookBuyDialog.class);
        assertTrue(settle(() -> "立即下载".equals(text(again, R.id.tv_down))));
        click(again.findViewById(R.id.tv_down));
        followReader();
        assertTrue(chapterFile("栀子花开时", 4).exists());
        assertEquals(1000 - 18, server.balance(token()));
        assertTrue(pageText(), pageText().contains("六月初"));
        close(reader);
    }

    /** The detail's download dialog saves the free chapters; buying the next chapter is refused while short and
     *  goes through after a recharge. */
    @Test
    public void batchDownloadFreeThenBuyNextChapters() {
        bindDownloadService();
        Activity detail = openDetail("101");
        click(detail.findViewById(R.id.tv_down_book));
        FreeChapterDialog free = shown(FreeChapterDialog.class);
        assertTrue(settle(() -> "2章".equals(text(free, R.id.tv_no_money_count))));
        click(free.findViewById(R.id.tv_no_money_chapter));
        click(free.findViewById(R.id.tv_down));
        assertTrue(settle(() -> chapterFile("青石巷的灯", 2).exists()));
        click(free.findViewById(R.id.tv_custom_chapter));
        CustomChapterDialog custom = shown(CustomChapterDialog.class);
        assertEquals("余额不足", text(custom, R.id.tv_custom_down));
        click(custom.findViewById(R.id.tv_custom_down));
        recharge(detail);
        click(custom.findViewById(R.id.tv_custom_back));
        FreeChapterDialog again = shown(FreeChapterDialog.class);
        assertTrue(settle(() -> text(again, R.id.tv_balance).equals("1000书币")));
        click(again.findViewById(R.id.tv_custom_chapter));
        CustomChapterDialog buy = shown(CustomChapterDialog.class);
        assertEquals("立即下载", text(buy, R.id.tv_custom_down));
        click(buy.findViewById(R.id.tv_custom_down));
        assertTrue(settle(() -> chapterFile("青石巷的灯", 3).exists()));
        assertFalse(chapterFile("青石巷的灯", 4).exists());
        assertEquals(1000 - 10, server.balance(token()));
    }

    /** (Nothing in the code starts this screen but the orphan buy records; started through its manifest entry):
     *  the shelf books are listed and auto-buy is turned on for one; without beans the server still refuses the next
     *  paid chapter and the buy dialog opens, again on turning into that chapter; after a recharge reading on buys the
     *  paid chapters, up to the last, without asking. */
    @Test
    public void autoBuySettingPerShelfBook() {
        Activity detail = openDetail("102");
        click(detail.findViewById(R.id.tv_add));
        assertTrue(settle(() -> chapterFile("云海剑歌", 2).exists()));
        Activity settings = start(AutomaticBuySettingActivity.class, new Intent());
        assertTrue(screenText(settings).contains("共1本书可设置自动购买功能"));
        TextView state = (TextView) findText(settings.getWindow().getDecorView(), "已关闭");
        click(state);
        assertEquals("已开启", state.getText().toString());
        assertEquals(1, DataSupport.where("novel_id = ?", "102").find(RackBookModel.class).get(0).getAutomaticPurchase());
        NovelReadActivity r = openReader("102");
        tap(r.findViewById(R.id.bookpage), 0.9f);
        assertTrue(settle(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        BuySingelChapterDialog dialog = shown(BuySingelChapterDialog.class);
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.tv_cancel));
        tap(r.findViewById(R.id.bookpage), 0.9f);      // turning into the unbought chapter opens its buy dialog
        assertTrue(settle(() -> dialog.isShowing() && "第三章 夜雨".equals(text(dialog, R.id.tv_chapter_name))));
        recharge(r);
        tap(r.findViewById(R.id.bookpage), 0.9f);
        assertTrue(settle(() -> chapterFile("云海剑歌", 3).exists()));
        tap(r.findViewById(R.id.bookpage), 0.9f);
        assertTrue(pageText(), pageText().contains("船行至半夜"));
        assertTrue(settle(() -> chapterFile("云海剑歌", 4).exists()));
        for (int i = 0; i < 4 && !pageText().contains("天亮时"); i++) {
            sleep(600);
            tap(r.findViewById(R.id.bookpage), 0.9f);
        }
        assertTrue(pageText(), pageText().contains("天亮时"));
        assertEquals(1000 - 48, server.balance(token()));
        close(reader);
    }

    /** Leaving the reader early, the detail page recommends one book once; its button opens that book. */
    @Test
    public void readOverRecommendationOnce() throws Exception {
        leaveReaderEarly("101");
        Activity detail = openDetail("101");
        ReadOverAlertDialog dialog = shown(ReadOverAlertDialog.class);
        assertTrue(dialog.isShowing());
        String id = new JSONObject(get("/Novelinfo/get_RecommendOneNovel?token=" + token())).getJSONObject("data").getString("novel_id");
        click(dialog.findViewById(R.id.tv_replace_user));
        assertEquals(id, followReader().getIntent().getStringExtra("novel_id"));
        close(reader);
        ShadowDialog.reset();
        ReaderJumpHelper.jump(detail, "101");
        followReader();
        leave();
        start(NovelInfoActivity.class, new Intent().putExtra("novel_id", "101"));
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ReadOverAlertDialog);
    }

    /** The recommendation closed with back no longer acts: 开始阅读 on another book's detail page opens that book only. */
    @Test
    public void closedReadOverDialogOpensNothing() {
        leaveReaderEarly("101");
        ActivityController<NovelInfoActivity> first = Robolectric.buildActivity(NovelInfoActivity.class, new Intent().putExtra("novel_id", "101")).setup();
        settle();
        shown(ReadOverAlertDialog.class).onBackPressed();
        close(first);
        click(openDetail("103").findViewById(R.id.tv_start_read));
        assertEquals("103", followReader().getIntent().getStringExtra("novel_id"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        close(reader);
    }

    /** Reads a few pages of a book that is not on the shelf and leaves the reader, declining the shelf. */
    static void leaveReaderEarly(String id) {
        openReader(id);
        leave();
    }

    static void leave() {
        click(reader.get().findViewById(R.id.rl_out));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_clean));
        close(reader);
    }

    /** Android binds the download service that the app's downloader asks for; here the host hands over its binder. */
    static void bindDownloadService() {
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(), binder);
    }

    static Activity openCatalog(Activity detail) {
        click(detail.findViewById(R.id.ll_catalog));
        Activity catalog = followStartedActivity();
        assertTrue(settle(() -> findText(catalog.getWindow().getDecorView(), "第二章 渡口") != null));
        return catalog;
    }

    static View row(Activity catalog, String chapter) {
        return (View) findText(catalog.getWindow().getDecorView(), chapter).getParent();
    }

    /** The dialog of that type shown last. */
    static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) if (type.isInstance(all.get(i))) return type.cast(all.get(i));
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Recharges 1000 beans through the app's WeChat pay, with the pay stand-in told to pay. */
    static void recharge(Activity activity) {
        int before = server.balance(token());
        install("com.tencent.mm");
        WXAPIFactory.setPayForTests(true);
        try {
            new UserPayHelperUtil(activity).startPay("10", "1000", "1");
            assertTrue(settle(() -> server.balance(token()) == before + 1000));
        } finally {
            WXAPIFactory.setPayForTests(false);
        }
    }

    /** In the reader: a limited-free book's batch download shows its free chapters; choosing an option keeps it open. */
    @Test
    public void batchDownloadOfLimitedFreeBookInReader() {
        BatchBuyDialog.chapterGratisInfoModel = null;      // a new process: no price info loaded yet
        NovelReadActivity r = openReader("103");
        click(r.findViewById(R.id.img_batch_download));
        FreeChapterDialog free = shown(FreeChapterDialog.class);
        assertTrue(settle(() -> "5".equals(text(free, R.id.tv_no_money_count))));
        click(free.findViewById(R.id.tv_no_money_chapter));
        assertTrue(free.isShowing());
        close(reader);
    }
}
