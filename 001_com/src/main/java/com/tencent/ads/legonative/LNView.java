package com.tencent.ads.legonative;

import android.app.Activity;
import android.view.KeyEvent;

public class LNView {

    public LNView(Activity activity) {
    }

    private boolean defaultMute;

    private boolean loopVideo;

    private boolean vertical;

    public void setDefaultMute(boolean defaultMute) {
        this.defaultMute = defaultMute;
    }

    public void setLoopVideo(boolean loopVideo) {
        this.loopVideo = loopVideo;
    }

    public void load(String string, boolean enabled1) {
    }

    public void requestFocus() {
    }

    public void start() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    public void destroy() {
    }

    public boolean isVertical() {
        return vertical;
    }
}
