package jobs.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The search page from the home page (action 9): it shows the server's hot words, and letters
 * typed on its own keyboard (DPAD to a key, OK to press it) go to the server's smart box, whose
 * first matching title the page then asks the results for.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SearchTest {

    private static final int LOAD_SECONDS = 30;

    @Test
    public void typedLettersAskTheServerForMatches() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", LOAD_SECONDS));
        run.action(9, Collections.emptyMap());
        assertEquals("SearchActivity", run.front().getClass().getSimpleName());
        // the catalog's hot words
        assertTrue("the hot words did not show", run.waitForText("Hot searches", LOAD_SECONDS));
        assertTrue(run.texts().contains("Paper Cranes") && run.texts().contains("Signal Lost"));

        // the keyboard's focus starts on "o": LEFT to "n", OK, RIGHT and UP to "i", OK
        run.keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("the typed letters did not show", run.waitForText("ni", LOAD_SECONDS));
        assertTrue("the smart box was not asked for the keyword", asked("get_search_smart_box?", "&key=ni&"));
        // "Night Train North" is the first catalog title with "ni" in it
        for (int i = 0; i < LOAD_SECONDS && !asked("get_search_baseline?", "&key=Night+Train+North"); i++) {
            run.waitForText("no such text", 1);
        }
        assertTrue("the results of the first match were not asked for",
                asked("get_search_baseline?", "&key=Night+Train+North"));
    }

    private static boolean asked(String path, String part) {
        for (String uri : ContentServer.asked()) {
            if (uri.contains(path) && uri.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
