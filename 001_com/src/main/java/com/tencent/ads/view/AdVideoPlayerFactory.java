package com.tencent.ads.view;

import android.content.Context;
import com.tencent.ads.tvkbridge.IQAdPlayerView;
import com.tencent.ads.tvkbridge.IQAdSimpleMediaPlayer;

public class AdVideoPlayerFactory {

    public AdVideoPlayer createAdVideoPlayer(boolean enabled) {
        return null;
    }

    public IQAdPlayerView creatPlayerView(boolean enabled, Context context1) {
        return null;
    }

    public IQAdSimpleMediaPlayer createQAdSimpleMediaPlayer(boolean enabled) {
        return null;
    }
}
