package app.search.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoSuper.HPicViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;

import channellayout.DisplayMode;
import channellayout.ViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A snapshot item read from its JSON is built into the view info its view type shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ViewInfoBuildersTest {

    private static final String ITEM = "{\"main_text\":\"Ne Zha\",\"secondary_text\":\"2019\","
            + "\"thirdary_text\":\"Animation\",\"background_pic\":\"http://p/1.jpg\","
            + "\"tags\":[{\"url\":\"http://t/vip.png\",\"width\":60,\"height\":30},"
            + "{\"url\":\"http://t/new.png\",\"width\":40,\"height\":20}],"
            + "\"ott_tags\":[{\"picUrl\":\"\",\"tagPos\":2},"
            + "{\"picUrl\":\"http://t/a.png\",\"width\":10,\"height\":11,\"tagPos\":3}]}";

    private final DisplayMode mode = DisplayMode.ofPreset(1);

    @SuppressWarnings("unchecked")
    private static <T> T build(int viewType, String json, DisplayMode mode) {
        ViewItem item = new Gson().fromJson(json, ViewItem.class);
        return (T) ViewInfoBuilders.getBuilder(viewType).build(item, mode);
    }

    @Test
    public void posterTakesTheTextsAndItsFirstImageTag() {
        PosterViewInfo poster = build(1, ITEM, mode);

        assertEquals(mode.focusScale, poster.posterType);
        assertEquals(2, poster.titleShowMode);
        assertEquals("http://p/1.jpg", poster.backgroundPic);
        assertEquals("Ne Zha", poster.mainText);
        assertEquals("2019", poster.secondaryText);
        assertEquals("Animation", poster.thirdaryText);
        assertEquals(1, poster.ottTags.size());
        OttTag tag = poster.ottTags.get(0);
        assertEquals("http://t/vip.png", tag.picUrl);
        assertEquals(1, tag.tagPos);
        assertEquals(60, tag.width);
        assertEquals(30, tag.height);
    }

    @Test
    public void horizontalPictureKeepsOnlyTagsWithAPictureAndUnknownTypesHaveNoBuilder() {
        HPicViewInfo pic = build(121, ITEM, mode);

        assertEquals(mode.focusScale, pic.picViewType);
        assertEquals("http://p/1.jpg", pic.pic);
        assertEquals("Ne Zha", pic.mainText);
        assertEquals("2019", pic.thirdaryText);
        assertEquals(1, pic.ottTags.size());
        OttTag tag = pic.ottTags.get(0);
        assertEquals("http://t/a.png", tag.picUrl);
        assertEquals(3, tag.tagPos);
        assertEquals(10, tag.width);
        assertEquals(11, tag.height);

        HPicViewInfo bare = build(121, "{\"main_text\":\"x\"}", mode);
        assertTrue(bare.ottTags.isEmpty());

        assertNull(ViewInfoBuilders.getBuilder(2));
    }
}
