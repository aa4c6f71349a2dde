package com.tencent.ads.view;

public class FollowEvent {


    public FollowEvent(AdViewOld adViewOld, String[] string1, String string2) {
    }
    // from com/tencent/ads/view/AdViewOld.java: AdTaskMgr.getInstance().addLightTask(new FollowEvent(this, vids, params));
}
