package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The pause ad on the ad SDK; the ad service answers no ad in this build, so it shows nothing.
 */
public class VideoPauseAdImpl implements IVideoPauseAdBase {

    public VideoPauseAdImpl(Context context, ViewGroup playerView) {
    }
}
