package jobs.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * The search page's results (action 9): the result panel lists the server's matches of the chosen
 * keyword as cards, and shows its empty view (the server's recommendations) for a keyword nothing
 * matches.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SearchResultTest {

    private static final int LOAD_SECONDS = 30;

    @Test
    public void listsTheMatchesOfTheSelectedKeywordAndTheEmptyViewForNone() throws Exception {
        final AppRun run = openSearch();
        // type "ni": the hot word list beside the keyboard selects its first word, "River Town",
        // which two catalog titles carry (its two seasons)
        run.keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("the matches did not show", run.waitForText("Season 2", LOAD_SECONDS));
        assertTrue(run.texts().contains("Season 1"));

        // RIGHT out of the keyboard onto the list's last row, UP to "Moon Harbour": no title has it
        run.keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue("the empty view's recommendations did not show", run.waitForText("Robot Garden", LOAD_SECONDS));
        final List<String> texts = run.texts();
        assertTrue(texts.stream().anyMatch(text -> text.contains("\"Moon Harbour\"")));
        assertFalse("a match of the last keyword is still listed", texts.contains("Season 1"));
    }

    private static AppRun openSearch() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", LOAD_SECONDS));
        run.action(9, Collections.emptyMap());
        assertTrue("the hot words did not show", run.waitForText("Hot searches", LOAD_SECONDS));
        return run;
    }
}
