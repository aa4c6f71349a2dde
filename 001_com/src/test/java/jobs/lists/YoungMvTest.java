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

import java.util.List;
import java.util.Map;

/**
 * The young MV page (action 33 with a list's topic_id and channel_id): the server's list shows its
 * channels and the first channel's videos with their lengths, not another channel's; OK on the
 * focused video plays it. The items' playing marks are PlistAnimationViews, whose frames a native
 * library draws that the JVM lacks: every run instruments their package (robolectric.properties),
 * so its native calls answer 0 (the view's "load failed", which it handles) instead of stopping the
 * program.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class YoungMvTest {

    @Test
    public void showsTheChannelsAndTheFirstChannelsVideos() throws Exception {
        final AppRun run = AppRun.start();
        run.action(33, Map.of("topic_id", "ym100", "channel_id", "ymc1")).waitFor(5);
        assertEquals("YoungMvActivity", run.front().getClass().getSimpleName());
        final List<String> shown = run.texts();
        assertTrue(shown.toString(), shown.containsAll(List.of("New Films", "Series",
                "The Lighthouse Keeper", "Paper Cranes", "Night Train North", "01:42:00")));
        assertTrue(shown.toString(), shown.stream().noneMatch(text -> text.startsWith("Kitchen Nine")));

        final int before = ContentServer.asked().size();
        run.key(KeyEvent.KEYCODE_DPAD_CENTER).waitFor(5);
        final List<String> asked = ContentServer.asked();
        assertTrue("the first video plays: " + asked, asked.subList(before, asked.size()).stream()
                .anyMatch(p -> p.startsWith("/getvinfo") && p.contains("vid=v100101&")));
    }
}
