/*
 * Delegates every IAppSetting call to an entity installed through init, behind a single shared
 * instance, so callers reach one implementation's flags, identity strings, config values and
 * framework objects through a fixed access point. Before init, or after init(null), each method
 * returns a fallback instead of failing: false for flags, mostly "" for strings, -1 or 0 for
 * numbers, null for framework objects and a few strings, and the caller's own argument where one
 * is passed in. isInitialized lets callers tell these fallbacks apart from real answers.
 */
package com.tencent.qqlivetv.plugincenter.proxy;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

public class AppSettingProxy implements IAppSetting {
    /**
     * volatile, paired with the second null check in getInstance, keeps another thread from seeing
     * a partly constructed instance; once set, the reference is never replaced.
     */
    private static volatile AppSettingProxy mProxy = null;
    /**
     * Read afresh on every call, so an entity swapped in by a later init takes effect on the very
     * next call.
     */
    private IAppSetting mAppSettingEntity;

    private AppSettingProxy() {
    }

    /**
     * Double-checked locking: the unsynchronized outer check keeps calls after creation lock-free,
     * and the inner check stops two threads that both saw null from each building an instance.
     */
    public static AppSettingProxy getInstance() {
        if (mProxy == null) {
            synchronized (AppSettingProxy.class) {
                if (mProxy == null) {
                    mProxy = new AppSettingProxy();
                }
            }
        }
        return mProxy;
    }

    /**
     * Can be called again to swap implementations; passing null sends every method back to its
     * fallback.
     */
    public void init(IAppSetting entity) {
        mAppSettingEntity = entity;
    }

    public boolean isInitialized() {
        return mAppSettingEntity != null;
    }

