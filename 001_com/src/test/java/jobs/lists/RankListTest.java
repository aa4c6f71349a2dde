package jobs.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The rank list (action 250): with no album list named it opens the selection page of the
 * ranking area (page_sec_ranklist) and shows the server's ranking section.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class RankListTest {

    @Test
    public void showsTheRankingArea() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", 30));
        run.action(250, Collections.emptyMap());
        assertEquals("SelectionActivity", run.front().getClass().getSimpleName());
        assertTrue("the ranking section did not show", run.waitForText("This week's top ten", 30));
        assertTrue(run.texts().contains("River Town") && run.texts().contains("Kitchen Nine"));
    }
}
