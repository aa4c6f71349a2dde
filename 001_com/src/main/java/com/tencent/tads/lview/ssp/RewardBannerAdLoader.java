/*
 * Adapts a RewardBannerLview's parsed response to the ISSPAdLoader interface. The getters read the
 * view's fields each time they are called, so they return whatever onReceived last stored, or null
 * before any response.
 */
package com.tencent.tads.lview.ssp;

import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.main.orders.ITadRewardDetailBannerOrder;
import com.tencent.tads.main.ssp.ISSPAdLoader;

class RewardBannerAdLoader implements ISSPAdLoader {
    final RewardBannerLview outer;
    RewardBannerAdLoader(RewardBannerLview rewardBannerLview) {
        this.outer = rewardBannerLview;
    }

    @Override
    public String getLoid() {
        return "42";
    }

    @Override
    public ITadOrder getAdOrder() {
        // Returns the same object as getRewardOrder, typed as the general order interface.
        return getRewardOrder();
    }

    public ITadRewardDetailBannerOrder getRewardOrder() {
        return outer.rewardBannerOrder;
    }

    @Override
    public String getOrderString() {
        return outer.orderString;
    }
}
