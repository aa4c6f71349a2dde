package jobs.play;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/**
 * The cover's full-screen detail player (action 286, cover_id): it plays the cover's first
 * episode full screen; OK shows the cover's title and the episode's length.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class FullCoverPlayerTest {

    @Test
    public void playsTheCoversFirstEpisodeFullScreen() throws Exception {
        final AppRun run = AppRun.start();
        run.action(286, Map.of("cover_id", "tv2001")).waitUntilPlaying();
        assertTrue(ContentServer.asked().toString(), ContentServer.asked().stream()
                .anyMatch(p -> p.startsWith("/getvinfo") && p.contains("vid=v200101&cid=tv2001")));
        // the menu that shows itself as play starts (its episodes) hides after a while
        run.waitUntil(() -> run.texts().contains("River Town 2")).waitUntil(() -> !run.texts().contains("River Town 2"));
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        final List<String> shown = run.texts();
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("River Town")));
        assertTrue(shown.toString(), shown.contains("00:45:00"));
    }
}
