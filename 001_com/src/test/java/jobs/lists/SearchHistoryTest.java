package jobs.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * The search history (action 9): a clicked result's keyword is kept, and the next search page shows it
 * above the hot words. (Its own class, so its run has a JVM and content server of its own.)
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SearchHistoryTest {

    private static final int LOAD_SECONDS = 30;

    @Test
    public void aClickedResultsKeywordIsInTheNextSearchsHistory() throws Exception {
        final AppRun run = openSearch();
        assertFalse(run.texts().contains("搜索历史"));
        // RIGHT out of the keyboard onto the first hot word, OK: its results, the first one focused
        run.keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("the matches did not show", run.waitForText("Season 2", LOAD_SECONDS));
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        run.waitUntil(() -> run.front().getClass().getSimpleName().equals("NormalOnePageActivity"));
        assertEquals("NormalOnePageActivity", run.front().getClass().getSimpleName());

        run.action(9, Collections.emptyMap());
        assertTrue("the next search page did not show", run.waitForText("Hot searches", LOAD_SECONDS));
        final List<String> texts = run.texts();
        // the history's title and clear button, then its keyword, above the hot words
        final int history = texts.indexOf("搜索历史");
        assertTrue("the search history did not show", history >= 0 && history < texts.indexOf("Hot searches"));
        assertEquals("River Town", texts.get(texts.lastIndexOf("清除历史") + 1));
    }

    private static AppRun openSearch() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", LOAD_SECONDS));
        run.action(9, Collections.emptyMap());
        assertTrue("the hot words did not show", run.waitForText("Hot searches", LOAD_SECONDS));
        return run;
    }
}
