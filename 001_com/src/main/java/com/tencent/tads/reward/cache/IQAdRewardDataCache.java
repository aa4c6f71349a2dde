/*
 * Declares a cache for reward-ad permission state. Callers feed it authorization responses, push
 * messages and countdown updates, and read back the current permission data. A nested listener is
 * told of each permission status change, together with the update type and the latest data.
 */
package com.tencent.tads.reward.cache;

import com.tencent.tads.reward.bean.AdRewardUpdateType;
import com.tencent.tads.reward.bean.OTTUnlockUpdatePush;
import com.tencent.tads.reward.bean.RewardAdPermissionResponse;
import com.tencent.tads.reward.data.RewardPermissionData;
import com.tencent.tads.reward.followheart.IQAdFollowHeartManager;

/**
 * 广告权益数据缓存
 */
public interface IQAdRewardDataCache {
    /**
     * 设置是否是广告权益的刷脸广告
     *
     * @param isFollowHeartScene true : 是刷脸广告的场景
     */
    void updateFollowHeartAdScene(boolean isFollowHeartScene);

    /**
     * 获取是否是广告权益的刷脸广告
     *
     * @return true : 是刷脸广告的场景
     */
    boolean isFollowHeartAdScene();

    /**
     * 更新刷脸广告权益信息鉴权相关的信息
     */
    void updateFollowHeartInfo(@AdRewardUpdateType int type, RewardAdPermissionResponse heartInfo);

    /**
     * 更新广告权益时间信息倒计时剩余时间的信息
     */
    void updateLeftTime(long leftTime);

    /**
     * 更新OTT相关主推送信息
     */
    void updateOTTUnlockUpdatePush(@AdRewardUpdateType int type, OTTUnlockUpdatePush unlockUpdatePush);

    /**
     * Discards the cached permission state for the given update type.
     */
    void removePermissionData(@AdRewardUpdateType int type);

    /**
     * Returns the current permission data, which may be null when none has been stored.
     */
    RewardPermissionData getPermissionData();


    /**
     * 广告权益状态监听器
     */
    interface IPermissionChangeListener {

        /**
         * 权益状态发生改变的通知
         */
        void onPermissionChange(@AdRewardUpdateType int type, @IQAdFollowHeartManager.AdPermissionStatus int status, RewardPermissionData permissionData);
    }
}
