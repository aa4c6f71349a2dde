package com.tencent.ads.v2.normalad.whole;

import com.tencent.ads.v2.normalad.NormalPlayerAd;

/** 整体广告 */
public interface WholeAdCallback extends NormalPlayerAd {

}
