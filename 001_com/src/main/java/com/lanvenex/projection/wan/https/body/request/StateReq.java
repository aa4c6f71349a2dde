/*
 * State request body; pushOp and reportOp go out as push_op and report_op, while send, recv and
 * seq default to false, false and 0 when unset.
 */
package com.lanvenex.projection.wan.https.body.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.TvInfo;

@Keep
public class StateReq {
    public String type;
    public String scene;
    @SerializedName("push_op")
    public String pushOp;
    @SerializedName("report_op")
    public String reportOp;
    public boolean send;
    public boolean recv;
    public PhoneInfo phone;
    public TvInfo tv;
    public long seq;
}
