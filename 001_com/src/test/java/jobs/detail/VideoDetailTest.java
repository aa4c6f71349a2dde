package jobs.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** A single video (action 103, vid and cover_id) shows the catalog's video title and its cover's title. */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class VideoDetailTest {

    @Test
    public void videoShowsItsTitleAndCover() throws Exception {
        final AppRun run = AppRun.start();
        run.action(103, Map.of("vid", "v200102", "cover_id", "tv2001")).waitFor(5);
        assertEquals("com.lanvenex.video.activity.detail.DetailVideoActivity", run.front().getClass().getName());
        final List<String> texts = run.texts();
        for (String expected : List.of("River Town 2", "River Town")) {
            assertTrue(expected + " not in " + texts, texts.contains(expected));
        }
    }
}
