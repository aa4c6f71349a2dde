/*
 * Full device description that adds uuid, qua, user, tags and global-queue fields to BaseDevice.
 * toString serializes these fields together with the inherited ones.
 */
package com.lanvenex.transmissionsdk.wss.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.TvInfo;
import com.lanvenex.icbase.data.UserInfo;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class Device extends BaseDevice {

    public String uuid;
    public String qua;
    public UserInfo user;
    public ArrayList<Tag> tags;

    //标识服务器是否启用了全局队列("global_last_seq"字段是否有效)
    @SerializedName("enable_global_queue")
    public boolean enableGlobalQueue = false;

    //全局队列上维护的最后一条消息的seq号
    @SerializedName("global_last_seq")
    public long globalLaseSeq = 0;

    /**
     * id and name come from tvInfo through the BaseDevice constructor; a null userInfo leaves user
     * null.
     */
    public Device(UserInfo userInfo, TvInfo tvInfo, String uuid, ConcurrentHashMap<String, Object> extra) {
        super(tvInfo, extra);
        this.uuid = uuid;
        if (userInfo != null) {
            this.user = userInfo;
        }
        this.extra = extra;
    }

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }
}
