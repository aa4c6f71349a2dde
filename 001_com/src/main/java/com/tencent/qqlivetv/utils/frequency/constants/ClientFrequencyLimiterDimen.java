/*
 * Names the dimensions that a client frequency limit can be keyed by. Each constant keeps its
 * short lowercase name in dimensionName, which is set once by the constructor.
 */
package com.tencent.qqlivetv.utils.frequency.constants;

/**
 * 客户端限流的维度，每个维度带有对应的名称
 */
public enum ClientFrequencyLimiterDimen {

    /**
     * GUID：设备标识
     */
    DIMENSION_GUID("guid"),

    /**
     * CID
     */
    DIMENSION_CID("cid"),

    /**
     * VID：视频ID
     */
    DIMENSION_VID("vid"),

    /**
     * VUID
     */
    DIMENSION_VUID("vuid");

    private final String dimensionName;

    ClientFrequencyLimiterDimen(String name) {
        this.dimensionName = name;
    }
}
