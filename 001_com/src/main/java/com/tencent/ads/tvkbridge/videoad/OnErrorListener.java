package com.tencent.ads.tvkbridge.videoad;

public class OnErrorListener {
}
