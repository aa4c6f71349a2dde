/*
 * Returns the time-check URL: a non-empty override from setOverrideUrl wins, otherwise the fixed
 * URL built from the app's request scheme.
 */
package evrovia;

import android.text.TextUtils;

import com.lanvenex.video.helper.HttpHelper;

public class CheckTimeUrl {
    private static final String defaultUrl =  HttpHelper.getAPPRequestType() + "vv.video.qq.com/checktime?otype=json";
    private static String overrideUrl = "";

    public static String getUrl() {
        return TextUtils.isEmpty(overrideUrl) ? defaultUrl : overrideUrl;
    }

    public static void setOverrideUrl(String url) {
        overrideUrl = url;
    }
}
