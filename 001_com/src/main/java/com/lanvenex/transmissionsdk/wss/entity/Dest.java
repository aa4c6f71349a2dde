package com.lanvenex.transmissionsdk.wss.entity;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * {@link Dest} 目的设备实体类.
 */
@Keep
public class Dest implements Serializable {

    /**
     * Only one of group or device is meant to be set, chosen by type.
     */
    public int type = 0; // 目标类型
    public Group group = null; // 目标组 type = group 有效
    public Device device = null; // 目标设备 type = device 有效
}
