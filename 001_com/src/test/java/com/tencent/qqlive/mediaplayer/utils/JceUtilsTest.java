package com.tencent.qqlive.mediaplayer.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;
import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoResponse;
import com.tencent.qqlive.ona.protocol.jce.TVK_URLItem;
import com.tencent.qqlive.ona.protocol.jce.TVK_URLNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The vinfo answer's clip URLs copied into the video info: the first plays, the rest are backups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class JceUtilsTest {

    @Test
    public void firstClipsOtherUrlsBecomeBackups() {
        TVK_URLNode node = new TVK_URLNode();
        node.urlList = new ArrayList<>();
        for (String url : new String[] {"http://cdn1/v.mp4", "http://cdn2/v.mp4", "http://cdn3/v.mp4"}) {
            TVK_URLItem item = new TVK_URLItem();
            item.url = url;
            node.urlList.add(item);
        }
        TVK_GetInfoResponse response = new TVK_GetInfoResponse();
        response.urlList = new ArrayList<>();
        response.urlList.add(node);
        VideoInfo videoInfo = new VideoInfo();

        JceUtils.dealJceUrl(videoInfo, response);

        assertEquals("http://cdn1/v.mp4", videoInfo.getPlayUrl());
        assertArrayEquals(new String[] {"http://cdn2/v.mp4", "http://cdn3/v.mp4"}, videoInfo.getBackPlayUrl());
    }
}
