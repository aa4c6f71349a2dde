package com.tencent.qqlive.mediaplayer.logic;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The format and definition the download proxy asks for when the next on-demand video is set
 * (PlayManagerImpl.setNextVid, DownloadFacadeOnlyGetUrl.setNextVid): on TV the system player
 * plays it, first tried as HLS, under the definition the caller asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class PlayerStrategyVodFormatTest {

    @Test
    public void aTvVodPlayIsFirstTriedAsHlsUnderTheAskedDefinition() throws Exception {
        // The SDK start loads MediaPlayerConfigBak before any play; its static initializer puts
        // the TV values (vod_fmt "hls", vod_player "system") into PlayerConfig.
        Class.forName("com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak");
        Application app = RuntimeEnvironment.getApplication();
        TVK_PlayerVideoInfo vod = new TVK_PlayerVideoInfo(2, "v0012abcd", "");

        assertEquals(3, PlayerStrategy.getFirstTryFormatForVOD(app, vod, "hd"));
        // hd is renamed to mp4 only when the first format is mp4 (1).
        assertEquals("hd", PlayerStrategy.getPlayerDef(app, vod, "hd"));
        assertEquals("fhd", PlayerStrategy.getPlayerDef(app, vod, "fhd"));
        assertEquals("", PlayerStrategy.getPlayerDef(app, vod, ""));
    }
}
