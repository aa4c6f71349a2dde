/*
 * Gson model of the upgrade server reply. ret starts at -1, so a reply without a ret field is not
 * a success; isSuccess holds only when ret is 0.
 */
package com.tencent.qqlivetv.upgrade;

import com.google.gson.annotations.SerializedName;

public class UpgradeResponse {

    @SerializedName("ret")
    public int ret = -1; //返回码 0：成功

    @SerializedName("code")
    public int code = -1;

    @SerializedName("msg")
    public String msg;

    @SerializedName("next_req_time")
    public int nextReqTime = -1;

    @SerializedName("next_notify_time")
    public int nextNotifyTime;

    @SerializedName("activity")
    public UpgradeDialogInfo dialogInfo; //活动弹窗信息

    public boolean isSuccess() {
        return ret == 0;
    }

}
