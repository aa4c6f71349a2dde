/*
 * Static accessors for device privacy fields. Each picks its source by AdManager's embed mode and
 * by whether a PrivacyFieldFetcher is registered. MAC and Android ID come only from the fetcher.
 * Model comes from PrivacyFieldManager outside embed modes 1 and 2, and from the fetcher inside
 * them. Subscriber ID and device ID come from PrivacyFieldManager outside those modes. Whenever no
 * source applies, the value from getPlaceholder is returned.
 */
package com.tencent.tads.privacy;

import com.tencent.tads.main.AdManager;

public class PrivacyFieldHelper {

    public static String getMac() {
        PrivacyFieldFetcher fetcher = AdManager.getInstance().getPrivacyFieldFetcher();
        // Embed mode is not checked here, so a registered fetcher is used in every mode.
        if (fetcher != null) {
            return fetcher.getMac();
        }
        return getPlaceholder();
    }

    public static String getAndroidId() {
        PrivacyFieldFetcher fetcher = AdManager.getInstance().getPrivacyFieldFetcher();
        if (fetcher != null) {
            return fetcher.getAndroidId();
        }
        return getPlaceholder();
    }

    public static String getModel() {
        if (!isEmbedModeOne() && !isEmbedModeTwo()) {
            return PrivacyFieldManager.getInstance().getModel();
        }
        PrivacyFieldFetcher fetcher = AdManager.getInstance().getPrivacyFieldFetcher();
        if (fetcher != null) {
            return fetcher.getModel();
        }
        return getPlaceholder();
    }

    public static String getSubscriberId() {
        if (!isEmbedModeOne() && !isEmbedModeTwo()) {
            // Inside embed modes 1 and 2 there is no fetcher route for this field, so the
            // placeholder is returned even when a fetcher exists.
            return PrivacyFieldManager.getInstance().getSubscriberId();
        }
        return getPlaceholder();
    }

    /**
     * As the subscriber ID: in embed modes 1 and 2 the device ID is never read.
     */
    public static String getDeviceId() {
        if (!isEmbedModeOne() && !isEmbedModeTwo()) {
            return PrivacyFieldManager.getInstance().getDeviceId();
        }
        return getPlaceholder();
    }

    private static boolean isEmbedModeOne() {
        // Embed mode is read again on every call, so a change in AdManager takes effect at once.
        return AdManager.getInstance().getEmbedMode() == 1;
    }

    private static boolean isEmbedModeTwo() {
        return AdManager.getInstance().getEmbedMode() == 2;
    }

    public static String getPlaceholder() {
        return "";
    }
}
