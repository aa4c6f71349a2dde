/*
 * Builds a "msg" request that carries a user message and its send sequence for a category,
 * serialized with Gson.
 */
package com.lanvenex.transmissionsdk.wss.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.transmissionsdk.wss.entity.Dest;
import com.lanvenex.transmissionsdk.wss.entity.Source;

@Keep
public class MsgReq {
    public String category;    // 频道号

    public String type;            // 消息类型

    public Source source;      // 消息源端信息

    public Dest dest;          // 消息目的端信息

    public String msg;             // 消息内容

    @SerializedName("send_seq")
    public int sendSeq;

    /**
     * A temporary BaseReq builds the source device from the current user and TV info in
     * DataManager, using guid as its uuid. Only its device is kept, and dest is not set here.
     */
    public MsgReq(String category, String guid, String message, int sendSeq) {
        this.category = category;
        this.type = "msg";

        this.source = new Source();
        BaseReq baseReq = new BaseReq("msg",
                DataManager.getUserInfo(), DataManager.getTvInfo(), guid);
        this.source.device = baseReq.device;

        this.msg = message; // 用户自定义消息内容
        this.sendSeq = sendSeq;
    }

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }
}
