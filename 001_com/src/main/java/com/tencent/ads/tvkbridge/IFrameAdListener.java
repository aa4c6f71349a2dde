package com.tencent.ads.tvkbridge;

public class IFrameAdListener {
}
