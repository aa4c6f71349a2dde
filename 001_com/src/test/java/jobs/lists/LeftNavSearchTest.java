package jobs.lists;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import contentserver.ContentServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The left menu's search channel (channel type 22): it shows the search inside the home page, its
 * home from the server (the catalog's search sections); letters typed on its own keyboard go to
 * the smart box, whose first matching title the result page is asked for; its delete key takes
 * the last letter off; RIGHT past the keyboard reaches the smart box's titles, then the result's
 * cover, whose OK opens its detail page.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LeftNavSearchTest {

    private static final int LOAD_SECONDS = 30;

    @Test
    public void searchesInTheHomePage() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", LOAD_SECONDS));
        // BACK to the left menu, DOWN past Featured, Movies, TV Series, Kids, Sports and Music
        run.key(KeyEvent.KEYCODE_BACK);
        for (int i = 0; i < 6; i++) {
            run.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue("the search home did not show", run.waitForText("Popular searches", LOAD_SECONDS));
        // OK puts the focus on the keyboard's "o": LEFT to "n", OK, RIGHT and UP to "i", OK,
        // RIGHT three times to "l", OK
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        run.keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER);
        // no title has "nil": the result area shows its no-result title
        assertTrue("the empty view did not show", run.waitForText("“nil”", LOAD_SECONDS));
        assertFalse("a cover still shows", run.texts().contains("One night, nine stations"));
        // LEFT four times to "h", UP to "b", UP to the delete key, OK: the keyword is "ni" again
        run.keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("the delete key did not take the last letter off", run.texts().contains("ni"));
        assertTrue("the matching cover did not show", run.waitForText("One night, nine stations", LOAD_SECONDS));
        // the smart box lists the catalog's titles with "ni" in them; "Night Train North" is the
        // first, whose results were asked for
        assertTrue(run.texts().toString(), run.texts().containsAll(List.of("Kitchen Nine", "Evening Concert")));
        assertTrue("the smart box was not asked for the keyword", asked("get_search_smart_box?", "&key=ni&"));
        assertTrue("the results of the first match were not asked for",
                asked("/result_page?", "&query=Night+Train+North&"));
        // RIGHT to the nine-key switch, to the smart box's first title, to its cover, OK opens its page
        run.keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("the cover's detail page did not open",
                run.waitForText("Strangers on the last train north", LOAD_SECONDS));
        assertTrue(run.texts().toString(), run.texts().contains("Night Train North"));
        // BACK to the search page's cover, BACK to the smart box, BACK to the keyboard's "o", OK
        run.keys(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("BACK did not step from the cover to the keyboard", run.waitForText("“nio”", LOAD_SECONDS));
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
