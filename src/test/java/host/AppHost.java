package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the API server in-process, launches the app the way Android does (the manifest's
 * Application, then the launcher activity), lets its requests settle and prints what the screen shows.
 * Run: mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        if (System.getProperty("api.server") == null) System.setProperty("api.server", server.url());
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            long end = System.currentTimeMillis() + 8000, settled = Long.MAX_VALUE;
            while (System.currentTimeMillis() < Math.min(end, settled)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (settled == Long.MAX_VALUE && MainActivity.userInfoModel != null && MainActivity.publicModel != null) {
                    settled = System.currentTimeMillis() + 1500;
                }
                Thread.sleep(50);
            }
            StringBuilder screen = new StringBuilder();
            texts(activity.getWindow().getDecorView(), screen);
            System.out.println("== " + launcher.getSimpleName() + " shows ==\n" + screen);
            RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg_main_tab);
            StringBuilder titles = new StringBuilder();
            for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
                titles.append(i == 0 ? "" : " | ").append(((TextView) tabs.getChildAt(i)).getText());
            }
            System.out.println("== tabs: " + titles + "\n== user: " + (MainActivity.userInfoModel == null ? "none"
                    : MainActivity.userInfoModel.getUser_name() + " (type " + MainActivity.userInfoModel.getType() + ")"));
        } finally {
            server.stop();
        }
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
