package com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad;

import com.google.gson.annotations.SerializedName;

/**
 * 激励广告解锁状态: 各解锁点的最新状态
 */
public class IncentiveAdUpdateData {
    @SerializedName("point_info")
    public IncentivePointInfo pointInfo;
}
