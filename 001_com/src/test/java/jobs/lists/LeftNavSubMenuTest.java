package jobs.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * A left menu channel with sub-channels (the catalog's Documentaries): choosing it opens its second
 * menu with its sub-channels, and the first sub-channel's page loads from the server; the second
 * loads when focused, and OK on the function entry (Movie ranks, action 89) opens its page.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LeftNavSubMenuTest {

    private static final int LOAD_SECONDS = 30;

    @Test
    public void theParentOpensItsSubChannels() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", LOAD_SECONDS));
        // BACK to the left menu, DOWN past the six catalog channels, Search and Me
        run.key(KeyEvent.KEYCODE_BACK);
        for (int i = 0; i < 8; i++) {
            run.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue("the first sub-channel's page did not show", run.waitForText("Wild places", LOAD_SECONDS));
        assertTrue(run.texts().toString(), run.texts().containsAll(java.util.List.of("Nature", "Cities", "Movie ranks", "Night Train North")));
        // RIGHT into the page, BACK to the second menu, RIGHT to the second sub-channel
        run.keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue("the second sub-channel's page did not show", run.waitForText("City stories", LOAD_SECONDS));
        // RIGHT to the function entry, OK opens the movie rank page on its site
        run.keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("MovieRankActivity", run.front().getClass().getSimpleName());
        assertTrue("the rank site's list did not show", run.waitForText("New releases", LOAD_SECONDS));
        assertTrue(run.texts().toString(), run.texts().containsAll(java.util.List.of("Most watched", "The Lighthouse Keeper")));
    }
}
