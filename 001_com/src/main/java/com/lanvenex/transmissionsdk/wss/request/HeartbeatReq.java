/*
 * Heartbeat message of type "heartbeat". The devices list starts null and is filled by callers
 * before toString serializes it with Gson.
 */
package com.lanvenex.transmissionsdk.wss.request;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.transmissionsdk.wss.entity.HeartbeatDevice;

import java.util.List;

@Keep
public class HeartbeatReq {
    public String type;          // 消息类型

    /**
     * 设备列表
     */
    public List<HeartbeatDevice> devices;

    public HeartbeatReq() {
        type = "heartbeat";
    }

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }
}
