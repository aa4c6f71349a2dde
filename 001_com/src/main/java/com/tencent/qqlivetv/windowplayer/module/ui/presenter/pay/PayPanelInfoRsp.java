package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import com.google.gson.annotations.SerializedName;

public class PayPanelInfoRsp {


    /**
     * 返回码, 0 为正常返回
     */
    @SerializedName("code")
    public int code;
    /**
     * 错误信息
     */
    @SerializedName("msg")
    public String msg;
    /**
     * 是否支持付费面板
     */
    @SerializedName("is_support_pay_panel")
    public boolean isSupportPayPanel;
    @SerializedName("paid")
    public boolean paid;

    @SerializedName("pay_panel_info")
    public PayPanelInfo payPanelInfo;

    /**
     * Has no SerializedName, but Gson still maps a "reported" field by its Java name.
     */
    public boolean reported = false;

    /**
     * Set by the app, not read from JSON: true when the response answers a refresh of a panel
     * already shown, so no new panel is opened for it.
     */
    public transient boolean isRefresh = false;

    /**
     * Available only when code is 0, the panel is supported, and the user has not paid.
     */
    private boolean isAvailable() {
        return 0 == code && isSupportPayPanel && !paid;
    }

    public int getDefaultPayItemIndex() {
        // Gives 0 when the response is unavailable or has no panel info.
        return isAvailable() && null != payPanelInfo ? payPanelInfo.getDefaultPayItemIndex() : 0;
    }

    public PayPanelInfo getPayPanelInfo() {
        // Gives null when unavailable, even if payPanelInfo was parsed.
        return isAvailable() ? payPanelInfo : null;
    }
}
