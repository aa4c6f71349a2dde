// Stand-in for the voice agent app's DeviceCallback: a recogniser's device controller asks its
// client to carry out a device request (method name and parameters) and gets the client's answer.
package com.lanvenex.aiagent.device.callback;

public interface DeviceCallback {

    String handleRequest(String method, String params);
}
