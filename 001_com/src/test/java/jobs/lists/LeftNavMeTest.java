package jobs.lists;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The left menu's "me" channel: its page (the catalog's tab line of the history) shows inside the
 * home page; a user not signed in gets the local login row above the local records, among them a
 * cover played before.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LeftNavMeTest {

    private static final int LOAD_SECONDS = 30;

    @Test
    public void showsTheLoginRowAndTheHistory() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", LOAD_SECONDS));
        assertFalse(run.texts().contains("Login"));
        final VideoInfo played = new VideoInfo();
        played.c_cover_id = "mv1001";
        played.v_vid = "v100101";
        played.c_title = "The Lighthouse Keeper";
        played.v_title = "The Lighthouse Keeper";
        played.v_time = "100";
        played.v_tl = "5000";
        played.operate = 1;
        played.viewTime = (int) (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000) + 100;
        HistoryManager.addHistory(played);
        // BACK to the left menu, DOWN past Featured, Movies, TV Series, Kids, Sports, Music and Search
        run.key(KeyEvent.KEYCODE_BACK);
        for (int i = 0; i < 7; i++) {
            run.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue("the history did not show", run.waitForText("The Lighthouse Keeper", LOAD_SECONDS));
        assertTrue("the login row did not show: " + run.texts(), run.texts().contains("Login"));
    }
}
