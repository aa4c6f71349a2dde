/*
 * BaseDevice used for heartbeats, which sets name back to null after the parent constructor has
 * copied it from tvInfo.
 */
package com.lanvenex.transmissionsdk.wss.entity;

import com.lanvenex.icbase.data.TvInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link HeartbeatDevice}.
 * 心跳设备
 * 不上报设备名字
 */
public class HeartbeatDevice extends BaseDevice {
    public HeartbeatDevice(TvInfo tvInfo, ConcurrentHashMap<String, Object> extra) {
        super(tvInfo, extra);
        name = null;
    }
}
