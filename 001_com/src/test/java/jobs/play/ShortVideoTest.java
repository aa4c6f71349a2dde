package jobs.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Short videos (action 88): the page lists the server's short video list as cards, the first
 * card's player asks for the first video's info (DPAD_DOWN to the next card is not run here: the
 * list's scroll listener calls ValueAnimator.getFrameDelay, which Robolectric's Choreographer shadow
 * fails to bind).
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ShortVideoTest {

    @Test
    public void playsTheFirstShortVideo() throws Exception {
        final AppRun run = AppRun.start();
        run.action(88, Map.of("channel_id", "shorts", "index_id", "1")).waitFor(10);
        assertEquals("ShortVideosActivity", run.front().getClass().getSimpleName());
        assertTrue("the list shows its videos: " + run.texts(),
                run.texts().contains("Harbour at Dawn") && run.texts().contains("Mountain Bread"));
        assertTrue("the first video plays: " + ContentServer.asked(), asks("s900101") > 0);
    }

    private static long asks(String vid) {
        return ContentServer.asked().stream().filter(p -> p.startsWith("/getvinfo") && p.contains("vid=" + vid + "&")).count();
    }
}
