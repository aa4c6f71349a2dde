package com.tencent.adcore.plugin;

public interface RichMediaController {

    void cancelSplashAdCountdown();
}

