package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * About (action 45) lists the agreement rows of the server config about_us_protocol_config; the
 * user agreement row (the first after version and software info) opens the browser page through
 * the router's H5 action, and the page it loads shows the agreement's text from the catalog.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AgreementPageTest {

    @Test
    public void userAgreementRowShowsItsText() throws Exception {
        final AppRun run = AppRun.start();
        run.action(45, Collections.emptyMap());
        assertTrue(run.texts().toString(), run.texts().contains("User Agreement"));

        run.keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("H5BrowserActivity", run.front().getClass().getSimpleName());
        final String url = Shadows.shadowOf(AppRun.webView(run.front().getWindow().getDecorView())).getLastLoadedUrl();
        final String page = AppRun.fetch(url);
        assertTrue(page, page.contains("<h1>User Agreement</h1>")
                && page.contains("agree to watch in good faith"));
    }

}
