/*
 * Reply to a permission request: allow says whether it was granted and reject_reason carries the
 * explanation. allow stays false when the reply omits that field.
 */
package com.lanvenex.projection.wan.https.body.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.transmissionsdk.wss.entity.Result;

@Keep
public class PermissionRes {
    public String type;
    public Result result;
    @SerializedName("reject_reason")
    public String rejectReason;
    public boolean allow;

    @Override
    public String toString() {
        return "PermissionRes{" +
                "type='" + type + '\'' +
                ", result=" + result +
                ", allow=" + allow +
                ", rejectReason='" + rejectReason + '\'' +
                '}';
    }
}
