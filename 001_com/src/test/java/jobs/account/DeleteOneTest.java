package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.AppRun;
import com.lanvenex.video.R;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.activity.HistoryFollowActivity;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.HistoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * Deleting one item from the history page and from the follow page (action 12): the menu's
 * dialog's delete button puts the page in delete mode, and OK on the focused poster deletes that
 * item alone; the others stay.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class DeleteOneTest {
    @Test
    public void deletesOneFromEachPage() throws Exception {
        final AppRun run = AppRun.start();
        played("mv1001", "v100101", "The Lighthouse Keeper", 100);
        played("mv1002", "v100201", "Paper Cranes", 200);

        run.action(12, new HashMap<String, Object>());
        assertEquals(HistoryFollowActivity.class, run.front().getClass());
        assertTrue(run.texts().toString(), Moves.until(run, 5,
                () -> run.texts().contains("The Lighthouse Keeper") && run.texts().contains("Paper Cranes")));

        // the page's menu holds the focus (the filter row takes it while no recommendation arrived)
        ((HistoryFollowActivity) run.front()).getBinding().gridList.requestFocus();
        deleteFocused(run, true);
        assertTrue(Moves.until(run, 5, () -> HistoryManager.getAllRecords().size() == 1));
        // the latest (first) record went, the other stays
        assertEquals("mv1001", HistoryManager.getAllRecords().get(0).c_cover_id);
        assertTrue(run.texts().toString(), Moves.until(run, 5,
                () -> run.texts().contains("The Lighthouse Keeper") && !run.texts().contains("Paper Cranes")));

        // the follow page: two covers followed (the first follow asks to sign in), one deleted
        run.key(KeyEvent.KEYCODE_BACK);
        run.action(228, follow("tv2001", "River Town"));
        SignInStandIn.signIn(run);
        run.action(228, follow("tv2002", "Kitchen Nine"));
        assertTrue(Moves.until(run, 5, () -> FollowManager.getVideoFollow("tv2001", "") != null
                && FollowManager.getVideoFollow("tv2002", "") != null));
        run.action(12, new HashMap<String, Object>());
        ((HistoryFollowActivity) run.front()).getBinding().gridList.setSelectedPosition(1);
        assertTrue(run.texts().toString(), Moves.until(run, 5,
                () -> run.texts().contains("River Town") && run.texts().contains("Kitchen Nine")));
        deleteFocused(run, false);
        assertTrue(Moves.until(run, 5, () -> (FollowManager.getVideoFollow("tv2001", "") == null)
                != (FollowManager.getVideoFollow("tv2002", "") == null)));
    }

    /**
     * Menu on the page's list opens its dialog, whose delete button puts the page in delete mode;
     * OK on the focused poster (the list takes the focus back, as the TV gives it) deletes it.
     */
    private static void deleteFocused(AppRun run, boolean pastLoginRow) throws Exception {
        run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        if (pastLoginRow) {
            run.key(KeyEvent.KEYCODE_DPAD_DOWN); // signed out, the history list starts with its login row
        }
        Thread.sleep(900); // the page takes a second press within 800 ms as a repeat
        run.key(KeyEvent.KEYCODE_MENU);
        final Dialog dialog = dialog(run);
        assertNotNull("no delete dialog", dialog);
        dialog.findViewById(R.id.confirmButton).performClick();
        Moves.idle(run, 1);
        Thread.sleep(900);
        ((HistoryFollowActivity) run.front()).getBinding().rowList.requestFocus();
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    private static Map<String, Object> follow(String cid, String title) {
        final Map<String, Object> follow = new HashMap<>();
        follow.put("cid", cid);
        follow.put("title", title);
        return follow;
    }

    private static void played(String cid, String vid, String title, int seconds) {
        final VideoInfo played = new VideoInfo();
        played.c_cover_id = cid;
        played.v_vid = vid;
        played.c_title = title;
        played.v_title = title;
        played.v_time = String.valueOf(seconds);
        played.v_tl = "5000";
        played.operate = 1;
        played.viewTime = (int) (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000) + seconds;
        HistoryManager.addHistory(played);
    }

    private static Dialog dialog(AppRun run) {
        for (Fragment f : ((FragmentActivity) run.front()).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }
}
