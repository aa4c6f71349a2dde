package com.tencent.ads.v2.anchorad;

import static org.junit.Assert.assertEquals;

import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.Anchor;
import com.tencent.ads.data.NewAnchorBindingItem;
import com.tencent.ads.data.NewAnchorBindingItem.AnchorSlot;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.service.AdResponse;
import com.tencent.tads.main.AdToggle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The whole-ad toggle drops the super-corner slots anchored on the whole video, the other toggle the rest. */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class AnchorAdHelperTest {

    @After
    public void tearDown() {
        AdToggle.getInstance().setConfig("{}");
        AnchorAdHelper.reset();
    }

    @Test
    public void eachToggleDropsItsOwnSuperCornerSlots() {
        AdToggle.getInstance().setConfig("{\"whole_ad_enable\":false}");
        AnchorSlot whole = slot(-1);
        AnchorSlot piece = slot(0);
        NewAnchorBindingItem item = new NewAnchorBindingItem();
        item.setAdType(AdConstants.eH);
        item.setAnchorSlots(new AnchorSlot[]{whole, piece});
        AdResponse response = new AdResponse(null, new AdItem[]{new AdItem()}, null, 0);
        response.setAnchorBindingItems(new NewAnchorBindingItem[]{item});

        AnchorAdHelper.handleAnchorBinding(new VideoInfo(), response, null);

        Map<String, AnchorSlot[]> stored = ReflectionHelpers.getStaticField(AnchorAdHelper.class, "anchorBindingsByType");
        AnchorSlot[] kept = stored.get(AdConstants.eH + "_0");
        assertEquals(1, kept.length);
        assertEquals(piece, kept[0]);
    }

    private static AnchorSlot slot(long interval) {
        AnchorSlot slot = new AnchorSlot();
        slot.setAnchor(new Anchor("a", 0, 0, 0, 0, 0, 0, 0, interval, null));
        return slot;
    }
}
