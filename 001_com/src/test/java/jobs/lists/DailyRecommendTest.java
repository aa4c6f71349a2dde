package jobs.lists;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

/**
 * The daily recommendation page (action 293): the server's first day shows its cover's title,
 * subtitle, description, length and Details button, and the page plays the cover's first video;
 * DPAD_UP moves to the next day, whose cover shows and plays; OK on Details opens its cover's page.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class DailyRecommendTest {

    @Test
    public void showsAndPlaysEachDaysCover() throws Exception {
        final AppRun run = AppRun.start();
        run.action(293, new HashMap<String, Object>()).waitFor(5);
        List<String> shown = run.texts();
        assertTrue(shown.toString(), shown.containsAll(List.of("Night Train North", "One night, nine stations",
                "Strangers on the last train north share a night of stories before the border station.",
                "114 min", "Details")));
        run.waitUntil(() -> asked("cid=mv1003&vids=v100301"));
        assertTrue("the page plays the day's video", asked("cid=mv1003&vids=v100301"));

        run.key(KeyEvent.KEYCODE_DPAD_UP);
        shown = run.texts();
        assertTrue(shown.toString(), shown.containsAll(List.of("River Town", "Season 1", "45 min")));
        assertTrue(shown.toString(), !shown.contains("Night Train North"));
        run.waitUntil(() -> asked("cid=tv2001&vids=v200101"));
        assertTrue("the next day's video plays", asked("cid=tv2001&vids=v200101"));

        run.key(KeyEvent.KEYCODE_DPAD_CENTER).waitFor(3);
        assertTrue("the cover's page asks for it", ContentServer.asked().stream()
                .anyMatch(p -> p.startsWith("/i-tvbin/qtv_video/cover_details/") && p.contains("cover_id=tv2001&")));
    }

    private static boolean asked(String video) {
        return ContentServer.asked().stream().anyMatch(p -> p.startsWith("/i-tvbin/qtv_video/video_info/get_single_video_info") && p.contains(video));
    }
}
