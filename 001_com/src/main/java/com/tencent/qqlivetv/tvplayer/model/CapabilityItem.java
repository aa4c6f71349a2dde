package com.tencent.qqlivetv.tvplayer.model;

/**
 * One row of the lab capability check: the capability's name and the result found for it
 * (supported, not supported or unknown), both as string resources.
 */
public class CapabilityItem {
    private final int titleResId;
    private final int resultResId;

    public CapabilityItem(int titleResId, int resultResId) {
        this.titleResId = titleResId;
        this.resultResId = resultResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getResultResId() {
        return resultResId;
    }
}
