package com.tencent.tads.reward.service.interfaces;

import com.tencent.tads.reward.service.anotation.AdType;
import com.tencent.tads.reward.service.anotation.PermissionChangeStatus;
import com.tencent.tads.reward.service.anotation.PermissionChangeType;

/**
 * 奖励播放器回调方法
 */
public interface IRewardInfoCallback {
    /**
     * 权益变更回调
     * @param changeType 权益变更类型 {@link PermissionChangeType}
     * @param changeStatus 权益变更状态 {@link PermissionChangeStatus}
     * @param data 权益变更数据
     */
    void onPermissionChange(@PermissionChangeType int changeType, @PermissionChangeStatus int changeStatus, IRewardPermissionData data);

    /**
     * 二段强引导toast
     * @param data 权益变更数据
     */
    void onSecondTipShow(IRewardPermissionData data);

    /**
     * 计时剩余时长变更
     * @param leftTime 剩余
     */
    void onTimeCountDown(long leftTime);

    /**
     * 计时倒计时结束
     * @param data 权益变更数据
     */
    void timeUpDoWork(IRewardPermissionData data);

    /**
     * Reports whether an ad of the given type is allowed to play after a video ad response.
     */
    void onVideoAdResponse(@AdType int adType, boolean isAdAllow);
}
