/*
 * Exercises beans, recharge, VIP, purchase records, collections and master/apprentice income
 * through the screens, with WeChat login and pay answered inside the tests. signedIn() keeps the
 * main screen's controller in the static main field, which signInAs, comeBack and the tests reuse.
 * Before a tap the helpers empty the queue of started intents, so followStartedActivity or follow
 * picks up the screen that tap started. recharge() calls the cashier page's bridge as its script
 * would. With WXAPIFactory.setPayForTests(true) payment succeeds; without it the first test gets a
 * cancel. Balances are read back from the server by token.
 */
package com.alriro.xdkk.ydq.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.alriro.xdkk.ydq.app.activity.*;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.wxapi.WXEntryActivity;
import com.alriro.xdkk.ydq.app.wxapi.WXPayEntryActivity;
import com.alriro.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppTestBase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Money jobs, each from the screen the user starts it on, and the rules they rest on. */
public class MoneyJobsTest extends AppTestBase {

    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Controller of the main screen set by signedIn; it is static so later helpers can pause,
     * resume and reach the same screen.
     */
    static ActivityController<MainActivity> main;

    /** Launches the app and signs the visitor in with WeChat, as the "My" tab asks a visitor to. */
    static MainActivity signedIn() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until both static models are loaded before the My tab is used.
        settle(() -> MainActivity.userInfoModel != null && MainActivity.publicModel != null);
        // the process-wide WeChat handle of this test's app (a former test's start may set it late)
        MyApplication.iwxapi = WXAPIFactory.createWXAPI(app(), "YOUR_WECHAT_APP_ID", true);
        // WeChat must appear installed; without it the app answers WeChat actions with an install
        // toast, as the bad-order test shows.
        install("com.tencent.mm");
        click(main.get().findViewById(R.id.rb_my));
        click(main.get().findViewById(R.id.tv_my_recharge));
        // A visitor tapping recharge gets a dialog whose tv_updates button starts the WeChat
        // login. Earlier starts are drained first so that follow finds WXEntryActivity.
        drain();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_updates));
        follow(WXEntryActivity.class);
        // The sign-in counts as done once the profile's type reads "2".
        assertTrue(settle(() -> "2".equals(MainActivity.userInfoModel.getType())));
        return main.get();
    }

    /** The WeChat account signed in on this phone (the stand-in's openid). */
    static String wxAccount() {
        // Null when no account is stored.
        return app().getSharedPreferences("wx_standin", Context.MODE_PRIVATE).getString("openid", null);
    }

    /** Signs out in the settings and in again with WeChat account openid (null: another new account). */
    static MainActivity signInAs(String openid) {
        settle();
        // The current user id is kept so the new sign-in can be told apart from the old one.
        String before = MainActivity.userInfoModel.getUser_id();
        click(tap(main.get(), R.id.tv_setting).findViewById(R.id.exit_func_tv));
        // Signing out leaves an empty token, and the wait makes sure that happened before the
        // account is swapped.
        assertTrue(settle(() -> app().getToken().isEmpty()));
        // putString with null acts as a remove. commit writes at once, before the login reads the
        // value.
        app().getSharedPreferences("wx_standin", Context.MODE_PRIVATE).edit().clear().putString("openid", openid).commit();
        install("com.tencent.mm");
        click(tap(main.get(), R.id.ll_no_login).findViewById(R.id.tv_wx_login));
        follow(WXEntryActivity.class);
        // The message holds the old id, the last toast and the current id and type, to show why a
        // sign-in did not finish; success needs type "2" and a different user id.
        assertTrue(before + " " + ShadowToast.getTextOfLatestToast() + " " + (MainActivity.userInfoModel == null ? "-" : MainActivity.userInfoModel.getUser_id() + MainActivity.userInfoModel.getType()),
                settle(() -> MainActivity.userInfoModel != null && "2".equals(MainActivity.userInfoModel.getType())
                && !before.equals(MainActivity.userInfoModel.getUser_id())));
        return main.get();
    }

    /** The user comes back to the app's "My" tab, which reloads the profile. */
    static MainActivity comeBack() {
        // Clearing the cached profile lets the wait below see the reload that pause and resume
        // cause.
        MainActivity.userInfoModel = null;
        main.pause().resume();
        settle(() -> MainActivity.userInfoModel != null);
        return main.get();
    }

    /** Starts the first queued start of the given screen, skipping the others. */
    static <T extends Activity> T follow(Class<T> type) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return start(type, i);
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** Taps the positive button of the app's alert dialog. */
    static void confirm() {
        // The latest dialog must be the support AlertDialog, or the cast fails.
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Empties the application's queue of started intents so later reads see only new starts.
     */
    static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    static Activity tap(Activity screen, int id) {
        // Old starts are cleared first, so the returned screen is the one this tap started.
        drain();
        click(screen.findViewById(id));
        return followStartedActivity();
    }

    static HyBridBookCityInterface bridge(Activity web) {
        return (HyBridBookCityInterface) shadowOf((WebView) web.findViewById(R.id.wv_html_show)).getJavascriptInterface("HybridBookCity");
    }

    /** The cashier page asks for an order; the pay stand-in answers WXPayEntryActivity. */
    static Activity recharge(Activity cashier, String money, String bean) {
        drain();
        bridge(cashier).startRecharge(money, bean, "1");
        // peek leaves the start in the queue, so followStartedActivity opens it as the pay result
        // screen.
        settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return followStartedActivity();
    }

    /**
     * B's own invitation code, read from B's invite screen; the friends check in the income test
     * looks for it.
     */
    static String apprentice;

    /** An apprentice B (signed in now, code in apprentice) of master A; returns A's WeChat account. */
    static String masterWithApprentice() {
        signedIn();
        // A's user id is the invitation code B binds to. signInAs(null) then makes a new account B
        // the signed-in user.
        String master = wxAccount(), code = MainActivity.userInfoModel.getUser_id();
        MainActivity b = signInAs(null);
        Activity web = tap(b, R.id.tv_my_center);
        drain();
        // B reaches the invitation page through the welfare web page's bridge, then opens the
        // binder and enters A's code.
        bridge(web).intoInvitationPage();
        Activity invite = followStartedActivity();
        apprentice = ((android.widget.TextView) invite.findViewById(R.id.tv_id_num)).getText().toString();   // B's own code
        Activity bind = tap(invite, R.id.tv_relation_binder);
        ((EditText) bind.findViewById(R.id.et_please_enter_the_master_invitation_code)).setText(code);
        click(bind.findViewById(R.id.tv_confirm));
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        return master;
    }

    @Test
    public void rechargeFromCashierCreditsBeansOnlyWhenPaid() {
        MainActivity main = signedIn();
        Activity web = tap(main, R.id.tv_my_recharge);
        // The recharge page is the cashier with type=4 and a token in its URL.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.wv_html_show)).getLastLoadedUrl().contains("ios_pay.html?type=4&token="));
        // Without the pay switch the result screen finishes at once with a cancel toast and the
        // server balance stays 0.
        Activity answer = recharge(web, "6", "600");
        assertTrue(answer.isFinishing());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.balance(app().getToken()));

        WXAPIFactory.setPayForTests(true);
        recharge(web, "6", "600");
        // With the switch on, the same 600-bean order is credited on the server.
        assertEquals(600, server.balance(app().getToken()));
        // After payment the app calls paySuccess in the page, seen as the WebView's last loaded
        // javascript: URL.
        assertTrue(settle(() -> "javascript:pageView.paySuccess()".equals(shadowOf((WebView) web.findViewById(R.id.wv_html_show)).getLastLoadedUrl())));
        drain();
        bridge(web).intoPaySucessPage();
        String done = screenText(followStartedActivity());
        assertTrue(done, done.contains("购买成功！") && done.contains("6元") && done.contains("600") && done.contains("微信"));
    }

    @Test
    public void badOrderIsRefusedAndPaymentClosesTheBuyScreens() {
        signedIn();
        Activity beans = tap(main.get(), R.id.ll_bean_count);
        Activity cashier = tap(beans, R.id.tv_recharge);
        drain();
        // A money value with a unit attached is not a valid amount and is refused with a toast.
        bridge(cashier).startRecharge("6元", "600", "1");
        settle();
        assertEquals("订单参数错误", ShadowToast.getTextOfLatestToast());
        // With WeChat removed the order is refused before any screen is started.
        shadowOf(app().getPackageManager()).removePackage("com.tencent.mm");
        bridge(cashier).startRecharge("6", "600", "1");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).peekNextStartedActivity());
        install("com.tencent.mm");
        // The buy screen is started directly with money and bean extras. Paying there closes both
        // it and the bean screen it came from.
        Activity buy = start(BuyBeanActivtiy.class, new Intent(app(), BuyBeanActivtiy.class).putExtra("buyMoney", "6").putExtra("buyBeanCount", "600"));
        assertTrue(screenText(buy).contains("600书币  6元"));
        WXAPIFactory.setPayForTests(true);
        click(buy.findViewById(R.id.tv_pay));
        settle(() -> shadowOf(app()).peekNextStartedActivity() != null);
        follow(WXPayEntryActivity.class);
        assertTrue(buy.isFinishing() && beans.isFinishing());
        assertEquals(600, server.balance(app().getToken()));
    }

    @Test
    public void beanScreenShowsBalanceAndGifts() {
        MainActivity main = signedIn();
        tap(main, R.id.tv_my_center);                 // the welfare page signs the user in for today: a gift of 10
        Activity beans = tap(main, R.id.ll_bean_count);
        assertTrue(beans instanceof RechargeRecordActivity);
        String text = screenText(beans);
        assertTrue(text, text.contains("10\n") && text.contains("签到奖励") && text.contains("+10书币"));
    }

    @Test
    public void vipBoughtAtCashierShowsOnVipScreen() {
        MainActivity main = signedIn();
        Activity cashier = tap(main, R.id.tv_my_vip);  // not a VIP yet: the cashier opens
        assertTrue(cashier instanceof WebActivity);
        WXAPIFactory.setPayForTests(true);
        recharge(cashier, "30", "vip30");
        // comeBack reloads the profile, and the VIP tap now opens MyVipActivity instead of the
        // cashier.
        Activity vip = tap(comeBack(), R.id.tv_my_vip);
        assertTrue(vip instanceof MyVipActivity);
        String text = screenText(vip);
        assertTrue(text, text.contains("30天VIP会员") && text.contains("￥30元") && text.contains(getString(R.string.isVIPtext)));
    }

    @Test
    public void purchaseRecordsListTheVipOrder() {
        MainActivity main = signedIn();
        WXAPIFactory.setPayForTests(true);
        // A VIP product bought on the recharge page is listed as the one order in the purchase
        // records.
        recharge(tap(main, R.id.tv_my_recharge), "9.9", "vip7");
        String text = screenText(start(MyBuyRecordActivity.class, new Intent(app(), MyBuyRecordActivity.class)));
        assertTrue(text, text.contains("共1笔消费") && text.contains("VIP会员：7天畅读全站"));
    }

    @Test
    public void masterSeesIncomeAndApprenticeAfterItsRecharge() {
        String master = masterWithApprentice();
        WXAPIFactory.setPayForTests(true);
        // B, still signed in, pays 10 yuan. Signed in as A, the income screen then shows 1.00, a
        // tenth of B's recharge.
        recharge(tap(main.get(), R.id.tv_my_recharge), "10", "1000");
        Activity income = tap(signInAs(master), R.id.ll_total_income);
        String text = screenText(income);
        assertTrue(text, text.contains("1.00") && text.contains("充值10元"));
        Activity records = tap(income, R.id.iv_title_right_btn);
        assertTrue(screenText(records), screenText(records).contains("共0笔提现记录"));
        Activity friends = tap(main.get(), R.id.tv_my_friend);            // the apprentice among the friends
        // The friends list can fill after the screen opens, hence the settle with the screen text
        // as message.
        assertTrue(screenText(friends), settle(() -> screenText(friends).contains(apprentice)));
    }

    @Test
    public void collectionsListedAndRemoved() {
        MainActivity main = signedIn();
        // Storage permission is granted before the book screen opens; tv_add collects book 101.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity book = start(NovelInfoActivity.class, new Intent(app(), NovelInfoActivity.class).putExtra("novel_id", "101"));
        click(book.findViewById(R.id.tv_add));
        Activity collect = tap(main, R.id.tv_my_collect);
        assertTrue(screenText(collect), screenText(collect).contains("青石巷的灯"));
        click(collect.findViewById(R.id.tv_title_right_btn));   // 编辑
        click(collect.findViewById(R.id.tv_remove_books));      // nothing chosen yet
        assertEquals("请选择要删除的书籍！", ShadowToast.getTextOfLatestToast());
        click(collect.findViewById(R.id.tv_title_right_btn));   // 全选
        click(collect.findViewById(R.id.tv_remove_books));
        // The confirm dialog's tv_updates button carries out the removal.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_updates));
        assertFalse(screenText(collect).contains("青石巷的灯"));
    }

    static String getString(int id) {
        return app().getString(id);
    }

    @Test
    public void incomeRecordsReconnectKeepsTheTwoTabs() {
        // The withdrawal records are reached through the income screen's title button. After
        // reconnect the screen must still have exactly two tabs and its empty-record line.
        Activity records = tap(tap(signedIn(), R.id.ll_total_income), R.id.iv_title_right_btn);
        click(records.findViewById(R.id.tv_link_network));
        settle();
        assertEquals(2, ((android.support.design.widget.TabLayout) records.findViewById(R.id.tl_tab)).getTabCount());
        assertTrue(screenText(records), screenText(records).contains("共0笔提现记录"));
    }
}
