/*
 * Supplies a NetworkConfig that the manager prefers over values read from the device.
 */
package com.lanvenex.transmissionsdk.network;

public interface IConfigNetwork {
    /**
     * 获取网络配置
     * @return NetworkConfig
     */
    NetworkConfig onConfigNet();
}
