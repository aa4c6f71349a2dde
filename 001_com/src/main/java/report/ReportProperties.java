/*
 * Gathers common report fields. create hands off to the base properties builder.
 * buildReportProperties fills a new TVKProperties with device identifiers, app and player
 * versions, account ids, OS version and a timestamp from getCurrentTimeSync6. Every value is read
 * again on each call, and nothing is cached.
 */
package report;

import android.os.Build;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

import util.VersionUtils;
import util.CpuInfoReader;

import java.util.Properties;

/**
 * 公共的上报字段（设备信息等）
 */
public class ReportProperties {

    /**
     * Returns the time-aligned clock from RenbeLixManager rather than the device clock, so report
     * timestamps agree across devices.
     */
    public static long getCurrentTimeSync6() {
        long ntpTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        return ntpTime;
    }

    /**
     * 消息上报的公共字段（guid、openid、apk_name、qua）
     */
    public static Properties create() {
        return app.report6.ReportProperties.buildBaseProperties();
    }

    /**
     * 构建上报TVKProperties
     */
    public static TVKProperties buildReportProperties() {
        TVKProperties properties = new TVKProperties();

        properties.put("imei", CpuInfoReader.getImei());
        properties.put("imsi", CpuInfoReader.getImsi());
        // Each reader that needs a context receives the application context from TVKCommParams.
        properties.put("mac", CpuInfoReader.getMacAddress(TVKCommParams.getApplicationContext()));
        // mcc and mnc are stored as strings through String.valueOf. devtype, os_ver_int and
        // current_time are stored as boxed numbers.
        properties.put("mcc", String.valueOf(CpuInfoReader.getMcc(TVKCommParams.getApplicationContext())));
        properties.put("mnc", String.valueOf(CpuInfoReader.getMnc(TVKCommParams.getApplicationContext())));
        properties.put("app_ver", CpuInfoReader.getAppVersion(TVKCommParams.getApplicationContext()));
        properties.put("play_ver", VersionUtils.getPlayerVersion());
        properties.put("devid", CpuInfoReader.getDeviceId(TVKCommParams.getApplicationContext()));
        properties.put("biz_type", VersionUtils.getBizType());
        properties.put("qq", TVKCommParams.getQQ());
        // devtype has the same fixed value in every report.
        properties.put("devtype", Integer.valueOf(2));
        properties.put("os_ver", CpuInfoReader.getOsVersion());
        properties.put("os_ver_int", Integer.valueOf(Build.VERSION.SDK_INT));
        properties.put("current_time", Long.valueOf(getCurrentTimeSync6()));
        properties.put("guid", TVKCommParams.getStaGuid());
        properties.put("app_package", CpuInfoReader.getAppPackage());
        return properties;
    }
}
