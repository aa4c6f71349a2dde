package com.tencent.tads.reward.service.interfaces;

import org.json.JSONObject;

/**
 * 权益变更数据
 */
public interface IRewardPermissionData {
    /**
     * 是否有免广告权益
     * @return true免广告; false 不免广告
     */
    boolean hasPermission();

    /**
     * 剩余免广告次数
     * @return 剩余次数
     */
    int getRemainCounts();

    /**
     * 剩余免广告时长
     * @return 剩余时长
     */
    long getRemainDuration();

    /**
     * 取得奖励真正的免广告时长
     * @return 返回免广告时长
     */
    long getLeftTime();

    /**
     * 取得提示的倒计时时间
     */
    long getCountDownShowTipTime();

    /**
     * 返回奖励额外的信息
     */
    JSONObject getExtraRewardInfo();
}
