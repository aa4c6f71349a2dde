/*
 * Implements IRewardService without any behavior: the constructor and every void method do
 * nothing, and each query returns a fixed false or null no matter which calls came before.
 */
package com.tencent.tads.reward.service;

import android.content.Context;

import com.tencent.ads.data.AdItem;
import com.tencent.tads.reward.service.interfaces.IRewardConfigGetter;
import com.tencent.tads.reward.service.interfaces.IRewardInfoCallback;
import com.tencent.tads.reward.service.interfaces.IRewardPermissionData;
import com.tencent.tads.reward.service.interfaces.IRewardRequestInfo;
import com.tencent.tads.reward.service.interfaces.IRewardResponseListener;
import com.tencent.tads.reward.service.interfaces.IRewardService;

public class RewardService implements IRewardService {

    /**
     * The service_type argument is neither stored nor read.
     */
    public RewardService(int service_type) {}

    @Override
    public void init(Context context, String callerId, IRewardConfigGetter configGetter) {

    }

    @Override
    public void requestAd(IRewardRequestInfo requestInfo, IRewardResponseListener rsponse) {

    }

    @Override
    public void register(IRewardInfoCallback callback) {

    }

    @Override
    public void unregister(IRewardInfoCallback callback) {

    }

    @Override
    public boolean notifyRewardComplete(String callerId) {
        // Reports that completing the reward did not succeed, whatever callerId is given.
        return false;
    }

    @Override
    public IRewardPermissionData getPermissionData() {
        // Returns null even after init, so callers reading permission data have to handle a
        // missing object.
        return null;
    }

    @Override
    public IRewardConfigGetter getAdConfigGetter() {
        return null;
    }

    @Override
    public boolean isInitialized() {
        // Stays false after init, because init keeps no state.
        return false;
    }

    @Override
    public void notifyRewardUnlockUpdate(int advType, String openId) {

    }

    @Override
    public void notifyLoginStatusChange() {

    }

    @Override
    public void notifyVideoAdResponse(int adType, AdItem[] items) {

    }
}
