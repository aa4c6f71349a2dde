package jobs.settings;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.activity.onepage.HomeSingleTaskActivity;
import com.lanvenex.video.helper.DeviceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The boot broadcast: with auto boot off (the default) it starts nothing; with auto boot on
 * (the stored auto_boot_key, which no screen of this version sets) it starts the program in the
 * background to its home page again.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AutoBootTest {

    @Test
    public void bootStartsTheProgramOnlyWithAutoBootOn() throws Exception {
        final AppRun run = AppRun.start();
        final Activity home = run.front();
        // the user leaves the program through the exit dialog
        for (int press = 0; press < 3 && run.dialog() == null; press++) {
            run.key(KeyEvent.KEYCODE_BACK);
        }
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(home.isFinishing());

        run.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue("the boot started a screen with auto boot off", run.isClosed());

        DeviceHelper.setValueForKey("auto_boot_key", 1);
        run.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue("the boot did not start the program's home page",
                !run.isClosed() && run.front() instanceof HomeSingleTaskActivity);
    }
}
