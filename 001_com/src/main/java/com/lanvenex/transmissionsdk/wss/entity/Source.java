/*
 * Sender of a message; updateToDeviceInfo copies the sender's id into deviceInfo.guid.
 */
package com.lanvenex.transmissionsdk.wss.entity;

import androidx.annotation.Keep;

import com.lanvenex.transmissionsdk.api.model.DeviceInfo;

import java.io.Serializable;

@Keep
public class Source implements Serializable {

    public Device device;

    public void updateToDeviceInfo(DeviceInfo deviceInfo) {
        // When device is null, guid is left unchanged. A null deviceInfo together with a non-null
        // device throws NullPointerException.
        if (device != null) {
            deviceInfo.guid = device.id;
        }
    }
}
