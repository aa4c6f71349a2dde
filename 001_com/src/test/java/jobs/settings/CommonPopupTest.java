package jobs.settings;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.tencent.qqlivetv.widget.popup.TvCommonPopupActivity;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The benefit popup (action 245, with the popup id its callers pass): the popup page asks the
 * server for its page itself (the common page 245) and shows the catalog popup's title and
 * covers; BACK closes it.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CommonPopupTest {

    @Test
    public void theBenefitPopupShowsItsPageFromTheServer() throws Exception {
        final AppRun run = AppRun.start();
        final Activity home = run.front();
        assertTrue("the home page never showed", run.waitForText("Top picks", 30));
        run.action(245, Map.of("popup_id", "9001"));
        assertTrue(String.valueOf(run.front()), run.front() instanceof TvCommonPopupActivity);
        assertTrue("the popup lacks its title: " + run.texts(), run.waitForText("Movie week: two new films on the harbour", 20));
        assertTrue(run.texts().toString(), run.texts().contains("Paper Cranes"));
        assertTrue(ContentServer.asked().stream().anyMatch(p -> p.startsWith("/i-tvbin/qtv_video/pages/comm_page?pageid=245")));
        run.key(KeyEvent.KEYCODE_BACK).waitFor(2);
        assertSame("BACK leaves the popup open", home, run.front());
    }
}
