/*
 * Declares no members of its own and only extends PlayerAd.
 */
package com.tencent.ads.v2.normalad;

import com.tencent.ads.v2.PlayerAd;

public interface NormalPlayerAd extends PlayerAd {

}
