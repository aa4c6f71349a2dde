package jobs.lists;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.activity.login.AccountSaveOrBlacklistActivity;
import com.lanvenex.video.activity.login.LoginActivity;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.HistoryManager;

import jobs.account.SignInStandIn;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The left menu's "me" channel: its page (the catalog's tab lines, history and chases, in one tab
 * row) shows inside the home page; a user not signed in gets the local login row above the local
 * records, among them a cover played before; MENU on that record opens the delete dialog, whose
 * delete removes it; signed in, the chase tab shows a cover chased.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LeftNavMeTest {

    private static final int LOAD_SECONDS = 30;

    @Test
    public void showsTheLoginRowAndDeletesAHistoryRecord() throws Exception {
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
        assertTrue("the mine panel shows no account state: " + run.texts(), run.waitForText("Not signed in", LOAD_SECONDS));
        assertTrue("the mine panel's VIP card shows no state: " + run.texts(),
                Collections.indexOfSubList(run.texts(), Arrays.asList("VIP", "Not signed in")) >= 0);
        assertTrue("the tab row shows no tab names: " + run.texts(),
                Collections.indexOfSubList(run.texts(), Arrays.asList("My records", "Chasing")) >= 0);
        // RIGHT into the page (its tab row), DOWN past the tab's option row and the login row onto
        // the record, MENU, OK on the dialog's delete
        run.keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_MENU);
        assertNotNull("MENU on the record opened no dialog", run.dialog());
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull("the record is still in the history", HistoryManager.getRecordByCidOrVid("mv1001", "v100101"));
        assertFalse("the record still shows: " + run.texts(), run.texts().contains("The Lighthouse Keeper"));
        // a cover chased (as its chase button adds it): a guest first signs in (the phone confirms),
        // keeps the account (OK on its save page) and is back on the page
        final VideoInfo chased = new VideoInfo();
        chased.c_cover_id = "tv2001";
        chased.c_title = "River Town";
        FollowManager.addVideoInfoWithFlag(chased, false);
        SignInStandIn.signIn(run.waitUntil(() -> run.front() instanceof LoginActivity));
        run.waitUntil(() -> run.front() instanceof AccountSaveOrBlacklistActivity);
        run.key(KeyEvent.KEYCODE_DPAD_CENTER).waitUntil(() -> !run.texts().contains("Login"));
        assertFalse("the login row still shows: " + run.texts(), run.texts().contains("Login"));
        // the mine panel's VIP card follows the sign-in: the account is not a VIP member
        run.waitUntil(() -> Collections.indexOfSubList(run.texts(), Arrays.asList("VIP", "Not a VIP member")) >= 0);
        assertTrue("the mine panel's VIP card shows no signed-in state: " + run.texts(),
                Collections.indexOfSubList(run.texts(), Arrays.asList("VIP", "Not a VIP member")) >= 0);
        // UP to the tab row, RIGHT to its second tab (Chasing), OK: the chased cover shows
        run.keys(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("the chase tab did not show: " + run.texts(), run.waitForText("River Town", LOAD_SECONDS));
    }
}
