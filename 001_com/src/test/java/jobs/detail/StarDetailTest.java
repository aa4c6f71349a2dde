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

/** A star opened from its home item shows the catalog's name, profile and the covers the star is in. */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class StarDetailTest {

    @Test
    public void starShowsNameProfileAndWorks() throws Exception {
        final AppRun run = AppRun.start();
        run.action(14, Map.of("name_id", 7001L)).waitFor(5);
        assertEquals("com.lanvenex.video.activity.detail.DetailStarActivity", run.front().getClass().getName());
        final List<String> texts = run.texts();
        for (String expected : List.of("Mara Quinn", "Actor",
                "Mara Quinn plays the keeper and the clockmaker's daughter.",
                "The Lighthouse Keeper", "The Clockmaker's Daughter", "River Town")) {
            assertTrue(expected + " not in " + texts, texts.contains(expected));
        }
    }
}
