package logo2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

import logo.data.LogoConfig;
import logo.data.LogoItem;
import logo.data.SceneConfig;
import logo.data.SceneGroup;

/**
 * The player's watermark: the dynamic-logo config the downloader hands over is parsed into scene
 * groups, and the static logos for a video are chosen by its size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class LogoUtilsTest {

    @Test
    public void aDynamicLogoConfigBecomesSceneGroupsWithTheirScenes() throws Exception {
        String json = "[{\"runmod\":1,\"duration\":30,\"start\":5,\"rw\":1920,\"repeat\":2,\"type\":3,"
                + "\"stream\":[\"hd\",\"fhd\"],"
                + "\"scenes\":[{\"in\":1,\"out\":9,\"start\":0,\"end\":10,"
                + "\"wi\":[{\"x\":10,\"y\":20,\"w\":100,\"h\":40,\"url\":\"http://logo/a.png\"}]},"
                + "{\"in\":11,\"out\":19}]},"
                + "{\"type\":4,\"scenes\":[]}]";

        SceneConfig config = LogoUtils.parseDynamicLogo(json);

        assertEquals(2, config.groups.length);
        SceneGroup first = config.groups[0];
        assertEquals(1, first.runMode);
        assertEquals(30, first.durationSec);
        assertEquals(5, first.startTimeSec);
        assertEquals(1920, first.scale);
        assertEquals(2, first.repeat);
        assertEquals(3, first.type);
        assertArrayEquals(new String[]{"hd", "fhd"}, first.tags);
        assertEquals(2, first.scenes.length);
        assertEquals(1, first.scenes[0].inTimeSec);
        assertEquals(9, first.scenes[0].outTimeSec);
        assertEquals(10, first.scenes[0].end);
        assertEquals(1, first.scenes[0].logoInfos.length);
        assertEquals(11, first.scenes[1].inTimeSec);
        assertNull(first.scenes[1].logoInfos);
        assertEquals(4, config.groups[1].type);
        assertNull(config.groups[1].scenes);
        assertNull(LogoUtils.parseDynamicLogo(null));
    }

    private static LogoConfig config(String name, int width, int height) {
        LogoConfig config = new LogoConfig();
        config.name = name;
        config.left = width;
        config.top = height;
        config.items = new ArrayList<>();
        config.items.add(new LogoItem());
        return config;
    }

    @Test
    public void staticLogosAreChosenByTheVideoSizeOrElseByItsArea() {
        HashMap<String, LogoConfig> byDefinition = new HashMap<>();
        LogoConfig shd = config("shd", 1280, 720);
        LogoConfig mp4 = config("mp4", 0, 0);
        byDefinition.put("shd", shd);
        byDefinition.put("mp4", mp4);

        // Within 24 px of the recorded 1280x720.
        ArrayList<LogoItem> items = LogoUtils.selectDefinitionInfos(byDefinition, 1300, 704);
        assertEquals(1, items.size());
        assertSame(shd.items.get(0), items.get(0));

        // 960x540 matches no size; its area says hd, which is absent, so mp4's logos show.
        items = LogoUtils.selectDefinitionInfos(byDefinition, 960, 540);
        assertSame(mp4.items.get(0), items.get(0));

        // 1920x1080 is fhd by area; neither fhd nor its fallback dolby is there.
        assertNull(LogoUtils.selectDefinitionInfos(byDefinition, 1920, 1080));
    }
}
