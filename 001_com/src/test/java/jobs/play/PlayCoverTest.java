package jobs.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Play a cover: a play action (7, video_id and cover_id) opens TVPlayerActivity, which asks the
 * content server for the cover's play info and the video's info and plays it; OK shows the
 * progress bar with the episode's title, length and position; BACK hides it, BACK again returns
 * to the home page, and the cover and the position reached are in the play history.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PlayCoverTest {

    @Test
    public void playsTheCoverAndWritesHistory() throws Exception {
        final AppRun run = AppRun.start();
        final Map<String, Object> args = new HashMap<>();
        args.put("video_id", "v200101");
        args.put("cover_id", "tv2001");
        run.action(7, args);
        run.waitFor(3);
        assertEquals("TVPlayerActivity", run.front().getClass().getSimpleName());
        // the history takes a play of a few seconds of real time
        Thread.sleep(5500);

        // OK pauses and shows the progress bar
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        final List<String> shown = run.texts();
        assertTrue("the progress bar shows the episode: " + shown, shown.contains("River Town 1"));
        assertTrue("the progress bar shows the length: " + shown, shown.contains("00:45:00"));
        assertTrue("the position moves: " + shown, shown.stream().anyMatch(
                t -> t.matches("00:0\\d:\\d\\d") && !t.equals("00:00:00")));

        run.key(KeyEvent.KEYCODE_BACK).key(KeyEvent.KEYCODE_BACK);
        run.waitUntil(() -> run.front().getClass().getSimpleName().startsWith("Home"));
        assertTrue(run.front().getClass().getSimpleName().startsWith("Home"));

        final VideoInfo record = HistoryManager.getAllRecords().stream()
                .filter(v -> "tv2001".equals(v.c_cover_id)).findFirst().orElse(null);
        assertNotNull("the play history has the cover", record);
        assertEquals("the history keeps the episode's title", "River Town 1", record.v_title);
        assertTrue("the history keeps the position: " + record.v_time, Long.parseLong(record.v_time) > 0);
    }
}
