package jobs.detail;

import static org.junit.Assert.assertTrue;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** A cover opened from its home item shows the catalog's title, description and episodes. */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CoverDetailTest {

    @Test
    public void coverShowsItsTitleDescriptionAndEpisodes() throws Exception {
        final AppRun run = AppRun.start();
        run.action(1, Map.of("cover_id", "tv2001")).waitFor(5);
        final List<String> texts = run.texts();
        for (String expected : List.of("River Town",
                "Families along a river town's old harbour keep a promise made a hundred years ago.",
                "River Town 1", "River Town 2", "River Town 3")) {
            assertTrue(expected + " not in " + texts, texts.contains(expected));
        }
    }
}
