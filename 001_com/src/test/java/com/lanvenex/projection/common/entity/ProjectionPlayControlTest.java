package com.lanvenex.projection.common.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The play control handed between the casting service and the player: it crosses the process
 * border as a Parcel, and a video with one play URL is flattened into the control's playUrl.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ProjectionPlayControlTest {

    @Test
    public void controlCrossesTheProcessBorderWhole() {
        ProjectionPlayControl control = ProjectionPlayControl.Factory.createDlna();
        control.playAction = "play";
        control.result = "ok";
        control.vol.value = 7;
        control.vol.max = 15;
        control.orderID = 123456789012L;
        control.playUrl = "http://example.invalid/a.mp4";
        control.playHost = "host";
        control.mediaType = "audio";
        control.extras = new HashMap<>();
        control.extras.put("k", "v");
        VideoInfo video = control.videoinfo;
        video.vid = "v4";
        video.cid = "c4";
        video.offset = 77;
        video.historyTime = 66;
        video.sessionId = "s4";
        video.chid = "ch4";
        ArrayList<Integer> rights = new ArrayList<>();
        rights.add(1);
        video.setPlayright(rights);

        Parcel parcel = Parcel.obtain();
        try {
            control.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            ProjectionPlayControl read = ProjectionPlayControl.CREATOR.createFromParcel(parcel);

            assertEquals("play", read.playAction);
            assertEquals("ok", read.result);
            assertEquals(7, read.vol.value);
            assertEquals(15, read.vol.max);
            assertEquals(123456789012L, read.orderID);
            assertEquals("http://example.invalid/a.mp4", read.playUrl);
            assertEquals(2, read.playType);
            assertEquals("host", read.playHost);
            assertEquals("audio", read.mediaType);
            assertEquals("v", read.extras.get("k"));
            assertEquals("v4", read.videoinfo.vid);
            assertEquals("c4", read.videoinfo.cid);
            assertEquals(77, read.videoinfo.offset);
            assertEquals(66, read.videoinfo.historyTime);
            assertEquals("s4", read.videoinfo.sessionId);
            assertEquals("ch4", read.videoinfo.chid);
            assertEquals(Integer.valueOf(1), read.videoinfo.getPlayright().get(0));
            assertNull(read.phone);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void singlePlayUrlIsCopiedIntoTheControl() {
        SingleUrlVideo single = new SingleUrlVideo("http://example.invalid/b.mp3", "Song");
        single.startPos = 10;
        single.endPos = 200;
        VideoInfo video = new VideoInfo();
        video.mediaType = "audio";
        video.playUrls = new UrlListVideo(single);
        ProjectionPlayControl control = ProjectionPlayControl.Factory.createWan();

        control.updateVideoInfo(video);

        assertEquals("http://example.invalid/b.mp3", control.playUrl);
        assertEquals("audio", control.mediaType);
        assertEquals("Song", control.videoinfo.vidTitle);
        assertEquals(10, control.videoinfo.startTime);
        assertEquals(200, control.videoinfo.endTime);

        // two URLs: the control keeps its own play URL and media type
        VideoInfo two = new VideoInfo();
        two.mediaType = "audio";
        two.playUrls = new UrlListVideo(new SingleUrlVideo("http://example.invalid/c1", "c1"));
        two.playUrls.getDefList(0).add(new SingleUrlVideo("http://example.invalid/c2", "c2"));
        ProjectionPlayControl other = ProjectionPlayControl.Factory.createWan();
        other.updateVideoInfo(two);
        assertNull(other.playUrl);
        assertEquals("video", other.mediaType);
        assertEquals(two, other.videoinfo);
    }
}
