package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The pay page of a cover that needs pay (action 106 with the cover's id): the app builds its url
 * from the server config's pay proxy path, the browser page loads it, and the page shows the
 * cover's offer (its price and free trial, from the catalog), the VIP offers, and that the user
 * has not paid.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PayPageTest {
    @Test
    public void payCoverShowsItsOfferUnpaid() throws Exception {
        final AppRun run = AppRun.start();
        run.action(106, Collections.singletonMap("cid", "mv1005"));
        assertEquals("H5BrowserActivity", run.front().getClass().getSimpleName());
        final WebView web = AppRun.webView(run.front().getWindow().getDecorView());
        assertNotNull("the browser page has no web view", web);
        final String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/ktweb/pay/proxy/proxy_tvpay") && url.contains("cid=mv1005"));
        final String page = AppRun.fetch(url);
        assertTrue(page, page.contains("<h1>Harbour Lights</h1>"));
        assertTrue(page, page.contains("Buy this title: 6.00") && page.contains("the first 6 minutes"));
        assertTrue(page, page.contains("VIP, 12 months: 218.00"));
        assertTrue(page, page.contains("Not purchased") && page.contains("Not a VIP member"));
        assertFalse(UserAccountInfoServer.getInstance().getVipProvider().isVip());
    }
}
