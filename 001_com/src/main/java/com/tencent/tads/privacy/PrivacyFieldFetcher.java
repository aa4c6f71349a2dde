package com.tencent.tads.privacy;

public class PrivacyFieldFetcher {

    private String mac;

    private String androidId;

    private String model;

    public String getMac() {
        return mac;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getModel() {
        return model;
    }
}
