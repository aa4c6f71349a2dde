package com.lanvenex.video.data.jce;

import static org.junit.Assert.assertEquals;


import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The corner tags of a detail answer (tag_1 .. tag_4) read as the detail requests read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ImageTagTest {

    @Test
    public void tagsComeInOrderWithTheTwoTimesPicture() throws JSONException {
        JSONObject data = new JSONObject()
                .put("tag_3", new JSONObject().put("param", "http://img.example/vip.png").put("text", "VIP"))
                .put("tag_1", new JSONObject()
                        .put("param", "http://img.example/old.png")
                        .put("param2", "1X=http://img.example/a.png;2X=http://img.example/b.png;3X=http://img.example/c.png")
                        .put("text", "4K"));

        List<ImageTag> tags = ImageTag.parseTags(data);

        assertEquals(2, tags.size());
        assertEquals("http://img.example/b.png", tags.get(0).getImageUrl());
        assertEquals("4K", tags.get(0).getText());
        assertEquals("http://img.example/vip.png", tags.get(1).getImageUrl());
        assertEquals("VIP", tags.get(1).getText());
    }

    @Test(expected = JSONException.class)
    public void tagWithoutTextFailsTheAnswer() throws JSONException {
        ImageTag.parseTags(new JSONObject().put("tag_2", new JSONObject().put("param", "http://img.example/x.png")));
    }
}
