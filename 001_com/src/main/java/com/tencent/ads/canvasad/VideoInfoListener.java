package com.tencent.ads.canvasad;

public class VideoInfoListener {


    public VideoInfoListener(CanvasController canvasController) {
    }
    // from com/tencent/ads/canvasad/CanvasController.java: private LNCallbacks.VideoCallback videoListener = new VideoInfoListener(this);
}
