package jobs.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * Live: the live player (action 16 with the live item's pid) asks for the live stream's info;
 * lv5001 has a stream and plays as live: no length and no seeking (right shows no seek bar);
 * lv5002 has none, the server answers em 62 and the player's error view shows.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LiveTest {

    @Test
    public void playsALiveStreamAndShowsTheErrorForOneWithout() throws Exception {
        final AppRun run = AppRun.start();
        run.action(16, live("lv5001"));
        run.waitFor(5);
        assertEquals("TVPlayerActivity", run.front().getClass().getSimpleName());
        // the stream's info comes over the network in real time
        run.waitUntilPlaying().waitFor(3);
        run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue("a live stream takes no seek: " + run.texts(), run.texts().isEmpty());
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        final List<String> shown = run.texts();
        assertTrue("a live stream has no length: " + shown, shown.contains("00:00:00"));
        assertFalse("no error: " + shown, shown.stream().anyMatch(t -> t.contains("(122,")));

        run.key(KeyEvent.KEYCODE_BACK).key(KeyEvent.KEYCODE_BACK);
        run.action(16, live("lv5002"));
        run.waitFor(3);
        final List<String> error = run.texts();
        assertTrue("the error view shows the missing stream: " + error,
                error.stream().anyMatch(t -> t.contains("(122,1300062)")));
    }

    private static Map<String, Object> live(String id) {
        final Map<String, Object> args = new HashMap<>();
        args.put("pid", id);
        args.put("video_id", id);
        return args;
    }
}
