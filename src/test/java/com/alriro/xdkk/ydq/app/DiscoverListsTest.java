/*
 * Checks the native list screens reached from discover: search with its history and filters,
 * categories, rankings, book lists and the free lists. rows() reads titles without scrolling by
 * binding a fresh view holder for every adapter position, so it also covers items that are not
 * laid out. allRows() scrolls the list with touch gestures until the item count stops growing,
 * which loads every page before reading. tapRow() clicks a row that is actually on screen and
 * returns the detail intent it queued. history() reads the stored search queries, newest first,
 * from the LitePal table.
 */
package com.alriro.xdkk.ydq.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.activity.BookListActivity;
import com.alriro.xdkk.ydq.app.activity.ClassifyDetailActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.activity.RankDetailActivity;
import com.alriro.xdkk.ydq.app.activity.RankingActivity;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.SearchActivity;
import com.alriro.xdkk.ydq.app.activity.FreeChargeActivity;
import com.alriro.xdkk.ydq.app.activity.NovelReadActivity;
import com.alriro.xdkk.ydq.app.activity.TodayFreeActivity;
import com.alriro.xdkk.ydq.app.parser.TodayFreeChargeInfoResponse;
import com.alriro.xdkk.ydq.app.fragment.BookCityFragmentII;
import com.alriro.xdkk.ydq.app.model.litepal.SearchHistoryModel;
import com.alriro.xdkk.ydq.app.view.FlowLayout;
import com.alriro.xdkk.ydq.app.fragment.classificationdetails.SellingFragment;
import com.alriro.xdkk.ydq.app.fragment.classificationdetails.ShelvesFragment;
import com.alriro.xdkk.ydq.app.fragment.classificationdetails.UpdateFragment;
import com.alriro.xdkk.ydq.app.fragment.rank.AllRankingFragment;
import com.alriro.xdkk.ydq.app.fragment.rank.MoonRankingFragment;
import com.alriro.xdkk.ydq.app.fragment.rank.WeekRankingFragment;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discover jobs' native lists: search, categories, rankings, book lists and free lists. */
public class DiscoverListsTest extends AppTestBase {

    /**
     * An explicit intent on the application context, for starting a screen directly.
     */
    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The titles of the list's rows, one per line, as the user sees them scrolling through it. */
    private static String rows(View root, int listId) {
        return rows(root, listId, R.id.tv_book_name);
    }

