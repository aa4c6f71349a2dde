package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.R;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.activity.ForceUpgradeActivity;
import com.lanvenex.video.activity.self.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The upgrade check (the About page, action 45, checks on opening): the upgrade service asks the
 * content server; the catalog's release 9.2.0 is rolled out to the model LX-55S, so on that TV
 * its package is downloaded and the upgrade screen shows its version and notes; on another
 * model the app says it is up to date. (The application starts lazily, so the model is set
 * before the program reads it.)
 */
@RunWith(StartTest.Runner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class UpgradeTest {

    @Test
    public void aNewerReleaseShowsTheUpgradeScreen() throws Exception {
        ShadowBuild.setModel("LX-55S");
        final AppRun run = AppRun.start();
        run.action(45, Collections.emptyMap());
        run.waitUntil(() -> run.front() instanceof ForceUpgradeActivity);
        assertEquals(ForceUpgradeActivity.class, run.front().getClass());
        assertTrue(run.texts().toString(), run.texts().contains("版本9.2.0"));
        assertTrue(run.texts().toString(), run.texts().contains("Settings keep your choices; the screensaver starts on time."));
    }

    @Test
    public void noReleaseForThisModelSaysUpToDate() throws Exception {
        final AppRun run = AppRun.start();
        run.action(45, Collections.emptyMap());
        final String upToDate = run.front().getString(R.string.upgrade_no_new_version);
        run.waitUntil(() -> upToDate.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(AboutUsActivity.class, run.front().getClass());
        assertEquals(upToDate, ShadowToast.getTextOfLatestToast());
        assertTrue(run.texts().toString(), run.texts().contains(run.front().getString(R.string.check_update)));
    }

    /** The upgrade app asks for the account; the answer is addressed to the upgrade app. */
    @Test
    public void accountFetchIsAnsweredToTheUpgradeApp() throws Exception {
        AppRun.start().broadcast(new Intent("com.lanvenex.video.FETCH_OPENID_INFO"));
        String to = "none";
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.lanvenex.autoupgrade.RETURN_OPENID_INFO".equals(sent.getAction())) {
                to = sent.getPackage();
            }
        }
        assertEquals("com.lanvenex.autoupgrade", to);
    }
}
