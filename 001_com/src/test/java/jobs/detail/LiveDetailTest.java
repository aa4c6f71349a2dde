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

/** A live item opened from its home item shows the catalog's title. */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LiveDetailTest {

    @Test
    public void liveShowsItsTitle() throws Exception {
        final AppRun run = AppRun.start();
        run.action(15, Map.of("pid", "lv5001", "id", "lv5001")).waitFor(5);
        assertEquals("com.lanvenex.video.activity.detail.DetailLiveActivity", run.front().getClass().getName());
        final List<String> texts = run.texts();
        for (String expected : List.of("Evening Concert")) {
            assertTrue(expected + " not in " + texts, texts.contains(expected));
        }
    }
}
