/*
 * Gson-mapped scan result with an integer "ret" code, an "errmsg" text and an integer "event".
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.pushmsg;

import com.google.gson.annotations.SerializedName;

public class ScanInfo {
    @SerializedName("ret")
    public int ret;
    @SerializedName("errmsg")
    public String errorMessage;
    @SerializedName("event")
    public int event;
}
