/*
 * Drives the comment screens from the user's side. allComments opens a novel's detail screen and
 * follows its all-comments link. post taps the write button on that list, types into the next
 * screen and publishes. Each test starts from a freshly launched main screen through these
 * helpers; the third test first registers a phone account through server calls and stores its
 * token in the application, so the comment it posts belongs to that user.
 */
package com.alriro.xdkk.ydq.app;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.MyMessageActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.activity.PutCommentActivity;
import com.alriro.xdkk.ydq.app.activity.SelectAlllCommentActivity;
import com.alriro.xdkk.ydq.app.activity.SystemMassageActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.AppTestBase;

import static com.alriro.xdkk.ydq.app.ShelfJobsTest.call;
import static org.junit.Assert.*;

/** Comment jobs. */
public class CommentJobsTest extends AppTestBase {

    /**
     * The settle condition makes the click wait until the all-comments link is visible. Its result
     * is not asserted, so a link that never appears shows up as a failure in the click or in
     * following the started screen.
     */
    private static Activity allComments(String novelId) {
        launch();
        Activity info = start(NovelInfoActivity.class, new Intent().putExtra("novel_id", novelId));
        settle(() -> info.findViewById(R.id.tv_select_all_comment).isShown());
        click(info.findViewById(R.id.tv_select_all_comment));
        return followStartedActivity();
    }

    /** Writes a comment on the comment screen and presses "publish". */
    private static void post(Activity all, String text) {
        // followStartedActivity opens the screen the write button queued. The instanceof check
        // stops the helper from typing into some other screen.
        click(all.findViewById(R.id.tv_comment));
        Activity put = followStartedActivity();
        assertTrue(put instanceof PutCommentActivity);
        ((EditText) put.findViewById(R.id.et_text)).setText(text);
        // The title-bar right button publishes. The settle afterwards lets the reply's toast
        // arrive, so callers can read ShadowToast as soon as post returns.
        click(put.findViewById(R.id.tv_title_right_btn));
        settle();
    }

    @Test
    public void allCommentsShowAndALikeIsCounted() {
        Activity all = allComments("101");
        assertTrue(all instanceof SelectAlllCommentActivity);
        // Passing the screen text as the message shows what was listed if the seeded comment of
        // novel 101 never appears.
        assertTrue(screenText(all), settle(() -> screenText(all).contains("文字很温暖，读着像回到了小时候的老街。")));
        // The latch makes the server hold the like request until countDown, so the click and a
        // settle run while the reply is still pending; only after release do the toast and the
        // count appear.
        CountDownLatch slowLike = new CountDownLatch(1);
        server.hold("/Novelinfo/addEvaluateFabulous", slowLike);
        click(all.findViewById(R.id.iv_beautiful));
        settle();
        slowLike.countDown();
        assertTrue(settle(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast())));
        settle();
        // After one accepted like the counter beside the icon reads 1.
        assertEquals("1", ((TextView) all.findViewById(R.id.tv_beautiful)).getText().toString());
        // A second like by the same user gets a refusal toast instead of being counted.
        click(all.findViewById(R.id.iv_beautiful));
        assertTrue(settle(() -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void postedCommentIsListedAndShortTextRefused() {
        Activity all = allComments("102");
        // A three-character text is under the ten-character minimum named in the toast, so it is
        // refused.
        post(all, "太短了");
        assertEquals("评论内容不能少于10个字", ShadowToast.getTextOfLatestToast());
        post(all, "这本书的剑与江湖写得真好看，值得推荐！");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // A new list screen fetches the comments again. Its extra key is novelID, not the novel_id
        // key the detail screen takes.
        Activity again = start(SelectAlllCommentActivity.class, new Intent().putExtra("novelID", "102"));
        // The trailing newline makes the match cover the comment's whole line in the screen text.
        assertTrue(screenText(again), screenText(again).contains("这本书的剑与江湖写得真好看，值得推荐！\n"));
        // The score may be shown with or without a decimal, so either form passes.
        assertTrue(screenText(again).contains("5.0分") || screenText(again).contains("5分"));
    }

    @Test
    public void myCommentsAndSystemMessages() throws Exception {
        launch();
        String phone = "13800138003";
        // Asks for an SMS code, reads it back from the server and registers with it; the returned
        // token becomes the application's token for everything after.
        call("/UserAccount/getRegisterCodeByPhone", "phone", phone);
        JSONObject reg = new JSONObject(call("/UserAccount/userPhoneRegister", "phone", phone,
                "code", server.lastSmsCode(phone), "password", "abc12345"));
        ((MyApplication) RuntimeEnvironment.getApplication()).setToken(reg.getString("token"));
        post(allComments("103"), "雨夜里的来信，一封比一封动人。");
        // Clearing the cached profile before launching again makes the main screen load the new
        // user's profile.
        MainActivity.userInfoModel = null;
        MainActivity main = launch();
        click(main.findViewById(R.id.rb_my));
        settle();
        click(main.findViewById(R.id.rl_my_message));
        Activity msg = followStartedActivity();
        assertTrue(msg instanceof MyMessageActivity);
        assertTrue(screenText(msg), screenText(msg).contains("新书《雨夜来信》限时免费，快来阅读吧！"));
        TabLayout tabs = (TabLayout) msg.findViewById(R.id.tl_tab);
        // Tab 1 lists the user's own comments, which now include the one posted above.
        tabs.getTabAt(1).select();
        settle();
        assertTrue(screenText(msg), screenText(msg).contains("雨夜里的来信，一封比一封动人。"));
        // The system-message row opens its own screen, which lists the same notice as the first
        // tab.
        click(msg.findViewById(R.id.ll_system_message));
        Activity sys = followStartedActivity();
        assertTrue(sys instanceof SystemMassageActivity);
        assertTrue(screenText(sys), screenText(sys).contains("新书《雨夜来信》限时免费，快来阅读吧！"));
    }
}
