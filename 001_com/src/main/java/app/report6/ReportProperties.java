/*
 * Builds the five base fields shared by report events from values held in GlobalInfo, substituting
 * an empty string for any null or empty value. The results reflect whatever GlobalInfo holds at
 * call time, which ReportUtil.initAppInfo fills.
 */
package app.report6;

import android.text.TextUtils;

import com.lanvenex.msg.lib.item.GlobalInfo;
import com.lanvenex.video.logic.stat.NullableProperties;

import java.util.Properties;

public class ReportProperties {

    public static Properties buildBaseProperties() {
        Properties properties = new NullableProperties();
        // Property names differ from the getters: openid_type is read from getAlsara and openid
        // from getDeviceId.
        properties.put("guid", orEmpty(GlobalInfo.getUserId()));
        properties.put("openid_type", orEmpty(GlobalInfo.getAlsara()));
        properties.put("openid", orEmpty(GlobalInfo.getDeviceId()));
        properties.put("apk_name", orEmpty(GlobalInfo.getPackageName()));
        properties.put("qua", orEmptyQua(GlobalInfo.getQueryString()));
        return properties;
    }

    private static String orEmpty(String string) {
        return TextUtils.isEmpty(string) ? "" : string;
    }

    private static String orEmptyQua(String string) {
        return TextUtils.isEmpty(string) ? "" : string;
    }

}
