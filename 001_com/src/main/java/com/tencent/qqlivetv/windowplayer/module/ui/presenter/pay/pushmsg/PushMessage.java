/*
 * Gson-mapped push message body: integer "vuserid" and "group" fields plus a free-form "info"
 * string.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.pushmsg;

import com.google.gson.annotations.SerializedName;

public class PushMessage {

    @SerializedName("vuserid")
    public int vuserId;
    @SerializedName("group")
    public int group;
    @SerializedName("info")
    public String info;
}
