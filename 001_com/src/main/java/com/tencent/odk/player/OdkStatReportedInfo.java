package com.tencent.odk.player;

/**
 * Reports an event under an app key other than the default one.
 */
public class OdkStatReportedInfo {

    private String appKey;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
