package com.tencent.tads.reward.service.interfaces;

import android.content.Context;

import com.tencent.ads.data.AdItem;
import com.tencent.tads.reward.service.anotation.AdType;

/**
 * Calls are meant to start with init; isInitialized reports whether that has happened.
 */
public interface IRewardService {
    /**
     * 初始化奖励的相关信息
     * @param context 上下文
     * @param callerId app申请id
     * @param getter  奖励的一些配置参数
     */
    void init(Context context, String callerId, IRewardConfigGetter getter);

    /**
     * 请求奖励广告
     * @param info 描述请求奖励的信息
     * @param listener 请求广告数据回包的回调
     */
    void requestAd(IRewardRequestInfo info, IRewardResponseListener listener);

    /**
     * 注册奖励相关的回调
     * @param callback 奖励回调
     */
    void register(IRewardInfoCallback callback);

    /**
     * 解绑奖励回调
     * @param callback 先前注册的回调
     */
    void unregister(IRewardInfoCallback callback);

    /**
     * 通知奖励完成
     * @param callerId app申请id
     * @return 是否奖励完成成功
     */
    boolean notifyRewardComplete(String callerId);

    /**
     * 外部触发检查广告权益
     */
    IRewardPermissionData getPermissionData();

    /**
     * 返回奖励配置
     */
    IRewardConfigGetter getAdConfigGetter();

    /**
     * 奖励是否已初始化
     */
    boolean isInitialized();

    /**
     * 通知解锁结果更新
     */
    void notifyRewardUnlockUpdate(@AdType int adType, String openId);

    /**
     * 通知登录状态变更
     */
    void notifyLoginStatusChange();

    /**
     * Passes the ad items from a video ad response to the reward service for the given ad type.
     */
    void notifyVideoAdResponse(@AdType int adType, AdItem[] adItems);
}
