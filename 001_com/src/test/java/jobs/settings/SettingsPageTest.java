package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.activity.self.SettingButtonComponent;
import com.lanvenex.video.activity.self.UserSettingNewActivity;
import com.lanvenex.video.hive.HiveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * Settings (action 48): the page lists its tabs and items; a definition, skip-titles and
 * screen-saver choice made with the remote is stored and shown selected on the next visit.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SettingsPageTest {

    @Test
    public void choicesAreStoredAndShownOnTheNextVisit() throws Exception {
        final AppRun run = AppRun.start();
        open(run);
        final List<String> texts = run.texts();
        for (String item : new String[]{"播放设置", "设备设置", "隐私设置", "默认画质", "480P 标清", "片头片尾", "不跳过",
                "屏保时间", "50分钟", "清除缓存", "退出应用"}) {
            assertTrue("the settings page lacks " + item + ": " + texts, texts.contains(item));
        }
        assertFalse(selected(run, "不跳过"));
        assertFalse(selected(run, "480P 标清"));
        assertFalse(selected(run, "50分钟"));

        // play tab: the definition row, three right to 480P, OK; down to skip titles, right, OK
        run.keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER);
        // device tab: down the menu, right into its rows, down to the screen saver, right twice, OK
        run.key(KeyEvent.KEYCODE_BACK);
        open(run);
        run.keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        run.key(KeyEvent.KEYCODE_BACK);

        open(run);
        assertTrue("480P is not shown selected on the next visit", selected(run, "480P 标清"));
        assertFalse(selected(run, "720P 准高清"));
        assertTrue("no-skip is not shown selected on the next visit", selected(run, "不跳过"));
        assertFalse(selected(run, "跳过"));
        assertTrue("50 minutes is not shown selected on the next visit", selected(run, "50分钟"));
        assertFalse(selected(run, "15分钟"));
    }

    private static void open(AppRun run) throws Exception {
        run.action(48, Collections.emptyMap());
        assertEquals(UserSettingNewActivity.class, run.front().getClass());
    }

    /** Whether the settings button showing that title is drawn selected. */
    private static boolean selected(AppRun run, String title) {
        final HiveView button = find(run.front().getWindow().getDecorView(), title);
        assertNotNull("no button " + title, button);
        return ((SettingButtonComponent) button.getComponent()).isSelected();
    }

    private static HiveView find(View view, String title) {
        if (view instanceof HiveView && ((HiveView) view).getComponent() instanceof SettingButtonComponent
                && title.equals(((SettingButtonComponent) ((HiveView) view).getComponent()).getTitleText())) {
            return (HiveView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final HiveView found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