    @Override
    public boolean isTest() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.isTest();
        } else {
            return false;
        }
    }

    @Override
    public boolean isDebug() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.isDebug();
        } else {
            return false;
        }
    }

    @Override
    public boolean isDebugPlugin() {
        // Plugin debugging counts only when the entity reports both its plugin flag and general
        // debug; for example, isDebugPlugin true with isDebug false yields false. Because of
        // short-circuiting, isDebug is not asked when isDebugPlugin is already false.
        return mAppSettingEntity != null && mAppSettingEntity.isDebugPlugin() && mAppSettingEntity.isDebug();
    }

    @Override
    public boolean isLogin() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.isLogin();
        } else {
            return false;
        }
    }

    @Override
    public boolean isFromServer() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.isFromServer();
        } else {
            return false;
        }
    }

    @Override
    public String getPackageName() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getPackageName();
        } else {
            return "";
        }
    }

    @Override
    public String getAppVersionName() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getAppVersionName();
        } else {
            return "";
        }
    }

    /**
     * 0 here, and in getSdkVersion, stands for "unknown"; callers comparing versions should check
     * isInitialized first.
     */
    @Override
    public int getAppVersionCode() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getAppVersionCode();
        } else {
            return 0;
        }
    }

    @Override
    public String getCommonCookie() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getCommonCookie();
        } else {
            return "";
        }
    }

    @Override
    public String getOPENID() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getOPENID();
        } else {
            return "";
        }
    }

    @Override
    public String getTvSkey() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getTvSkey();
        } else {
            return "";
        }
    }

    @Override
    public String getGUID() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getGUID();
        } else {
            return "";
        }
    }

    @Override
    public String getGUIDToken() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getGUIDToken();
        } else {
            return "";
        }
    }

    @Override
    public String getQUA() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getQUA();
        } else {
            return "";
        }
    }

    @Override
    public String getCiBuildNo() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getCiBuildNo();
        } else {
            return "";
        }
    }

    @Override
    public String getTvkCookie() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getTvkCookie();
        } else {
            return "";
        }
    }

    @Override
    public String getAccessToken() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getAccessToken();
        } else {
            return "";
        }
    }

    @Override
    public String getTvALSARA() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getTvALSARA();
        } else {
            return "";
        }
    }

    @Override
    public int getResIdByName(String name, String type) {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getResIdByName(name, type);
        } else {
            // -1 rather than 0 marks a lookup that never happened, since 0 is never a valid
            // Android resource id.
            return -1;
        }
    }

    @Override
    public String getAppId() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getAppId();
        } else {
            return "";
        }
    }

    @Override
    public String getAppKey() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getAppKey();
        } else {
            // Unlike most string getters here, the fallback is null rather than "", so callers
            // must null-check instead of testing for empty.
            return null;
        }
    }


    @Override
    public int getSdkVersion() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getSdkVersion();
        } else {
            return 0;
        }
    }

    @Override
    public int getDevLevel() {
        // -1 marks an unknown device level when no entity is installed.
        return (mAppSettingEntity == null) ? -1 : mAppSettingEntity.getDevLevel();
    }

    @Override
    public void addPath(String packageName, String path, int major, String minor) {
        if (mAppSettingEntity != null) {
            mAppSettingEntity.addPath(packageName, path, major, minor);
        }
    }

    @Override
    public void removePath(String packageName) {
        if (mAppSettingEntity != null) {
            mAppSettingEntity.removePath(packageName);
        }
    }

    @Override
    public Application getApplication() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getApplication();
        } else {
            return null;
        }
    }

    @Override
    public Resources getResources() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getResources();
        } else {
            return null;
        }
    }

    @Override
    public AssetManager getAssets() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getAssets();
        } else {
            return null;
        }
    }

    @Override
    public void reportError(final Throwable throwable, String errorPos) {
        if (mAppSettingEntity != null) {
            mAppSettingEntity.reportError(throwable, errorPos);
        }
    }

    @Override
    public void requestTvSkey() {
        if (mAppSettingEntity != null) {
            mAppSettingEntity.requestTvSkey();
        }
    }

    @Override
    public void retryRequestTvSkey() {
        if (mAppSettingEntity != null) {
            mAppSettingEntity.retryRequestTvSkey();
        }
    }

    @Override
    public String getCommonCookieInSubProcess() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getCommonCookieInSubProcess();
        } else {
            return "";
        }
    }

    @Override
    public String getPluginUpgradeUrl() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getPluginUpgradeUrl();
        } else {
            return "";
        }
    }

    @Override
    public String addVipSourceSuffix(String url) {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.addVipSourceSuffix(url);
        } else {
            // With no entity the url passes through unchanged, so callers can always use the
            // result in place of their input.
            return url;
        }
    }

    @Override
    public boolean isRecordingStartUpFps() {
        return mAppSettingEntity != null && mAppSettingEntity.isRecordingStartUpFps();
    }

    @Override
    public String getVideoDomain() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getVideoDomain();
        }
        // Falls back to null, as getAppKey and getScreenCapDir do, not to the empty string most
        // other getters use.
        return null;
    }

    @Override
    public boolean isNativeSoLoadV8a() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.isNativeSoLoadV8a();
        }
        TvLog.i("AppSettingProxy","isNativeSoLoadV7a entity is null!");
        return false;
    }

    @Override
    public boolean isNativeSoLoadV7a() {
        // Both native-library checks log when the entity is missing, so a false caused by missing
        // setup is visible in the log rather than looking like a real answer.
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.isNativeSoLoadV7a();
        }
        TvLog.i("AppSettingProxy","isNativeSoLoadV7a entity is null!");
        return false;
    }

    @Override
    public boolean isSupportAvd() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.isSupportAvd();
        }
        return false;
    }

    @Override
    public void installMultiDex(ClassLoader classLoader, String channelName, String channelID, int sdk_int) {
        // Without an entity nothing is installed; only a log line records that the call arrived.
        if (mAppSettingEntity != null) {
            mAppSettingEntity.installMultiDex(classLoader, channelName, channelID, sdk_int);
        } else {
            TvLog.i("AppSettingProxy","installMultiDex entity is null! dexPath="+channelName);
        }
    }

    @Override
    public boolean isNeedInstallMultiDex(String log, int from) {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.isNeedInstallMultiDex(log,from);
        }
        TvLog.i("AppSettingProxy","isNeedInstallMultiDex entity is null!");
        return false;
    }

    @Override
    public void onSystemInstallEnd(String logReason, int sdkVersion) {
        if (mAppSettingEntity != null) {
            mAppSettingEntity.onSystemInstallEnd(logReason, sdkVersion);
        } else {
            TvLog.i("AppSettingProxy","onSystemInstallEnd entity is null!");
        }
    }

    @Override
    public void onSystemInstallBegin(String logReason, int type) {
        if (mAppSettingEntity != null) {
            mAppSettingEntity.onSystemInstallBegin(logReason, type);
        } else {
            TvLog.i("AppSettingProxy","onSystemInstallBegin entity is null!");
        }
    }

    @Override
    public boolean isSampling(float logTypeCount) {
        // With no entity the answer is false for any count.
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.isSampling(logTypeCount);
        } else {
            return false;
        }
    }

    @Override
    public String getSettingDeviceName() {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getSettingDeviceName();
        } else {
            return "";
        }
    }

    @Override
    public String getCommonConfig(String key, String defaultValue) {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getCommonConfig(key, defaultValue);
        } else {
            // The caller's default is returned unchanged, so code that supplies a sensible default
            // keeps working before init.
            return defaultValue;
        }
    }

    @Override
    public String getConfigWithFlag(String key, String who, String defValue) {
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getConfigWithFlag(key, who, defValue);
        } else {
            return defValue;
        }
    }

    @Override
    public String getCommonConfig(String key) {
        // This overload takes no caller default, so before init it answers "" and callers cannot
        // tell an unset key from a missing entity without isInitialized.
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getCommonConfig(key);
        } else {
            return "";
        }
    }

    @Override
    public int getTopPageFrameCnt() {
        // -1 signals that no frame count is available because no entity is installed.
        return  (mAppSettingEntity == null) ? -1 :
                mAppSettingEntity.getTopPageFrameCnt();
    }

    @Override
    public String getScreenCapDir(android.content.Context context) {
        // The context is handed straight to the entity; without one the result is null, not an
        // empty path.
        if (mAppSettingEntity != null) {
            return mAppSettingEntity.getScreenCapDir(context);
        }
        return null;
    }
}
