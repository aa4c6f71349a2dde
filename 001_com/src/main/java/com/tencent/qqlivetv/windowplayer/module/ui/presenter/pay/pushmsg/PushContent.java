/*
 * Gson-mapped push payload: a nested PushMessage under "msg" plus a "type" string.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.pushmsg;

import com.google.gson.annotations.SerializedName;

public class PushContent {
    @SerializedName("msg")
    public PushMessage message;
    @SerializedName("type")
    public String type;
}
