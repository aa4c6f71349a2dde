/*
 * Extends IAdConfigGetter with string-valued reward settings; RewardService.init receives one as
 * its configGetter argument.
 */
package com.tencent.tads.reward.service.interfaces;

import com.tencent.tads.main.IAdConfigGetter;

public interface IRewardConfigGetter extends IAdConfigGetter {
    String getCallerId();
    String getManufacturerLogo();
    String getRewardAdRightsText();
    String getAdDomain();
    String getSceneKey();

    // 奖励播放器的底色
    String getRewardAdBasicColor();
}
