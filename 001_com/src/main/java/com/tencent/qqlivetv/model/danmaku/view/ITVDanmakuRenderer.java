package com.tencent.qqlivetv.model.danmaku.view;

/**
 * The surface that draws the danmaku of TVDanmakuController: it moves the items at the set speed,
 * pauses and hides with the player, and tells its listener once it is ready.
 */
public interface ITVDanmakuRenderer {
    void setListener(ITVRenderListener listener);

    void setPaused(boolean paused);

    void setHide(boolean hide);

    boolean isHide();

    void resume();

    void clear();

    /**
     * Pixels per frame.
     */
    void setSpeed(float speed);

    /**
     * Moves the items on the screen by the given time (ms) after a seek.
     */
    void seek(long delta);
}
