package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * An unpaid user plays a cover that needs pay (action 7 with its ids): the player plays only its
 * free trial, as the code decides for a video the user may only preview.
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
        // the free trial is 6 of the film's 90 minutes: the player plays it and ends there,
        // as the code ends a video the user may only preview (no next video: it closes)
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
