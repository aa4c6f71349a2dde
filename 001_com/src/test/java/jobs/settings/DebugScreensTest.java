package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.R;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.activity.AuthBackdoorActivity;
import com.lanvenex.video.activity.EasterEggsActivity;
import com.lanvenex.video.activity.ProxySettingActivity;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The debug screens: MENU five times within five seconds on the home page opens the debug page
 * (EasterEggsActivity) with the device's information rows, the client IP that the content server
 * sees and the feedback QR code; in the release environment it hides its debug buttons until the
 * arrow sequence on the page brings its own intent back. From it, moving with the arrows and OK:
 * the environment buttons, the config switches dialog (log button), the proxy page and the licence
 * backdoor page.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class DebugScreensTest {

    @Test
    public void menuFiveTimesOpensTheDebugPageAndItsEnvironmentButtonsStoreTheEnvironment() throws Exception {
        final AppRun run = openDebugPage();
        assertTrue("no client IP row", run.waitForText("127.0.0.1", 10));
        final List<String> texts = run.texts();
        for (String item : new String[]{"Device model", "Guid", DeviceHelper.getGUID(), "App version", "Screen size",
                "1920 * 1080", "Client ip", "Proxy setting", "H5 test"}) {
            assertTrue("the debug page lacks " + item + ": " + texts, texts.contains(item));
        }
        final BitmapDrawable qrCode = (BitmapDrawable) ((ImageView) run.front().findViewById(R.id.qrImage)).getDrawable();
        assertTrue("no feedback QR code", qrCode != null && qrCode.getBitmap() != null);
        assertFalse("the release view shows the environment buttons", texts.contains("Env release"));

        showDebugButtons(run);
        assertTrue("the page's new intent shows no environment buttons", run.texts().contains("Env integration"));
        assertTrue("the release button is not shown selected", button(run, R.id.releaseEnvButton).isSelected());
        moveTo(run, button(run, R.id.integrationEnvButton), KeyEvent.KEYCODE_DPAD_LEFT);
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        run.waitFor(3);
        assertEquals("SERVER_ENV_INTEGRATION", DeviceHelper.getServerEvn());
        assertTrue("the program is not closed for its restart", run.isClosed());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** MENU twice, a pause longer than five seconds, then MENU five times: the earlier try does not count. */
    @Test
    public void menuFiveTimesOpensTheDebugPageAfterAnEarlierUnfinishedTry() throws Exception {
        final AppRun run = AppRun.start();
        run.tap(KeyEvent.KEYCODE_MENU).tap(KeyEvent.KEYCODE_MENU).waitMillis(6000);
        for (int press = 0; press < 5; press++) {
            run.tap(KeyEvent.KEYCODE_MENU);
        }
        run.waitFor(1);
        assertEquals(EasterEggsActivity.class, run.front().getClass());
    }

    @Test
    public void logButtonOpensTheConfigSwitchesDialog() throws Exception {
        final AppRun run = openDebugPage();
        showDebugButtons(run);
        moveTo(run, button(run, R.id.logButton), KeyEvent.KEYCODE_DPAD_DOWN);
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        run.waitFor(1);
        assertNotNull("the log button shows no dialog", run.dialog());
        final List<String> texts = run.texts();
        for (String item : new String[]{"全部", "首页", "VMTX框架", "其他", "组件调试\n(component_debug)", "未干预"}) {
            assertTrue("the dialog lacks " + item + ": " + texts, texts.contains(item));
        }
        // down to an item's open button, OK: the item shows its open state (the button's label)
        View open = run.window().getDecorView().findFocus();
        for (int press = 0; press < 5 && (open == null || open.getId() != R.id.open_button); press++) {
            run.tap(KeyEvent.KEYCODE_DPAD_DOWN);
            open = run.window().getDecorView().findFocus();
        }
        assertTrue("the keys reach no open button: " + open, open != null && open.getId() == R.id.open_button);
        final TextView status = ((View) open.getParent()).findViewById(R.id.easter_egg_status);
        assertEquals("未干预", status.getText().toString());
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        run.waitMillis(300);
        assertEquals(((TextView) open).getText().toString(), status.getText().toString());
    }

    @Test
    public void proxyPageStoresTheProxyAndShowsItOnTheNextVisit() throws Exception {
        final AppRun run = openDebugPage();
        moveTo(run, button(run, R.id.proxySettingButton), KeyEvent.KEYCODE_DPAD_DOWN);
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        run.waitFor(1);
        assertEquals(ProxySettingActivity.class, run.front().getClass());
        assertEquals("Proxy host empty", ShadowToast.getTextOfLatestToast());

        type(run.front().findViewById(R.id.proxyAddressInput), "127.0.0.1:18080");
        moveTo(run, run.front().findViewById(R.id.proxyEnableButton), KeyEvent.KEYCODE_DPAD_DOWN);
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        run.waitMillis(300);
        assertEquals("Proxy enabled", ShadowToast.getTextOfLatestToast());
        run.key(KeyEvent.KEYCODE_BACK);

        moveTo(run, button(run, R.id.proxySettingButton), KeyEvent.KEYCODE_DPAD_UP);
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        run.waitFor(1);
        assertEquals(ProxySettingActivity.class, run.front().getClass());
        assertEquals("127.0.0.1:18080", ((EditText) run.front().findViewById(R.id.proxyAddressInput)).getText().toString());
        assertEquals(View.VISIBLE, run.front().findViewById(R.id.proxyEnabledIcon).getVisibility());
        assertEquals(View.GONE, run.front().findViewById(R.id.proxyDisabledIcon).getVisibility());
    }

    @Test
    public void backdoorPageStoresItsInputAndTheLicenceCheckStays() throws Exception {
        final AppRun run = openDebugPage();
        assertFalse("the release view shows the backdoor button", run.front().findViewById(R.id.authBackdoorButton).isShown());
        showDebugButtons(run);
        moveTo(run, button(run, R.id.authBackdoorButton), KeyEvent.KEYCODE_DPAD_DOWN);
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        run.waitFor(1);
        assertEquals(AuthBackdoorActivity.class, run.front().getClass());

        type(run.front().findViewById(R.id.authBackdoorInput), "20240601");
        moveTo(run, run.front().findViewById(R.id.authBackdoorConfirm), KeyEvent.KEYCODE_DPAD_UP);
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        run.waitFor(3);
        assertEquals("the backdoor page does not close after its message", EasterEggsActivity.class, run.front().getClass());
        assertEquals("20240601", MmkvUtils.getString("auth_backdoor_input", ""));
        // the server serves no backdoor code, so the licence check that reads the input stays
        assertEquals("", ConfigManager.getInstance().getConfig("auth_backdoor_code", ""));
    }

    /** From the start, MENU five times on the home page. */
    private static AppRun openDebugPage() throws Exception {
        final AppRun run = AppRun.start();
        for (int press = 0; press < 5; press++) {
            run.tap(KeyEvent.KEYCODE_MENU);
        }
        run.waitFor(1);
        assertEquals(EasterEggsActivity.class, run.front().getClass());
        return run;
    }

    /**
     * The arrow sequence on the debug page starts the page's own intent again; the system hands it
     * to the page in front through onNewIntent when the manifest does not declare it standard
     * (a standard activity is created anew, in the release view again).
     */
    private static void showDebugButtons(AppRun run) throws Exception {
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN}) {
            run.tap(key);
        }
        final Application app = RuntimeEnvironment.getApplication();
        final Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("the arrow sequence starts nothing", intent);
        final ActivityInfo page = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(EasterEggsActivity.class.getName(), page.name);
        assertNotEquals("EasterEggsActivity is declared standard: the system creates it anew", ActivityInfo.LAUNCH_MULTIPLE, page.launchMode);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(run.front(), intent);
        run.waitMillis(300);
    }

    /** The arrow key pressed until the view takes the focus, as the user moves to it. */
    private static void moveTo(AppRun run, View view, int arrow) throws Exception {
        for (int press = 0; press < 20 && !view.isFocused(); press++) {
            run.tap(arrow);
        }
        assertTrue("the keys do not reach " + view + "; focus on " + run.window().getDecorView().findFocus(), view.isFocused());
    }

    private static View button(AppRun run, int id) {
        final View button = run.front().findViewById(id);
        assertTrue("the button is not shown", button.isShown());
        return button;
    }

    /** The text typed into a field, as the TV's input method commits it. */
    private static void type(View field, String text) {
        field.requestFocus();
        field.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }
}
