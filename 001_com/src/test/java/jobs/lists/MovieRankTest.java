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
 * The movie rank page (action 89) opened on a rank site: it shows the server's sites as its tabs
 * and the chosen site's rank lists, each its title and its posters (catalog key rank_sites); the
 * first site shows each list in a player row (its big poster beside the list's posters).
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MovieRankTest {

    @Test
    public void showsTheSitesRankLists() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", 30));
        run.action(89, Collections.singletonMap("site", "new"));
        assertEquals("MovieRankActivity", run.front().getClass().getSimpleName());
        assertTrue("the site's rank list did not show", run.waitForText("New releases", 30));
        final List<String> texts = run.texts();
        assertTrue(texts.contains("Most watched") && texts.contains("Newest"));
        assertTrue(texts.contains("The Lighthouse Keeper") && texts.contains("River Town") && texts.contains("Pip the Penguin"));
    }

    @Test
    public void showsTheFirstSitesListsInPlayerRows() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", 30));
        run.action(89, Collections.singletonMap("site", "hot"));
        assertTrue("the site's rank lists did not show", run.waitForText("Signal Lost", 30));
        final List<String> texts = run.texts();
        // each list's title, then its posters in the server's order
        final int movies = texts.indexOf("Top movies");
        final int series = texts.indexOf("Top series");
        assertTrue(movies >= 0 && movies < texts.indexOf("Night Train North")
                && texts.indexOf("Night Train North") < texts.indexOf("The Clockmaker's Daughter")
                && texts.indexOf("The Clockmaker's Daughter") < series && series < texts.indexOf("Signal Lost"));
    }
}
