package com.tencent.ads.view.supercorner;

import com.tencent.ads.view.AdViewOld;

public class PostAdViewRunnable {

    public PostAdViewRunnable(AdSuperCornerManager.CountDownRunnable countDownRunnable, AdViewOld adViewOld1) {
    }
}
