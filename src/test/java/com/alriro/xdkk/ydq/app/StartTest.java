/*
 * Checks that the launcher intent opens MainActivity and that its tab bar shows the five tabs with
 * their titles in order.
 */
package com.alriro.xdkk.ydq.app;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app starts from the launcher and shows its five tabs. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsFiveTabs() {
        // The package's launch intent must resolve to MainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = launch();
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg_main_tab);
        // The titles follow the RadioGroup's child order, and the child count must equal the
        // number of titles.
        String[] titles = {"书架", "书城", "发现", "福利", "我的"};
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(titles[i], tab.getText().toString());
            // Each tab must be visible, not merely present.
            assertTrue(tab.isShown());
        }
    }
}
