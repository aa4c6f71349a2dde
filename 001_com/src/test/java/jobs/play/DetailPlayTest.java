package jobs.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;

import app.player2.MediaPlayerManager;
import app.session.PlayerEventManager;
import app.window.anchor.PlayerWindow;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.widget.LoginExitDialog;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Play from the detail page: a cover's detail page (action 1) shows the server's Play button and
 * its header's player anchor (focused) places the window player, which opens the cover's first
 * episode (its video info asked of the server); OK on the anchor takes the player to full screen,
 * where it plays with a moving position; BACK returns it to the detail page's window, and the
 * cover, the episode and the position reached are in the play history.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class DetailPlayTest {

    @Test
    public void detailPagePlaysItsFirstEpisode() throws Exception {
        final AppRun run = AppRun.start();
        run.action(1, Map.of("cover_id", "tv2001")).waitFor(10);
        final String page = run.front().getClass().getSimpleName();
        assertTrue("the detail page's player asks for the first episode: " + ContentServer.asked(),
                ContentServer.asked().stream().anyMatch(p -> p.startsWith("/getvinfo") && p.contains("vid=v200101")));
        assertTrue("the header shows its Play button: " + run.texts(), run.texts().contains("Play"));

        final MediaPlayerManager player = PlayerEventManager.getInstance().getDispatcher();
        assertEquals("the header's player anchor has the focus", "Kl", run.front().getResources()
                .getResourceEntryName(run.front().getWindow().getDecorView().findFocus().getId()));
        // tap, not key: key lets ten seconds of the program's clock pass at once
        run.tap(KeyEvent.KEYCODE_DPAD_CENTER);
        run.waitUntil(player::isPlaying);
        assertTrue("OK takes the player to full screen", player.isFullScreen());
        // getDuration answers the current position (MediaPlayerManager)
        final long first = player.getDuration();
        // eight seconds of play, the program's clock kept to the wall clock, by which the player
        // times its first history save (five seconds after play)
        final long until = SystemClock.uptimeMillis() + 8000;
        run.waitUntil(() -> SystemClock.uptimeMillis() >= until);
        assertTrue("the player plays", player.isPlaying());
        assertTrue("the position moves: " + first + " -> " + player.getDuration(), player.getDuration() > first);

        run.key(KeyEvent.KEYCODE_BACK).waitFor(2);
        assertFalse("BACK returns the player to its window", player.isFullScreen());
        assertEquals("BACK returns to the detail page", page, run.front().getClass().getSimpleName());

        // the player saves its history a few seconds of the program's clock after play starts
        run.waitUntil(() -> HistoryManager.getAllRecords().stream().anyMatch(v -> "tv2001".equals(v.c_cover_id)));
        final VideoInfo record = HistoryManager.getAllRecords().stream()
                .filter(v -> "tv2001".equals(v.c_cover_id)).findFirst().orElse(null);
        assertNotNull("the play history has the cover", record);
        assertTrue("the history keeps the position: " + record.v_time, Long.parseLong(record.v_time) > 0);
        assertEquals("the history keeps the episode", "v200101", record.v_vid);
        assertEquals("the history keeps the episode's title", "River Town 1", record.v_title);
    }

    /**
     * Logout (action 90) over the detail page asks in its own dialog, which hides the page's
     * window player while it shows; BACK closes the dialog and the window player shows again.
     */
    @Test
    public void theLogoutDialogHidesTheWindowPlayerWhileItShows() throws Exception {
        final AppRun run = AppRun.start();
        run.action(1, Map.of("cover_id", "tv2001")).waitFor(10);
        final PlayerLayer layer = ((PlayerWindow) run.front()).getPlayerLayer();
        assertTrue("the window player shows", layer.isShown());

        run.action(90, Map.of());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof LoginExitDialog && dialog.isShowing());
        assertFalse("the logout dialog hides the window player", layer.isShown());

        run.key(KeyEvent.KEYCODE_BACK);
        assertFalse("BACK closes the logout dialog", dialog.isShowing());
        assertTrue("the window player shows again", layer.isShown());
    }
}
