package com.tencent.ads.service;

/**
 * Display settings of the video ad views. No remote config is read in this build: the labels
 * and icons show, the optional checks are off, and sizes and durations keep these defaults.
 */
public class AdConfigManager {

    private static final AdConfigManager INSTANCE = new AdConfigManager();

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * The server's pause ad spec: none without remote config, so callers take AppAdConfig's.
     */
    public int[] getPauseAdSpec() {
        return null;
    }

    /**
     * The server's pause ad UI spec: none without remote config, so callers take AppAdConfig's.
     */
    public int[] getPauseAdUiSpec() {
        return null;
    }

    /**
     * Largest share of the screen, in parts per 10000, at which the player counts as a small
     * window.
     */
    public int getSmallWindowRatio() {
        return 2500;
    }

    public long getQrTickerInterval() {
        return 5000L;
    }

    public long getQrCodeScanDuration() {
        return 1000L;
    }

    public long getScanAnimDuration() {
        return 1000L;
    }

    public long getScanAnimationDuration() {
        return getScanAnimDuration();
    }

    public boolean isAdFeatureEnabled() {
        return true;
    }

    public boolean isHevcEnabled() {
        return false;
    }

    public boolean isM3u8Enabled() {
        return false;
    }

    public boolean isHevcSupported() {
        return isHevcEnabled();
    }

    public boolean isCheckDownloadedEnabled() {
        return false;
    }

    public boolean isAsyncCheckDownloadEnabled() {
        return false;
    }

    public boolean isAdLabelHidden() {
        return false;
    }

    public boolean shouldHideAdLabel() {
        return isAdLabelHidden();
    }

    public boolean isVideoAdIconHidden() {
        return false;
    }

    public boolean isWebAdIconHidden() {
        return false;
    }

    public boolean isImageAdIconHidden() {
        return false;
    }

    public boolean isAfterVideoAdIconHidden() {
        return false;
    }

    /**
     * The settings hold no server urls, so there is nothing to rebuild.
     */
    public void refreshUrls() {
    }
}
