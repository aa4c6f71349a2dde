package com.tencent.qmethod.pandoraex.api;

/**
 * The rule for one sensitive API of one module: the strategy used in the foreground and in the
 * background ("normal" calls the system API).
 */
public class Config {
    public String module;
    public String systemApi;
    public String foregroundStrategy = "normal";
    public String backgroundStrategy = "normal";

    public Config(String module, String systemApi) {
        this.module = module;
        this.systemApi = systemApi;
    }
}
