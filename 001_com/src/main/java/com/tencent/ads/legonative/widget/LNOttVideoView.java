package com.tencent.ads.legonative.widget;

import android.content.Context;

/**
 * The "video" widget of a canvas ad page. The ad video player is not part of this build: the
 * widget lays out like a frame and plays nothing.
 */
public class LNOttVideoView extends LNFrameLayout {

    /**
     * How the page's videos are rendered, as the page header says.
     */
    public static int type;

    public LNOttVideoView(Context context) {
        super(context);
    }

    /**
     * What a canvas video reports about its playing: positions and durations in the units the
     * page uses.
     */
    public static class VideoInfo {

        public String videoId;

        public String videoType;

        public String videoUrl;

        public int currentPosition;

        public int videoDuration;

        public int videoLoad;
    }
}