    /**
     * Each position is bound into a newly created holder, so rows the RecyclerView has not laid
     * out are read too. A row without textId is written as "(none)" so the line count still equals
     * the item count. Every row ends with a newline, so splitting on it gives one element per row.
     */
    private static String rows(View root, int listId, int textId) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView name = (TextView) row.itemView.findViewById(textId);
            out.append(name == null ? "(none)" : name.getText()).append('\n');
        }
        return out.toString();
    }

    /** The user pulls the list up until no more rows come: each stop at its end asks for the next page. */
    private static String allRows(View root, int listId) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        // The loop ends when a swipe leaves the item count unchanged. n starts at -1 so the first
        // pass always runs, and settle() after each swipe lets the page request answer before the
        // counts are compared. Example: a first page of 1 row and a second page of 1 more take two
        // swipes; the second loads nothing and the loop ends at 2 rows. A page that fails to load
        // also ends the loop.
        for (int n = -1; n != list.getAdapter().getItemCount(); settle()) {
            n = list.getAdapter().getItemCount();
            long t = SystemClock.uptimeMillis();
            // A drag from y=300 up to y=100, released after 500 ms, scrolls toward the end of the
            // list, where the next page is asked for.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 100, 0));
        }
        return rows(root, listId);
    }

    /**
     * Looks only at the activity's top-level support fragments and fails the test if none has the
     * type.
     */
    private static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type);
    }

    /** Taps row i of the list and returns the novel id of the detail screen it starts. */
    private static String tapRow(View root, int listId, int i) {
        return tapRow(root, listId, i, R.id.ll_item).getStringExtra("novel_id");
    }

    /**
     * getChildAt counts laid-out children, so i must be a row currently on screen, unlike the
     * adapter positions rows() reads. The started screen must be NovelInfoActivity, and its intent
     * is returned so callers can read the extras.
     */
    private static Intent tapRow(View root, int listId, int i, int clickId) {
        click(((RecyclerView) root.findViewById(listId)).getChildAt(i).findViewById(clickId));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NovelInfoActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static List<String> history() {
        List<String> out = new ArrayList<>();
        // Ordering by timestamp descending gives newest first, the order the history list shows.
        for (SearchHistoryModel m : DataSupport.order("timestamp desc").find(SearchHistoryModel.class)) out.add(m.getSearchContent());
        return out;
    }

    private static void search(Activity a, String text) {
        EditText field = (EditText) a.findViewById(R.id.et_input_search);
        // The field gets focus before the text is set; the search button then submits the field's
        // text.
        shadowOf(a).setCurrentFocus(field);
        field.setText(text);
        click(a.findViewById(R.id.rl_search));
    }

    @Test
    public void searchFromBookCityShowsHotListsFindsABookAndKeepsTheQuery() {
        MainActivity main = launch();
        click(main.findViewById(R.id.rb_city));
        // Search is opened from the right-hand icon in the book-city title bar.
        click(((BookCityFragmentII) main.getSupportFragmentManager().findFragmentByTag("tab1")).mRightFuncIv);
        Activity a = followStartedActivity();
        assertEquals(5, rows(a.getWindow().getDecorView(), R.id.rv_hot_nove_list).split("\n").length);
        FlowLayout hot = (FlowLayout) a.findViewById(R.id.fl_search_hot);
        assertTrue(hot.getChildCount() >= 4);
        String word = ((TextView) hot.getChildAt(0)).getText().toString();
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.et_input_search));
        // Tapping a hot word copies it into the focused search field.
        click(hot.getChildAt(0));
        assertEquals(word, ((EditText) a.findViewById(R.id.et_input_search)).getText().toString());
        search(a, "剑歌");
        assertEquals("云海剑歌\n", rows(a.getWindow().getDecorView(), R.id.rv_search_result_list));
        // Both the tapped hot word and the typed query were stored, the later one first, so a
        // tapped hot word counts as a search.
        assertEquals(Arrays.asList("剑歌", word), history());
        assertEquals("102", tapRow(a.getWindow().getDecorView(), R.id.rv_search_result_list, 0));
    }

    @Test
    public void searchHistoryKeepsEachQueryOnceNewestFirstAndIsCleared() {
        SearchActivity a = start(SearchActivity.class, intent(SearchActivity.class));
        search(a, "雨夜");
        search(a, "星河");
        // Repeating a query keeps one entry and moves it to the front, so three searches leave two
        // items.
        search(a, "雨夜");
        assertEquals(Arrays.asList("雨夜", "星河"), history());
        search(a, "剑歌");
        search(a, "青石");
        ((EditText) a.findViewById(R.id.et_input_search)).setText("");
        View screen = a.getWindow().getDecorView();
        assertEquals("青石\n剑歌\n雨夜\n", rows(screen, R.id.rv_search_history_list, R.id.tv_search_content));
        click(a.findViewById(R.id.rl_history_switch));
        assertEquals("青石\n剑歌\n雨夜\n星河\n", rows(screen, R.id.rv_search_history_list, R.id.tv_search_content));
        // Delete-all empties the stored table, not only the list on screen.
        click(a.findViewById(R.id.rl_delete_all_history));
        assertEquals(new ArrayList<String>(), history());
    }

    @Test
    public void searchFiltersNarrowTheResultsAndAnEmptyQueryIsRefused() {
        SearchActivity a = start(SearchActivity.class, intent(SearchActivity.class));
        // An empty query is refused with a toast and stores nothing.
        search(a, "");
        assertEquals("搜索书名或作者", ShadowToast.getTextOfLatestToast());
        assertEquals(new ArrayList<String>(), history());
        search(a, "言情");
        assertEquals("星河彼岸\n栀子花开时\n", rows(a.getWindow().getDecorView(), R.id.rv_search_result_list));
        // With results showing, the search button is tapped again. The filter's first option, the
        // finished state, is then chosen and confirmed, which narrows two results to one.
        click(a.findViewById(R.id.rl_search));
        TextView finished = (TextView) a.findViewById(R.id.tv_one);
        assertEquals("完结", finished.getText().toString());
        click(finished);
        click(a.findViewById(R.id.tv_confirm));
        assertEquals("栀子花开时\n", rows(a.getWindow().getDecorView(), R.id.rv_search_result_list));
    }

    @Test
    public void hotSearchListOpensABookWithItsSource() {
        SearchActivity a = start(SearchActivity.class, intent(SearchActivity.class));
        click(a.findViewById(R.id.rl_search_new));
        Activity top = followStartedActivity();
        assertTrue(screenText(top).startsWith("返回\n书友热搜榜\n"));
        assertEquals(5, rows(top.getWindow().getDecorView(), R.id.rv_search_top, R.id.tv_novel_name).split("\n").length);
        // Rows of the hot-search rank are clicked through ll_top_novel, and the detail intent
        // carries the source syrsb.
        Intent detail = tapRow(top.getWindow().getDecorView(), R.id.rv_search_top, 0, R.id.ll_top_novel);
        assertEquals("syrsb", detail.getStringExtra("source"));
    }

    @Test
    public void categoryListsItsBooksAndOpensOne() {
        ClassifyDetailActivity a = start(ClassifyDetailActivity.class, intent(ClassifyDetailActivity.class).putExtra("label_name", "言情"));
        assertTrue(screenText(a).startsWith("返回\n言情\n"));
        View update = fragment(a, UpdateFragment.class).getView();
        // The first page holds one book; scrolling loads the second.
        assertEquals("星河彼岸\n", rows(update, R.id.rv_book_list));
        assertEquals("星河彼岸\n栀子花开时\n", allRows(update, R.id.rv_book_list));
        // The shelves tab lists the same two books in the other order.
        assertEquals("栀子花开时\n星河彼岸\n", allRows(fragment(a, ShelvesFragment.class).getView(), R.id.rv_book_list));
        // Row 1 is laid out after the scroll load above and opens book 105.
        assertEquals("105", tapRow(update, R.id.rv_book_list, 1));
    }

    @Test
    public void categoryRefreshStartsAgainFromTheFirstPage() {
        ClassifyDetailActivity a = start(ClassifyDetailActivity.class, intent(ClassifyDetailActivity.class).putExtra("label_name", "言情"));
        SellingFragment selling = fragment(a, SellingFragment.class);
        assertEquals("星河彼岸\n栀子花开时\n", allRows(selling.getView(), R.id.rv_book_list));
        // onRefresh is called as a pull would. Afterwards only the first page's book is listed, so
        // a refresh replaces the loaded rows instead of adding to them.
        selling.onRefresh();
        settle();
        assertEquals("星河彼岸\n", rows(selling.getView(), R.id.rv_book_list));
    }

    @Test
    public void rankingsOpenTheGirlsRankByWeekMonthAndAllTime() {
        RankingActivity ranks = start(RankingActivity.class, intent(RankingActivity.class));
        assertTrue(screenText(ranks).contains("女生热门\n1. 星河彼岸\n2. 栀子花开时\n3. 雨夜来信\n"));
        // Child 1 of the overview's rank list is the girls' rank, whose top three are shown above.
        click(((RecyclerView) ranks.findViewById(R.id.rv_rank_list)).getChildAt(1));
        Activity detail = followStartedActivity();
        assertTrue(screenText(detail).startsWith("返回\n女生热门\n"));
        String girls = "星河彼岸\n栀子花开时\n雨夜来信\n";
        View week = fragment(detail, WeekRankingFragment.class).getView();
        // The first row is tapped before allRows, while it is surely laid out. The week, month and
        // all-time tabs list the same three books.
        assertEquals("104", tapRow(week, R.id.rv_week_rank_list, 0));
        assertEquals(girls, allRows(week, R.id.rv_week_rank_list));
        assertEquals(girls, allRows(fragment(detail, MoonRankingFragment.class).getView(), R.id.rv_moon_rank_list));
        assertEquals(girls, allRows(fragment(detail, AllRankingFragment.class).getView(), R.id.rv_all_rank_list));
    }

    @Test
    public void rankDetailListsTheBooksOfItsType() {
        // Each entry is a rank type, its screen title and its expected titles joined by newlines;
        // the type goes in as an int extra.
        String[][] byType = {{"3", "完本热门", "云海剑歌\n栀子花开时\n雨夜来信\n"}, {"4", "新书热门", "青石巷的灯\n栀子花开时\n雨夜来信\n"}};
        for (String[] t : byType) {
            Activity a = start(RankDetailActivity.class, intent(RankDetailActivity.class).putExtra("type", Integer.parseInt(t[0])));
            assertTrue(screenText(a).startsWith("返回\n" + t[1] + "\n"));
            assertEquals(t[2], allRows(fragment(a, AllRankingFragment.class).getView(), R.id.rv_all_rank_list));
        }
    }

    @Test
    public void bookListShowsTheListOfEachTypeAndOpensABook() {
        // Expected titles for types 1 to 13 in order, joined by |. Index type - 1 picks the entry,
        // and the list text has its newlines turned into | before comparing, so each expected
        // string gets a trailing |.
        String[] expected = {"青石巷的灯", "星河彼岸|栀子花开时", "云海剑歌|栀子花开时|雨夜来信", "星河彼岸|栀子花开时|雨夜来信",
                "云海剑歌|青石巷的灯", "云海剑歌|青石巷的灯", "青石巷的灯", "云海剑歌", "云海剑歌", "雨夜来信",
                "星河彼岸|栀子花开时|雨夜来信", "雨夜来信", "青石巷的灯|云海剑歌|栀子花开时"};
        BookListActivity a = null;
        for (int type = 1; type <= 13; type++) {
            a = start(BookListActivity.class, intent(BookListActivity.class)
                    .putExtra("type", type).putExtra("title", "书单" + type).putExtra("id", "1"));
            assertTrue(screenText(a).startsWith("返回\n书单" + type + "\n"));
            assertEquals("type " + type, expected[type - 1] + "|", rows(a.getWindow().getDecorView(), R.id.rv_book_list).replace('\n', '|'));
        }
        // a is the last screen started, type 13, whose first row opens book 101.
        assertEquals("101", tapRow(a.getWindow().getDecorView(), R.id.rv_book_list, 0));
    }

    @Test
    public void todayFreeOpensTheFreeBookInTheReader() throws Exception {
        // The screen takes its model as a Serializable extra instead of loading it, so the list is
        // fetched from the server and parsed with the app's own parser first.
        String reply = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.url() + "/BookShelf/getTodayFreeList").build()).execute().body().string();
        TodayFreeChargeInfoResponse today = new TodayFreeChargeInfoResponse();
        today.parseResponse(reply);
        Activity a = start(TodayFreeActivity.class, intent(TodayFreeActivity.class).putExtra("model", (java.io.Serializable) today.getResult()));
        assertTrue(screenText(a).contains("雨夜来信"));
        // Storage permission is granted before the read button is tapped. The reader start is then
        // polled from the queue until it targets NovelReadActivity with novel 103.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a.findViewById(R.id.tv_read));
        assertTrue(settle(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && NovelReadActivity.class.getName().equals(next.getComponent().getClassName())
                    && "103".equals(next.getStringExtra("novel_id"));
        }));
    }

    @Test
    public void freeBooksListOpensABook() {
        Activity a = start(FreeChargeActivity.class, intent(FreeChargeActivity.class));
        assertTrue(screenText(a).startsWith("返回\n更多免费好书\n"));
        assertEquals("雨夜来信\n", rows(a.getWindow().getDecorView(), R.id.rv_book_list));
        assertEquals("103", tapRow(a.getWindow().getDecorView(), R.id.rv_book_list, 0));
    }

    @Test
    public void searchBackspaceDeletesTheCharacterBeforeTheCursor() {
        SearchActivity a = start(SearchActivity.class, intent(SearchActivity.class));
        EditText field = (EditText) a.findViewById(R.id.et_input_search);
        field.setText("雨夜来信");
        // With the cursor after the second character, delete removes that character and the cursor
        // moves back to 1: four characters become three.
        field.setSelection(2);
        // The key event is sent to the activity, not the field, so the screen's own key handling
        // performs the delete.
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        assertEquals("雨来信", field.getText().toString());
        assertEquals(1, field.getSelectionStart());
    }

    @Test
    public void categoryPageThatFailedToLoadIsAskedForAgain() {
        ClassifyDetailActivity a = start(ClassifyDetailActivity.class, intent(ClassifyDetailActivity.class).putExtra("label_name", "言情"));
        View selling = fragment(a, SellingFragment.class).getView();
        // With api.server set to an address where requests fail, the load-more request fails and
        // allRows stops at the first page. After the address is restored, scrolling again fetches
        // the missing page and the second book appears.
        System.setProperty("api.server", "http://127.0.0.1:1");
        assertEquals("星河彼岸\n", allRows(selling, R.id.rv_book_list));
        System.setProperty("api.server", server.url());
        assertEquals("星河彼岸\n栀子花开时\n", allRows(selling, R.id.rv_book_list));
    }
}
