package jobs.play;

import static org.junit.Assert.assertEquals;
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
 * Episodes: when the first episode of a two-episode cover (the catalog's kd3001: 660 s and
 * 690 s) reaches its end, the player opens the next one; when the last one ends, the player
 * finds no next video, stops and closes, back on the page it was opened from.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class EpisodesTest {

    @Test
    public void playsTheNextEpisodeAndEndsAfterTheLast() throws Exception {
        final AppRun run = AppRun.start();
        final Map<String, Object> args = new HashMap<>();
        args.put("video_id", "v300101");
        args.put("cover_id", "kd3001");
        run.action(7, args);
        run.waitFor(670);
        // the second episode's info comes over the network in real time
        run.waitUntilPlaying().waitFor(3);

        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        final List<String> shown = run.texts();
        assertTrue("the second episode plays: " + shown,
                shown.contains("Pip the Penguin 2") && shown.contains("00:11:30"));

        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("TVPlayerActivity", run.front().getClass().getSimpleName());
        run.waitFor(700);
        assertTrue("the player closes after the last episode: " + run.front(),
                run.front().getClass().getSimpleName().startsWith("Home"));
    }
}
