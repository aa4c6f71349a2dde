package com.tencent.ads.view;

import com.tencent.ads.data.AdItem;

public class ActionInfo {

    public ActionInfo(AdViewOld adViewOld, AdItem adItem1) {
    }
}
