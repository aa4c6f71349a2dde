package com.tencent.ads.data;

/**
 * A frequency control entry of an ad: the key counted and when the count expires.
 */
public class ActivityLoginAccountRoleListBinding {

    private String frequencyKey;

    private long expireTime;

    public String getFrequencyKey() {
        return frequencyKey;
    }

    public void setFrequencyKey(String frequencyKey) {
        this.frequencyKey = frequencyKey;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
