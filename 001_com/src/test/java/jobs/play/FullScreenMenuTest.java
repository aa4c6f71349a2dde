package jobs.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import app.session.PlayerEventManager;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.tencent.qqlivetv.windowplayer.module.ui.view.VideoView;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/**
 * The menu of the detail pages' full-screen players: on a cover's detail page (action 1) in full
 * screen, MENU shows the menu's rows, the episodes' row named for the cover's playlist; MENU hides
 * them, and DOWN opens the menu on the cover's episodes, where the focus moves to the second and OK
 * plays it (the player asks its video info). In action 286's player the menu shows itself as play
 * starts and hides after a while; MENU shows its rows again.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class FullScreenMenuTest {

    @Test
    public void detailPlayerMenuShowsTheCoversEpisodes() throws Exception {
        final AppRun run = AppRun.start();
        run.action(1, Map.of("cover_id", "tv2001")).waitFor(10);
        // tap, not key: key lets ten seconds of the program's clock pass at once
        run.tap(KeyEvent.KEYCODE_DPAD_CENTER);
        run.waitUntil(PlayerEventManager.getInstance().getDispatcher()::isPlaying);
        assertTrue(PlayerEventManager.getInstance().getDispatcher().isFullScreen());

        // MENU: the menu's rows, the focus taken into them
        run.tap(KeyEvent.KEYCODE_MENU).waitUntil(() -> !(focus(run) instanceof VideoView));
        assertTrue("the menu's rows: " + run.texts(), run.texts().contains("River Town"));
        // MENU again hides it; DOWN opens it on the episodes' row, the playing episode focused
        run.tap(KeyEvent.KEYCODE_MENU).waitUntil(() -> !run.texts().contains("River Town"));
        run.tap(KeyEvent.KEYCODE_DPAD_DOWN).waitUntil(() -> focused(run).contains("River Town 1"));
        assertTrue("the cover's episodes: " + run.texts(),
                run.texts().containsAll(List.of("River Town 1", "River Town 2", "River Town 3")));
        run.tap(KeyEvent.KEYCODE_DPAD_RIGHT).waitUntil(() -> focused(run).contains("River Town 2"));
        assertEquals(List.of("River Town 2"), focused(run));
        // OK plays it: the player asks the second episode's video info
        run.tap(KeyEvent.KEYCODE_DPAD_CENTER).waitUntil(() -> asked("v200102"));
        assertTrue("the second episode's video info: " + ContentServer.asked(), asked("v200102"));
    }

    @Test
    public void coverPlayerMenuShowsItsRows() throws Exception {
        final AppRun run = AppRun.start();
        run.action(286, Map.of("cover_id", "tv2001")).waitUntilPlaying();
        // the menu that shows itself as play starts hides after a while
        run.waitUntil(() -> run.texts().contains("River Town 2"));
        run.waitUntil(() -> !run.texts().contains("River Town 2"));
        run.tap(KeyEvent.KEYCODE_MENU).waitUntil(() -> run.texts().contains("River Town 2"));
        assertTrue("the menu's rows and episodes: " + run.texts(),
                run.texts().containsAll(List.of("River Town", "River Town 1", "River Town 2", "River Town 3")));
    }

    private static boolean asked(String vid) {
        return ContentServer.asked().stream().anyMatch(p -> p.startsWith("/getvinfo") && p.contains("vid=" + vid));
    }

    private static View focus(AppRun run) {
        return run.front().getWindow().getDecorView().findFocus();
    }

    private static List<String> focused(AppRun run) {
        final View focus = focus(run);
        return focus == null ? List.of() : run.textsIn(focus);
    }
}
