package com.tencent.ads.view.supercorner;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs on the main looper once the renderer's texture is ready: the media player is prepared to
 * draw into it. The renderer's flag is kept as it was given; this task does not change it.
 */
class GLComponentsInitTask implements Runnable {
    final AdSuperCornerView cornerView;
    final AtomicBoolean readBool;

    GLComponentsInitTask(AdSuperCornerView cornerView, AtomicBoolean readBool) {
        this.cornerView = cornerView;
        this.readBool = readBool;
    }

    @Override
    public void run() {
        cornerView.prepareMediaPlayer();
    }
}
