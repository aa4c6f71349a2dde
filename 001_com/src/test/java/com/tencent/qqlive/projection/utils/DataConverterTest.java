package com.tencent.qqlive.projection.utils;

import static org.junit.Assert.assertEquals;


import com.lanvenex.projection.common.entity.ClarityInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.projection.wan.entity.WanVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * WAN casting: the TV's play control is turned into the video report (video fields plus a status
 * word) and, for a phone's query, into the player-state number the phone expects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class DataConverterTest {

    private static ProjectionPlayControl control(String action) {
        ProjectionPlayControl control = ProjectionPlayControl.Factory.createWan();
        control.playAction = action;
        return control;
    }

    @Test
    public void wanReportCarriesTheVideoAndTheStatusWord() {
        ProjectionPlayControl control = control("start_buffer");
        VideoInfo video = control.videoinfo;
        video.vid = "v3";
        video.cid = "c3";
        video.pid = "p3";
        video.duration = 1800;
        video.offset = 42;
        video.fromPlatform = "phone";
        ClarityInfo clarity = new ClarityInfo();
        clarity.name = "HD";
        clarity.value = "shd";
        video.setClarityInfo(clarity);

        WanVideoInfo report = DataConverter.getWanVideoInfo(control);

        assertEquals("v3", report.vid);
        assertEquals("c3", report.cid);
        assertEquals("p3", report.pid);
        assertEquals(1800, report.duration);
        assertEquals(42, report.offset);
        assertEquals("phone", report.fromPlatform);
        assertEquals("shd", report.getClarityInfo().value);
        assertEquals("cache", report.status);
        assertEquals("exit", DataConverter.getWanVideoInfo(control("stop")).status);
        assertEquals("forbidden", DataConverter.getWanVideoInfo(control("no_auth")).status);
        assertEquals("ad", DataConverter.getWanVideoInfo(control("ad_play")).status);
        assertEquals("end_buffer", DataConverter.getWanVideoInfo(control("end_buffer")).status);
    }

    @Test
    public void queryReplyMapsTheActionToThePlayerState() {
        assertEquals(100, DataConverter.ppcAction2KtVideoState(control("open_play")));
        assertEquals(2, DataConverter.ppcAction2KtVideoState(control("play")));
        assertEquals(3, DataConverter.ppcAction2KtVideoState(control("pause")));
        assertEquals(0, DataConverter.ppcAction2KtVideoState(control("start_buffer")));
        assertEquals(1, DataConverter.ppcAction2KtVideoState(control("end_buffer")));
        assertEquals(5, DataConverter.ppcAction2KtVideoState(control("complete")));
        assertEquals(5, DataConverter.ppcAction2KtVideoState(control("exit")));
        assertEquals(103, DataConverter.ppcAction2KtVideoState(control("error")));
        assertEquals(103, DataConverter.ppcAction2KtVideoState(control("no_auth")));
        assertEquals(-1, DataConverter.ppcAction2KtVideoState(control("ad_play")));
    }
}
