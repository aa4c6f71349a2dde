package com.tencent.ads.view.linkage;

import android.content.Context;

import com.tencent.ads.view.AdView;

/**
 * The ad view of the player's video ads (pre, mid and post roll, pause).
 */
public class LinkageAdView extends AdView {

    public LinkageAdView(Context context) {
        super(context);
    }
}
