package com.tencent.qqlivetv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import live.cutoff.LiveCutOffMessage;
import live.cutoff.StopMachineMessage;

/**
 * The live cut-off push: the envelope is parsed, kept only for the programme being played, and a
 * "stop_angle" message gets the angle to stop and the one to switch to from its nested content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class LiveCutOffUtilsTest {

    private static String push(String action, String pid, String content) {
        return "{\"type\":\"live_cut_off\",\"msg\":{\"action\":\"" + action + "\",\"pid\":\"" + pid
                + "\",\"content\":\"" + content.replace("\"", "\\\"") + "\"}}";
    }

    @Test
    public void stopAnglePushForThePlayingProgrammeNamesBothAngles() {
        LiveCutOffMessage message = LiveCutOffUtils.parseMessage("pid_1",
                push("stop_angle", "pid_1", "{\"stop_angle\":\"angle1\",\"start_angle\":\"angle4\"}"));

        assertNotNull(message);
        assertEquals("stop_angle", message.action);
        assertTrue(String.valueOf(message.payload), message.payload instanceof StopMachineMessage);
        StopMachineMessage stop = (StopMachineMessage) message.payload;
        assertEquals("angle1", stop.forbidMachineId);
        assertEquals("angle4", stop.replaceMachineId);

        LiveCutOffMessage other = LiveCutOffUtils.parseMessage("pid_1",
                push("stop_live", "pid_1", "{\"stop_angle\":\"angle1\"}"));
        assertNotNull(other);
        assertNull(other.payload);
    }

    @Test
    public void pushForAnotherProgrammeOrUnreadableIsRefused() {
        assertNull(LiveCutOffUtils.parseMessage("pid_1",
                push("stop_angle", "pid_2", "{\"stop_angle\":\"angle1\",\"start_angle\":\"angle4\"}")));
        assertNull(LiveCutOffUtils.parseMessage("pid_1", "{\"type\":\"live_cut_off\",\"msg\":"));
        assertNull(LiveCutOffUtils.parseMessage("pid_1", "{\"type\":\"live_cut_off\"}"));
    }
}
