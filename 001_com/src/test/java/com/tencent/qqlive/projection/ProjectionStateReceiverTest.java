package com.tencent.qqlive.projection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A video cast to the TV: the player's broadcasts reach Projection's StateReceiver, which keeps the
 * played video's control and asks the player, step by step, for the next fact (info, length,
 * clarity), each query carrying the control gathered so far.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ProjectionStateReceiverTest {

    private Application app;
    private Projection.StateReceiver receiver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Projection projection = new Projection();
        // getInstance hands the context over first (and then connects to the push server, which
        // a test can't do); the receiver is the one registerPlayStateReceive registers.
        Field context = Projection.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(projection, app);
        receiver = projection.new StateReceiver();
    }

    private Intent fromPlayer(String action) {
        return new Intent(action).putExtra("PROJECTION_PACKAGE_CHECK_KEY", app.getPackageName());
    }

    private Intent answer(int type, String videoId) {
        return fromPlayer("com.tencent.qqlivetv.play_query_rsp")
                .putExtra("type", type).putExtra("projection_type", 1).putExtra("videoId", videoId);
    }

    private List<Intent> queries() {
        return shadowOf(app).getBroadcastIntents();
    }

    private Intent lastQuery() {
        List<Intent> sent = queries();
        Intent query = sent.get(sent.size() - 1);
        assertEquals("com.tencent.qqlivetv.play_query_req", query.getAction());
        assertEquals(app.getPackageName(), query.getPackage());
        assertEquals(1, query.getIntExtra("projection_type", 0));
        return query;
    }

    private static JSONObject videoOf(Intent query) throws Exception {
        return new JSONObject(query.getStringExtra("control")).getJSONObject("videoinfo");
    }

    @Test
    public void startedVideoIsQueriedForInfoThenLengthThenClarity() throws Exception {
        receiver.onReceive(app, fromPlayer("com.tencent.videotv.play_start")
                .putExtra("cid", "c1").putExtra("vid", "v1"));
        Intent query = lastQuery();
        assertEquals(4, query.getIntExtra("type", -1)); // QUERY_INFO
        assertEquals("v1", videoOf(query).getString("vid"));

        receiver.onReceive(app, answer(4, "v1").putExtra("cid", "c2").putExtra("vid", "v1")
                .putExtra("columnId", "l2").putExtra("pid", "p2"));
        query = lastQuery();
        assertEquals(2, query.getIntExtra("type", -1)); // QUERY_ALLTIME
        assertEquals("c2", videoOf(query).getString("cid"));
        assertEquals("l2", videoOf(query).getString("lid"));
        assertEquals("p2", videoOf(query).getString("pid"));

        receiver.onReceive(app, answer(2, "v1").putExtra("result", 5400));
        query = lastQuery();
        assertEquals(6, query.getIntExtra("type", -1)); // QUERY_CLARITY
        assertEquals(5400, videoOf(query).getLong("duration"));
        assertEquals(3, queries().size());
    }

    @Test
    public void answersForAnotherVideoOrAnotherAppAreIgnored() throws Exception {
        receiver.onReceive(app, fromPlayer("com.tencent.videotv.play_start").putExtra("vid", "v1"));
        assertEquals(1, queries().size());

        receiver.onReceive(app, answer(2, "v9").putExtra("result", 5400));
        receiver.onReceive(app, answer(2, "v1").putExtra("result", 5400)
                .putExtra("PROJECTION_PACKAGE_CHECK_KEY", "other.app"));
        Intent notCast = answer(2, "v1").putExtra("result", 5400);
        notCast.removeExtra("projection_type");
        receiver.onReceive(app, notCast);

        assertEquals(1, queries().size());
        assertTrue(videoOf(lastQuery()).getLong("duration") == 0);
    }

    @Test
    public void pausedVideoIsQueriedForItsPositionThenItsState() throws Exception {
        receiver.onReceive(app, fromPlayer("com.tencent.videotv.play_start").putExtra("vid", "v1"));
        receiver.onReceive(app, fromPlayer("com.tencent.videotv.play_state_change")
                .putExtra("state", 3).putExtra("projection_type", 1).putExtra("videoId", "v1"));
        Intent query = lastQuery();
        assertEquals(3, query.getIntExtra("type", -1)); // QUERY_OFFSET
        assertEquals("2", new JSONObject(query.getStringExtra("control")).getString("playAction")); // paused

        receiver.onReceive(app, answer(3, "v1").putExtra("result", 120).putExtra("seq", 0));
        query = lastQuery();
        assertEquals(1, query.getIntExtra("type", -1)); // QUERY_STATE
        assertEquals(120, videoOf(query).getLong("offset"));
        assertEquals(3, queries().size());
    }
}
