/*
 * Gson maps the single-pay ticket panel response into this class: a return code and message, the
 * pay data, and whether the panel should be shown.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay;

import com.google.gson.annotations.SerializedName;

public class SinglePayTicketPanelRsp {

    @SerializedName("ret")
    public int returnCode;
    @SerializedName("msg")
    public String message;
    @SerializedName("single_pay_data")
    public SinglePayData singlePayData;
    @SerializedName("is_need_show_panel")
    public boolean needShowPanel;
}
