package jobs.programs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.Scene;
import com.lanvenex.video.AppRun;
import com.lanvenex.video.R;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.service.IflytekXiriService;
import com.tencent.qqlivetv.framemgr.ActionValueMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The voice assistant (iFlytek Xiri, through its SDK's stand-in) moves the app: the screen in
 * front registers its voice commands as a scene, and "exit" heard there goes back; a search the
 * assistant hands to the app's Xiri service opens the search page with the word. The TV's config
 * turns voice control on (VOICE_CONTROL_TAG=1 in config.ini).
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class VoiceControlTest {

    @Test
    public void exitGoesBackAndASearchOpensTheSearchPage() throws Exception {
        final AppRun run = AppRun.start();
        run.action(70, Collections.emptyMap());
        assertEquals("PushMsgActivity", run.front().getClass().getSimpleName());
        assertTrue(Scene.query(), Scene.query().contains("\"_scene\":\"com.lanvenex.msg.lib.view.PushMsgActivity\""));
        assertTrue(Scene.execute(new Intent().putExtra("_command", "0_exit")));
        run.waitFor(1);
        assertEquals("HomeSingleTaskActivity", run.front().getClass().getSimpleName());
        assertEquals(run.front().getString(R.string.voice_exit_feedback), Feedback.last());

        final Context context = RuntimeEnvironment.getApplication();
        context.startService(new Intent(context, IflytekXiriService.class).putExtra("text", "River"));
        run.stopAt("com.lanvenex.video.activity.SearchActivity").deliverStartedServices(IflytekXiriService.class);
        assertEquals("River", ((ActionValueMap) run.stopped().getSerializableExtra("extra_data")).getString("search_keyword"));
    }
}
