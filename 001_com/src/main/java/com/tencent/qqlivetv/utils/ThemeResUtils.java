/*
 * Picks colour resource ids, choosing icntv variants only when the device's license tag is "icntv"
 * and the app is not running as the launcher; the other colours are fixed.
 */
package com.tencent.qqlivetv.utils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.helper.DeviceHelper;

/**
 * theme color resources
 */
public class ThemeResUtils {

    public static int getAccentColorRes() {
        if (isIcntvDevice()) {
            return com.lanvenex.video.R.color.icntv_accent;
        }
        return com.lanvenex.video.R.color.accent;
    }

    public static int getHighlightColorRes() {
        if (isIcntvDevice()) {
            return com.lanvenex.video.R.color.icntv_highlight_color;
        }
        return com.lanvenex.video.R.color.highlight_color;
    }

    public static int getBaseColorRes() {
        return com.lanvenex.video.R.color.base_color;
    }

    /**
     * Plain concatenation, so "card" becomes "card_icntv".
     */
    public static String appendIcntvSuffix(String styleName) {
        return styleName + "_icntv";
    }

    /**
     * On icntv devices the text colour pairs with the highlight colour; elsewhere it pairs with
     * the accent colour.
     */
    public static int getTextColorRes() {
        if (isIcntvDevice()) {
            return com.lanvenex.video.R.color.text_on_highlight_color;
        } else {
            return com.lanvenex.video.R.color.text_on_accent;
        }
    }

    /**
     * The colour of a focused item's second text line; callers pair it with focusedSubTextAlt through
     * UiType.selectPair.
     */
    public static int getFocusedSubTextColorRes() {
        return com.lanvenex.video.R.color.focusedSubText;
    }

    /**
     * Returns the same resources as getHighlightColorRes for both device types.
     */
    public static int getSurfaceColorRes() {
        if (isIcntvDevice()) {
            return com.lanvenex.video.R.color.icntv_highlight_color;
        } else {
            return com.lanvenex.video.R.color.highlight_color;
        }
    }

    /**
     * Both conditions are checked on every call with nothing cached, and the equals call expects a
     * non-null license tag.
     */
    public static boolean isIcntvDevice() {
        return DeviceHelper.getLicenseTag().equals("icntv")
                && !TvBaseHelper.isLauncher();
    }
}
