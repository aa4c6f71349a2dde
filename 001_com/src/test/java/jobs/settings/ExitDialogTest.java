package jobs.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.R;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.activity.onepage.HomeSingleTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * BACK on the home page (after the first BACK takes the focus to the menu) opens the exit dialog;
 * its cancel button keeps the home page, its exit button ends every screen.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ExitDialogTest {

    @Test
    public void backOpensTheExitDialogWhoseButtonsStayOrExit() throws Exception {
        final AppRun run = AppRun.start();
        final Activity home = run.front();
        assertTrue(home instanceof HomeSingleTaskActivity);
        final String exit = home.getString(R.string.tv_app_exit);
        final String cancel = home.getString(R.string.tv_cancel);

        run.keys(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK);
        assertNotNull("BACK on the home page shows no exit dialog", run.dialog());
        assertTrue(run.texts().toString(), run.texts().contains(exit) && run.texts().contains(cancel));

        // cancel (left of the focused exit button): the dialog goes, the home page stays
        run.keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull("cancel leaves the exit dialog up", run.dialog());
        assertSame(home, run.front());
        assertFalse(home.isFinishing());

        // exit: the dialog again, OK on its exit button ends the program's screens
        run.key(KeyEvent.KEYCODE_BACK);
        assertNotNull("the second BACK shows no exit dialog", run.dialog());
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("exit leaves the home page open", home.isFinishing());
    }
}
