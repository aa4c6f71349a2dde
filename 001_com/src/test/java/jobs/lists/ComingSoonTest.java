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
 * The coming-soon page (action 58, MovieComingActivity) of a list: the server's list, opened on the
 * movie at its start index, with that movie's title, area/year, genre and actors (catalog key
 * upcoming).
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ComingSoonTest {

    @Test
    public void showsTheListsMovieAtItsStartIndex() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", 30));
        run.action(58, Collections.singletonMap("upcoming_id", "up100"));
        assertEquals("MovieComingActivity", run.front().getClass().getSimpleName());
        assertTrue("the list's movie did not show", run.waitForText("The Clockmaker's Daughter", 30));
        final List<String> texts = run.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("UK/1998", "Mystery", "Mara Quinn")));
    }
}
