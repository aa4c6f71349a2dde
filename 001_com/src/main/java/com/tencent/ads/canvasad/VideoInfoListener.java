package com.tencent.ads.canvasad;

import com.tencent.ads.legonative.LNCallbacks;

/**
 * Hands the page's video states to the controller, which keeps them for the close report.
 */
public class VideoInfoListener implements LNCallbacks.VideoCallback {

    final CanvasController controller;

    public VideoInfoListener(CanvasController canvasController) {
        this.controller = canvasController;
    }

    @Override
    public void onVideoInfo(Object videoInfo) {
        controller.handleVideoInfo(videoInfo);
    }
}
