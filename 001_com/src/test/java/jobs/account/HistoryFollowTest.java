package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * History and follows from the program's start: a played video (its record written through the
 * app's history API, as the player writes it) shows on the history page (action 12) with its
 * position; a cover followed with the follow action (228, as its detail page's button sends it),
 * which first asks to sign in, shows on the follow tab; each page's clear (menu key, its own
 * dialogs) removes it.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HistoryFollowTest {
    @Test
    public void playedAndFollowedCoversShowAndGo() throws Exception {
        final AppRun run = AppRun.start();
        // a video played: the player writes its record through the history API
        final VideoInfo played = new VideoInfo();
        played.c_cover_id = "mv1001";
        played.v_vid = "v100101";
        played.c_title = "The Lighthouse Keeper";
        played.v_title = "The Lighthouse Keeper";
        played.v_time = "1836";
        played.v_tl = "6120";
        played.operate = 1; // playing, as the player marks it
        played.viewTime = (int) (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000);
        HistoryManager.addHistory(played);
        final VideoInfo series = new VideoInfo();
        series.c_cover_id = "tv2001";
        series.v_vid = "v200101";
        series.c_title = "River Town";
        series.v_title = "River Town 1";
        series.v_time = "600";
        series.v_tl = "2700";
        series.viewTime = played.viewTime - 60;
        series.c_type = "2"; // a series
        HistoryManager.addHistory(series);

        run.action(12, new HashMap<String, Object>());
        assertEquals(HistoryFollowActivity.class, run.front().getClass());
        // 1836 of 6120 seconds watched: 30 percent
        final String position = run.front().getString(R.string.record_watched_percent, "30");
        assertTrue(run.texts().toString(), Moves.until(run, 5,
                () -> run.texts().contains("The Lighthouse Keeper") && run.texts().contains(position)));
        assertTrue(run.texts().toString(), run.texts().contains(run.front().getString(R.string.login)));
        // the filter row: All and the catalog's cover types; TV Series keeps only the series
        assertTrue(run.texts().toString(), Moves.until(run, 5,
                () -> run.texts().containsAll(java.util.List.of("All", "Movies", "TV Series", "Kids"))));
        ((HistoryFollowActivity) run.front()).getBinding().horizontalList.setSelectedPosition(2);
        assertTrue(run.texts().toString(), Moves.until(run, 5,
                () -> run.texts().contains("River Town") && !run.texts().contains("The Lighthouse Keeper")));
        // back to All, and the focus back on the page's menu (where the test's keys start)
        ((HistoryFollowActivity) run.front()).getBinding().horizontalList.setSelectedPosition(0);
        ((HistoryFollowActivity) run.front()).getBinding().gridList.requestFocus();

        clear(run, true);
        final HistoryFollowActivity history = (HistoryFollowActivity) run.front();
        assertTrue(run.texts().toString(), Moves.until(run, 5,
                () -> !run.textsIn(history.getBinding().rowList).contains("The Lighthouse Keeper")));
        // the empty page's recommendation row: the server's tip (catalog follow_recommend) and the catalog's covers
        assertTrue(run.texts().toString(), Moves.until(run, 5, () -> run.textsIn(history.getBinding().tagLayout).containsAll(
                java.util.List.of("Nothing here yet: you may like these", "The Lighthouse Keeper", "Paper Cranes"))));
        assertTrue(Moves.until(run, 5, () -> HistoryManager.getAllRecords().isEmpty()));

        // follow a cover (as its detail page's button does); following needs an account: the app
        // asks to sign in, then follows
        run.key(KeyEvent.KEYCODE_BACK);
        run.key(KeyEvent.KEYCODE_BACK);
        final Map<String, Object> follow = new HashMap<>();
        follow.put("cid", "tv2001");
        follow.put("title", "River Town");
        run.action(228, follow);
        SignInStandIn.signIn(run);
        assertTrue(Moves.until(run, 5, () -> FollowManager.getVideoFollow("tv2001", "") != null));

        // the follow tab, below the history tab in the page's menu
        run.action(12, new HashMap<String, Object>());
        assertEquals(HistoryFollowActivity.class, run.front().getClass());
        // the page's menu: the follow tab, below the history tab (selected as the down key moves
        // the menu's selection on a TV; the test's keys reach no focus navigation)
        final HistoryFollowActivity follows = (HistoryFollowActivity) run.front();
        follows.getBinding().gridList.setSelectedPosition(1);
        assertTrue(run.texts().toString(), Moves.until(run, 5,
                () -> run.textsIn(follows.getBinding().rowList).contains("River Town")));
        clear(run, false);
        assertTrue(Moves.until(run, 5, () -> FollowManager.getVideoFollow("tv2001", "") == null));
        // the page's list keeps its rows until it is built again: back to it, the cover is gone
        run.key(KeyEvent.KEYCODE_BACK);
        run.action(12, new HashMap<String, Object>());
        final HistoryFollowActivity page = (HistoryFollowActivity) run.front();
        page.getBinding().gridList.setSelectedPosition(1);
        final String empty = run.front().getString(R.string.collection_empty_tip);
        assertTrue(run.texts().toString(), Moves.until(run, 5,
                () -> run.texts().contains(empty) && !run.textsIn(page.getBinding().rowList).contains("River Town")));
    }

    /**
     * A link to the follow page's topics (action 12 with the follow tab and its topics sub-tab)
     * opens on them: the topics' empty tip, not the videos'.
     */
    @Test
    public void linkedSubTabOpens() throws Exception {
        final AppRun run = AppRun.start();
        final Map<String, Object> topics = new HashMap<>();
        topics.put("main_tab_id", "kandan");
        topics.put("sub_tab_id", "kandan_collection");
        run.action(12, topics);
        assertEquals(HistoryFollowActivity.class, run.front().getClass());
        final String tip = run.front().getString(R.string.collection_topic_empty_tip_text);
        assertTrue(run.texts().toString(), Moves.until(run, 5, () -> run.texts().contains(tip)));
    }

    /**
     * Menu on the page's list opens its dialog; its clear button clears the list (the history tab
     * asks once more, in its own dialog, whose OK clears).
     */
    private static void clear(AppRun run, boolean askAgain) throws Exception {
        run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        if (askAgain) {
            run.key(KeyEvent.KEYCODE_DPAD_DOWN); // signed out, the history list starts with its login row
        }
        Thread.sleep(900); // the page takes a second press within 800 ms as a repeat
        run.key(KeyEvent.KEYCODE_MENU);
        final Dialog dialog = dialog(run);
        assertNotNull("no delete dialog", dialog);
        dialog.findViewById(R.id.cancelButton).performClick();
        Moves.idle(run, 1);
        if (askAgain) {
            final Dialog again = dialog(run);
            assertNotNull("no clear-all dialog", again);
            final View ok = withText(again.getWindow().getDecorView(), run.front().getString(R.string.dialog_ok));
            assertNotNull("the clear-all dialog has no OK", ok);
            ok.performClick();
            Moves.idle(run, 1);
        }
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
