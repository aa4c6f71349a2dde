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

import java.util.List;
import java.util.Map;

/**
 * The short video list pages: a topic (action 120, channel_id and index_id) shows the server's
 * list of short videos by title, and OK on the first plays it; the videos related to one (action
 * 124, vid) show the list that holds that video.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ShortVideoTopicListTest {

    @Test
    public void topicShowsItsVideosAndOkPlays() throws Exception {
        final AppRun run = AppRun.start();
        run.action(120, Map.of("channel_id", "shorts", "index_id", "1")).waitFor(5);
        assertEquals("ShortVideoTopicListActivity", run.front().getClass().getSimpleName());
        assertTrue(run.texts().toString(), run.texts().containsAll(List.of("Harbour at Dawn", "Mountain Bread", "Night Train")));
        assertTrue("nothing plays before OK", !asked("s900101"));
        run.key(KeyEvent.KEYCODE_DPAD_CENTER).waitUntilPlaying();
        assertTrue("the first video plays: " + ContentServer.asked(), asked("s900101"));
    }

    @Test
    public void relatedShowsTheListHoldingTheVideo() throws Exception {
        final AppRun run = AppRun.start();
        run.action(124, Map.of("vid", "s900202")).waitFor(5);
        assertEquals("ShortVideoRelatedListActivity", run.front().getClass().getSimpleName());
        final List<String> shown = run.texts();
        assertTrue(shown.toString(), shown.containsAll(List.of("Noodle Corner", "Salt and Smoke")));
        assertTrue(shown.toString(), !shown.contains("Harbour at Dawn"));
    }

    private static boolean asked(String vid) {
        return ContentServer.asked().stream().anyMatch(p -> p.startsWith("/getvinfo") && p.contains("vid=" + vid + "&"));
    }
}
