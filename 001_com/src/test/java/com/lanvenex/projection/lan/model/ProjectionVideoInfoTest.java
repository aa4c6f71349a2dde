package com.lanvenex.projection.lan.model;

import static org.junit.Assert.assertEquals;


import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.projection.common.entity.ClarityInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * LAN casting: the phone's video info (JSON, snake_case keys) becomes the VideoInfo the TV plays,
 * and the TV's play state goes back to the phone as a "play_control" reply that carries the video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ProjectionVideoInfoTest {

    @Test
    public void phoneVideoBecomesPlayedVideoStartingAtTheRightPosition() {
        String fromPhone = "{\"session_id\":\"s1\",\"vid\":\"v1\",\"cid\":\"c1\",\"vid_title\":\"Ep 1\","
                + "\"start_time\":30,\"history_time\":120,\"pos\":0,\"duration\":2400,"
                + "\"def\":{\"name\":\"HD\",\"value\":\"shd\"},"
                + "\"defList\":[{\"name\":\"SD\",\"value\":\"sd\"},{\"name\":\"HD\",\"value\":\"shd\"}]}";
        ProjectionVideoInfo info = JSON.GSON().fromJson(fromPhone, ProjectionVideoInfo.class);

        VideoInfo played = info.toVideoInfo();
        assertEquals("v1", played.vid);
        assertEquals("c1", played.cid);
        assertEquals("s1", played.sessionId);
        // no pos: the history position wins over the start time
        assertEquals(120, played.offset);
        assertEquals("shd", played.getClarityInfo().value);
        assertEquals(2, played.getClarityList().size());
        assertEquals("sd", played.getClarityList().get(0).value);

        info.pos = 600;
        assertEquals(600, info.toVideoInfo().offset);
        info.pos = 0;
        info.historyTime = 0;
        assertEquals(30, info.toVideoInfo().offset);
    }

    @Test
    public void playStateReplyCarriesTheVideoStateAndResult() throws Exception {
        VideoInfo video = new VideoInfo();
        video.vid = "v2";
        video.cid = "c2";
        video.vidTitle = "Ep 2";
        video.offset = 95;
        video.sessionId = "s2";
        ClarityInfo clarity = new ClarityInfo();
        clarity.name = "FHD";
        clarity.value = "fhd";
        video.setClarityInfo(clarity);
        ProjectionPlayControl control = ProjectionPlayControl.Factory.createLan();
        control.videoinfo = video;
        control.playUrl = "http://example.invalid/v2.mp4";
        control.playAction = "pause";
        control.result = "ok";

        TmReplyMessage reply = new ProjectionVideoInfo(control).getReplyMessage(control);

        assertEquals("play_control", reply.head.cmd);
        assertEquals("s2", reply.head.sessionId);
        JSONObject body = reply.body;
        assertEquals("v2", body.getString("vid"));
        assertEquals("c2", body.getString("cid"));
        assertEquals(95, body.getLong("pos"));
        assertEquals("fhd", body.getJSONObject("def").getString("value"));
        assertEquals("pause", body.getString("state"));
        assertEquals("ok", body.getString("result"));
        JSONObject url = body.getJSONObject("play_urls").getJSONArray("lists").getJSONArray(0).getJSONObject(0);
        assertEquals("http://example.invalid/v2.mp4", url.getString("url"));
        assertEquals("Ep 2", url.getString("title"));
    }
}
