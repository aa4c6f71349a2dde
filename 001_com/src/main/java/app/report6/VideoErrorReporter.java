/*
 * Sends one video_error_feedback statistics event: base report fields from ReportProperties merged
 * with error fields built from the error type and code, the app version, client IP and package
 * name.
 */
package app.report6;

import android.content.Context;

import com.lanvenex.msg.lib.utils.PluginAppUtils2;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;

import java.util.Properties;

public class VideoErrorReporter {

    /**
     * 组件错误上报
     */
    public static void reportError(Context context, int errorType, int errorCode) {
        if (context == null) {
            return;
        }
        String versionName = PluginAppUtils2.getAppVersionName(context);
        String clientIp = DeviceHelper.getStringForKey("client_ip", "");

        Properties eventProperties = new NullableProperties();
        Properties properties = ReportProperties.buildBaseProperties();

        // Composed as "ktcp_video.", the value of TvBaseHelper.getPt(), then ".Getcfg".
        String sBiz = "ktcp_video" + "." + TvBaseHelper.getPt() + "." + "Getcfg";
        eventProperties.put("sBiz", sBiz);
        eventProperties.put("sOp", "");
        eventProperties.put("level", "4");
        // The error type and code travel in the iSta and srcline fields, and the version name in
        // func, where a null name becomes an empty string.
        eventProperties.put("iSta", "" + errorType);
        eventProperties.put("srcfile", "");
        eventProperties.put("srcline", "" + errorCode);
        eventProperties.put("func", versionName == null ? "" : versionName);
        eventProperties.put("sIp", clientIp);
        eventProperties.put("pname", ApplicationConfig.getPackageName());
        // For error type 2 and code 101 the text starts "errtype2&errcode101&time=", followed by
        // the date, guid, qua and fixed trailing fields.
        eventProperties.put("errmsg",
                "errtype" + errorType
                        + "&errcode" + errorCode
                        + "&time=" + TvBaseHelper.getDateTime()
                        + "&guid=" + DeviceHelper.getGUID()
                        + "&qua=" + DeviceHelper.getTvAppQua(false)
                        + "&domain=&ip=&row=-1&box=-1&key=&des=req=msglib");
        // The event keys share no name with the base keys, so putAll adds them without replacing
        // any base value.
        properties.putAll(eventProperties);
        StatHelper.trackCustomEventProxy(
                context, "video_error_feedback", properties);
    }
}
