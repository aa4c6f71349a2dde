/*
 * Exposes the host app's settings and services to plugins through IAppSetting. Account fields come
 * from the UserAccountInfoServer user info, device identifiers from DeviceHelper, configuration
 * from ConfigManager and app-wide objects from ApplicationConfig. Nearly every method is a
 * stateless one-line delegation, so results are only as current as those singletons. A few methods
 * return fixed values instead of asking anything.
 */
package app.plugin.proxy;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.path.PathType;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.videoplayer.datapreload.VODPreloadManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.multidex.SystemUtil;
import com.tencent.qqlivetv.plugincenter.proxy.IAppSetting;
import com.tencent.qqlivetv.utils.CPUArchUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.StartFpsMonitorHelper;

import cgi.urls.CgiUrls;
import app.util.RandomHelper;
import device.DeviceNameHelper;

public class AppSettingImpl implements IAppSetting {

    @Override
    public String getAppKey() {
        return TvBaseHelper.getAppKey();
    }

    @Override
    public String getAccessToken() {
        return UserAccountInfoServer.getInstance().getUserInfo().getAccessToken();
    }

    @Override
    public String getOPENID() {
        return UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId();
    }

    @Override
    public String getAppId() {
        return UserAccountInfoServer.getInstance().getUserInfo().getAppId();
    }

    @Override
    public String getPackageName() {
        return ApplicationConfig.getPackageName();
    }

    @Override
    public String getGUID() {
        return DeviceHelper.getGUID();
    }

    @Override
    public String getGUIDToken() {
        return DeviceHelper.getGUIDToken();
    }

    @Override
    public String getQUA() {
        return DeviceHelper.getTvAppQua(true);
    }

    @Override
    public int getSdkVersion() {
        return TvBaseHelper.getSdkVersion();
    }

    @Override
    public String getVideoDomain() {
        return GlobalCompileConfig.getVideoDomain();
    }

    @Override
    public String getTvSkey() {
        // Reads the stored key with the application context and does not trigger a fetch;
        // requestTvSkey does that.
        return LanmeVan.getTVSKey(ApplicationConfig.getAppContext());
    }

    @Override
    public String getTvALSARA() {
        return DeviceHelper.getTvALSARA();
    }

    @Override
    public String getTvkCookie() {
        return VODPreloadManager.getInstance().getTvkCookie();
    }

    /**
     * Reads the same user-info cookie as getCommonCookie; nothing in this method depends on the
     * process.
     */
    @Override
    public String getCommonCookieInSubProcess() {
        return UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie();
    }

    @Override
    public String getCommonCookie() {
        return UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie();
    }

    @Override
    public String getSettingDeviceName() {
        return DeviceNameHelper.getDeviceName();
    }

    @Override
    public String getAppVersionName() {
        return AppUtils.getAppVersion();
    }

    @Override
    public int getAppVersionCode() {
        return AppUtils.getAppVersionCode();
    }

    @Override
    public String getCiBuildNo() {
        // Fixed build identifier, the same on every call.
        return "b-b984e6ecdfbe4722bc9f5f9338e464f3";
    }

    @Override
    public String addVipSourceSuffix(String header) {
        return VipSourceManager.getInstance().addVipSourceSuffix(header, false);
    }

    @Override
    public boolean isDebug() {
        return TVCommonLog.isDebug();
    }

    @Override
    public boolean isSampling(float sample) {

        // Each call makes a fresh random draw through RandomHelper, so two calls with the same
        // sample can disagree.
        return RandomHelper.rollPercent(sample);
    }

    @Override
    public boolean isNativeSoLoadV8a() {
        // Reports the arm64 check of CPUArchUtils as the v8a library choice.
        return CPUArchUtils.isArm64();
    }

    @Override
    public boolean isNativeSoLoadV7a() {
        return CPUArchUtils.isArmV7a();
    }

    @Override
    public String getConfigWithFlag(String key, String flag, String defaultValue) {
        // Passes flag and defaultValue through unchanged; the fallback handling belongs to
        // ConfigManager.
        return ConfigManager.getInstance().getConfigWithFlag(key, flag, defaultValue);
    }

    @Override
    public AssetManager getAssets() {
        // Read from the global Application, so the host's assets are returned.
        return ApplicationConfig.getApplication().getAssets();
    }

