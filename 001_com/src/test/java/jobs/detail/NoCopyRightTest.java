package jobs.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The pages of what this TV has no right to show: the no-copyright page (action 37) shows its tip
 * and OK leaves it; the sports no-right page (action 62, with the match its callers pass) shows
 * the QR code picture that the match web host draws for that match.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class NoCopyRightTest {

    @Test
    public void theNoCopyRightPageShowsItsTipAndOkLeavesIt() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", 30));
        run.action(37, Map.of("cover_id", "tv2001"));
        assertEquals("NoCopyRightActivity", run.front().getClass().getSimpleName());
        assertTrue(run.texts().toString(), run.waitForText("No copy right tip", 5));
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("OK leaves the page open", run.waitForText("Top picks", 10));
    }

    @Test
    public void theSportsNoRightPageShowsTheMatchsQrCode() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", 30));
        run.action(62, Map.of("match_id", "mt6001", "pid", "lv5001", "vid", "v500101"));
        assertEquals("DaltaTixNoRightActivity", run.front().getClass().getSimpleName());
        run.waitUntil(() -> picture(run.front().findViewById(android.R.id.content)) != null);
        assertTrue(ContentServer.asked().toString(), ContentServer.asked().stream().anyMatch(p -> p.startsWith("/wx/qrcode?") && p.contains("match_id=mt6001")));
        assertNotNull("the page shows no QR code", picture(run.front().findViewById(android.R.id.content)));
    }

    /** The drawable of the first image view under the view that has one. */
    private static Object picture(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return ((ImageView) view).getDrawable();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final Object found = picture(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
