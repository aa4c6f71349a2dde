package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.tencent.qqlivetv.plugincenter.data.PluginItem;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Plugins: the start asks the content server for the plugin list
 * (get_plugin_upgrade_info); the upgrade service's plugin update then downloads the catalog's
 * plugin "karaoke" 1.3.0 (version 130) from it, checks its description and files and keeps it as
 * the plugin's current version. (Opening the plugin installs it, then starts the plugin's own
 * activity, whose class is in the plugin's dex, which only a device loads.)
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PluginUpgradeTest {

    @Test
    public void theServersPluginIsDownloaded() throws Exception {
        final AppRun run = AppRun.start();
        run.waitFor(30);
        run.waitUntil(() -> karaoke() != null && karaoke().getCurrentVersion() == 130);
        assertNotNull("the catalog's plugin is not among the app's plugins", karaoke());
        assertEquals(130, karaoke().getCurrentVersion());
    }

    private static PluginItem karaoke() {
        return PluginUpgradeManager.getInstance().getPluginItem("karaoke");
    }
}
