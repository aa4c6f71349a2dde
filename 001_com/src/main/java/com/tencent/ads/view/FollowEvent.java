package com.tencent.ads.view;

import com.tencent.adcore.utility.AdLogger;

import java.util.Arrays;

/**
 * The rich-media page asked for the play URLs of some videos (getUrlsForVids). Stand-in: the ad
 * service that resolves them is not part of this build, so the request is only logged and the page
 * gets no answer.
 */
public class FollowEvent implements Runnable {

    private final AdViewOld adView;
    private final String[] vids;
    private final String callback;

    public FollowEvent(AdViewOld adView, String[] vids, String callback) {
        this.adView = adView;
        this.vids = vids;
        this.callback = callback;
    }

    @Override
    public void run() {
        AdLogger.w("AdView", "getUrlsForVids not served: vids " + Arrays.toString(vids) + ", callback " + callback);
    }
}
