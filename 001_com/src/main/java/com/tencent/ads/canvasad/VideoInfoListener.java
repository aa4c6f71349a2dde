package com.tencent.ads.canvasad;

public class VideoInfoListener {

    public VideoInfoListener(CanvasController canvasController) {
    }
}
