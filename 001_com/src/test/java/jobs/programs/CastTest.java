package jobs.programs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.playback.model.TvVideoData;
import com.tencent.qqlive.projection.event.ProjectionEvent;
import app.session.PlayerEventManager;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * A phone casts a cover to the TV: the casting service hands the app the projection play
 * broadcast the manifest declares (android.intent.action.PROJECTION_PLAYER, addressed to the
 * app, with the cover and video ids); the app opens its play page with that cover and video as
 * the cast's play control, and the play it starts is reported as a cast. The play page's own
 * work is the playback job's.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CastTest {

    @Test
    public void castCommandOpensThePlayPageWithTheCover() throws Exception {
        final AppRun run = AppRun.start();
        run.stopAt("com.lanvenex.video.activity.TVPlayerActivity");
        run.broadcast(new Intent("android.intent.action.PROJECTION_PLAYER").setPackage(run.front().getPackageName())
                .putExtra("cid", "tv2001").putExtra("vid", "v200102"));
        final JSONObject video = new JSONObject(run.stopped().getStringExtra("control")).getJSONObject("videoinfo");
        assertEquals("tv2001", video.getString("cid"));
        assertEquals("v200102", video.getString("vid"));
    }

    @Test
    public void theCastPlayIsReportedAsACast() throws Exception {
        final AppRun run = AppRun.start();
        run.broadcast(new Intent("android.intent.action.PROJECTION_PLAYER").setPackage(run.front().getPackageName())
                .putExtra("cid", "tv2001").putExtra("vid", "v200102"));
        run.waitUntilPlaying();
        final TvVideoData data = PlayerEventManager.getInstance().getDispatcher().getPlayerData().getPlayer();
        assertEquals("1", data.getPlayerInfo().getReportInfoProperties().get("is_projection"));
    }

    @Test
    public void thePhonesPauseReachesTheCastPlayer() throws Exception {
        final AppRun run = AppRun.start();
        run.broadcast(new Intent("android.intent.action.PROJECTION_PLAYER").setPackage(run.front().getPackageName())
                .putExtra("cid", "tv2001").putExtra("vid", "v200102"));
        run.waitUntilPlaying();
        ProjectionEvent.getInstance().onPlayControl("{\"playAction\":\"pause\"}");
        run.waitFor(1);
        assertTrue(PlayerEventManager.getInstance().getDispatcher().isPaused());
    }
}
