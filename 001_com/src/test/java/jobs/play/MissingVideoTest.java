package jobs.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A play request for a video the catalog lacks: the server has no play info for the cover and
 * answers the video-info request with em 62, so the player ends on its error view with that code
 * (module 122, 1300000 + 62), not a crash.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MissingVideoTest {

    @Test
    public void endsOnThePlayersErrorView() throws Exception {
        final AppRun run = AppRun.start();
        final Map<String, Object> args = new HashMap<>();
        args.put("video_id", "v999999");
        args.put("cover_id", "zz9999");
        run.action(7, args);
        run.waitFor(3);
        assertEquals("TVPlayerActivity", run.front().getClass().getSimpleName());
        final List<String> shown = run.texts();
        assertTrue("the error view shows the video-info error: " + shown,
                shown.stream().anyMatch(t -> t.contains("(122,1300062)")));
    }
}
