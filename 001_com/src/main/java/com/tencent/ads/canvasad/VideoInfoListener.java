package com.tencent.ads.canvasad;

public class VideoInfoListener {
}
