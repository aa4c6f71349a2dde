package jobs.programs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The push service hands the app a message as it delivers one (the push broadcast with the
 * message's JSON as push_data): a notice is stored and shown in the message list page (action
 * 70); a live message, one with a time limit, opens its dialog. A recommendation (msgtype 3) is
 * listed in the page's recommendation tab; once the user clears that tab, the page stays on it and
 * lists the next recommendation that comes.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PushMessageTest {

    private static Intent push(String json) {
        return new Intent("com.tencent.oma.push.ACTION_PUSH_MSG_RECEIVE").putExtra("push_data", json);
    }

    @Test
    public void noticeIsListedAndLiveMessageOpensItsDialog() throws Exception {
        final AppRun run = AppRun.start().waitFor(3);
        run.broadcast(push("{\"action_name\":\"system_notify_msg\",\"msgid\":\"m1\",\"msgtype\":1,"
                + "\"push_scope\":[{\"pushplat\":\"video\"}],\"push_flags\":{\"marquee_flag\":\"on\",\"inmc\":1},"
                + "\"data\":{\"systemmsg\":{\"context\":\"River Town has a new episode\"}}}"));
        run.action(70, Collections.emptyMap());
        assertEquals("PushMsgActivity", run.front().getClass().getSimpleName());
        assertTrue(run.texts().toString(), run.waitForText("River Town has a new episode", 10));

        final long end = System.currentTimeMillis() / 1000 + 3600;
        run.broadcast(push("{\"action_name\":\"live_video_update\",\"msgid\":\"m2\",\"msgtype\":1,"
                + "\"push_scope\":[{\"pushplat\":\"video\"}],\"push_flags\":{\"timeless\":1,\"endtime\":" + end + "},"
                + "\"data\":{\"videoinfo\":[{\"name\":\"Evening Concert\",\"titletips\":\"Live now\","
                + "\"app_path\":\"tenvideo2://?action=15&pid=lv5001\"}]}}"));
        assertTrue(run.texts().toString(), run.waitForText("Evening Concert", 10));
        assertEquals("LiveDialogActivity", run.front().getClass().getSimpleName());
        assertTrue(run.texts().toString(), run.texts().contains("Live now"));
    }

    private static Intent recommendation(String id, String text) {
        return push("{\"action_name\":\"system_notify_msg\",\"msgid\":\"" + id + "\",\"msgtype\":3,"
                + "\"push_scope\":[{\"pushplat\":\"video\"}],\"push_flags\":{\"marquee_flag\":\"on\",\"inmc\":1},"
                + "\"data\":{\"systemmsg\":{\"context\":\"" + text + "\"}}}");
    }

    @Test
    public void clearedRecommendationTabListsTheNextOne() throws Exception {
        final AppRun run = AppRun.start().waitFor(3);
        run.broadcast(recommendation("r1", "Members' film night"));
        run.action(70, Collections.emptyMap());
        assertTrue(run.texts().toString(), run.waitForText("Members' film night", 10));
        run.broadcast(recommendation("r2", "Members' quiz night"));
        // down to the recommendation tab, right into its list, up to its clear button: OK, then Clear
        run.keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(run.texts().toString(), run.texts().contains("Members' film night"));
        run.broadcast(recommendation("r3", "Members' concert"));
        assertTrue(run.texts().toString(), run.waitForText("Members' concert", 15));
    }
}