    /**
     * 获取全局的Application
     */
    @Override
    public Application getApplication() {
        return ApplicationConfig.getApplication();
    }

    @Override
    public void addPath(String page, String url, int pathType, String common) {
        // The int pathType is turned into a PathType through fromCode before the path is recorded
        // under page.
        PathRecorder.getInstance().addPath(page, url, PathType.fromCode(pathType), common);
    }

    @Override
    public void removePath(String page) {
        PathRecorder.getInstance().removePath(page);
    }

    @Override
    public int getTopPageFrameCnt() {
        // Stays -1 unless the top page is a OneDetailCoverPageFragment, in which case that page's
        // tracking state is returned; any other page type, or no page, gives -1.
        int ret = -1;
        Object currentPage = FrameManager.getInstance().getTopPageGeneric();
        if (currentPage instanceof OneDetailCoverPageFragment) {
            ret = ((OneDetailCoverPageFragment) currentPage).getTrackingState();
        }
        return ret;
    }

    @Override
    public int getDevLevel() {
        return AndroidNDKSyncHelper.getDevLevelStatic();
    }

    @Override
    public boolean isRecordingStartUpFps() {
        return StartFpsMonitorHelper.isMonitorStarted();
    }

    @Override
    public void requestTvSkey() {
        // Starts a network fetch of the key; getTvSkey only reads the current value.
        LanmeVan.requestTvskeyFromNetwork(ApplicationConfig.getAppContext());
    }

    @Override
    public void retryRequestTvSkey() {
        // Only resets the retry counter and issues no request itself.
        LanmeVan.resetRetryCount();
    }

    @Override
    public boolean isLogin() {
        return UserAccountInfoServer.getInstance().getUserInfo().isLogin();
    }

    @Override
    public void reportError(Throwable throwable, String context) {
        CommonUtils2.reportException(throwable, context);
    }

    @Override
    public String getCommonConfig(String key, String defVal) {
        return ConfigManager.getInstance().getConfig(key, defVal);
    }

    @Override
    public String getCommonConfig(String key) {
        // The single-argument form leaves the default to ConfigManager.
        return ConfigManager.getInstance().getConfig(key);
    }

    @Override
    public String getScreenCapDir(Context context) {
        return AppFilePaths.getScreenCapDir(context);
    }

    @Override
    public String getPluginUpgradeUrl() {
        // Returns the static URL field as it is at call time.
        return CgiUrls.pluginUpgradeUrl;
    }

    @Override
    public boolean isDebugPlugin() {
        return false;
    }

    /**
     * Empty body: no dex is installed here, whatever arguments are given.
     */
    @Override
    public void installMultiDex(ClassLoader baseLoader, String name, String dir, int index) {
    }

    @Override
    public boolean isNeedInstallMultiDex(String name, int index) {
        // Answers true for every name and index.
        return true;
    }

    @Override
    public void onSystemInstallBegin(String s, int index) {
        // Status 1 is recorded on begin and 2 on end for the same name; index is not used by
        // either.
        SystemUtil.recordPluginOptStatus(s, 1);
    }

    @Override
    public void onSystemInstallEnd(String s, int index) {
        SystemUtil.recordPluginOptStatus(s, 2);
    }

    @Override
    public boolean isTest() {
        // Taken from the compile-time config, while isDebug reads TVCommonLog.
        return GlobalCompileConfig.isDebugVersion();
    }

    @Override
    public boolean isFromServer() {
        return true;
    }

    @Override
    public boolean isSupportAvd() {
        return false;
    }

    @Override
    public int getResIdByName(String defType, String resName) {
        Context mContext = ApplicationConfig.getAppContext();
        // Without a context or its resources the method returns 0 before any lookup.
        if (mContext == null || mContext.getResources() == null) {
            return 0;
        }

        // Only drawable lookups are resolved. getIdentifier returns 0 when the name is not found,
        // and any other defType returns -1, so callers can tell the two failures apart.
        if (TextUtils.equals(defType, "drawable")) {
            return mContext.getResources().getIdentifier(resName, defType, ApplicationConfig.getAppContext().getPackageName());
        }
        return -1;
    }

    @Override
    public Resources getResources() {
        return ApplicationConfig.getAppContext().getResources();
    }
}
