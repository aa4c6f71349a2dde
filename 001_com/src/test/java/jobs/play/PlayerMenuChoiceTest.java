package jobs.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.media.player.AdAwareMediaPlayer;
import app.session.PlayerEventManager;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Player menu choices: in the playlist row, OK on the second episode plays it: the OK progress
 * bar shows "River Town 2" and its length. In the speed row, OK on 2.0X sets the player's speed and
 * pauses; OK resumes, and the video then runs twice as fast as the clock.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PlayerMenuChoiceTest {

    @Test
    public void playsTheChosenEpisode() throws Exception {
        final AppRun run = AppRun.start();
        final Map<String, Object> args = new HashMap<>();
        args.put("video_id", "v200101");
        args.put("cover_id", "tv2001");
        run.action(7, args);
        run.waitUntilPlaying().waitFor(20);

        // the menu opens on the definitions; down to its rows, along them to the playlist, up to its episodes
        run.tap(KeyEvent.KEYCODE_MENU).waitMillis(1000);
        moveTo(run, KeyEvent.KEYCODE_DPAD_LEFT, "播放列表");
        run.tap(KeyEvent.KEYCODE_DPAD_UP).waitMillis(500);
        run.tap(KeyEvent.KEYCODE_DPAD_RIGHT).waitMillis(100).tap(KeyEvent.KEYCODE_DPAD_CENTER);
        run.waitUntil(() -> ContentServer.asked().stream().anyMatch(p -> p.startsWith("/getvinfo") && p.contains("vid=v200102")));
        run.waitUntilPlaying().waitFor(3);
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        run.waitForText("00:44:00", 10);
        final List<String> shown = run.texts();
        assertTrue("the second episode plays: " + shown,
                shown.contains("River Town 2") && shown.contains("00:44:00"));
    }

    @Test
    public void speedChoiceDoublesThePace() throws Exception {
        final AppRun run = AppRun.start();
        final Map<String, Object> args = new HashMap<>();
        args.put("video_id", "v200101");
        args.put("cover_id", "tv2001");
        run.action(7, args);
        run.waitUntilPlaying().waitFor(20);

        // the speed row, up to its speeds, along them to 2.0X; the choice pauses, OK resumes
        run.tap(KeyEvent.KEYCODE_MENU).waitMillis(1000);
        moveTo(run, KeyEvent.KEYCODE_DPAD_RIGHT, "多倍速");
        run.tap(KeyEvent.KEYCODE_DPAD_UP).waitMillis(500);
        for (int i = 0; i < 6 && !"2.0X".equals(focusedText(run)); i++) {
            run.tap(KeyEvent.KEYCODE_DPAD_RIGHT).waitMillis(100);
        }
        assertEquals("2.0X", focusedText(run));
        run.tap(KeyEvent.KEYCODE_DPAD_CENTER);
        run.key(KeyEvent.KEYCODE_DPAD_CENTER).waitMillis(2000);

        // the app's own media player under its session (TvkMediaPlayer, then its TvkPlayerProxy)
        final Object session = PlayerEventManager.getInstance().getDispatcher().currentSession();
        final Object proxy = field(field(session, "player"), "core");
        final Method getPlayer = proxy.getClass().getMethod("getPlayer");
        getPlayer.setAccessible(true);
        final AdAwareMediaPlayer player = (AdAwareMediaPlayer) getPlayer.invoke(proxy);
        final long before = player.getCurrentPosition();
        run.waitMillis(10000);
        final long played = player.getCurrentPosition() - before;
        assertTrue("ten seconds play twenty seconds of the video: " + played, Math.abs(played - 20000) <= 500);
    }

    private static Object field(Object owner, String name) throws Exception {
        final Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Down from the menu's choices to its rows, then along them to the row named. */
    private static void moveTo(AppRun run, int key, String row) throws Exception {
        run.tap(KeyEvent.KEYCODE_DPAD_DOWN).waitMillis(100).tap(KeyEvent.KEYCODE_DPAD_DOWN).waitMillis(100);
        for (int i = 0; i < 4 && !row.equals(focusedText(run)); i++) {
            run.tap(key).waitMillis(100);
        }
        assertEquals(row, focusedText(run));
    }

    private static String focusedText(AppRun run) {
        final List<String> texts = new ArrayList<>();
        collect(run.front().getWindow().getDecorView().findFocus(), texts);
        return String.join(" ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
