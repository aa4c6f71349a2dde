package com.tencent.ads.v2.normalad.thls;

public interface ThlsPlayCallback {

    void onDurationChanged(long duration);

    void onError(String message);

    void onMessage(String message);

    void onPlayStart();

    void onRangeChanged(long start, long end);

    void onSeek(long position);

    void onSizeChanged(int width, int height);

    void onTimeChanged(long position);
}

