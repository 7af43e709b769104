/*
 * Tests the invitation, welfare (daily sign-in) and sharing flows of the running app. Each test
 * starts from the screen a user would use, drives the views or the web page's JavaScript bridge,
 * and checks toasts, dialogs, started activities, clipboard contents and the in-process server's
 * balances and stats. Dialogs are read through the static dialogText and screenText helpers, and
 * web pages through url. Several tests depend on state the server keeps per token, such as the
 * sign-in record and the share count.
 */
package com.alriro.xdkk.ydq.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.alriro.xdkk.ydq.app.activity.*;
import com.alriro.xdkk.ydq.app.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import host.AppTestBase;

import static com.alriro.xdkk.ydq.app.MoneyJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Invitation, welfare and sharing jobs, each from the screen the user starts it on. */
public class WelfareJobsTest extends AppTestBase {

    /**
     * Returns the last URL loaded into the wv_html_show web view of the given activity.
     * MainActivity holds one as well, which is why the invite tab can be checked on main itself.
     */
    static String url(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.wv_html_show)).getLastLoadedUrl();
    }

    /**
     * Returns an empty string when there is no dialog or the latest one is not showing. An
     * assertion of "" therefore means no dialog is on screen.
     */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? screenText(d.getWindow().getDecorView()) : "";
    }

    /**
     * Walks the tree depth first and adds one line per TextView. The visibility check comes before
     * the recursion, so a GONE or INVISIBLE group hides all its children's text.
     */
    static String screenText(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof android.widget.TextView) b.append(((android.widget.TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(screenText(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    @Test
    public void inviteTabOpensQrCodeLinkAndPoster() {
        MainActivity main = signedIn();
        click(main.findViewById(R.id.rb_invite));
        assertTrue(url(main).contains("invitation.html"));
        Activity invite = tap(main, R.id.tv_title_text);
        // The invite code the page shows is the signed-in user's id.
        String code = MainActivity.userInfoModel.getUser_id();
        assertTrue(screenText(invite).contains(code));
        assertNotNull(((ImageView) invite.findViewById(R.id.img_zxing_code)).getDrawable());
        click(invite.findViewById(R.id.ll_copy_url));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.userInfoModel.getJump_link(),
                ((ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        click(invite.findViewById(R.id.rl_immediately_making_money));
        // settle polls until the dialog appears and is showing, and its boolean result is what
        // gets asserted.
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof com.alriro.xdkk.ydq.app.util.ShowBookTagsDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void bindingMasterHidesTheBindButton() {
        masterWithApprentice();
        click(main.get().findViewById(R.id.rb_invite));
        Activity invite = tap(main.get(), R.id.tv_title_text);
        // A master who already has an apprentice no longer sees the bind button.
        assertEquals(View.GONE, invite.findViewById(R.id.tv_relation_binder).getVisibility());
    }

    @Test
    public void apprenticeTotalListsTheMastersApprentice() {
        signInAs(masterWithApprentice());
        Activity total = start(ApprenticeTotalActivity.class, new Intent(main.get(), ApprenticeTotalActivity.class));
        // One apprentice shows as a total of "1", and the list row names the apprentice's ID.
        assertEquals("1", ((android.widget.TextView) total.findViewById(R.id.tv_totalincome)).getText().toString());
        assertTrue(screenText(total), screenText(total).contains("您成功收徒") && screenText(total).contains("(ID:" + apprentice + ")"));
    }

    @Test
    public void bindingRejectsEmptyCodeAndGuardsFastTaps() {
        signedIn();
        String own = MainActivity.userInfoModel.getUser_id();
        click(main.get().findViewById(R.id.rb_invite));
        Activity bind = tap(tap(main.get(), R.id.tv_title_text), R.id.tv_relation_binder);
        EditText code = (EditText) bind.findViewById(R.id.et_please_enter_the_master_invitation_code);
        code.setText("");
        click(bind.findViewById(R.id.tv_confirm));
        // An empty code is rejected with the "code does not exist" toast.
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        // the 2 s guard: a second tap at once sends nothing
        ShadowToast.reset();
        code.setText(own);
        click(bind.findViewById(R.id.tv_confirm));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noFriendsOffersToInvite() {
        Activity friends = tap(signedIn(), R.id.tv_my_friend);
        assertTrue(dialogText().contains("是否去邀请好友"));
        drain();
        confirm();
        // Confirming the offer starts AcceptApprenticeActivity and finishes the friends screen.
        assertTrue(follow(AcceptApprenticeActivity.class) != null && friends.isFinishing());
    }

    @Test
    public void welfarePageSignsInOncePerDay() {
        MainActivity main = signedIn();
        tap(main, R.id.tv_my_center);
        assertTrue(dialogText(), dialogText().contains("已连续签到1天，获得10书币"));
        // Dismissing first matters: otherwise the second dialogText would still see this dialog
        // and could not prove that no new one appeared.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(10, server.balance(MoneyJobsTest.app().getToken()));
        // The server records the sign-in per day, so the balance stays at 10 rather than 20.
        tap(main, R.id.tv_my_center);                  // the same day again: no second sign-in
        assertEquals("", dialogText());
        assertEquals(10, server.balance(MoneyJobsTest.app().getToken()));
    }

    @Test
    public void strategyPageOpensFromInvitePage() {
        MainActivity main = signedIn();
        click(main.findViewById(R.id.rb_invite));
        Activity web = tap(tap(main, R.id.tv_title_text), R.id.ll_strategy);
        assertTrue(screenText(web).contains("攻略"));
        // The strategy page is loaded with the user's token in its query.
        assertTrue(url(web), url(web).contains("/Invitation/loadStrategyView?token=" + MoneyJobsTest.app().getToken()));
    }

    /**
     * Builds the URL-encoded UTF-8 share payload for a book. With ticket 30 and commission 20, the
     * share dialog is expected to show "30" and "20%".
     */
    static String shareJson(String nid) throws Exception {
        return URLEncoder.encode("{\"title\":\"t\",\"desc\":\"好书\",\"imgUrl\":\"\",\"jumpUrl\":\"http://x/b" + nid + "\",\"nid\":\"" + nid
                + "\",\"bnid\":\"\",\"companytype\":\"1\",\"num\":\"1\",\"uid\":\"1\",\"channel_id\":\"1\",\"ticket\":\"30\",\"commission\":\"20\",\"type\":0}", "UTF-8");
    }

    @Test
    public void sharingABookSendsTheRecordAndMakesAPoster() throws Exception {
        MainActivity main = signedIn();
        Activity web = tap(main, R.id.tv_my_center);
        ShadowDialog.getLatestDialog().dismiss();
        // The share count is taken before sharing, so get(shares) is exactly the record this share
        // adds.
        int shares = server.stats("share").size();
        bridge(web).shareBook(shareJson("101"));
        assertTrue(dialogText(), dialogText().contains("30") && dialogText().contains("20%"));
        drain();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx));
        assertNotNull(follow(WXEntryActivity.class));
        assertTrue(settle(() -> server.stats("share").size() == shares + 1));
        assertEquals("101", server.stats("share").get(shares).get("novel_id"));
        bridge(web).shareBook(shareJson("101"));
        // Choosing book tags on a second share opens the poster view, which shows the book's
        // title.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_book_tags));
        assertTrue(settle(() -> dialogText().contains("青石巷")));
    }

    @Test
    public void sharingAnActivityAndTheWithdrawCodeGoToWeChat() throws Exception {
        Activity web = tap(signedIn(), R.id.tv_my_center);
        ShadowDialog.getLatestDialog().dismiss();
        bridge(web).shareActivityToWeChat(URLEncoder.encode("{\"title\":\"t\",\"desc\":\"活动\",\"imgUrl\":\"\",\"jumpUrl\":\"http://x/a\",\"type\":1}", "UTF-8"));
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, share.findViewById(R.id.ll_book_tags).getVisibility());
        // With type 1 both the book tags and ll_wx options are hidden, which leaves ll_friend.
        assertEquals(View.GONE, share.findViewById(R.id.ll_wx).getVisibility());     // type 1: moments only
        drain();
        click(share.findViewById(R.id.ll_friend));
        assertNotNull(follow(WXEntryActivity.class));
        bridge(web).shareWithdrawCode();
        // Sharing the withdraw code starts WeChat's image share activity directly, and the
        // attached stream must point to a file that is not empty.
        Intent wx = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", wx.getComponent().getClassName());
        assertTrue(new java.io.File(((android.net.Uri) wx.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }
}
