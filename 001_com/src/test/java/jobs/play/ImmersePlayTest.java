package jobs.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import contentserver.ContentServer;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/**
 * The cover list player (action 263): it asks the server for its covers' video lists and plays the
 * first cover's first video (its video info asked of the server). Its player is full screen, so
 * DPAD_DOWN opens the player menu.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ImmersePlayTest {

    @Test
    public void cidListPlaysItsFirstCover() throws Exception {
        final AppRun run = AppRun.start();
        run.action(263, Map.of("cid_list", "mv1001,mv1002")).waitFor(10);
        assertEquals("CidListPlayerActivity", run.front().getClass().getSimpleName());
        assertTrue("the first cover's video plays: " + ContentServer.asked(), ContentServer.asked().stream()
                .anyMatch(p -> p.startsWith("/getvinfo") && p.contains("vid=v100101&")));
    }

    @Test
    public void downOpensTheMenuOfTheCoverListPlayer() throws Exception {
        final AppRun run = AppRun.start();
        run.action(263, Map.of("cid_list", "mv1001,mv1002")).waitFor(10);
        run.tap(KeyEvent.KEYCODE_DPAD_DOWN).waitMillis(1000);
        assertTrue("the menu shows its rows: " + run.texts(), run.texts().containsAll(List.of("播放列表", "清晰度")));
    }
}
