package jobs.lists;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The home page's left menu: DPAD_DOWN on the menu loads each channel's page from the content
 * server, shown by its sections (the catalog's channels, stubs/contentserver/catalog.json).
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HomeMenuTest {

    /** How long (real seconds) a page may take to come from the server and show. */
    private static final int LOAD_SECONDS = 30;

    @Test
    public void theMenuLoadsEachChannelsPage() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the first channel never showed", run.waitForText("Top picks", LOAD_SECONDS));
        run.key(KeyEvent.KEYCODE_BACK); // back from the page puts the focus on the left menu
        // Movies, TV Series, Kids and Sports, each shown by its first section
        for (String section : new String[] {"New movies", "Series everyone watches", "Cartoons", "Today's matches"}) {
            run.key(KeyEvent.KEYCODE_DPAD_DOWN);
            assertTrue("the menu's next channel did not show " + section, run.waitForText(section, LOAD_SECONDS));
        }
        assertTrue(run.texts().contains("North Star vs Old Town"));
    }
}
