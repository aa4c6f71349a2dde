/*
 * Callback that TransmissionCommonBridge hands tip display to when one is installed.
 */
package com.lanvenex.transmissionsdk.bridge;

public interface ITransmissionCommonBridgeInterface {
    void showToastTipsBottom(String tip);
}
