package com.tencent.ads.v2.videoad;

public class VideoAdListener {
}
