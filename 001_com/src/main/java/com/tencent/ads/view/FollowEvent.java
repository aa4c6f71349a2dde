package com.tencent.ads.view;

public class FollowEvent {

    public FollowEvent(AdViewOld adViewOld, String[] string1, String string2) {
    }
}
