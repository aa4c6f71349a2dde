package jobs.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.tencent.qqlivetv.framemgr.ActionValueMap;

import contentserver.ContentServer;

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

    /** A new intent to the open page with another list's id asks the server for that list. */
    @Test
    public void aNewIntentAsksForItsOwnList() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", 30));
        run.action(255, Map.of("upcoming_id", "up100"));
        assertTrue("the dates did not show: " + run.texts(), run.waitForText("June 6", 30));
        final ActionValueMap values = new ActionValueMap();
        values.put("upcoming_id", "up200");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(run.front(),
                new Intent().putExtra("extra_data", values));
        run.waitUntil(() -> ContentServer.asked().stream().anyMatch(p -> p.contains("upcoming_id=up200")));
        assertTrue(ContentServer.asked().toString(), ContentServer.asked().stream()
                .anyMatch(p -> p.startsWith("/i-tvbin/qtv_video/date_list/date_list_waterfall") && p.contains("upcoming_id=up200")));
    }
}
