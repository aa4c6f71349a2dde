/*
 * Gson-mapped display config for the error screen, with a type, a QR code URL and two tip strings;
 * type starts at 3 when absent.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.error;

import com.google.gson.annotations.SerializedName;

public class Player952ErrorConfig {
    @SerializedName("type")
    public int type = 3;
    @SerializedName("qrcode_url")
    public String qrcodeUrl;//二维码URL
    @SerializedName("tip")
    public String tip;
    @SerializedName("sub_tip")
    public String subTip;

    /**
     * Copies field by field into a new object, so changing the copy's fields leaves src unchanged.
     */
    public static Player952ErrorConfig copyOf(Player952ErrorConfig src) {
        Player952ErrorConfig dst = new Player952ErrorConfig();
        dst.type = src.type;
        dst.qrcodeUrl = src.qrcodeUrl;
        dst.tip = src.tip;
        dst.subTip = src.subTip;

        return dst;
    }
}
