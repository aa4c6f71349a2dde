/*
 * Report payload that toString serializes with the shared Gson. Type and category default to "msg"
 * and "cast"; scene, seq, tv, phone and directMsg start null or zero. directMsg is written under
 * the JSON key direct_msg.
 */
package com.lanvenex.transmissionsdk.network.http;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.TvInfo;

public class BaseReportReq {

    /** 请求类型 */
    @SuppressWarnings("WeakerAccess")
    public String type = "msg";
    /** 消息类别 */
    public String category = "cast";
    /** 场景 */
    public String scene;
    /** 序号 */
    public long seq;
    /** 电视端信息 */
    public TvInfo tv;
    /** 手机端信息 */
    public PhoneInfo phone;
    /** 直通车消息 */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("direct_msg")
    public String directMsg;


    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }

}
