/*
 * Defines the contract for the follow-heart reward feature. Callers register callbacks, start a
 * permission request for a scene, and pass OTT unlock pushes as JSON strings. They then hear back
 * through the callback about permission changes, request results, countdown ticks, the second tip
 * and time-up.
 */
package com.tencent.tads.reward.followheart;

import com.tencent.tads.reward.bean.AdPermissionRequestScene;
import com.tencent.tads.reward.bean.AdRewardUpdateType;
import com.tencent.tads.reward.data.RewardPermissionData;

public interface IQAdFollowHeartManager {

    @interface AdPermissionStatus {}

    RewardPermissionData getPermissionData();

    /**
     * @return 是否有跟屏激励广告业务场景
     */
    boolean isFollowHeartAdScene();

    void register(IQAdFollowHeartCallback callback);

    /**
     * 发送权益请求
     * @param requestScene {@link AdPermissionRequestScene}
     */
    void sendPermissionRequest(@AdPermissionRequestScene int requestScene);

    void unregister(IQAdFollowHeartCallback callback);

    /**
     * 解析并更新OTT解锁升级推送
     * @param unlockUpdatePushStr json string
     * @param type {@link AdRewardUpdateType}
     */
    void updateOTTUnlockUpdatePush(@AdRewardUpdateType int type, String unlockUpdatePushStr);

    /**
     * Each method carries the current permission data, except onTimeCountDown, which carries only
     * the remaining time.
     */
    interface IQAdFollowHeartCallback {
        void onPermissionChange(@AdRewardUpdateType int type, @AdPermissionStatus int result, RewardPermissionData info);
        void onRequestCallback(boolean success, RewardPermissionData info);
        void onSecondTipShow(RewardPermissionData info);
        /**
         * 倒计时回调
         * @param time 剩余时间
         */
        void onTimeCountDown(long time);
        void timeUpDoWork(RewardPermissionData info);
    }
}
