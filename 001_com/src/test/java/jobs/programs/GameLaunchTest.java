package jobs.programs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.R;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The KTV item's action (226, plugin launch, with the KTV plugin and its page) opens the launch
 * page; the KTV plugin is not installed on this TV, so the page shows the app's own message.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class GameLaunchTest {

    @Test
    public void ktvLaunchShowsTheAppsMessageWhenNotInstalled() throws Exception {
        final AppRun run = AppRun.start();
        final Map<String, Object> args = new HashMap<>();
        args.put("plugin_name", "ktv");
        args.put("activity_name", "KtvActivity");
        run.action(226, args);
        assertEquals("PluginLaunchActivity", run.front().getClass().getSimpleName());
        assertTrue(run.texts().toString(), run.texts().contains(run.front().getString(R.string.STR_PLUGIN_LAUNCH_FAIL)));
    }
}
