package jobs.programs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The push service hands the app a message as it delivers one (the push broadcast with the
 * message's JSON as push_data): a notice is stored and shown in the message list page (action
 * 70); a live message, one with a time limit, opens its dialog.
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
}
