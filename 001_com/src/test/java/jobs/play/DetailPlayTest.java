package jobs.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Play from the detail page: a cover's detail page (action 1) marks its play model playable and
 * its window player opens the cover's first episode (its video info asked of the server); the
 * header shows the server's Play button; BACK
 * takes the focus from the status bar to the header's player anchor.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class DetailPlayTest {

    @Test
    public void detailPagePlaysItsFirstEpisode() throws Exception {
        final AppRun run = AppRun.start();
        run.action(1, Map.of("cover_id", "tv2001")).waitFor(10);
        assertTrue("the detail page's player asks for the first episode: " + ContentServer.asked(),
                ContentServer.asked().stream().anyMatch(p -> p.startsWith("/getvinfo") && p.contains("vid=v200101")));
        assertTrue("the header shows its Play button: " + run.texts(), run.texts().contains("Play"));

        run.key(KeyEvent.KEYCODE_BACK);
        assertEquals("the header's player anchor has the focus", "Kl", run.front().getResources()
                .getResourceEntryName(run.front().getWindow().getDecorView().findFocus().getId()));
    }
}
