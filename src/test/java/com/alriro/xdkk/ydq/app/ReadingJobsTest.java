package com.alriro.xdkk.ydq.app;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import org.litepal.crud.DataSupport;
import java.io.File;

import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.AppTestBase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Book and reading jobs (issue 7): detail, shelf, reader start, the online reader, catalog. */
public class ReadingJobsTest extends AppTestBase {

    /** B1: a screen opens the detail of a novel; it shows the info, top comments and similar books. */
    @Test
    public void detailShowsInfoCommentsAndSimilarBooks() {
        MainActivity main = launch();
        NovelInfoActivity.launchNovelInfoActivity(main, "101");
        Activity detail = followStartedActivity();
        assertTrue(settle(() -> screenText(detail).contains("林小北")));
        String text = screenText(detail);
        assertTrue(text, text.contains("青石巷的灯") && text.contains("文字很温暖") && text.contains("云海剑歌"));
    }

    /** B2: "add to shelf" on the detail page saves the shelf row and the free chapters as files. */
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

    /** B1: a novel id that is not all digits opens nothing. */
    @Test
    public void detailRefusesNonDigitId() {
        MainActivity main = launch();
        NovelInfoActivity.launchNovelInfoActivity(main, "101'");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
