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
 * The channel page (action 3, ChannelActivity) of a channel: its menu from the server's index and
 * the chosen menu's list, a titled group of posters for each of the channel's sections (catalog
 * keys channel_pages and channels).
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ChannelPageTest {

    @Test
    public void showsTheMenusListOfTheChannelsSections() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", 30));
        run.action(3, Collections.singletonMap("channel_id", "movie"));
        assertEquals("ChannelActivity", run.front().getClass().getSimpleName());
        assertTrue("the menu's list did not show", run.waitForText("Classics", 30));
        final List<String> texts = run.texts();
        assertTrue(texts.contains("All movies"));
        // the sections in order, each its title, then its posters
        final int newMovies = texts.indexOf("New movies");
        final int classics = texts.indexOf("Classics");
        assertTrue(newMovies >= 0 && newMovies < texts.indexOf("The Lighthouse Keeper")
                && texts.indexOf("Night Train North") < classics);
        assertEquals("The Clockmaker's Daughter", texts.get(classics + 1));
    }
}
