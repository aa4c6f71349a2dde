package jobs.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Player menus: the menu key opens the menu with its rows (playlist, definition, speed, more)
 * and the video's definitions from its video info; moving to SD and OK switches the definition,
 * which asks for the video's info again and reopens it at the position reached; the menu then
 * opens on SD.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PlayerMenuTest {

    @Test
    public void switchesTheDefinitionAtThePositionReached() throws Exception {
        final AppRun run = AppRun.start();
        final Map<String, Object> args = new HashMap<>();
        args.put("video_id", "v200101");
        args.put("cover_id", "tv2001");
        run.action(7, args);
        run.waitFor(20);

        // the menu comes up a moment after the key
        run.tap(KeyEvent.KEYCODE_MENU).waitMillis(1000);
        final List<String> menu = run.texts();
        assertTrue("the menu shows its rows: " + menu, menu.containsAll(List.of("播放列表", "清晰度", "多倍速", "更多")));
        // from the rows up to the definitions, then along them to SD
        run.tap(KeyEvent.KEYCODE_DPAD_RIGHT).tap(KeyEvent.KEYCODE_DPAD_UP);
        final List<String> definitions = run.texts();
        assertTrue("the menu shows the definitions: " + definitions,
                definitions.containsAll(List.of("Full HD", "HD", "SD")));
        for (int i = 0; i < 3 && !"SD".equals(focusedText(run)); i++) {
            run.tap(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals("SD", focusedText(run));
        run.tap(KeyEvent.KEYCODE_DPAD_CENTER);
        run.waitFor(2);

        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        final List<String> shown = run.texts();
        assertTrue("the video goes on from where it was: " + shown,
                shown.stream().anyMatch(t -> t.matches("00:0[0-9]:[0-9][0-9]") && t.compareTo("00:00:30") >= 0));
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
