/*
 * Derives the server environment, license tag and video domain that request prefixes are built
 * from. mSverEnv is seeded at class load from DeviceHelper.getAppRunEnv and later refreshed from
 * DeviceHelper.getEnv by initConfig and getSverEnv, and the environment checks read whichever
 * value was stored last. initConfig does its work once, guarded by sInited and the class lock, and
 * getLicenseTag and getVideoDomain trigger it on first use.
 */
package com.lanvenex.video.logic;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HostChooser;
import com.lanvenex.video.helper.HttpHelper;

public class GlobalCompileConfig {
    public static int mSverEnv;
    private static String videoPublishDomain = "";
    private static String licenseTag = "";
    private static Boolean sInited = false;

    static {
        // valueOf throws IllegalArgumentException when the run-env string names no ServerEnv
        // constant, and that exception would fail class initialisation.
        DeviceHelper.ServerEnv env = DeviceHelper.ServerEnv.valueOf(DeviceHelper.getAppRunEnv());
        mSverEnv = env.ordinal();
    }

    @Deprecated
    public static String getAPPRequestType() {
        return HttpHelper.getAPPRequestType();
    }

    public static String getCGIPrefix() {
        return getCGIPrefix("");
    }

    synchronized public static String getLicenseTag() {
        if (!sInited) {
            initConfig();
        }
        return licenseTag;
    }

    public static int getSverEnv() {
        int env = DeviceHelper.getEnv().ordinal();
        mSverEnv = env;
        return mSverEnv;
    }

    synchronized public static String getVideoDomain() {
        return getVideoDomain("");
    }

    synchronized public static void initConfig() {
        if (!sInited) {
            int currentDomainFlag = DeviceHelper.getCurrentDomainFlag();
            // A domain flag of 1 sets the fixed tag "sarft"; any other flag takes DeviceHelper's
            // license tag.
            if (1 == currentDomainFlag) {
                licenseTag = "sarft";
            } else {
                licenseTag = DeviceHelper.getLicenseTag();
            }

            TVCommonLog.i("GlobalCompileConfig", "getLicenseTag:" + licenseTag);
            initSverEnv();
            videoPublishDomain = DeviceHelper.getVideoDomain();
            sInited = true;
        }
    }

    private static void initSverEnv() {
        int env = DeviceHelper.getEnv().ordinal();
        mSverEnv = env;
    }

    public static boolean isDebugLogEnable() {
        return isDebugVersion() || isLogEnable();
    }

    public static boolean isDebugVersion() {
        return isTestEnv() || mSverEnv == DeviceHelper.ServerEnv.SERVER_ENV_PRERELEASE.ordinal();
    }

    /**
     * getDebugLog returns "0" here, so this yields false and isDebugLogEnable reduces to
     * isDebugVersion.
     */
    public static boolean isLogEnable() {
        String log = getDebugLog();
        return !TextUtils.equals("0", log);
    }

    public static boolean isReleaseEnv() {
        return mSverEnv == DeviceHelper.ServerEnv.SERVER_ENV_RELEASE.ordinal();
    }

    public static boolean isTestEnv() {
        return mSverEnv == DeviceHelper.ServerEnv.SERVER_ENV_TEST.ordinal() || mSverEnv == DeviceHelper.ServerEnv.SERVER_ENV_FEATURE_TEST.ordinal();
    }

    public static String getCGIPrefix(String businessId) {
        return HttpHelper.getAPPRequestType() + getVideoDomain(businessId);
    }

    private static String getDebugLog() {
        return "0";
    }

    /**
     * Prefixes "1." in test or feature-test environments, "2." in prerelease, and nothing
     * otherwise. It prefers HostChooser's domain for the business id and falls back to the stored
     * publish domain. For example, in a test environment where HostChooser returns empty and the
     * publish domain is "v.x", the result is "1.v.x".
     */
    synchronized public static String getVideoDomain(String businessId) {
        if (!sInited) {
            initConfig();
        }
        String domainPrefix = "";
        if (isTestEnv()) {
            domainPrefix = "1.";
        } else if (mSverEnv == DeviceHelper.ServerEnv.SERVER_ENV_PRERELEASE.ordinal()) {
            domainPrefix = "2.";
        }
        String defaultDomain = HostChooser.getInstance().getVideoDomain(businessId);
        defaultDomain = TextUtils.isEmpty(defaultDomain) ? videoPublishDomain : defaultDomain;
        return domainPrefix + defaultDomain;
    }
}
