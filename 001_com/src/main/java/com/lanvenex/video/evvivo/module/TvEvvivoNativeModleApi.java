package com.lanvenex.video.evvivo.module;

import com.tencent.mtt.hippy.modules.Promise;

/**
 * Native methods exposed to Evvivo pages; most take a single string argument, and the getters reply
 * through the supplied promise rather than a return value.
 */
public interface TvEvvivoNativeModleApi {
    public void log(String s);
    
    public void setInfo(String s);
    
    public void getInfo(String s, Promise promise);
    
    public void play(String s);
    
    public void doAction(String s);

    public void open(String s);
    
    public void doDTReport(String s);

    /**
     * 打开第三方App
     *
     * @param appInfoJson 参数
     * @param promise 回调
     */
    void openThirdParty(String appInfoJson, Promise promise);

    /**
     * 打开遥测
     *
     * @param params 参数
     * @param promise 回调
     */
    void openTelemetry(String params, Promise promise);
}
