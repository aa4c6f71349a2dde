package com.tencent.qqlivetv.model.path;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The pages the user came through, kept for the stat reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class PathRecorderTest {

    private final PathRecorder recorder = PathRecorder.getInstance();

    private String names() throws JSONException {
        JSONArray recent = new JSONArray(recorder.getRecentPathsJson());
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < recent.length(); i++) {
            s.append(recent.getJSONObject(i).getString("name")).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void reportsCarryTheNewestPagesSinceHome() throws JSONException {
        recorder.addPath("k0", "HomeFrameNew", PathType.FRAME, null);
        recorder.addPath("x", "ext", PathType.EXT, null);
        for (int i = 1; i <= 6; i++) {
            recorder.addPath("k" + i, "Page" + i, PathType.ACTIVITY, "{\"cid\":\"c" + i + "\"}");
        }
        recorder.addPath("k6", "Detail", PathType.ACTIVITY, null);
        assertEquals("Page2 Page3 Page4 Page5 Detail", names());
        assertEquals("1", new JSONArray(recorder.getRecentPathsJson()).getJSONObject(0).getString("type"));
        recorder.addPath("k7", "HomeFrameNew", PathType.FRAME, null);
        assertEquals("HomeFrameNew", names());
    }

    @Test
    public void leavingAMatchDropsTheMatchAndTeamPagesBeforeIt() throws JSONException {
        recorder.addPath("h", "HomeFrameNew", PathType.FRAME, null);
        recorder.addPath("m1", "match", PathType.FRAME, null);
        recorder.addPath("t", "SportTeamsActivity", PathType.ACTIVITY, null);
        recorder.addPath("d", "Detail", PathType.ACTIVITY, null);
        recorder.addPath("m2", "match", PathType.FRAME, null);
        recorder.removePath("m2");
        assertEquals("HomeFrameNew Detail", names());
    }

    @Test
    public void pageOfAnotherProcessArrivesByBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        recorder.addPath("h", "HomeFrameNew", PathType.FRAME, null);
        recorder.registerPathUpdateReceiver(app);
        PathRecorder.addPathForOtherProcess(app, "p1", "H5Activity", "h5_page", null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        recorder.unregisterPathUpdateReceiver(app);
        assertEquals("H5Activity", recorder.getLastPath().optString("name"));
        assertEquals("h5_page", recorder.getLastPath().optString("pagename"));
        assertEquals(PathType.OTHER.getCode(), recorder.getLastPath().optInt("type"));
    }
}
