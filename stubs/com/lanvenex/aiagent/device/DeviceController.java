// Stand-in for the voice agent app's DeviceController: a recogniser that can carry out device
// requests itself and pass requests of its own to a DeviceCallback.
package com.lanvenex.aiagent.device;

import com.lanvenex.aiagent.device.callback.DeviceCallback;

public interface DeviceController {

    String invoke(String method, String params);

    void setCallback(DeviceCallback callback);
}
