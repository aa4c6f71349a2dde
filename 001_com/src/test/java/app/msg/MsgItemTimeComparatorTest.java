package app.msg;

import static org.junit.Assert.assertArrayEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import push.msg.MsgRecord;

/** The message list shows the latest received message first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class MsgItemTimeComparatorTest {

    private static MsgRecord received(String id, long rcvTime) {
        MsgRecord record = new MsgRecord();
        record.msgId = id;
        record.rcvTime = rcvTime;
        return record;
    }

    @Test
    public void latestReceivedMessageComesFirst() {
        List<MsgRecord> records = new ArrayList<>();
        records.add(received("old", 1_600_000_000_000L));
        records.add(received("new", 1_700_000_000_000L));
        records.add(received("mid", 1_650_000_000_000L));
        records.add(received("new2", 1_700_000_000_000L));

        Collections.sort(records, new MsgItemTimeComparator());

        String[] ids = new String[records.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = records.get(i).msgId;
        }
        assertArrayEquals(new String[] {"new", "new2", "mid", "old"}, ids);
    }
}
