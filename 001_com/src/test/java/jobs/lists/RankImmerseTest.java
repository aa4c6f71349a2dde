package jobs.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/**
 * The immersive rank page (action 109, with the ranklist and related cover its callers pass): the
 * rank site's lists as its menu, opened on the list that holds the related cover, that list's
 * covers in its row, and in the row each cover's rank, title, year and type, subtitle and stars
 * from the server (catalog key rank_sites).
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class RankImmerseTest {

    @Test
    public void showsTheSitesListsAndTheRelatedCoversDetail() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", 30));
        run.action(109, Map.of("ranklist_id", "hot", "related_cid", "tv2001"));
        assertEquals("RankImmerseActivity", run.front().getClass().getSimpleName());
        assertTrue("the lists did not show: " + run.texts(), run.waitForText("Top series", 30));
        // the menu opens on the related cover's list, its covers in the row below
        List<String> texts = run.texts();
        assertTrue(texts.toString(), texts.indexOf("Top movies") >= 0 && texts.indexOf("Top movies") < texts.indexOf("Top series")
                && texts.indexOf("Top series") < texts.indexOf("Kitchen Nine")
                && texts.indexOf("Kitchen Nine") < texts.indexOf("River Town") && texts.contains("Signal Lost"));
        assertTrue(!texts.contains("Night Train North"));
        run.key(KeyEvent.KEYCODE_DPAD_DOWN); // into the row: the first cover's rank detail
        assertTrue("the rank detail did not show: " + run.texts(), run.waitForText("No. 1", 10));
        texts = run.texts();
        for (String expected : List.of("Kitchen Nine", "2023 tv", "Season 2", "Tobias Lee")) {
            assertTrue(expected + " not in " + texts, texts.contains(expected));
        }
    }
}
