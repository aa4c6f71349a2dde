package jobs.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.tencent.qqlivetv.widget.popup.TvCommonPopupActivity;

import contentserver.ContentServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The home page's channel popup from the server's data: the popups are asked for when a page
 * resumes (here a cover's detail page; the home page itself does not ask in this version); the
 * catalog's popup for the Movies channel (show type 1) shows on the home page once that channel is
 * chosen in the left menu, and BACK closes it back to the home page.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HomePopupTest {

    private static final String POPUP_TITLE = "Movie week: two new films on the harbour";

    @Test
    public void theMoviesChannelShowsTheServersPopupAndBackClosesIt() throws Exception {
        final AppRun run = AppRun.start();
        final Activity home = run.front();
        assertTrue("the first channel never showed", run.waitForText("Top picks", 30));

        run.action(1, Map.of("cover_id", "tv2001")).waitFor(5);
        run.waitUntil(() -> ContentServer.asked().stream().anyMatch(p -> p.startsWith("/i-tvbin/qtv_video/popup/get_popup")));
        assertTrue("no page asked for its popups: " + ContentServer.asked(),
                ContentServer.asked().stream().anyMatch(p -> p.startsWith("/i-tvbin/qtv_video/popup/get_popup")));
        run.key(KeyEvent.KEYCODE_BACK).waitFor(2);
        assertFalse("the detail page's popup showed off its channel", run.front() instanceof TvCommonPopupActivity);

        run.key(KeyEvent.KEYCODE_BACK); // the focus to the left menu
        run.key(KeyEvent.KEYCODE_DPAD_DOWN); // Movies
        run.waitUntil(() -> run.front() instanceof TvCommonPopupActivity);
        assertTrue("the Movies channel shows no popup: " + run.front(), run.front() instanceof TvCommonPopupActivity);
        assertTrue("the popup lacks its title: " + run.texts(), run.waitForText(POPUP_TITLE, 10));
        assertTrue(run.texts().toString(), run.texts().contains("Paper Cranes"));

        run.key(KeyEvent.KEYCODE_BACK).waitFor(2);
        assertSame("BACK leaves the popup open", home, run.front());
        assertTrue(run.waitForText("New movies", 10));
    }
}
