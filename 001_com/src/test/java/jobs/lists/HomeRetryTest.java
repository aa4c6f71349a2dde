package jobs.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * A home channel that the server has no page for ("Music", which has no sections) shows its error
 * view; Retry on it asks the server again.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HomeRetryTest {

    /** How long (real seconds) a page may take to come from the server and show. */
    private static final int LOAD_SECONDS = 30;

    @Test
    public void retryOnAChannelsErrorViewAsksAgain() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the first channel never showed", run.waitForText("Top picks", LOAD_SECONDS));
        run.key(KeyEvent.KEYCODE_BACK);
        run.keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        // "Music" has no sections, so the server has no page for it: the page shows its error view
        assertTrue("the error view did not show", run.waitForText("Error ui btn retry", LOAD_SECONDS));
        final int asked = count("channel_id=music");
        assertEquals(1, asked);
        run.key(KeyEvent.KEYCODE_DPAD_RIGHT); // into the page: its Retry button
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        for (int i = 0; i < LOAD_SECONDS && count("channel_id=music") == asked; i++) {
            run.waitForText("no such text", 1);
        }
        assertEquals("Retry did not ask again", asked + 1, count("channel_id=music"));
        assertTrue(run.waitForText("Error ui btn retry", LOAD_SECONDS));
    }

    /** The home page requests asked so far whose query has all the parts. */
    private static int count(String... parts) {
        int n = 0;
        for (String uri : ContentServer.asked()) {
            boolean all = uri.startsWith("/i-tvbin/qtv_video/home_page/multi_nav_home_page?");
            for (String part : parts) {
                all &= uri.contains("&" + part + "&");
            }
            n += all ? 1 : 0;
        }
        return n;
    }
}
