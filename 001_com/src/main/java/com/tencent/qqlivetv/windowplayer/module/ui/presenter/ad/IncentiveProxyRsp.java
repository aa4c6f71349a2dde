package com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad;

import com.google.gson.annotations.SerializedName;

/**
 * 激励广告解锁状态请求的回包
 */
public class IncentiveProxyRsp {
    /**
     * 返回码, 0 为正常返回
     */
    @SerializedName("ret")
    public int ret;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public IncentiveAdUpdateData data;
}
