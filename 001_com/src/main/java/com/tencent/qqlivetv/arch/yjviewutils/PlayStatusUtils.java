package com.tencent.qqlivetv.arch.yjviewutils;

import com.lanvenex.video.R;

/**
 * Drawables that show an item's play state.
 */
public class PlayStatusUtils {

    /**
     * The animated playing icon: the focused frames on a focused item, the unfocused ones otherwise.
     */
    public static int getPlayingIconRes(boolean focused) {
        return focused ? R.drawable.animPlayingFocused : R.drawable.animPlayingUnfocused;
    }
}
