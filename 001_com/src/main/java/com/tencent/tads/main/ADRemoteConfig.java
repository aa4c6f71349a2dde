package com.tencent.tads.main;

public class ADRemoteConfig {


    public static boolean enableCasualShortVideoPauseAd() {
        return false;
    }  // else if (!ADRemoteConfig.enableCasualShortVideoPauseAd()) {

    public static boolean pointRealMidUseFix() {
        return false;
    }  // if (ADRemoteConfig.pointRealMidUseFix()) {

    public static Object preloadNextPreRollTime() {
        return null;
    }  // TYPE?  // this.mPreloadAdTimeout = ADRemoteConfig.preloadNextPreRollTime();

    public static boolean updatePlayerViewOnUiThreadInStartAd() {
        return false;
    }  // if (ADRemoteConfig.updatePlayerViewOnUiThreadInStartAd()) {
}
