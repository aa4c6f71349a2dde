package com.tencent.qqlive.tvkplayer.view;

import android.view.View;

/** A player view container that can name the view actually showing the video. */
public interface DisplayViewProvider {
    View getCurrentDisplayView();
}
