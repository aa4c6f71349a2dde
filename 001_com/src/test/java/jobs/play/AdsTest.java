package jobs.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ads: the ad service answers no ad. The splash screen hands on to the home page; a played video
 * starts with no pre-roll (the position moves from the start); OK pauses it with no pause ad
 * (the pause view shows the episode) and OK again resumes it, the position going on.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AdsTest {

    @Test
    public void playbackGoesOnWithNoAd() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the splash hands on to the home page: " + run.front(),
                run.front().getClass().getSimpleName().startsWith("Home"));

        final Map<String, Object> args = new HashMap<>();
        args.put("video_id", "v100101");
        args.put("cover_id", "mv1001");
        run.action(7, args);
        // the video's info comes over the network in real time
        run.waitUntilPlaying().waitFor(5);

        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        final List<String> paused = run.texts();
        assertTrue("the pause view shows the video, no ad: " + paused, paused.contains("The Lighthouse Keeper"));
        final String first = position(paused);
        assertNotNull("the paused video has a position: " + paused, first);

        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        run.waitUntilPlaying().waitFor(5);
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        final String second = position(run.texts());
        assertNotNull(second);
        assertTrue("playback goes on: " + first + " then " + second, second.compareTo(first) > 0);
        assertEquals("TVPlayerActivity", run.front().getClass().getSimpleName());
    }

    /** The position the pause view shows (the first time other than the length 01:42:00). */
    private static String position(List<String> texts) {
        return texts.stream().filter(t -> t.matches("\\d\\d:\\d\\d:\\d\\d") && !t.equals("01:42:00"))
                .findFirst().orElse(null);
    }
}
