/*
 * Sets up process-wide crash, native-crash and ANR reporting, and fills the shared TenVideoGlobal
 * fields with device values. init builds a CrashStrategy, pushes device identity and build
 * metadata into CrashReporter, then hands over the strategy and an upload-failure listener before
 * turning on native crash capture and the ANR monitor. initGlobals separately copies version,
 * screen size, Android ID, GUID and Wi-Fi MAC into TenVideoGlobal. init reads TenVideoGlobal's
 * GUID only as a fallback.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.feedback.anr.ANRReport;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;

import media.CrashReporter;
import crashreport.CrashStrategy;
import media.MediaCallback;

import upload.UploadListener;

import java.io.File;
import java.util.Properties;

public class AppInitializer {

    /**
     * Every CrashReporter setter runs, and the strategy is fully configured, before
     * CrashReporter.init receives it. Native crash capture and the ANR monitor are started only
     * after that call returns.
     */
    public static void init(boolean isDebug, Context context, MediaCallback callback) {
        if (isDebug) {
            CrashReporter.setDebugMode(true, false);
        }
        CrashStrategy strategy = new CrashStrategy();
        strategy.setReportEnabled(true);
        String guid = DeviceHelper.getGUID();
        // When DeviceHelper has no GUID (null or empty), fall back to whatever TenVideoGlobal
        // holds; initGlobals fills that field from the same DeviceHelper source.
        if (TextUtils.isEmpty(guid)) {
            guid = TenVideoGlobal.getGUID();
        }

        // Hardware identity is model, board and device joined by underscores.
        String deviceInfo = DeviceHelper.getModel() + "_" + DeviceHelper.getBoard() + "_" + DeviceHelper.getDevice();
        CrashReporter.setUserId(context, guid);
        CrashReporter.setDeviceModel(context, deviceInfo);

        // The same GUID is used as user id, device id and the "guid" user-data entry, so all three
        // fields agree for one device.
        CrashReporter.setDeviceId(context, guid);
        CrashReporter.putUserData(ApplicationConfig.getAppContext(), "guid", guid);
        CrashReporter.putUserData(ApplicationConfig.getAppContext(), "app_mode", ApplicationConfig.getAppMode());
        CrashReporter.putUserData(ApplicationConfig.getAppContext(), "pt", DeviceHelper.getPt());
        // Concatenating with "" turns the channel id into a string, whatever its type.
        CrashReporter.putUserData(ApplicationConfig.getAppContext(), "channelId", "" + DeviceHelper.getChannelID());

        // Only when the custom app tag is exactly "1" is the reported version replaced by
        // appVersion.pt.channelId.
        if (TextUtils.equals("1", TvBaseHelper.getCustomAppTag())) {
            String customVersionName = AppUtils.getAppVersion() + "." + TvBaseHelper.getPt() + "." + DeviceHelper.getChannelID();
            TVCommonLog.i("InitializeUtils", "CustomVersion " + customVersionName);
            CrashReporter.setAppVersion(context, customVersionName);
        }
        CrashReporter.setServerDomain(TvBaseHelper.getCrashDomain());
        // On API level 19 only, a native crash filter with two alternatives is registered.
        if (Build.VERSION_CODES.KITKAT == Build.VERSION.SDK_INT) {
            CrashReporter.setNativeCrashFilter("libskia|dvmCompareMethodNamesAndProtos");
        }
        // The app id is registered only when the string is non-empty, and its value is logged only
        // in debug builds.
        String bugly_app_id = "YOUR_BUGLY_APP_ID";
        if (!TextUtils.isEmpty(bugly_app_id)) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("InitializeUtils", "uuid: " + bugly_app_id);
            }
            CrashReporter.setAppId(bugly_app_id);
        }

        //配置分包
        strategy.setSplitEnabled(true);
        // Split size and maximum log size are both 1 MiB (1024 * 1024 = 1,048,576 bytes).
        strategy.setSplitSize(1024 * 1024);
        strategy.setMaxLogSize(1024 * 1024);

        // 设置日志存储目录.
        String crashLogDir = AppFilePaths.getCrashLogDir(context);
        TVCommonLog.i("InitializeUtils", "crash save:" + crashLogDir);
        // Crash logs go to a crashlog subfolder of the app's crash log directory, and automatic
        // upload is switched off.
        strategy.setLogDir(new File(crashLogDir + "/crashlog/").getAbsolutePath());
        strategy.setAutoUpload(false);
        CrashReporter.init(context, callback, new UploadListener(){

            @Override
            public void onUploadStart(int i) {
            }

            // Only failed uploads are handled. The four numeric arguments and the message are
            // stored under uploadKey, feedbackKey, send, recv and msg. They are then sent as a
            // uniform stat event tagged rqd_upload_error, together with the recent path JSON, and
            // also through StatHelper.reportEagleEye.
            @Override
            public void onUploadEnd(int i, int j, long u, long d, boolean success, String msg) {
                // 上传失败的时候统计一下
                if (!success) {
                    TVCommonLog.e("InitializeUtils", "rqd upload failed [" + msg + "]");
                    // 打点
                    Properties reportData = new NullableProperties();
                    reportData.put("uploadKey", i);
                    reportData.put("feedbackKey", j);
                    reportData.put("send", u);
                    reportData.put("recv", d);
                    reportData.put("msg", msg);
                    UniformStatData uniformData = StatUtil.getInitedStatData();
                    uniformData.setElementData("", "", "", "", "", "", "rqd_upload_error");
                    StatUtil.setUniformStatData(uniformData, reportData, PathRecorder.getInstance().getRecentPathsJson(), "fail", null);
                    StatUtil.reportUAStream(uniformData);
                    StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 3, "rqd_upload_error", 0, 0, msg);
                }
            }
        }, true, strategy);
        // Native crash data goes to the app-private "tomb" directory; mode 0 is
        // Context.MODE_PRIVATE.
        CrashReporter.initNativeCrashReport(context, context.getDir("tomb", 0).getAbsolutePath(), true);

        // start ANR monitor
        try {
            // The ANR monitor is best effort: any Throwable, including linkage errors, is logged
            // and init still returns normally.
            ANRReport.startANRMonitor(context);
        } catch (Throwable e) {
            TVCommonLog.e("InitializeUtils", "startANRMonitor + e: " + e.getMessage());
        }
    }

    /**
     * Each value is read once at call time, so TenVideoGlobal holds a snapshot, for example of the
     * screen size when this ran.
     */
    public static void initGlobals(Context context) {
        TenVideoGlobal.setAppVersion(AppUtils.getAppVersionName(context));
        TenVideoGlobal.setScreenWidth(AppUtils.getScreenWidth(context));
        TenVideoGlobal.setScreenHeight(AppUtils.getScreenHeight(context));
        TenVideoGlobal.setDeviceID(TvBaseHelper.getAndroidID());
        TenVideoGlobal.setGUID(DeviceHelper.getGUID());
        TenVideoGlobal.setMACAdress(NetworkUtils.getWifiMacAddress(context));
    }
}
