package com.lanvenex.video.data.jce.liveDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import db.convertor.SafeJceCommonConvertor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A live program's polling answer decoded as the polling request reads it: through the safe
 * convertor into the generated structs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class LivePollingRespTest {

    private static LivePollingResp decode(byte[] bytes) {
        return new SafeJceCommonConvertor<>(LivePollingResp.class).fromBytes(bytes);
    }

    @Test
    public void pollingAnswerComesBackWithItsStreamsAndRefreshWait() {
        PollingInfo info = new PollingInfo();
        info.pid = "p1";
        info.live_status = 2;
        info.polling_interval = 30;
        info.streams_info = new ArrayList<>(Arrays.asList(
                new PollingStream("s1", 100L, 200L, 2, "angle1"),
                new PollingStream("s2", 150L, 250L, 1, "angle2")));
        info.refresh_wait_time = 5000L;
        LivePollingResp out = new LivePollingResp(new Head(0, "ok", 3L, 0, 123456789L), info);

        LivePollingResp in = decode(new SafeJceCommonConvertor<>(LivePollingResp.class).toBytes(out));

        assertNotNull(in);
        assertEquals(0, in.result.ret);
        assertEquals(123456789L, in.result.server_time);
        assertEquals("p1", in.data.pid);
        assertEquals(2, in.data.live_status);
        assertEquals(30, in.data.polling_interval);
        assertEquals(2, in.data.streams_info.size());
        assertEquals("s2", in.data.streams_info.get(1).stream_id);
        assertEquals("angle2", in.data.streams_info.get(1).view_id);
        assertEquals(150L, in.data.streams_info.get(1).start_time);
        assertEquals(5000L, in.data.refresh_wait_time);
    }
}
