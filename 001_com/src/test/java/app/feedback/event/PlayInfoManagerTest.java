package app.feedback.event;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The feedback record of recent plays: each play's open, error, info and stop events, dumped as JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class PlayInfoManagerTest {

    private final PlayInfoManager manager = new PlayInfoManager();

    private void open(int playId, String vid) {
        PlayerOpenEvent event = new PlayerOpenEvent();
        event.setPlayId(playId);
        event.setCid("c" + playId);
        event.setVid(vid);
        manager.recordPlayerOpenEvent(event);
    }

    private void stop(int playId, long playTime, String vid) {
        PlayStopInfo stop = new PlayStopInfo();
        stop.setPlayId(playId);
        stop.setPlayTime(playTime);
        stop.setVid(vid);
        manager.recordPlayerStopEvent(stop);
    }

    private void info(int playId, int what) {
        PlayerInfoEvent info = new PlayerInfoEvent();
        info.setPlayId(playId);
        info.setWhat(what);
        manager.recordPlayerInfoEvent(info);
    }

    @Test
    public void aPlaysEventsGatherInItsRecordAndTheFirstStopWins() throws Exception {
        open(7, "");
        PlayerErrorEvent error = new PlayerErrorEvent();
        error.setPlayId(7);
        error.setErrModel(2);
        error.setErrWhat(1001);
        error.setErrDetail("net");
        manager.recordPlayerErrorEvent(error);
        info(7, 21);
        info(7, 21);
        info(7, 29);
        stop(7, 3000, "v7");
        stop(7, 5000, "v8");
        // Events of a play that was never opened are dropped.
        stop(9, 100, "v9");
        info(9, 21);

        JSONArray plays = new JSONArray(manager.dumpPlayInfos());
        assertEquals(1, plays.length());
        JSONObject play = plays.getJSONObject(0);
        assertEquals("c7", play.getString("cid"));
        assertEquals("v7", play.getString("vid"));
        assertEquals(2, play.getInt("err_model"));
        assertEquals(1001, play.getInt("err_what"));
        assertEquals("net", play.getString("err_info"));
        assertEquals(3000, play.getLong("play_time"));
        assertEquals(2, play.getJSONObject("infos").getInt("buffering"));
        assertEquals(1, play.getJSONObject("infos").getInt("retry_player"));
    }

    @Test
    public void onlyTheFiveNewestPlaysAreKeptAndAReopenUpdatesItsRecord() throws Exception {
        for (int id = 1; id <= 6; id++) {
            open(id, "v" + id);
        }
        open(4, "w4");

        JSONArray plays = new JSONArray(manager.dumpPlayInfos());
        assertEquals(5, plays.length());
        String[] vids = new String[plays.length()];
        for (int i = 0; i < vids.length; i++) {
            vids[i] = plays.getJSONObject(i).getString("vid");
        }
        assertEquals("[v6, v5, w4, v3, v2]", java.util.Arrays.toString(vids));
    }
}
