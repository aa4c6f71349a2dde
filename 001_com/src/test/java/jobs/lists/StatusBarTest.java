package jobs.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.R;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The home page's status bar: the content server's bar for the home page (the catalog's
 * status_bar items) shows at the top of the page; UP from the first section focuses the bar,
 * which opens its rich row; OK on the search item opens the search page, and RIGHT to the sign-in
 * item and OK opens the sign-in page.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class StatusBarTest {

    private static final int LOAD_SECONDS = 30;

    @Test
    public void theBarOpensSearchAndSignIn() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", LOAD_SECONDS));
        assertTrue("the bar's items did not show", run.waitForText("Sign in", LOAD_SECONDS));
        assertTrue(run.texts().toString(), run.texts().containsAll(Arrays.asList("Search", "Join VIP", "Sign in")));

        run.key(KeyEvent.KEYCODE_DPAD_UP);
        final View richRow = run.front().findViewById(R.id.rich_item_list);
        assertTrue("UP did not reach the bar: " + focus(run), richRow.hasFocus());
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("SearchActivity", run.front().getClass().getSimpleName());

        run.key(KeyEvent.KEYCODE_BACK);
        assertEquals("HomeSingleTaskActivity", run.front().getClass().getSimpleName());
        // down to the page and up to the bar again, then right past the VIP item to sign-in
        run.keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue("the bar lost the focus: " + focus(run), run.front().findViewById(R.id.rich_item_list).hasFocus());
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("LoginActivity", run.front().getClass().getSimpleName());
    }

    private static View focus(AppRun run) {
        return run.window().getDecorView().findFocus();
    }
}
