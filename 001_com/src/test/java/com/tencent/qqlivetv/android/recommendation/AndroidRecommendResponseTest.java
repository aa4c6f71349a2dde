package com.tencent.qqlivetv.android.recommendation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The home-screen recommendations that the server sends for the Android TV launcher row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class AndroidRecommendResponseTest {

    @Test
    public void recommendationsTakeTheLargestPictureAndSkipItemsWithout() throws Exception {
        String reply = "{\"result\":{\"code\":0},\"data\":{\"req_interval_time\":600,"
                + "\"channel_contents\":[{\"modules\":[{\"items\":["
                + "{\"comm_item\":{\"item_id\":\"a\",\"title\":\"A\",\"s_title\":\"sa\","
                + "\"pic_460x260\":\"small\",\"pic_890x510\":\"big\",\"ext_info1\":{\"uri\":\"tv://a\"}}},"
                + "{\"comm_item\":{\"item_id\":\"b\",\"title\":\"B\",\"ext_info1\":{}}}]}]}]}}";
        AndroidRecommendResponse response = AndroidRecommendResponse.createFromJson(reply);
        List<AndroidRecommendData> list = response.getRecommendDataList();
        assertEquals(1, list.size());
        assertEquals("a", list.get(0).id);
        assertEquals("big", list.get(0).imageUrl);
        assertEquals("sa", list.get(0).subTitle);
        assertEquals("tv://a", list.get(0).uri);
        assertEquals(600000, response.getReqIntervalTimeMills());
        assertEquals(600000, AndroidRecommendResponse.getRequestIntervalMills(reply));
        assertNull(AndroidRecommendResponse.createFromJson("{\"result\":{}}"));
    }

    @Test
    public void anItemWithoutExtraInfoIsKeptWithAnEmptyLink() throws Exception {
        String reply = "{\"data\":{\"channel_contents\":[{\"modules\":[{\"items\":["
                + "{\"comm_item\":{\"item_id\":\"c\",\"title\":\"C\",\"pic_460x260\":\"pic\"}}]}]}]}}";
        AndroidRecommendResponse response = AndroidRecommendResponse.createFromJson(reply);
        List<AndroidRecommendData> list = response.getRecommendDataList();
        assertEquals(1, list.size());
        assertEquals("c", list.get(0).id);
        assertEquals("", list.get(0).uri);
    }
}
