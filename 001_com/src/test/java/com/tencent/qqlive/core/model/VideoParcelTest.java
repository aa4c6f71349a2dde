package com.tencent.qqlive.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.lanvenex.video.data.jce.ImageTag;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A video (a trailer, an episode) travels to the player in a Parcel and comes back whole. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class VideoParcelTest {

    private static Video roundTrip(Video video) {
        Parcel parcel = Parcel.obtain();
        try {
            video.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Video.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void videoWithTagsReportDataAndLanguagesComesBackWhole() {
        Video video = new Video();
        video.vid = "v100";
        video.title = "Episode 1";
        video.cover_id = "c200";
        video.tips = "VIP";
        video.isTrailer = true;
        video.isPrePlay = true;
        video.prePlayVid = "v101";
        video.payStatus = 8;
        BottomTag bottom = new BottomTag();
        bottom.strPicUrl = "http://img.example/tag.png";
        bottom.width = 40;
        bottom.height = 20;
        video.bottomTagList.add(bottom);
        ImageTag imageTag = new ImageTag();
        imageTag.setImageUrl("http://img.example/corner.png");
        imageTag.setText("4K");
        video.imageTags.add(imageTag);
        Map<String, String> reportData = new HashMap<>();
        reportData.put("cid", "c200");
        video.reportInfo = new ReportInfo(reportData, false);
        video.languageVids = new HashMap<>();
        video.languageVids.put("en", "v100en");
        video.languageVids.put("zh", "v100zh");

        Video back = roundTrip(video);

        assertEquals("v100", back.vid);
        assertEquals("Episode 1", back.title);
        assertEquals("c200", back.cover_id);
        assertEquals("VIP", back.tips);
        assertTrue(back.isTrailer);
        assertTrue(back.isPrePlay);
        assertEquals("v101", back.prePlayVid);
        assertEquals(8, back.payStatus);
        assertEquals(7, back.ctype);
        assertEquals(Collections.singletonList(bottom), back.bottomTagList);
        assertEquals(1, back.imageTags.size());
        assertEquals("http://img.example/corner.png", back.imageTags.get(0).getImageUrl());
        assertEquals("4K", back.imageTags.get(0).getText());
        assertEquals(reportData, back.reportInfo.reportData);
        assertFalse(back.reportInfo.mustReport);
        assertEquals(video.languageVids, back.languageVids);
        assertNull(back.mMatchCamera);
        assertEquals(video, back); // the player finds it again in its list by vid
    }
}
