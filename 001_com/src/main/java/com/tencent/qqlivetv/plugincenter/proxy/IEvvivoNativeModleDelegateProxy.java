/*
 * Declares the host calls an Evvivo native module makes, with string and JSON arguments.
 */
package com.tencent.qqlivetv.plugincenter.proxy;

import org.json.JSONObject;

/**
 * Delegate for Evvivo native-module calls, taking string and JSON arguments.
 */
public interface IEvvivoNativeModleDelegateProxy {
    void setInfo(String type, JSONObject data);

    /**
     * Both info getters take a callbackId along with the type.
     */
    String getInfo(String type, String callbackId);

    String getModuleInfo(String type, String callbackId);

    void open(String page, int pageType, String openType, String tag);

    void doAction(String action, int callType, String tag);

    void play(int playType, String actionArgs);

    String openTelemetry(JSONObject obj, String type);

}
