package jobs.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The medal list (action 227, MedalListActivity) of a competition: the server's medal table, its
 * header and a row for each team (catalog key medal_tables).
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MedalListTest {

    @Test
    public void showsTheCompetitionsMedalTable() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", 30));
        run.action(227, Collections.singletonMap("competition_id", "c100"));
        assertEquals("MedalListActivity", run.front().getClass().getSimpleName());
        assertTrue("the medal table did not show", run.waitForText("Harbour FC", 30));
        final List<String> texts = run.texts();
        assertTrue(texts.containsAll(Arrays.asList("Rank", "Team", "Gold", "North Star", "Valley United")));
        // Valley United's row: rank 3, then gold, silver and bronze
        final int row = texts.indexOf("Valley United");
        assertEquals(Arrays.asList("3", "Valley United", "1", "0", "3"), texts.subList(row - 1, row + 4));
    }
}
