package com.tencent.ads.tvkbridge.videoad.breakad;

public class QAdLiveIVBAdBreakTimeInfo {
}
