/*
 * Common request holding a message type and a Device built from user info, TV info, a uuid and
 * optional extras. toString writes it as JSON with the shared Gson instance.
 */
package com.lanvenex.transmissionsdk.wss.request;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.TvInfo;
import com.lanvenex.icbase.data.UserInfo;
import com.lanvenex.transmissionsdk.wss.entity.Device;

import java.util.concurrent.ConcurrentHashMap;

public class BaseReq {
    public String type;          // 消息类型
    public Device device;        // 设备信息

    public BaseReq(String type, UserInfo userInfo, TvInfo tvInfo, String uuid) {
        // Delegates to the full constructor with extraInfo set to null.
        this(type, userInfo, tvInfo, uuid, null);
    }

    public BaseReq(String type, UserInfo userInfo, TvInfo tvInfo, String uuid,
                   ConcurrentHashMap<String, Object> extraInfo) {
        this.type = type;
        device = new Device(userInfo, tvInfo, uuid, extraInfo);
    }

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }
}
