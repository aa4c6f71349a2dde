package jobs.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/**
 * The schedule page (action 255, StickyHeaderCommListActivity) of a coming-soon list: the server's
 * date list, a titled row for each date with the covers coming then (catalog key upcoming).
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class StickyHeaderCommListTest {

    @Test
    public void showsTheListsDatesAndTheirCovers() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", 30));
        run.action(255, Map.of("upcoming_id", "up100"));
        assertEquals("StickyHeaderCommListActivity", run.front().getClass().getSimpleName());
        assertTrue("the dates did not show: " + run.texts(), run.waitForText("June 6", 30));
        final List<String> texts = run.texts();
        assertTrue(texts.toString(), texts.indexOf("June 6") < texts.indexOf("Night Train North")
                && texts.indexOf("Night Train North") < texts.indexOf("June 20")
                && texts.indexOf("June 20") < texts.indexOf("The Clockmaker's Daughter"));
    }
}
