package jobs.programs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.Scene;
import com.lanvenex.video.AppRun;
import com.lanvenex.video.R;
import com.lanvenex.video.StartTest;
import app.session.PlayerEventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The voice assistant moves the player: the full-screen player registers its play and episode
 * commands as its scene; "pause" and "play" heard there pause and resume the video, and "next
 * episode" plays the cover's next episode, each with the app's answer.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class VoicePlayTest {

    private static Intent heard(String command, String action) {
        return new Intent().putExtra("_command", command).putExtra("_action", action);
    }

    @Test
    public void pausePlayAndNextEpisode() throws Exception {
        final AppRun run = AppRun.start();
        final Map<String, Object> args = new HashMap<>();
        args.put("video_id", "v200101");
        args.put("cover_id", "tv2001");
        run.action(7, args);
        run.waitFor(3);
        assertEquals("TVPlayerActivity", run.front().getClass().getSimpleName());
        Thread.sleep(2000);
        run.waitFor(1);
        assertTrue(Scene.query(), Scene.query().contains("0_episode"));

        assertTrue(Scene.execute(heard("0_play", "PAUSE")));
        run.waitFor(1);
        assertEquals(run.front().getString(R.string.voice_pause_success), Feedback.last());
        assertTrue(PlayerEventManager.getInstance().getDispatcher().isPaused());
        assertTrue(Scene.execute(heard("0_play", "PLAY")));
        run.waitFor(1);
        assertEquals(run.front().getString(R.string.voice_play_success), Feedback.last());
        assertTrue(PlayerEventManager.getInstance().getDispatcher().isPlaying());

        assertTrue(Scene.execute(heard("0_episode", "NEXT")));
        run.waitFor(3);
        assertEquals(run.front().getString(R.string.voice_episode_next_ok), Feedback.last());
        run.waitUntilPlaying();
        Thread.sleep(2000);
        run.waitFor(1);
        // OK pauses and shows the progress bar with the episode playing now
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(run.texts().toString(), run.texts().contains("River Town 2"));
    }
}
