package com.lanvenex.transmissionsdk.api.model;

/**
 * The projection device type, a bit mask: bit 1 the private protocol, bit 2 DLNA.
 */
public class DeviceType {
    public static final int PRIVATE = 1;
    public static final int DLNA = 2;
    /** 默认设备类型：私有协议与 DLNA */
    public static final int DEFAULT = PRIVATE | DLNA;

    /**
     * Keeps the known bits only; a type with none of them falls back to the default.
     */
    public static int checkDeviceType(int deviceType) {
        int type = deviceType & (PRIVATE | DLNA);
        return type == 0 ? DEFAULT : type;
    }
}
