/*
 * Robolectric tests that drive the account screens the way a user would: visitor start-up, the
 * guide and overlay, the two app sign-ins, phone sign-in, SMS registration, password and phone
 * changes, logout, profile edits and the My page. Each test types into real fields, clicks real
 * views, follows the activities each click starts, and checks toasts, the token kept by
 * LocalSaveServ and the fields of MainActivity.userInfoModel. Most tests first make a fresh number
 * with newPhone and create that account through register, which leaves it signed in. SMS codes are
 * read back from the test server through sendCode or server.lastSmsCode.
 */
package com.alriro.xdkk.ydq.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.activity.*;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.alriro.xdkk.ydq.app.fragment.BookCityFragmentII;
import com.alriro.xdkk.ydq.app.service.TimerService;
import com.base.LocalSaveServ;
import com.jiguang.push.PushMsgBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import host.AppTestBase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: start, visitor, sign-in, register, passwords, phone, profile, My page. */
public class AccountJobsTest extends AppTestBase {
    /**
     * Counter that newPhone puts in the last two digits; it is static, so it keeps counting across
     * the test methods of a run.
     */
    private static int phones = 0;

    @Test
    public void appBootsAndRoutesNotificationClicks() {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast below is sent only once the start-up SDK set-up has finished binding.
        assertTrue(settleStart());
        assertSame(app, MyApplication.getInstance());
        assertFalse(app.getSharedPreferences("jpush_standin", 0).getString("registration_id", "").isEmpty());
        // A click with jump_type 2 opens About, and its isShowDialog extra is set to true.
        PushMsgBean bean = new PushMsgBean();
        bean.jump_type = 2;
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("act_notification_clicks").putExtra("bean", bean));
        settle();
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertTrue(about.getBooleanExtra("isShowDialog", false));
    }

    @Test
    public void guideOnFirstStartAndFromAboutInviteOverlayOnce() {
        LocalSaveServ.cleanAll(RuntimeEnvironment.getApplication()); // a new install: the intro not yet seen
        // On a first start the launcher finishes itself and starts the guide instead.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        Activity guide = followStartedActivity();
        assertTrue(guide instanceof GuideActivity);
        // When the guide is opened from the launcher, tapping through it ends on a screen with the
        // main tab bar.
        assertTrue(tapThroughGuide(guide).findViewById(R.id.rg_main_tab).isShown());
        // A second launch stays open and starts nothing, so the guide appears only on the first
        // start.
        assertFalse(launch().isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AboutActivity about = start(AboutActivity.class, new Intent());
        click(about.findViewById(R.id.rl_guide));
        guide = followStartedActivity();
        assertTrue(guide instanceof GuideActivity);
        // When the guide is opened from About, tapping through it finishes the guide and gives no
        // next screen.
        assertNull(tapThroughGuide(guide));
        assertTrue(guide.isFinishing());

        Intent invite = new Intent().putExtra("title", "邀请").putExtra("url", server.url() + "/h5/invite.html");
        start(WebActivity.class, invite);
        Activity overlay = followStartedActivity();
        assertTrue(overlay instanceof GuidesFuncActivity);
        // The overlay's layer is the first child of the content view, and its last child holds the
        // current step text.
        android.view.ViewGroup layer = (android.view.ViewGroup) ((android.view.ViewGroup) overlay.findViewById(android.R.id.content)).getChildAt(0);
        // Each click on the layer moves the text on one step, and the overlay closes only after
        // the third click.
        for (String step : new String[]{"第一步", "第二步", "第三步"}) {
            assertEquals(step, ((TextView) layer.getChildAt(layer.getChildCount() - 1)).getText().toString());
            assertFalse(overlay.isFinishing());
            click(layer);
        }
        assertTrue(overlay.isFinishing());
        // Opening the invite page again starts no overlay, so it is shown only once.
        start(WebActivity.class, invite);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void launcherSignsInVisitorAndSwitchesTabs() {
        MainActivity main = launch();
        assertFalse(token().isEmpty());
        // Right after launch the visitor session already has a token and a user of type "5".
        assertEquals("5", MainActivity.userInfoModel.getType());
        assertNotNull(MainActivity.publicModel);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_main_tab);
        // JUMP selects the city tab and shows BookCityFragmentII under the tag "tab1";
        // JUMP_BOOK_RACK then selects the rack tab and hides that fragment.
        EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP));
        settle();
        assertEquals(R.id.rb_city, tabs.getCheckedRadioButtonId());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab1") instanceof BookCityFragmentII);
        EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_BOOK_RACK));
        settle();
        assertEquals(R.id.rb_rack, tabs.getCheckedRadioButtonId());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab1").isHidden());
    }

    @Test
    public void weChatLoginShowsUserOnMyPage() {
        MainActivity main = launch();
        String visitor = token();
        LoginActivity login = start(LoginActivity.class, new Intent());
        // With the app package not installed, the click only shows a toast.
        click(login.findViewById(R.id.tv_wx_login));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // After the package is installed, the SDK binding is awaited again before the second tap.
        install("com.tencent.mm");
        assertTrue(settleStart());
        click(login.findViewById(R.id.tv_wx_login));
        // The tap starts an activity; the test follows it before waiting for the success toast.
        followStartedActivity();
        assertTrue(settle(() -> "登录成功！".equals(ShadowToast.getTextOfLatestToast())));
        // The new sign-in replaces the visitor's token.
        assertNotEquals(visitor, token());
        assertTrue(login.isFinishing());
        myTab(main);
        // The My page shows a default name built from the user id.
        assertTrue(screenText(main).contains("书友" + MainActivity.userInfoModel.getUser_id()));
        assertEquals("2", MainActivity.userInfoModel.getType());
    }

    @Test
    public void qqLoginSavesToken() {
        MainActivity main = launch();
        LoginActivity login = start(LoginActivity.class, new Intent());
        install("com.tencent.mobileqq");
        assertTrue(settleStart());
        click(login.findViewById(R.id.tv_qq_login));
        // This sign-in ends with a different success toast from the other app sign-in.
        assertTrue(settle(() -> "切换成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(login.isFinishing());
        String first = token();
        // The user type arrives after the toast, so the test waits for it.
        assertTrue(settle(() -> "3".equals(MainActivity.userInfoModel.getType())));
        String id = MainActivity.userInfoModel.getUser_id();
        // the same QQ account signs in again: same user, new token
        login = start(LoginActivity.class, new Intent());
        click(login.findViewById(R.id.tv_qq_login));
        // The token is checked straight after the click, with no wait, and must differ from the
        // first sign-in's token.
        assertNotEquals(first, token());
        myTab(main);
        assertTrue(screenText(main).contains("ID：" + id));
    }

    @Test
    public void phoneLoginRefusesWrongPasswordThenLogsIn() {
        String phone = newPhone();
        register(phone, "abc123");
        // Clearing the token starts the screen signed out, so the check after the refused attempt
        // can require an empty token.
        LocalSaveServ.saveToken(RuntimeEnvironment.getApplication(), "");
        PhoneLoginActivity p = start(PhoneLoginActivity.class, new Intent());
        // A 7-digit number is refused locally before the password is looked at.
        type(p, R.id.et_iphone_number, "1234567");
        type(p, R.id.et_pwd, "abc123");
        click(p.findViewById(R.id.tv_login));
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        type(p, R.id.et_iphone_number, phone);
        // A 5-character password fails the format check.
        type(p, R.id.et_pwd, "abc12");
        click(p.findViewById(R.id.tv_login));
        assertEquals("密码格式不正确，请重新输入！！", ShadowToast.getTextOfLatestToast());
        // A well-formed but wrong password reaches the server, is refused, and leaves the token
        // empty.
        type(p, R.id.et_pwd, "abc124");
        click(p.findViewById(R.id.tv_login));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", token());
        type(p, R.id.et_pwd, "abc123");
        click(p.findViewById(R.id.tv_login));
        assertEquals("切换成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(token().isEmpty());
        assertTrue(p.isFinishing());
    }

    @Test
    public void registerBySmsCodeLogsIn() {
        PhoneLoginActivity p = start(PhoneLoginActivity.class, new Intent());
        click(p.findViewById(R.id.tv_register_user));
        Activity r = followStartedActivity();
        assertTrue(r instanceof RegisterActivity);
        String phone = newPhone();
        type(r, R.id.et_put_iphone, phone);
        String code = sendCode(r);
        TextView button = (TextView) r.findViewById(R.id.tv_get_verification_code);
        // After a code is sent, the button counts down and is disabled.
        assertTrue(button.getText().toString().endsWith("s后重新获取"));
        assertFalse(button.isEnabled());
        // The wrong code always differs from the real one: if the real code is "000000" it is
        // "111111", otherwise "000000".
        type(r, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        type(r, R.id.et_put_pwd_and_term, "abc123");
        click(r.findViewById(R.id.tv_register));
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertTrue(token().isEmpty());
        type(r, R.id.et_verification_code, code);
        click(r.findViewById(R.id.tv_register));
        assertEquals("注册成功，自动登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(r.isFinishing());
        assertFalse(token().isEmpty());
        // Sixty seconds of main-looper time ends the countdown, and the button gets its reset text
        // and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void forgottenPasswordBySmsCode() {
        String phone = newPhone();
        register(phone, "abc123");
        Activity b = start(BackPasswordActivity.class, new Intent());
        // A fresh number has no account, so asking for a code with it is refused.
        type(b, R.id.et_put_iphone, newPhone());
        sendCode(b);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        type(b, R.id.et_put_iphone, phone);
        type(b, R.id.et_verification_code, sendCode(b));
        type(b, R.id.et_put_pwd_and_term, "newpw9");
        click(b.findViewById(R.id.tv_confirm));
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());
        // Signing in with the new password shows that the reset reached the server.
        assertTrue(phoneLogin(phone, "newpw9"));
    }

    @Test
    public void changePasswordFromSettings() {
        String phone = newPhone();
        register(phone, "abc123");
        SettingActivity s = start(SettingActivity.class, new Intent());
        click(s.findViewById(R.id.rl_password_reset));
        Activity r = followStartedActivity();
        assertTrue(r instanceof PasswordResetActivity);
        type(r, R.id.et_put_iphone, phone);
        type(r, R.id.et_verification_code, sendCode(r));
        // Equal old and new passwords are refused before any server check.
        type(r, R.id.now_pwd, "abc123");
        type(r, R.id.new_pwd, "abc123");
        click(r.findViewById(R.id.tv_confirm));
        assertEquals("旧密码和新密码不能一样！", ShadowToast.getTextOfLatestToast());
        // A wrong old password is refused by the server.
        type(r, R.id.now_pwd, "wrong1");
        type(r, R.id.new_pwd, "newpw9");
        click(r.findViewById(R.id.tv_confirm));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // Only the old password is fixed here; the new field still holds "newpw9" from the
        // previous attempt.
        type(r, R.id.now_pwd, "abc123");
        click(r.findViewById(R.id.tv_confirm));
        assertTrue(r.isFinishing());
        assertTrue(phoneLogin(phone, "newpw9"));
    }

    @Test
    public void logoutClearsTokenAndMyPageThenPhoneSignInShowsIt() {
        String phone = newPhone();
        register(phone, "abc123");
        MainActivity main = launch();
        myTab(main);
        click(main.findViewById(R.id.tv_setting));
        Activity s = followStartedActivity();
        assertTrue(s instanceof SettingActivity);
        click(s.findViewById(R.id.exit_func_tv));
        assertTrue(settle(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", token());
        // Logout writes an empty string under user_token rather than removing the key, since the
        // default of null would otherwise be returned.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).getString("user_token", null));
        assertTrue(main.findViewById(R.id.ll_no_login).isShown());
        assertFalse(main.findViewById(R.id.ll_login).isShown());
        // When signed out, the collect entry leads to the login screen.
        click(main.findViewById(R.id.tv_my_collect));
        assertTrue(followStartedActivity() instanceof LoginActivity);
        assertTrue(phoneLogin(phone, "abc123"));
        // Phone sign-in switches the already open My page to its signed-in layout without a
        // relaunch.
        assertTrue(main.findViewById(R.id.ll_login).isShown());
        assertFalse(main.findViewById(R.id.ll_no_login).isShown());
    }

    @Test
    public void bindPhoneThenSetPassword() {
        MainActivity main = launch();
        LoginActivity login = start(LoginActivity.class, new Intent());
        // The phone is bound to an account created by the app sign-in, which has no phone or
        // password yet.
        install("com.tencent.mobileqq");
        assertTrue(settleStart());
        click(login.findViewById(R.id.tv_qq_login));
        myTab(main);
        click(main.findViewById(R.id.ll_my_info));
        Activity info = followStartedActivity();
        click(info.findViewById(R.id.ll_binding));
        Activity bind = followStartedActivity();
        assertTrue(bind instanceof BindingActivity);
        String phone = newPhone();
        type(bind, R.id.et_phone_number, phone);
        click(bind.findViewById(R.id.tv_confirm));
        Activity next = followStartedActivity();
        // The code screen shows the number typed on the binding screen.
        assertEquals(phone, ((TextView) next.findViewById(R.id.tv_binding_phone_number)).getText().toString());
        type(next, R.id.et_Verification_code, server.lastSmsCode(phone));
        click(next.findViewById(R.id.tv_confirm));
        Activity set = followStartedActivity();
        assertTrue(set instanceof SettingPasswordActivity);
        type(set, R.id.et_pwd, "abc123");
        // The mismatch is refused before anything is saved.
        type(set, R.id.et_pwd_again, "abc124");
        click(set.findViewById(R.id.tv_confirm));
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_pwd_again, "abc123");
        click(set.findViewById(R.id.tv_confirm));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        // The bound phone reaches the user model only after the save, so the test waits for it.
        assertTrue(settle(() -> phone.equals(MainActivity.userInfoModel.getBind_phone())));
        assertTrue(phoneLogin(phone, "abc123"));
    }

    @Test
    public void changeBoundPhone() {
        String old = newPhone(), phone = newPhone();
        register(old, "abc123");
        MainActivity main = launch();
        myTab(main);
        click(main.findViewById(R.id.ll_my_info));
        Activity info = followStartedActivity();
        click(info.findViewById(R.id.ll_binding));
        Activity three = followStartedActivity();
        // The binding screen shows the current number with a "+86 " prefix.
        assertTrue(screenText(three).contains("+86 " + old));
        click(three.findViewById(R.id.tv_bind_change));
        Activity next = followStartedActivity();
        // Changing the number first needs the code sent to the old number, then the usual
        // bind-and-verify steps for the new one.
        type(next, R.id.et_Verification_code, server.lastSmsCode(old));
        click(next.findViewById(R.id.tv_confirm));
        Activity bind = followStartedActivity();
        assertTrue(bind instanceof BindingActivity);
        type(bind, R.id.et_phone_number, phone);
        click(bind.findViewById(R.id.tv_confirm));
        next = followStartedActivity();
        type(next, R.id.et_Verification_code, server.lastSmsCode(phone));
        click(next.findViewById(R.id.tv_confirm));
        assertTrue(followStartedActivity() instanceof SettingPasswordActivity);
        // After the change, only the new number signs in with the unchanged password.
        assertFalse(phoneLogin(old, "abc123"));
        assertTrue(phoneLogin(phone, "abc123"));
    }

    @Test
    public void editProfileAvatarNicknameSex() throws Exception {
        register(newPhone(), "abc123");
        MainActivity main = launch();
        myTab(main);
        click(main.findViewById(R.id.ll_my_info));
        Activity info = followStartedActivity();
        assertTrue(info instanceof MyInfoActivity);
        click(info.findViewById(R.id.ll_gender));
        // Choosing rl_girl in the gender dialog saves at once and updates the info screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_girl));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screenText(info).contains("女"));
        click(info.findViewById(R.id.ll_nick_name));
        Activity nick = followStartedActivity();
        // A nickname of only a space counts as empty.
        type(nick, R.id.et_nick_name, " ");
        click(nick.findViewById(R.id.tv_confirm));
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.et_nick_name, "夜读人");
        click(nick.findViewById(R.id.tv_confirm));
        assertTrue(nick.isFinishing());
        assertTrue(screenText(info).contains("夜读人"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(info.findViewById(R.id.ll_pic));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.thisLocality));
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // An 8×8 PNG written to the cache dir is returned as the picked image, so the upload runs
        // on a real file.
        java.io.File png = new java.io.File(info.getCacheDir(), "me.png");
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(png));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
        // The upload is done once the avatar URL points under /files/avatar/; the earlier nickname
        // and sex edits are checked against the same model.
        assertTrue(settle(() -> MainActivity.userInfoModel.getUser_litpic().contains("/files/avatar/")));
        assertEquals("夜读人", MainActivity.userInfoModel.getUser_name());
        assertEquals("0", MainActivity.userInfoModel.getUser_sex());
    }

    @Test
    public void myPageShowsCardCoinsVipAndOpensEntries() {
        MainActivity main = launch();
        myTab(main);
        // When signed out, the collect entry opens a dialog and starts no activity.
        click(main.findViewById(R.id.tv_my_collect));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        register(newPhone(), "abc123");
        // The beans are added to the signed-in account's token, and the activity is launched again
        // so the My page loads the new balance.
        server.addBeans(token(), 30);
        main = launch();
        myTab(main);
        // One second of main-looper time lets the My page fill its fields.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("ID：" + MainActivity.userInfoModel.getUser_id(), text(main, R.id.tv_user_id));
        assertEquals("30", text(main, R.id.tv_bean_count));
        assertEquals("0.00", text(main, R.id.tv_total_income));
        assertEquals("未开通", text(main, R.id.tv_vip_detail_text));
        click(main.findViewById(R.id.tv_my_collect));
        assertTrue(followStartedActivity() instanceof MyCollectActivity);
        click(main.findViewById(R.id.ll_total_income));
        assertEquals(TotalIncomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // --- helpers: the app's own screens do the work

    /** MyApplication's start runs the SDK set-up on a pool thread; wait until it has bound them to this application. */
    private static boolean settleStart() {
        return settle(() -> boundHere(MyApplication.iwxapi) && boundHere(MyApplication.mTencent));
    }

    /**
     * Reads the private context field by reflection. Any failure counts as not bound, so
     * settleStart keeps waiting instead of throwing; for example, a null SDK throws
     * NullPointerException and the result is false.
     */
    private static boolean boundHere(Object sdk) {
        try {
            Field f = sdk.getClass().getDeclaredField("context");
            f.setAccessible(true);
            return f.get(sdk) == RuntimeEnvironment.getApplication();
        } catch (Exception e) {
            return false;
        }
    }

    private static String token() {
        return LocalSaveServ.getToken(RuntimeEnvironment.getApplication());
    }

    private static String newPhone() {
        // The nanoTime part (0 to 999999) times 100 leaves the two low digits for the counter, so
        // numbers stay distinct while fewer than 100 have been made. Example: 123456 and counter 3
        // give 12345603, so the number is "13912345603". Small values are zero-padded to 8 digits:
        // 4567 and counter 0 give "13900456700".
        return String.format("139%08d", (System.nanoTime() % 1000000) * 100 + phones++);
    }

    private static void myTab(MainActivity main) {
        ((RadioGroup) main.findViewById(R.id.rg_main_tab)).check(R.id.rb_my);
        // The wait's result is ignored, so a page that never shows a name does not fail here.
        settle(() -> ((TextView) main.findViewById(R.id.tv_user_name)).length() > 0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps "get code", runs the TimerService it starts as Android would, and returns the code the server sent. */
    private static String sendCode(Activity a) {
        click(a.findViewById(R.id.tv_get_verification_code));
        Intent timer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The started service intent is run by hand with flags 0 and start id 1, as the system
        // would deliver it.
        Robolectric.buildService(TimerService.class, timer).create().startCommand(0, 1);
        settle();
        // The number is read back from et_put_iphone, so callers must use a screen with that field
        // and type the number first.
        return server.lastSmsCode(((EditText) a.findViewById(R.id.et_put_iphone)).getText().toString());
    }

    private static void register(String phone, String password) {
        Activity r = start(RegisterActivity.class, new Intent());
        type(r, R.id.et_put_iphone, phone);
        type(r, R.id.et_verification_code, sendCode(r));
        type(r, R.id.et_put_pwd_and_term, password);
        click(r.findViewById(R.id.tv_register));
        // Registration signs the new account in, and later steps in the calling test rely on that
        // token.
        assertFalse(token().isEmpty());
    }

    private static boolean phoneLogin(String phone, String password) {
        String before = token();
        PhoneLoginActivity p = start(PhoneLoginActivity.class, new Intent());
        type(p, R.id.et_iphone_number, phone);
        type(p, R.id.et_pwd, password);
        click(p.findViewById(R.id.tv_login));
        // Success needs both a changed token and a finished screen; a refused attempt leaves the
        // token as it was.
        return !token().equals(before) && p.isFinishing();
    }

    @Test
    public void bindingKeepsTheNumberTheCodeWasSentTo() {
        launch();
        Activity bind = start(BindingActivity.class, new Intent());
        String phone = newPhone();
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        // The server holds back its reply to this endpoint until the latch is released, so the
        // field can be changed while the request is still in flight.
        server.hold("/UserCenter/bindPhoneGetCodeByPhone", answer);
        type(bind, R.id.et_phone_number, phone);
        click(bind.findViewById(R.id.tv_confirm));
        // The number is changed after the click, and the next screen must still show the number
        // the code was sent to.
        type(bind, R.id.et_phone_number, newPhone());
        answer.countDown();
        assertTrue(settle(() -> "验证码发送成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(phone, text(followStartedActivity(), R.id.tv_binding_phone_number));
    }

    @Test
    public void cancelledAvatarPickChangesNothing() {
        register(newPhone(), "abc123");
        Activity info = start(MyInfoActivity.class, new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(info.findViewById(R.id.ll_pic));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.thisLocality));
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The latest toast is still the one from registration, and the test asserts that no other
        // toast appears while it waits, so a cancelled pick makes no change and no request.
        assertFalse(settle(() -> !"注册成功，自动登录！".equals(ShadowToast.getTextOfLatestToast())));
    }
}
