package host;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.base.LocalSaveServ;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the API server in-process (AppTestBase), launches the app the way Android does (the manifest's
 * Application, then the launcher activity), lets its requests settle and prints what the screen shows.
 * Run: mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppHost extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        LocalSaveServ.cleanAll(RuntimeEnvironment.getApplication()); // a new install: its first start shows the intro
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        if (activity.isFinishing()) {
            Activity guide = followStartedActivity();
            System.out.println("== " + launcher.getSimpleName() + " hands on to " + guide.getClass().getSimpleName()
                    + "; a tap on its last page goes on ==");
            activity = tapThroughGuide(guide);
        }
        settle(() -> MainActivity.userInfoModel != null && MainActivity.publicModel != null);
        settle();
        System.out.println("== " + launcher.getSimpleName() + " shows ==\n" + screenText(activity));
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg_main_tab);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
            titles.append(i == 0 ? "" : " | ").append(((TextView) tabs.getChildAt(i)).getText());
        }
        System.out.println("== tabs: " + titles + "\n== user: " + (MainActivity.userInfoModel == null ? "none"
                : MainActivity.userInfoModel.getUser_name() + " (type " + MainActivity.userInfoModel.getType() + ")"));
    }
}
