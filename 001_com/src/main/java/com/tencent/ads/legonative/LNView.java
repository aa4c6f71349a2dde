package com.tencent.ads.legonative;

import android.app.Activity;
import android.view.KeyEvent;

public class LNView {


    public LNView(Activity activity) {
    }
    // from com/tencent/ads/canvasad/CanvasController.java: lnView = new LNView(activity);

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
    }  // lnView.load(canvasUrl, isVertical);

    public void requestFocus() {
    }  // lnView.requestFocus();

    public void start() {
    }  // lnView.start();

    public void pause() {
    }  // lnView.pause();

    public void resume() {
    }  // lnView.resume();

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return false;
    }  // return lnView != null && lnView.dispatchKeyEvent(keyEvent);

    public void destroy() {
    }  // lnView.destroy();

    public boolean isVertical() {
        return vertical;
    }
}
