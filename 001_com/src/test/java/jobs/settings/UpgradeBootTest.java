package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.R;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The upgrade guide page (action 252): with no picture in its action, it shows the picture that
 * the server's config names (upgrade_boot_pic).
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class UpgradeBootTest {

    @Test
    public void showsTheConfigsPicture() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", 30));
        run.action(252, Collections.emptyMap());
        assertEquals("UpgradeBootActivity", run.front().getClass().getSimpleName());
        final ImageView picture = run.front().findViewById(R.id.upgradeBootImage);
        run.waitUntil(() -> picture.getDrawable() != null);
        assertNotNull("the page shows no picture", picture.getDrawable());
    }
}
