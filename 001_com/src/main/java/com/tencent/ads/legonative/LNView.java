// Stand-in for the ad SDK's lego-native (canvas) page renderer: the renderer is not part of this
// build, so a page given to load shows nothing and sends no page, title or video callbacks; keys
// are not consumed, so Back closes the page as usual.
package com.tencent.ads.legonative;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class LNView extends FrameLayout {

    private boolean defaultMute;

    private boolean loopVideo;

    private boolean vertical;

    private LNCallbacks.TitleCallback titleCallback;

    private LNCallbacks.PagerCallback pagerCallback;

    private LNCallbacks.VideoCallback videoCallback;

    public LNView(Activity activity) {
        super(activity);
    }

    public void setDefaultMute(boolean defaultMute) {
        this.defaultMute = defaultMute;
    }

    public void setLoopVideo(boolean loopVideo) {
        this.loopVideo = loopVideo;
    }

    public void setTitleCallback(LNCallbacks.TitleCallback titleCallback) {
        this.titleCallback = titleCallback;
    }

    public void setPagerCallback(LNCallbacks.PagerCallback pagerCallback) {
        this.pagerCallback = pagerCallback;
    }

    public void setVideoCallback(LNCallbacks.VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    /**
     * Keeps the orientation asked for; no page is fetched or drawn.
     */
    public void load(String url, boolean vertical) {
        this.vertical = vertical;
    }

    public void start() {
    }

    public void pause() {
    }

    public void resume() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    public void destroy() {
        titleCallback = null;
        pagerCallback = null;
        videoCallback = null;
    }

    public boolean isVertical() {
        return vertical;
    }
}
