/*
 * Robolectric tests that drive the app's own services: the H5 JavaScript bridge on several web
 * pages, clearing the image cache, the About screen and its update check, and routing of
 * push-notification clicks. The tests start from a signed-in session or a launch, call bridge
 * methods or send broadcasts directly, then follow the activity that is started and check its
 * extras, its URL or the latest toast. Shared helpers and the page URL reader come from the other
 * job test classes.
 */
package com.alriro.xdkk.ydq.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.alriro.xdkk.ydq.app.activity.*;
import com.alriro.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.receiver.MyPushMessageReceiver;
import com.jiguang.push.PushMsgBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import host.AppTestBase;

import static com.alriro.xdkk.ydq.app.MoneyJobsTest.*;
import static com.alriro.xdkk.ydq.app.WelfareJobsTest.dialogText;
import static com.alriro.xdkk.ydq.app.WelfareJobsTest.url;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's own services: the H5 bridge, the image cache, About, push routing and statistics. */
public class AppServicesJobsTest extends AppTestBase {

    /**
     * Both the extras and the component are set on the intent, so WebActivity reads the URL and
     * title from it.
     */
    static Activity web(String url, String title) {
        return start(WebActivity.class, new Intent(app(), WebActivity.class).putExtra("url", url).putExtra("title", title));
    }

    @Test
    public void feedbackPageBridgeOpensPagesToastsAndCloses() {
        signedIn();
        Activity web = tap(main.get(), R.id.tv_backfeed);
        // The page's JavaScript interface is called directly from Java; pending work is drained
        // first so the calls run on a settled page.
        HyBridBookCityInterface page = bridge(web);
        drain();
        page.intoBookDetailPage("101");
        assertEquals("101", follow(NovelInfoActivity.class).getIntent().getStringExtra("novel_id"));
        page.showNativeToast("已加入书架");
        assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
        page.intoWebPage("活动", server.url() + "/h5/act.html");
        Activity next = follow(WebActivity.class);
        // An opened web page gets the current token added as a query parameter after the given
        // URL.
        assertTrue(url(next), url(next).startsWith(server.url() + "/h5/act.html?token=" + app().getToken()));
        page.goToVip();
        assertNotNull(follow(MyVipActivity.class));
        // Closing from the bridge finishes both the first page and the page it opened.
        page.finishWebActivity();
        settle();
        assertTrue(web.isFinishing() && next.isFinishing());
    }

    @Test
    public void welfareBridgeJumpsByType() {
        signedIn();
        Activity web = tap(main.get(), R.id.tv_my_center);
        ShadowDialog.getLatestDialog().dismiss();
        drain();
        // Each welfare type is checked by where it leads; for "8", the second argument carries the
        // novel id.
        bridge(web).getWelfareTypeDetail("3", "");
        assertNotNull(follow(BindingActivity.class));
        bridge(web).getWelfareTypeDetail("8", "102");
        assertEquals("102", follow(NovelInfoActivity.class).getIntent().getStringExtra("novel_id"));
        bridge(web).getWelfareTypeDetail("9", "");
        assertTrue(settle(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void partnerReaderBridgeOpensBookPage() {
        signedIn();
        RackBookModel book = new RackBookModel();
        book.setNovel_id("101");
        book.setRead_url(server.url() + "/h5/read.html?nid=101");
        Activity reader = start(CooperationReadWebActivity.class, new Intent(app(), CooperationReadWebActivity.class).putExtra("model", book));
        // The read URL already has "?nid=101", so the reader adds autoBuy with "&", which gives
        // "...?nid=101&autoBuy=0".
        assertEquals(server.url() + "/h5/read.html?nid=101&autoBuy=0", url(reader));
        drain();
        bridge(reader).intoBookDetailPage("101");
        assertEquals("101", follow(NovelInfoActivity.class).getIntent().getStringExtra("novel_id"));
    }

    @Test
    public void settingsClearTheImageCache() throws Exception {
        signedIn();
        File dir = new File(app().getCacheDir(), "NovelReaderCache");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cover.0"))) {
            out.write(new byte[4096]);                    // an image Glide cached
        }
        Activity setting = tap(main.get(), R.id.tv_setting);
        assertNotEquals("0.0KB", ((android.widget.TextView) setting.findViewById(R.id.tv_clean_count)).getText().toString());
        click(setting.findViewById(R.id.rl_clear));
        confirm();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // The size label resets at once, but the file is removed later, so its removal is waited
        // for.
        assertEquals("0.0KB", ((android.widget.TextView) setting.findViewById(R.id.tv_clean_count)).getText().toString());
        assertTrue(settle(() -> !new File(dir, "cover.0").exists()));
    }

    @Test
    public void aboutShowsVersionChecksUpdateAndOpensPages() {
        signedIn();
        Activity about = tap(main.get(), R.id.tv_about);
        assertTrue(screenText(about).contains("V1.0"));
        click(about.findViewById(R.id.rl_updates));
        assertTrue(settle(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        // The version and feedback entries open web pages whose URLs carry the token.
        assertTrue(url(tap(about, R.id.rl_version)).contains("/UserCenter/loadVersionInfoView?token="));
        assertTrue(url(tap(about, R.id.rl_backfeed)).contains("/UserCenter/loadFeedbackView?token="));
    }

    @Test
    public void pushClickOpensTheBookOrAbout() throws Exception {
        launch();
        PushMsgBean msg = new PushMsgBean();
        msg.jump_type = 1;
        msg.novel_id = "103";
        drain();
        // The synchronous send delivers the click before the next line, unlike the plain send used
        // in the account tests.
        LocalBroadcastManager.getInstance(app()).sendBroadcastSync(new Intent("act_notification_clicks").putExtra("bean", msg));
        settle();
        assertEquals("103", follow(NovelInfoActivity.class).getIntent().getStringExtra("novel_id"));
        // A notification click with JSON extras of jump_type 2 opens About with the dialog flag,
        // and About then runs the update check.
        new MyPushMessageReceiver().onNotificationClicked(app(), "新版本", "", "{\"jump_type\":2}");
        assertTrue(follow(AboutActivity.class).getIntent().getBooleanExtra("isShowDialog", false));
        assertTrue(settle(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
    }
}
