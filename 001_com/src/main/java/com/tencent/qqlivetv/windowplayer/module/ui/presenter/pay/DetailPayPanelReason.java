/*
 * Lists why a detail pay panel opens; each reason pairs a key string with a numeric code string
 * used for reporting.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

public enum DetailPayPanelReason {
    /**
     * 未知
     */
    REASON_NONE("", "-1"),
    /**
     * 登录过期
     */
    REASON_LOGIN_EXPIRE("login_expire", "0"),
    /**
     * 点击付费按钮
     */
    REASON_CLICK_BTN("pay_button", "1"),
    /**
     * 试看结束
     */
    REASON_PREVIEW_FINISH("preview_finish", "2"),
    /**
     * 免费结束, 播放下一个
     */
    REASON_FREE_FINISH("play_next", "3"),
    /**
     * 片头广告
     */
    REASON_PRE_AD("pre_ad", "4");

    private final String key;

    /**
     * 上报用的编码
     */
    private final String code;

    DetailPayPanelReason(String key, String code) {
        this.key = key;
        this.code = code;
    }

    /**
     * Returns the report code; for example, REASON_PREVIEW_FINISH gives "2" and REASON_NONE gives
     * "-1".
     */
    public String getCode() {
        return code;
    }
}
