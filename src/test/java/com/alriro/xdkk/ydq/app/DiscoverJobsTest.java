/*
 * Checks the book-city and find tabs, whose pages are WebViews with a JavaScript interface
 * registered under the name HybridBookCity. Each test launches the main screen, taps a bottom tab
 * and finds its fragment by tag: "tab1" for book city, "tab2" for find. It then takes the
 * interface object Robolectric recorded on the WebView and calls its methods directly, as the
 * page's script would. next() pops the application's queue of started intents, so a test can check
 * where a bridge call navigates without opening that screen.
 */
package com.alriro.xdkk.ydq.app;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioButton;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.activity.NovelReadActivity;
import com.alriro.xdkk.ydq.app.activity.TimeFreeActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.fragment.BookCityContenFragment;
import com.alriro.xdkk.ydq.app.fragment.BookCityFragment;
import com.alriro.xdkk.ydq.app.fragment.BookCityFragmentII;
import com.alriro.xdkk.ydq.app.fragment.FindFragment;
import com.alriro.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discover jobs: book city and find tabs with their JavaScript bridge. */
public class DiscoverJobsTest extends AppTestBase {

    /**
     * Launches the main screen and taps a bottom-tab button, after which that tab's fragment can
     * be found by its tag.
     */
    private static MainActivity tab(int id) {
        MainActivity main = launch();
        click(main.findViewById(id));
        return main;
    }

    private static String token() {
        return ((MyApplication) RuntimeEnvironment.getApplication()).getToken();
    }

    /**
     * The older book-city fragments keep their WebView under wv_html_show inside their own view.
     */
    private static WebView web(Fragment f) {
        return (WebView) f.getView().findViewById(R.id.wv_html_show);
    }

    /**
     * Returns the object a page script calls as HybridBookCity, so calling its methods here does
     * what the page would.
     */
    private static HyBridBookCityInterface bridge(WebView w) {
        return (HyBridBookCityInterface) shadowOf(w).getJavascriptInterface("HybridBookCity");
    }

