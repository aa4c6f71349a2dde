package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.tencent.qqlivetv.plugincenter.data.PluginItem;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * A plugin's launch (action 226, with the plugin and activity names its callers pass): the launch
 * page loads the catalog's plugin "karaoke" and starts the plugin's activity, whose class is in the
 * plugin's dex, which only a device loads, and which the host's manifest does not declare; as on a
 * TV, that start fails, and the launch page shows its own error with its Close button.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PluginLaunchTest {

    @Test
    public void aPluginThatCannotStartShowsTheLaunchError() throws Exception {
        // the system's part: an activity that no manifest declares does not start
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", 30));
        run.waitUntil(() -> karaoke() != null && karaoke().getCurrentVersion() == 130);
        run.action(226, Map.of("plugin_name", "karaoke", "activity_name", "com.lanvenex.karaoke.MainActivity",
                "package_name", "com.lanvenex.karaoke"));
        assertEquals("PluginLaunchActivity", run.front().getClass().getSimpleName());
        assertTrue("no launch error: " + run.texts(), run.waitForText("Plugin launch fail", 20));
        assertTrue(run.texts().contains("Close"));
    }

    private static PluginItem karaoke() {
        return PluginUpgradeManager.getInstance().getPluginItem("karaoke");
    }
}
