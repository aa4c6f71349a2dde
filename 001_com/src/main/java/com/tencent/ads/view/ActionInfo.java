package com.tencent.ads.view;

import com.tencent.ads.data.AdItem;

public class ActionInfo {


    public ActionInfo(AdViewOld adViewOld, AdItem adItem1) {
    }
    // from com/tencent/ads/view/AdViewOld.java: mainHandler.post(new ActionInfo(this, adItem));
}
