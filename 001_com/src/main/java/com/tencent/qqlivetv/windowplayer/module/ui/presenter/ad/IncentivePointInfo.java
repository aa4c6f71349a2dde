package com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.trialActQuery.PointItem;

import java.util.List;

/**
 * 解锁点列表
 */
public class IncentivePointInfo {
    @SerializedName("point_items")
    public List<PointItem> pointItems;
}
