/*
 * Builds a fixed LookHimVid in memory, in the same shape that KanTaRequest.parse produces, without
 * making any request.
 */
package com.tencent.qqlivetv.model.kanta.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 模拟数据
 */

public class MockData {

    static final Random sRandom = new Random();

    /**
     * cid is never read, so the result depends only on vid. Status is set to STATUS_ENABLE just
     * before it is checked, so the items are always added.
     */
    public static LookHimVid createKanTaData(String vid, String cid) {

        LookHimVid lookHimData = new LookHimVid();
        // The requested vid is stored as the vid of the mock result.
        lookHimData.setVid(vid);
        lookHimData.setStatus(LookHimVid.STATUS_ENABLE);
        final boolean addlookHimItem = lookHimData.getStatus() == LookHimVid.STATUS_ENABLE;
        if (addlookHimItem) {
            List<LookHimItem> items = new ArrayList<>();
            LookHimItem item1 = new LookHimItem();
            item1.setTitle("黄轩明天&周一围大大发东风路打得过");
            List<LookHimItem.Star> stars = new ArrayList<>();
            // Only the id is set, so this star's name and alias stay null.
            stars.add(new LookHimItem.Star(1));
            item1.setStars(stars);
            List<LookHimItem.VideoFootage> vidFootages = new ArrayList<>();
            // Five ranges in ascending start order, each passing VideoFootage.isValid; e.g. the
            // first runs from 180000 to 360000, and the fourth runs from 1920000 to 1925000, a
            // span of 5000.
            vidFootages.add(new LookHimItem.VideoFootage(3 * 60 * 1000, 6 * 60 * 1000));
            vidFootages.add(new LookHimItem.VideoFootage(10 * 60 * 1000, 20 * 60 * 1000));
            vidFootages.add(new LookHimItem.VideoFootage(25 * 60 * 1000, 28 * 60 * 1000));
            vidFootages.add(new LookHimItem.VideoFootage(32 * 60 * 1000, 1925000));
            vidFootages.add(new LookHimItem.VideoFootage(42 * 60 * 1000, 44 * 60 * 1000));
            item1.setVidFootages(vidFootages);
            item1.setVideoLengthText("本集 5:47");
            items.add(item1);

            // The second item sets only its title and length text, so its stars, starsPic and
            // vidFootages stay null and its type stays 0, TYPE_UNKNOWN.
            LookHimItem item2 = new LookHimItem();
            item2.setTitle("周一围");
            item2.setVideoLengthText("本集 6:00");
            items.add(item2);

            lookHimData.setItems(items);
        }
        return lookHimData;
    }
}
