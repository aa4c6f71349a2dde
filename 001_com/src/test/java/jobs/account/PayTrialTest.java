package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.R;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * An unpaid user plays a cover that needs pay (action 7 with its ids): the player plays only its
 * free trial, as the code decides for a video the user may only preview; the trial bar shows the
 * pre-auth's tip (its trial and price); at the trial's end the player's pay panel offers the
 * cover (its title and price, its content shown, no divider after its one entry); BACK closes it
 * and leaves the user in the player, a second BACK leaves the player, and OK on the panel opens
 * the pay page.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PayTrialTest {
    @Test
    public void unpaidUserGetsTheTrialOnly() throws Exception {
        final AppRun run = AppRun.start();
        final Map<String, Object> args = new HashMap<>();
        args.put("video_id", "v100501");
        args.put("cover_id", "mv1005");
        run.action(7, args);
        final long start = SystemClock.elapsedRealtime();
        run.waitFor(3);
        assertEquals("TVPlayerActivity", run.front().getClass().getSimpleName());
        // the free trial is 6 of the film's 90 minutes: the trial bar's tip names the trial and price
        final String tip = "Free trial: the first 6 minutes. Buy Harbour Lights for 6.00 to watch it all";
        run.waitUntil(() -> run.texts().contains(tip));
        assertTrue(run.texts().toString(), run.texts().contains(tip));
        // the trial's end: the pay panel offers the cover
        final String offer = "Buy Harbour Lights for 6.00 to watch it all";
        final int seconds = untilShown(run, offer);
        final long played = SystemClock.elapsedRealtime() - start;
        assertTrue("the panel showed after " + played + " ms: " + run.texts(), played >= 350_000 && seconds < 420);
        assertTrue(run.texts().toString(), run.texts().contains("Harbour Lights") && run.texts().contains("Buy for 6.00"));
        // the panel's content shows, and no divider trails its pack entry, the only entry
        final View panel = run.window().getDecorView();
        assertEquals("the content is hidden", View.VISIBLE, panel.findViewById(R.id.panel_content_view).getVisibility());
        assertEquals("a divider trails the pack entry", View.GONE, panel.findViewById(R.id.payDivider1).getVisibility());
        // BACK closes the panel and the player stays; a second BACK returns to the home page
        run.tap(KeyEvent.KEYCODE_BACK);
        assertFalse(run.texts().toString(), run.texts().contains(offer));
        assertEquals("TVPlayerActivity", run.front().getClass().getSimpleName());
        run.key(KeyEvent.KEYCODE_BACK);
        assertEquals("HomeSingleTaskActivity", run.front().getClass().getSimpleName());
        // the same cover again: at the trial's end DOWN leads from the panel's pay item to its pack
        // entry, and OK on that opens the pay page
        run.action(7, args);
        assertTrue(run.texts().toString(), untilShown(run, offer) < 420);
        run.key(KeyEvent.KEYCODE_DPAD_DOWN);
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("H5BrowserActivity", run.front().getClass().getSimpleName());
        final String url = Shadows.shadowOf(AppRun.webView(run.front().getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.contains("/ktweb/pay/proxy/proxy_tvpay") && url.contains("cid=mv1005"));
    }

    /**
     * The program's seconds until the text shows (420 if it never does), in steps of five; then a
     * second more, as a user reads the panel before a key: its entries are laid out in the frames
     * after its text shows, and a key before that finds no entry below.
     */
    private static int untilShown(AppRun run, String text) throws Exception {
        int seconds = 0;
        while (seconds < 420 && !run.texts().contains(text)) {
            Thread.sleep(20);
            run.waitFor(5);
            seconds += 5;
        }
        run.waitFor(1);
        return seconds;
    }
}
