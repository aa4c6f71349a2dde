package com.tencent.ads.tvkbridge.data;

public class QAdStatus {

    private int adType;

    private int qAdPlayerStatus;

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setQAdPlayerStatus(int qAdPlayerStatus) {
        this.qAdPlayerStatus = qAdPlayerStatus;
    }

    public int getQAdPlayerStatus() {
        return qAdPlayerStatus;
    }

    public int getAdType() {
        return adType;
    }
}
