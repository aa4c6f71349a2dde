package jobs.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * The selection page of an area (action 35 with area_id, SelectionActivity): the area's sections
 * from the server, each its title and its posters (catalog key areas).
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SelectionTest {

    @Test
    public void showsTheAreasSections() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", 30));
        run.action(35, Collections.singletonMap("area_id", "a1"));
        assertEquals("SelectionActivity", run.front().getClass().getSimpleName());
        assertTrue("the area's first section did not show", run.waitForText("For the family", 30));
        final List<String> texts = run.texts();
        assertTrue(texts.contains("Pip the Penguin") && texts.contains("Robot Garden") && texts.contains("Paper Cranes"));
        assertTrue(texts.contains("Mysteries") && texts.contains("Signal Lost"));
    }
}
