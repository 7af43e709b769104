package com.alriro.xdkk.ydq.app;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts from the launcher and shows its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsFiveTabs() throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty("api.server", server.url());
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg_main_tab);
            String[] titles = {"书架", "书城", "发现", "福利", "我的"};
            assertEquals(titles.length, tabs.getChildCount());
            for (int i = 0; i < titles.length; i++) {
                TextView tab = (TextView) tabs.getChildAt(i);
                assertEquals(titles[i], tab.getText().toString());
                assertTrue(tab.isShown());
            }
        } finally {
            server.stop();
        }
    }
}
