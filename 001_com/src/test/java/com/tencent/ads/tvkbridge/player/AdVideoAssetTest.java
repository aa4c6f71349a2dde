package com.tencent.ads.tvkbridge.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;


import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.tvkbridge.data.TVKAdVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.thumbplayer.asset.TPUrlMediaAsset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

/** An ad video handed to the ad player becomes a player asset with the download keys the player core reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class AdVideoAssetTest {

    @Before
    public void setUp() {
        TVKCommParams.setApplicationContext(RuntimeEnvironment.getApplication());
    }

    private static TVKAdVideoInfo.TVKAdVideoInfoItem item(String vid, boolean streaming, String definition) {
        QAdVideoItem q = new QAdVideoItem();
        q.setVid(vid);
        q.setStreaming(streaming);
        q.setDefinition(definition);
        q.setPlayUrl("http://ad.example/" + vid + (streaming ? ".m3u8" : ".mp4"));
        q.setCachePath("/cache/" + vid);
        q.setDuration(15000);
        q.setM3U8("#EXTM3U\n#EXTINF:15,\n" + vid + ".ts");
        return new TVKAdVideoInfo(Collections.singletonList(q)).adItems().get(0);
    }

    @Test
    public void aStreamingAdIsKeyedAsHlsAndCarriesItsM3u8() {
        TPUrlMediaAsset asset = (TPUrlMediaAsset) TPUrlMediaAssetUtil.getUrlMediaAsset(item("v1", true, "shd"), true);
        Map<String, String> params = asset.getParamMap();
        assertEquals("http://ad.example/v1.m3u8", asset.getUrl());
        assertEquals("v1.h265.hls", params.get("dl_param_play_keyid"));
        assertEquals("3", params.get("task_file_type"));
        assertEquals("#EXTM3U\n#EXTINF:15,\nv1.ts", params.get("dl_param_vinfo_m3u8"));
        assertEquals("/cache/v1", params.get("dl_param_save_path"));
        assertEquals("15000", params.get("dl_param_file_duration"));
    }

    @Test
    public void aDownloadedAdIsKeyedByItsVidAndDefinitionWithNoM3u8AndNoItemGivesNoAsset() {
        TPUrlMediaAsset asset = (TPUrlMediaAsset) TPUrlMediaAssetUtil.getUrlMediaAsset(item("v2", false, "hd"), false);
        Map<String, String> params = asset.getParamMap();
        assertEquals("v2.hd", params.get("dl_param_play_keyid"));
        assertEquals("6", params.get("task_file_type"));
        assertFalse(params.containsKey("dl_param_vinfo_m3u8"));
        assertNull(TPUrlMediaAssetUtil.getUrlMediaAsset(null, true));
    }
}
