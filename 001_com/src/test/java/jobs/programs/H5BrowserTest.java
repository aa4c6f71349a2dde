package jobs.programs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.h5.H5TVAPIService;
import com.tencent.qqlivetv.h5.H5TVAPIClientProxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

/**
 * An H5 page opened through the app's router (action 28 with the page's url, served by the
 * content server): the browser page loads it, and the page's script calls the TV API through
 * the TVAPI object the browser adds, which reaches the app through H5TVAPIService's binder.
 * The run plays the web engine: it fetches the page the browser was told to load and runs the
 * page's calls on that object.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class H5BrowserTest {

    @Test
    public void pageLoadsAndItsTvApiCallsAnswer() throws Exception {
        final AppRun run = AppRun.start();
        run.bindable(H5TVAPIService.class, new Intent("com.lanvenex.video.H5TVAPI.start_service")
                .setPackage(run.front().getPackageName()));
        run.action(28, Collections.singletonMap("actionurl", "http://localhost:18106/h5/cover?cover_id=mv1001"));
        assertEquals("H5BrowserActivity", run.front().getClass().getSimpleName());

        final WebView web = AppRun.webView(run.front().getWindow().getDecorView());
        assertNotNull("the browser page has no web view", web);
        final ShadowWebView engine = Shadows.shadowOf(web);
        final String page = AppRun.fetch(engine.getLastLoadedUrl());
        assertTrue(page, page.contains("<h1>The Lighthouse Keeper</h1>"));
        engine.performSuccessfulPageLoadClientCallbacks();
        run.waitFor(1);

        final H5TVAPIClientProxy tvApi = (H5TVAPIClientProxy) engine.getJavascriptInterface("TVAPI");
        final JSONObject app = new JSONObject(tvApi.getAppInfo("{}"));
        assertEquals(0, app.getInt("ret"));
        assertEquals(run.front().getPackageManager().getPackageInfo(run.front().getPackageName(), 0).versionName,
                app.getJSONObject("data").getString("appversion"));
        tvApi.setInfo("{\"key\":\"last_cover\",\"value\":{\"cover_id\":\"mv1001\"}}");
        final JSONObject last = new JSONObject(tvApi.getInfo("{\"key\":\"last_cover\"}"));
        assertEquals(0, last.getInt("ret"));
        assertEquals("mv1001", last.getJSONObject("data").getJSONObject("value").getString("cover_id"));
    }
}
