package com.tencent.qqlivetv.model.advertisement;

/**
 * The status-bar ad that the splash window hands on when it closes: its data, which
 * {@link ADProxy#showSplashAd(String, int)} reads as JSON ("oid", "path", "type", "action"), and
 * its show time.
 */
public class StatusbarAdData {
    public String content;
    public int extra;

    public String toDataString() {
        return content == null ? "" : content;
    }
}
