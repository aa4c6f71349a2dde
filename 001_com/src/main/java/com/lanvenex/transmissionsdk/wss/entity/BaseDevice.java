/*
 * Device description whose id and name are copied from a TvInfo, with a fixed type and optional
 * extra data.
 */
package com.lanvenex.transmissionsdk.wss.entity;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.TvInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link BaseDevice}.
 * 设备类型定义
 */
@Keep
public class BaseDevice {

    public String id;
    public String name;
    public String type = "tv"; // 类型 目前统一使用“tv”
    public List<State> states;
    /**
     * The map is kept by reference, so later changes to it appear the next time this object is
     * serialized.
     */
    public ConcurrentHashMap<String, Object> extra = null; // 自定义数据 在发送心跳的时候带上

    public BaseDevice(TvInfo tvInfo, ConcurrentHashMap<String, Object> extra) {
        // A null tvInfo leaves id and name null instead of failing.
        if (tvInfo != null) {
            this.id = tvInfo.guid;
            this.name = tvInfo.name;
        }
        this.extra = extra;
    }

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }
}
