package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.activity.self.AboutUsActivity;
import com.lanvenex.video.activity.self.SoftwareInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * About (action 45) shows the app's version; its software-info row (down, OK) opens the software
 * info page with the version and the device's values (model, wired MAC, memory).
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AboutAndSoftwareInfoTest {

    @Test
    public void aboutAndSoftwareInfoShowVersionAndDevice() throws Exception {
        final AppRun run = AppRun.start();
        final String version = run.front().getPackageManager()
                .getPackageInfo(run.front().getPackageName(), 0).versionName;
        run.action(45, Collections.emptyMap());
        assertEquals(AboutUsActivity.class, run.front().getClass());
        assertTrue(run.texts().toString(), run.texts().toString().contains(version));

        run.keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(SoftwareInfoActivity.class, run.front().getClass());
        final List<String> texts = run.texts();
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith(version + "(")));
        assertTrue(texts.toString(), texts.contains(Build.MODEL));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("[0-9a-f]{2}(:[0-9a-f]{2}){5}")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("[0-9]+MB")));
    }
}
