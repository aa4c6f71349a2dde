/*
 * Type with no members of its own extending NormalPlayerAd; InVideoBannerBase implements it.
 */
package com.tencent.ads.v2.normalad.ivb;

import com.tencent.ads.v2.normalad.NormalPlayerAd;

public interface InVideoBannerAd extends NormalPlayerAd {

}
