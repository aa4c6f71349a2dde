/*
 * Holds process-wide server settings and builds host names and the URL scheme from them. The
 * settings are the server environment as a SERVER_ENV ordinal, the video publish domain and a
 * license tag. initConfig fills the domain and tag once from TvBaseHelper and refreshes the
 * environment from DeviceHelper. The domain and tag getters call initConfig on first use, while
 * isDebugVersion and getProtocol read mSverEnv as it currently stands. Test and pre-release
 * environments are marked by a "1." or "2." prefix on the video domain.
 */
package com.tencent.qqlive.utils;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.utils.log.TVCommonLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class GlobalCompileConfig {
    private static final String TAG = "GlobalCompileConfig";

    public static final String APP_NAME = "tv.video.kj";
    /**
     * Set while the class loads from the run environment. getSverEnv and initSverEnv later
     * overwrite it with the value from DeviceHelper.getEnv().
     */
    public static int mSverEnv = SERVER_ENV.valueOf(TvBaseHelper.getAppRunEnv()).ordinal();

    /**
     * Both strings stay empty until initConfig runs.
     */
    private static String videoPublishDomain = "";
	private static String licenseTag = "";
	/**
	 * Re-reads the environment from DeviceHelper on every call and stores it, so it also changes
	 * what the other getters see.
	 */
	public static int getSverEnv() {

		mSverEnv = DeviceHelper.getEnv().ordinal();

		return mSverEnv;
	}
    /**
     * Set only after all fields are filled; it also serves as the lock object in initConfig.
     */
    private static final AtomicBoolean sInited = new AtomicBoolean(false);

    /**
     * Threads that find the flag false wait on the lock, and the inner check stops them from
     * repeating work the first thread has just finished. If a helper call throws, the flag stays
     * false and the next getter call tries again.
     */
    public static void initConfig() {

        if (!sInited.get()) {
            synchronized (sInited) {
                if (!sInited.get()) {
                    int flag = TvBaseHelper.getCurrentDomainFlag();
                    // Domain flag 1 forces the fixed tag "sarft"; any other value takes the tag
                    // from TvBaseHelper.
                    if (1 == flag) {
                        licenseTag = "sarft";
                    } else {
                        licenseTag = TvBaseHelper.getLicenseTag();
                    }
                    TVCommonLog.i(TAG, "getLicenseTag:" + licenseTag);
                    videoPublishDomain = TvBaseHelper.getVideoDomain();
                    TVCommonLog.i(TAG, "videoPublishDomain:" + videoPublishDomain);
                    initSverEnv();
                    sInited.set(true);
                }
            }
        }
    }

    /**
     * 当前是否为测试或预发布环境
     */
    public static boolean isDebugVersion() {
        // Reads mSverEnv without calling initConfig, so it reflects the class-load value or the
        // last value stored by getSverEnv or initSverEnv.
        boolean svertest = false;
        if (mSverEnv == SERVER_ENV.SERVER_ENV_PRERELEASE.ordinal()
                || mSverEnv == SERVER_ENV.SERVER_ENV_TEST.ordinal()) {
            svertest = true;
            TVCommonLog.i(TAG, "checkisDebug svertest=true");
        }
        return svertest;
    }

    /**
     * 根域名，分测试线上不同地址
     */
    public static String getVideoDomain() {
        // With a publish domain of "v.example.com", test returns "1.v.example.com", pre-release
        // returns "2.v.example.com", and release returns the domain unchanged. An empty domain
        // still gets the prefix, giving for example "1.".
        if (!sInited.get()) {
            initConfig();
        }

        String ret = "";
        if (mSverEnv == SERVER_ENV.SERVER_ENV_TEST.ordinal()) {
            ret = "1." + videoPublishDomain;
        } else if (mSverEnv == SERVER_ENV.SERVER_ENV_PRERELEASE.ordinal()) {
            ret = "2." + videoPublishDomain;
        } else {
            ret = videoPublishDomain;
        }
        return ret;
    }
    /**
     * 获取licenseTag
     */

	public static String getLicenseTag() {
        if (!sInited.get()) {
            initConfig();
        }
		return licenseTag;
	}

    /**
     * play 公共域名
     */
    public static String getCommonDomain() {
        if (!sInited.get()) {
            initConfig();
        }
        // No environment prefix is added here, unlike getVideoDomain: the result is
        // "play.v.example.com" in every environment.
        return "play." + videoPublishDomain;
    }

    /**
     * ncgi
     */
    public static String getNcgiDomain() {
        // Yields "ncgi.play." followed by the publish domain.
        return "ncgi." + getCommonDomain();
    }

    /**
     * film
     */
    public static String getFilmDomain() {
        String ret = "";
        // The test environment uses the "p30." label instead of "film.".
        if (mSverEnv == SERVER_ENV.SERVER_ENV_TEST.ordinal()) {
            ret = "p30." + getCommonDomain();
        } else {
            ret = "film." + getCommonDomain();
        }
        return ret;
    }

    /**
     * liveplay
     */
    public static String getLiveDomain() {
        return "live." + getCommonDomain();
    }

    public static void initSverEnv() {
        mSverEnv = DeviceHelper.getEnv().ordinal();
    }
    /**
     * Declaration order matters: ordinals 0, 1 and 2 are what mSverEnv holds, and they match the
     * cases in valueOf(int).
     */
    public enum SERVER_ENV {
        SERVER_ENV_TEST,// 测试
        SERVER_ENV_PRERELEASE, // 预发布
        SERVER_ENV_RELEASE;// 线上
        /**
         * Overloads the generated valueOf(String); any number other than 0 or 1 yields
         * SERVER_ENV_RELEASE, for example 5 or -1.
         */
        public static SERVER_ENV valueOf(int value) {
            SERVER_ENV server;
            switch (value) {
            case 0:
                server = SERVER_ENV_TEST;
                break;
            case 1:
                server = SERVER_ENV_PRERELEASE;
                break;
            case 2:
                server = SERVER_ENV_RELEASE;
                break;
            default:
                server = SERVER_ENV_RELEASE;
                break;
            }
            return server;
        }
    }

    public static boolean isLogEnable() {
        return TvBaseHelper.isDebug();
    }
    public static native void setSverEnv(int sverEnv);

    public static boolean isHomeDataPreloadEnable() {
        // True only for the exact string "1"; null or any other value gives false.
        return "1".equals(TvBaseHelper.getHomeDataPreload());
    }

    /**
     * Swaps the first label of the video domain for "tvlog" while keeping any "1." or "2."
     * environment prefix. Tracing "1.v.example.com": the prefix "1." is split off, leaving
     * "v.example.com". The text from the first dot, ".example.com", becomes "tvlog.example.com",
     * and the result is "1.tvlog.example.com". A domain with no dot after the prefix is returned
     * unchanged, and an empty domain gives the empty string.
     */
    public static String getNewLogDomain() {
        String ret = "";
        String strDomain = getVideoDomain();
        if (TextUtils.isEmpty(strDomain)) {
            return ret;
        }
        String preStr = "";
        String[] tmp = strDomain.split("\\.");
        // substring(2) drops the one-character label and its dot; any domain whose first label is
        // exactly "1" or "2" is treated this way.
        if (!TextUtils.isEmpty(tmp[0]) && ("1".equals(tmp[0]) || "2".equals(tmp[0]))) {
        	preStr = tmp[0] + ".";
        	strDomain = strDomain.substring(2);
        }
        int index = strDomain.indexOf(".");
        if (index >= 0) {
            strDomain = strDomain.substring(index);
            strDomain = "tvlog" + strDomain;
        }
        ret = preStr + strDomain;
        TVCommonLog.d(TAG, "getNewLogDomain =" + ret);
        return ret;
    }
    /**
     * 协议，测试环境使用http请求
     */
    public static String getProtocol() {
        String ret = "";
        // Test uses plain HTTP, while pre-release and release use HTTPS; mSverEnv is read without
        // initializing.
        if (mSverEnv == SERVER_ENV.SERVER_ENV_TEST.ordinal()) {
            ret = "http://";
        } else {
            ret = "https://";
        }
        return ret;
    }
}
