/*
 * Declares the app-level settings and services a host supplies: build and sampling flags, package
 * and version data, identity, session and cookie strings, config lookups, error reporting,
 * class-path registration, resources, and multidex install hooks.
 */
package com.tencent.qqlivetv.plugincenter.proxy;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

public interface IAppSetting {
    public boolean isDebug();

    public boolean isTest();

    public boolean isFromServer();

    public boolean isDebugPlugin();

    public boolean isRecordingStartUpFps();

    /**
     * Takes a float tag and answers yes or no; the meaning of the tag depends on the
     * implementation.
     */
    public boolean isSampling(float default_tag);

    public String getPackageName();

    public String getAppVersionName();

    public String getSettingDeviceName();

    public int getAppVersionCode();

    public int getSdkVersion();

    public String getCiBuildNo();

    public String getTvSkey();

    public String getTvALSARA();

    public String getAppId();

    public String getAppKey();

    public String getOPENID();

    public String getAccessToken();

    public String getVideoDomain();

    public boolean isSupportAvd();

    public boolean isLogin();

    public boolean isNativeSoLoadV7a();

    public boolean isNativeSoLoadV8a();

    public int getTopPageFrameCnt();

    public String getTvkCookie();

    public String getCommonCookie();

    public String getCommonCookieInSubProcess();

    public String getGUID();

    public String getQUA();

    public String getGUIDToken();
    
    public String getPluginUpgradeUrl();

    /**
     * The one-argument form has no default, while the two-argument overload takes a caller
     * default.
     */
    public String getCommonConfig(String key);

    public String getCommonConfig(String key, String defaultValue);

    /**
     * Looks a value up by two keys, sys and flag, and falls back to defaultValue.
     */
    public String getConfigWithFlag(String sys, String flag, String defaultValue);

    public String getScreenCapDir(Context context);

    public int getDevLevel();

    public void reportError(Throwable ex, String msg);

    /**
     * removePath takes only a classAlias, which is the first argument of addPath.
     */
    public void addPath(String classAlias, String area, int detail, String moduleName);

    public void removePath(String classAlias);

    public void requestTvSkey();

    public void retryRequestTvSkey();

    @Deprecated
    public int getResIdByName(String type, String key);

    public AssetManager getAssets();

    public Resources getResources();

    public Application getApplication();

    /**
     * Shares the directory and majVersion arguments with isNeedInstallMultiDex and the
     * onSystemInstallBegin and onSystemInstallEnd pair.
     */
    public void installMultiDex(ClassLoader cl, String directory, String dexName, int majVersion);

    public boolean isNeedInstallMultiDex(String directory, int majVersion);
    public void onSystemInstallBegin(String directory, int majVersion);

    public void onSystemInstallEnd(String directory, int majVersion);

    /**
     * Takes a URL string and returns a string built from it.
     */
    public String addVipSourceSuffix(String url);
}
