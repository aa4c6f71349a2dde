package com.tencent.qqlive.mediaplayer.videoad;

/**
 * The ad shown while a video is paused.
 */
public interface IVideoPauseAdBase {
}
