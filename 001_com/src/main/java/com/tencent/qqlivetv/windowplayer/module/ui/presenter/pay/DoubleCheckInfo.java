package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson-mapped double-check settings for one pay item. Fields missing from the JSON stay null or
 * false.
 */
public class DoubleCheckInfo {

    @SerializedName("header")
    public String header;

    @SerializedName("tips")
    public List<String> tips;

    /**
     * 是否限制检测频率
     */
    @SerializedName("check_frequency")
    public boolean checkFrequency;

    /**
     * Package id. DoubleCheckRecorder uses it as one part of its record key.
     */
    @SerializedName("pkg_id")
    public String pkgId;

    /**
     * 是否有二维码蒙层效果
     */
    @SerializedName("show_qr_mask_info")
    public boolean showQrMaskInfo;

    /**
     * Whether the double check is on for this item. The server key is not known here, so it
     * carries no @SerializedName and stays on: an item that sends double-check info is confirmed.
     */
    public boolean enabled = true;
}
