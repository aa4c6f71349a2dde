package com.tencent.ads.view;

import android.content.Context;
import com.tencent.ads.tvkbridge.IQAdPlayerView;
import com.tencent.ads.tvkbridge.IQAdSimpleMediaPlayer;

public class AdVideoPlayerFactory {


    public AdVideoPlayer createAdVideoPlayer(boolean enabled) {
        return null;
    }  // AdVideoPlayer createAdVideoPlayer = this.playerFactory.createAdVideoPlayer(isFeatureEnable);

    public IQAdPlayerView creatPlayerView(boolean enabled, Context context1) {
        return null;
    }  // IQAdPlayerView adPlayerView = playerFactory.creatPlayerView(useDefaultDec, getContext());

    public IQAdSimpleMediaPlayer createQAdSimpleMediaPlayer(boolean enabled) {
        return null;
    }  // return playerFactory.createQAdSimpleMediaPlayer(useDefaultDec);
}
