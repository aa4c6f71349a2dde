package jobs.programs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.activity.PersonalLiveActivity;
import com.tencent.qqlivetv.live.data.LiveInfoEvent;
import com.tencent.qqlivetv.live.model.LiveModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * An anchor's personal live, opened as the app's live views open it (action 221 with the anchor
 * and its platform): the page asks the server for the anchor's live, takes it as the live it
 * plays and puts up its live screen over the player.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PersonalLiveTest {

    @Test
    public void personalLiveTakesTheAnchorsLive() throws Exception {
        final AppRun run = AppRun.start();
        final Map<String, Object> args = new HashMap<>();
        args.put("anchor_id", "an8001");
        args.put("live_plat_id", "1");
        run.action(221, args);
        final PersonalLiveActivity page = (PersonalLiveActivity) run.front();
        run.waitUntil(() -> page.getSupportFragmentManager().findFragmentByTag("PersonalLiveFragment") != null);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("PersonalLiveFragment"));
        final LiveInfoEvent live = ((LiveModel) page.getPlayerModel()).getLiveInfo().getValue();
        assertEquals("Kit Marlow", live.anchorName);
        assertEquals("Night Run on the Harbour Map", live.liveTitle);
    }
}
