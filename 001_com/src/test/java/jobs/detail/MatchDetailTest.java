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

/** A match opened from its home item shows the catalog's teams, title and round. */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MatchDetailTest {

    @Test
    public void matchShowsItsTeamsAndTitle() throws Exception {
        final AppRun run = AppRun.start();
        run.action(18, Map.of("competition_id", "c100", "match_id", "mt6001")).waitFor(5);
        run.waitForText("League, round 12", 30);
        assertEquals("com.lanvenex.video.activity.detail.DetailMatchActivity", run.front().getClass().getName());
        final List<String> texts = run.texts();
        for (String expected : List.of("Harbour FC", "Valley United", "Harbour FC vs Valley United", "League, round 12")) {
            assertTrue(expected + " not in " + texts, texts.contains(expected));
        }
    }
}
