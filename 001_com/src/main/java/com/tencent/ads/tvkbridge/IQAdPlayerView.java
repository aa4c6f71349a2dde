package com.tencent.ads.tvkbridge;

import android.view.View;

public interface IQAdPlayerView {

    Object getRender();

    View getPlayerView();

    void setOpaqueInfo(boolean opaque);

    void setPlayerCallback(IQAdPlayerViewCallback callback);

    void setVideoWidthAndHeight(int w, int h);

    /** Whether the view's surface exists, so the player may render into it. */
    boolean isPlayerViewReady();
}

