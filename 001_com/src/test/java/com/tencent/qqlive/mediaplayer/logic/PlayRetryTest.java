package com.tencent.qqlive.mediaplayer.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Message;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The player's retry rules after a failed or stalled play: which player core is tried next, and
 * which lower definition is played when the download is too slow (TV build: decreasing allowed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class PlayRetryTest {

    @Before
    public void loadPlayerConfig() throws Exception {
        // The SDK start (SDKMgrWrapper) calls MediaPlayerConfigBak before any play; its static
        // initializer puts the TV values (decreasing allowed) into PlayerConfig.
        Class.forName("com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak");
    }

    private static TVK_NetVideoInfo.DefnInfo defn(String name, long fileSize) {
        TVK_NetVideoInfo.DefnInfo d = new TVK_NetVideoInfo.DefnInfo();
        d.setmDefn(name);
        d.setFileSize(fileSize);
        return d;
    }

    @Test
    public void aFailureSwitchesToTheNextCoreUnlessItsCodeForbidsIt() {
        ArrayList<Integer> cores = new ArrayList<>(Arrays.asList(2, 1));
        Message noSwitch = Message.obtain();
        noSwitch.what = 1009;
        assertEquals(-1, PlayRetry.switchPlayerType(cores, noSwitch));
        assertEquals(Arrays.asList(2, 1), cores);

        Message other = Message.obtain();
        other.what = 5000;
        assertEquals(2, PlayRetry.switchPlayerType(cores, other));
        assertEquals(1, PlayRetry.switchPlayerType(cores, other));
        assertEquals(-1, PlayRetry.switchPlayerType(cores, other));
    }

    @Test
    public void aSlowDownloadDropsToTheDefinitionItsSpeedCarriesButNotBelowHd() {
        // Sizes over a 100 s preview need 1953, 976, 488 and 195 KB/s; the list comes unsorted.
        TVK_NetVideoInfo.DefnInfo fhd = defn("fhd", 200_000_000L);
        ArrayList<TVK_NetVideoInfo.DefnInfo> defs = new ArrayList<>(Arrays.asList(
                defn("sd", 20_000_000L), fhd, defn("hd", 50_000_000L), defn("shd", 100_000_000L)));

        // 3000 * 2/3 = 2000 carries fhd itself: still one step lower.
        assertEquals("shd", PlayRetry.switchDefinition(3000, fhd, defs, 2, 100));
        // 900 * 2/3 = 600: the highest lower definition that fits.
        assertEquals("hd", PlayRetry.switchDefinition(900, fhd, defs, 1, 100));
        // 150 * 2/3 = 100 fits none: the lowest, sd, is raised to hd from fhd.
        assertEquals("hd", PlayRetry.switchDefinition(150, fhd, defs, 2, 100));
        // The self-developed core (3) never decreases.
        assertNull(PlayRetry.switchDefinition(150, fhd, defs, 3, 100));
        // The caller's list is left as it was.
        assertEquals(4, defs.size());
        assertEquals("sd", defs.get(0).getmDefn());
    }

    @Test
    public void aSlowDolbyPlayWeighsUhdAndThenTheDefinitionsBelowIt() {
        // uhd needs 2929 KB/s like dolby; fhd's 1953 fits 3000 * 2/3 = 2000.
        TVK_NetVideoInfo.DefnInfo dolby = defn("dolby", 300_000_000L);
        ArrayList<TVK_NetVideoInfo.DefnInfo> defs = new ArrayList<>(Arrays.asList(dolby,
                defn("uhd", 300_000_000L), defn("fhd", 200_000_000L), defn("shd", 100_000_000L),
                defn("hd", 50_000_000L), defn("sd", 20_000_000L)));

        assertEquals("fhd", PlayRetry.switchDefinition(3000, dolby, defs, 2, 100));
    }

    @Test
    public void theNextDefinitionSkipsUhdWhichDolbyMatchesInBitrate() {
        TVK_NetVideoInfo.DefnInfo dolby = defn("dolby", 0);
        TVK_NetVideoInfo.DefnInfo hd = defn("hd", 0);
        ArrayList<TVK_NetVideoInfo.DefnInfo> defs = new ArrayList<>(Arrays.asList(
                defn("uhd", 0), hd, dolby, defn("fhd", 0)));

        assertEquals("fhd", PlayRetry.switchNextDefinition(dolby, defs, 2));
        assertNull(PlayRetry.switchNextDefinition(hd, defs, 2));
    }
}
