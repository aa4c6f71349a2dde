/*
 * Request of a given type for one category. The groups list starts empty for callers to fill
 * before toString writes it as JSON.
 */
package com.lanvenex.transmissionsdk.wss.request;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.transmissionsdk.wss.entity.Device;
import com.lanvenex.transmissionsdk.wss.entity.Group;

import java.util.ArrayList;
import java.util.List;

@Keep
public class GroupReq {
    public String type;             // 消息类型
    /**
     * Starts null, and nothing in this class sets it.
     */
    public Device device = null;

    public String category;             // category

    /**
     * 频道
     */
    public List<Group> groups;

    public GroupReq(String type, String category) {
        this.type = type;
        this.category = category;
        groups = new ArrayList<Group>();
    }

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }
}
