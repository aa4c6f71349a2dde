package jobs.lists;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * A home channel with more sections than a page holds ("Featured": four, three a page) loads its
 * next page (pagecontext=page_1) as the user scrolls down, and shows its fourth section.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HomeNextPageTest {

    /** How long (real seconds) a page may take to come from the server and show. */
    private static final int LOAD_SECONDS = 30;

    @Test
    public void aLongChannelLoadsItsNextPage() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the first channel never showed", run.waitForText("Top picks", LOAD_SECONDS));
        // "Featured" has four sections, three a page: its fourth comes with the next page
        assertTrue(!run.texts().contains("Matches"));
        for (int i = 0; i < 6 && !run.texts().contains("Matches"); i++) {
            run.key(KeyEvent.KEYCODE_DPAD_DOWN);
            run.waitForText("Matches", 2);
        }
        assertTrue("the fourth section did not show", run.texts().contains("Matches"));
        assertTrue(run.texts().contains("Harbour FC vs Valley United"));
        assertTrue("the next page was not asked for", count("channel_id=chosen", "pagecontext=page_1") > 0);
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
