package com.tencent.ads.v2.normalad.corner;

import com.tencent.ads.v2.normalad.NormalPlayerAd;

/**
 * 角标广告
 * 
 */
public interface CornerAd extends NormalPlayerAd {

}
