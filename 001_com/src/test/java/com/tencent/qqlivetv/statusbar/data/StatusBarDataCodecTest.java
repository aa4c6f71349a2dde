package com.tencent.qqlivetv.statusbar.data;

import static org.junit.Assert.assertEquals;

import com.qq.taf.jce.JceInputStream;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The status bar's jce answers read back the lists and maps they carry: each reader decodes a
 * list or map only through the element its cache template holds.
 */
public class StatusBarDataCodecTest {

    @Test
    public void itemAnswerComesBackWithItsGroupsItemsExtrasAndHotSearches() {
        SearchItem hot = new SearchItem();
        hot.mCid = "c001";
        hot.mTitle = "热搜";
        RichInfo rich = new RichInfo();
        rich.mHotSearchItems = new ArrayList<>(Collections.singletonList(hot));
        Item item = new Item();
        item.mType = 7;
        item.mExtra = new HashMap<>(Collections.singletonMap("tab", "vip"));
        item.mRichInfo = rich;
        GetItemResponse out = new GetItemResponse(null,
                new ItemGroup(new ArrayList<>(Collections.singletonList(item))), null, 0);

        GetItemResponse in = new GetItemResponse();
        in.readFrom(new JceInputStream(out.toByteArray()));

        assertEquals(1, in.mLeftGroup.mItems.size());
        Item back = in.mLeftGroup.mItems.get(0);
        assertEquals(7, back.mType);
        assertEquals("vip", back.mExtra.get("tab"));
        assertEquals("热搜", back.mRichInfo.mHotSearchItems.get(0).mTitle);
    }

    @Test
    public void batchActivityAnswerComesBackWithItsActivities() {
        ActInfo act = new ActInfo();
        act.mActId = "a1";
        act.mActText = "领取会员";
        BatchActRsp out = new BatchActRsp();
        out.mActInfoList = new ArrayList<>(Collections.singletonList(act));
        out.mPullIntervalFrequency = 300;

        BatchActRsp in = new BatchActRsp();
        in.readFrom(new JceInputStream(out.toByteArray()));

        assertEquals(1, in.mActInfoList.size());
        assertEquals("a1", in.mActInfoList.get(0).mActId);
        assertEquals("领取会员", in.mActInfoList.get(0).mActText);
        assertEquals(300, in.mPullIntervalFrequency);
    }
}