    /**
     * Pops the next queued start; null once the queue is empty, which tests use to show that
     * nothing was started.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void bookCityLoadsItsPagesAndOpensABookFromThePage() {
        MainActivity main = tab(R.id.rb_city);
        BookCityFragmentII city = (BookCityFragmentII) main.getSupportFragmentManager().findFragmentByTag("tab1");
        BookCityContenFragment boys = null, girls = null;
        BookCityFragment old = null;
        // Book city holds two content fragments told apart by position, 0 for boys and 1 for
        // girls, plus one older BookCityFragment that keeps its own man and woman fragments.
        for (Fragment f : city.getChildFragmentManager().getFragments()) {
            if (f instanceof BookCityContenFragment && ((BookCityContenFragment) f).position == 0) boys = (BookCityContenFragment) f;
            if (f instanceof BookCityContenFragment && ((BookCityContenFragment) f).position == 1) girls = (BookCityContenFragment) f;
            if (f instanceof BookCityFragment) old = (BookCityFragment) f;
        }
        assertTrue(shadowOf(boys.wv_html_show).getLastLoadedUrl().endsWith("/boysfree.html"));
        assertTrue(shadowOf(girls.wv_html_show).getLastLoadedUrl().endsWith("/girlsfree.html"));
        // Only the older fragments' URLs are checked for the token and platform=2 query; the
        // content fragments are checked just for the page name.
        assertTrue(shadowOf(web(old.mManFragment)).getLastLoadedUrl().contains("/boysfree.html?token=" + token() + "&platform=2"));
        assertTrue(shadowOf(web(old.mWomanFragment)).getLastLoadedUrl().contains("/girlsfree.html?token=" + token() + "&platform=2"));

        // A detail call from the content page opens NovelInfoActivity for novel 102, and the
        // screen shows that novel's title once its data loads.
        bridge(boys.wv_html_show).intoBookDetailPage("102");
        Activity detail = followStartedActivity();
        assertTrue(detail instanceof NovelInfoActivity);
        settle(() -> screenText(detail).contains("云海剑歌"));
        assertTrue(screenText(detail).contains("云海剑歌"));
    }

    @Test
    public void bookCityBridgeServesThePageAndAsksVisitorsToSignInForDetails() {
        MainActivity main = tab(R.id.rb_city);
        BookCityFragmentII city = (BookCityFragmentII) main.getSupportFragmentManager().findFragmentByTag("tab1");
        BookCityContenFragment boys = null;
        BookCityFragment old = null;
        for (Fragment f : city.getChildFragmentManager().getFragments()) {
            if (f instanceof BookCityContenFragment && ((BookCityContenFragment) f).position == 0) boys = (BookCityContenFragment) f;
            if (f instanceof BookCityFragment) old = (BookCityFragment) f;
        }
        // From the older man page the same call starts nothing: next() is null and a dialog with a
        // tv_updates button is shown instead.
        bridge(web(old.mManFragment)).intoBookDetailPage("101");
        settle();
        assertNull(next());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_updates));

        HyBridBookCityInterface page = bridge(boys.wv_html_show);
        // A web-page link opened from the page gets the token appended to its URL as a query
        // parameter.
        page.intoWebPage("活动", "http://h5.example/act.html");
        assertTrue(next().getStringExtra("url").startsWith("http://h5.example/act.html?token=" + token()));
        // shareBook takes URL-encoded JSON, hence Uri.encode. The share dialog's copy button puts
        // the jumpUrl on the clipboard.
        page.shareBook(Uri.encode("{\"title\":\"云海剑歌\",\"jumpUrl\":\"http://h5.example/share.html\",\"nid\":\"102\"}"));
        settle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_copy));
        assertEquals("http://h5.example/share.html", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        page.showNativeToast("已加入书架");
        settle();
        assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
        // Asking for the shelf switches the main screen to the rack tab, seen as its radio button
        // being checked.
        page.intoBookRackPage();
        settle();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_rack)).isChecked());
    }

    @Test
    public void findPageLoadsWithTokenAndStartsReading() {
        MainActivity main = tab(R.id.rb_find);
        FindFragment find = (FindFragment) main.getSupportFragmentManager().findFragmentByTag("tab2");
        // The find page's WebView has the id webView, unlike the book-city ones, and its URL
        // carries the token and platform=2.
        WebView w = (WebView) find.getView().findViewById(R.id.webView);
        assertTrue(shadowOf(w).getLastLoadedUrl().contains("/findfree.html?token=" + token() + "&platform=2"));
        // The reader is not started at once. The settle condition keeps popping started intents
        // until one targets NovelReadActivity with novel 103.
        bridge(w).startRead("103");
        assertTrue(settle(() -> {
            Intent i = next();
            return i != null && NovelReadActivity.class.getName().equals(i.getComponent().getClassName())
                    && "103".equals(i.getStringExtra("novel_id"));
        }));
    }

    @Test
    public void vipBoughtFromTheBookCityPageIsListedAsTimeLimitedReading() {
        MainActivity main = tab(R.id.rb_city);
        BookCityFragmentII city = (BookCityFragmentII) main.getSupportFragmentManager().findFragmentByTag("tab1");
        // Takes the first child fragment as the boys page without checking its position.
        BookCityContenFragment boys = (BookCityContenFragment) city.getChildFragmentManager().getFragments().get(0);
        // WeChat is made to appear installed and setPayForTests(true) lets the payment succeed;
        // the finally block switches it off so later tests get the cancelled result again.
        install("com.tencent.mm");
        WXAPIFactory.setPayForTests(true);
        try {
            bridge(boys.wv_html_show).startRecharge("30", "vip30", "1");
            // Only waits until some screen is started; the purchase itself is checked on the
            // time-limited reading list.
            assertTrue(settle(() -> next() != null));
        } finally {
            WXAPIFactory.setPayForTests(false);
        }
        Activity list = start(TimeFreeActivity.class, new Intent(main, TimeFreeActivity.class));
        // The list text begins with the back label, the screen title and the 30-day VIP entry
        // bought above.
        assertTrue(screenText(list).startsWith("返回\n限时畅读特权\n30天VIP会员\n"));
    }
}
