/*
 * Lists the nine bridge operations that TvEvvivoNativeModule implements, each of which takes a
 * JSON string. The three that also take a Promise answer JavaScript through it.
 */
package com.lanvenex.video.evvivo.module;

import com.tencent.mtt.hippy.modules.Promise;

public interface TvEvvivoNativeModuleApi {
    void doAction(String param);
    void doDTReport(String param);
    void getInfo(String param, Promise promise);
    void log(String param);
    void open(String param);
    void openTelemetry(String param, Promise promise);
    void openThirdParty(String param, Promise promise);
    void play(String param);
    void setInfo(String param);
}
