package com.tencent.ads.view.supercorner;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs on the main looper once the renderer's texture is ready: the media player is prepared to
 * draw into it. The renderer's read flag is left to the renderer; this task does not touch it.
 */
class GLComponentsInitTask implements Runnable {
    final AdSuperCornerView cornerView;

    GLComponentsInitTask(AdSuperCornerView cornerView, AtomicBoolean readBool) {
        this.cornerView = cornerView;
    }

    @Override
    public void run() {
        cornerView.prepareMediaPlayer();
    }
}
