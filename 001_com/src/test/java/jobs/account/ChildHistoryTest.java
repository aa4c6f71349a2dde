package jobs.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.R;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The children's history: a cover played in child mode (action 7 with is_child_mode, as a child's
 * item sends it) is listed in the child history row of the Kids page (the catalog's row of client
 * list type 13, which the app fills from its play history); a cover played in normal mode is not.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ChildHistoryTest {
    @Test
    public void listsOnlyWhatWasPlayedInChildMode() throws Exception {
        final AppRun run = AppRun.start();
        play(run, "v200101", "tv2001", false);
        play(run, "v300101", "kd3001", true);

        assertTrue(run.waitForText("Top picks", 30));
        run.key(KeyEvent.KEYCODE_BACK); // to the left menu: Movies, TV Series, Kids
        run.keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(run.texts().toString(), run.waitForText("Watched by kids", 30));
        assertTrue(run.texts().toString(), Moves.until(run, 10, () -> row(run) != null && row(run).contains("Pip the Penguin")));
        assertFalse(row(run).toString(), row(run).contains("River Town"));
    }

    /** Plays a cover for a few seconds of real time (the history takes such a play), then goes home. */
    private static void play(AppRun run, String videoId, String coverId, boolean childMode) throws Exception {
        final Map<String, Object> args = new HashMap<>();
        args.put("video_id", videoId);
        args.put("cover_id", coverId);
        if (childMode) {
            args.put("is_child_mode", 1);
        }
        run.action(7, args);
        run.waitFor(3);
        Thread.sleep(5500);
        run.waitFor(1);
        assertTrue(Moves.until(run, 5, () -> {
            if (run.front().getClass().getSimpleName().startsWith("Home")) {
                return true;
            }
            try {
                run.key(KeyEvent.KEYCODE_BACK);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return false;
        }));
    }

    /** The texts of the child history row, or null while the page shows none. */
    private static List<String> row(AppRun run) {
        final View row = run.front().findViewById(R.id.horizontal_grid_view);
        return row == null ? null : run.textsIn(row);
    }
}
