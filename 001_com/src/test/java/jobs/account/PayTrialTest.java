package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * An unpaid user plays a cover that needs pay (action 7 with its ids): the player plays only its
 * free trial, as the code decides for a video the user may only preview; the trial bar offers
 * the cover (its trial and price) and OK on it opens the pay page.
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
        run.waitFor(3);
        assertEquals("TVPlayerActivity", run.front().getClass().getSimpleName());
        // the free trial is 6 of the film's 90 minutes: the trial bar offers the cover with its
        // trial and price (the pre-auth's tip), and OK on it opens the pay page
        final String offer = "Free trial: the first 6 minutes. Buy Harbour Lights for 6.00 to watch it all";
        run.waitUntil(() -> run.texts().contains(offer));
        assertTrue(run.texts().toString(), run.texts().contains(offer));
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("H5BrowserActivity", run.front().getClass().getSimpleName());
        final String url = Shadows.shadowOf(AppRun.webView(run.front().getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.contains("/ktweb/pay/proxy/proxy_tvpay") && url.contains("cid=mv1005"));
        // unpaid, back in the player: it plays only the trial and ends there, as the code ends a
        // video the user may only preview (no next video: it closes)
        run.key(KeyEvent.KEYCODE_BACK);
        int seconds = 0;
        while (seconds < 420 && "TVPlayerActivity".equals(run.front().getClass().getSimpleName())) {
            Thread.sleep(20);
            run.waitFor(5);
            seconds += 5;
        }
        assertTrue("the player ended after " + seconds + " s", seconds < 420);
        assertTrue(run.front().getClass().getSimpleName(), run.front().getClass().getSimpleName().startsWith("Home"));
    }
}
