/*
 * Holds the ad module's HTTPS switches in a single process-wide instance, created lazily by a
 * holder class on the first getInstance call. Per-domain switches are booleans in a
 * SharedPreferences file that the constructor opens once. Each setter writes one key and each
 * is...Https getter reads it back, defaulting to false. The other switches, the "6" suffixes and
 * two sampling decisions come from AdServiceConfig on first call. They are then cached in volatile
 * fields under double-checked locking and stay fixed for the rest of the process.
 */
package com.tencent.adcore.network.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.config5.CommonCfgUtils;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.service.AdServiceConfig;
import storage.SharedPrefsPool;

import java.util.Random;

/**
 * 配置管理类，对接口具备一定的缓存能力，提高效率。
 */
public class HttpsDomainConfig {

    /**
     * Cache for AdServiceConfig's HTTPS switch; null means not yet read. It is volatile so the
     * unlocked first check in isHttpsEnabled sees a value written by another thread.
     */
    private volatile Boolean httpsEnabled;
    /**
     * Static but assigned only by the private constructor, which runs once. If AdCoreUtils.CONTEXT
     * was null then, it stays null for good: every setter does nothing and every flag reads false.
     */
    private static SharedPreferences preferences;

    /**
     * The JVM initializes INSTANCE only when this holder is first touched, on the first
     * getInstance call, and class initialization is thread-safe without explicit locking.
     */
    private static class HttpsConfigHolder {

        private static final HttpsDomainConfig INSTANCE = new HttpsDomainConfig();
    }

    /**
     * Asks SharedPrefsPool for the named file, passing the negation of
     * CommonCfgUtils.isSupportHookSp() as the last argument. If the pool returns null, it falls
     * back to Context.getSharedPreferences with the same name and mode.
     */
    public static SharedPreferences getPreferences(Context context, String name, int opMode) {
        boolean isSupportTDataBus = CommonCfgUtils.isSupportHookSp();
        SharedPreferences sharedPreferences = SharedPrefsPool.getInstance()
                .obtainPreferences(name, opMode, context.getApplicationContext(), !isSupportTDataBus);
        return sharedPreferences == null ? context.getSharedPreferences(name, opMode) : sharedPreferences;
    }

    public static HttpsDomainConfig getInstance() {
        return HttpsConfigHolder.INSTANCE;
    }

    /**
     * Every setter here follows this pattern: one boolean key written with apply(), which updates
     * memory at once and persists in the background. Without preferences the call is a no-op.
     */
    public void setPDomainHttps(boolean https) {
        if (preferences != null) {
            preferences.edit().putBoolean("p_domain_https", https).apply();
        }
    }

    /**
     * Every is...Https getter reads its key through getFlag, so an unset key yields false.
     */
    public boolean isPDomainHttps() {
        return getFlag("p_domain_https");
    }

    public boolean isCDomainHttps() {
        return getFlag("c_domain_https");
    }

    public boolean isNewsDomainHttps() {
        return getFlag("news_domain_https");
    }

    /**
     * Returns false for an empty key, missing preferences or an absent key. It also returns false
     * when getBoolean throws, for example the ClassCastException raised if the key holds a
     * non-boolean value.
     */
    private boolean getFlag(String key) {
        if (!TextUtils.isEmpty(key) && preferences != null) {
            try {
                return preferences.getBoolean(key, false);
            } catch (Exception e) {
            }
        }
        return false;
    }

    public void setCDomainHttps(boolean https) {
        if (preferences != null) {
            preferences.edit().putBoolean("c_domain_https", https).apply();
        }
    }

    public void setGtImagDomainHttps(boolean https) {
        if (preferences != null) {
            preferences.edit().putBoolean("gt_imag_domain_https", https).apply();
        }
    }

    public void setAppQqHttps(boolean https) {
        if (preferences != null) {
            preferences.edit().putBoolean("app_qq_https", https).apply();
        }
    }

    public void setSvVideoHttps(boolean https) {
        if (preferences != null) {
            preferences.edit().putBoolean("sv_video_https", https).apply();
        }
    }

    public void setNewsDomainHttps(boolean https) {
        if (preferences != null) {
            preferences.edit().putBoolean("news_domain_https", https).apply();
        }
    }

    public void setVvDomainHttps(boolean https) {
        if (preferences != null) {
            preferences.edit().putBoolean("vv_domain_https", https).apply();
        }
    }

    public void setDp3DomainHttps(boolean https) {
        if (preferences != null) {
            preferences.edit().putBoolean("dp3_domain_https", https).apply();
        }
    }

    public void setLivePDomainHttps(boolean https) {
        if (preferences != null) {
            preferences.edit().putBoolean("live_p_domain_https", https).apply();
        }
    }

    public void setLiveSDomainHttps(boolean https) {
        if (preferences != null) {
            preferences.edit().putBoolean("live_s_domain_https", https).apply();
        }
    }

    public void setSvVideoPlayHttps(boolean https) {
        if (preferences != null) {
            preferences.edit().putBoolean("sv_video_play_https", https).apply();
        }
    }

    public void setTDomainHttps(boolean https) {
        if (preferences != null) {
            preferences.edit().putBoolean("t_domain_https", https).apply();
        }
    }

    public void setAidDomainHttps(boolean https) {
        if (preferences != null) {
            preferences.edit().putBoolean("aid_domain_https", https).apply();
        }
    }

    public boolean isVvDomainHttps() {
        return getFlag("vv_domain_https");
    }

    public boolean isDp3DomainHttps() {
        return getFlag("dp3_domain_https");
    }

    public boolean isGtImagDomainHttps() {
        return getFlag("gt_imag_domain_https");
    }

    public boolean isLivePDomainHttps() {
        return getFlag("live_p_domain_https");
    }

    public boolean isLiveSDomainHttps() {
        return getFlag("live_s_domain_https");
    }

    public boolean isTDomainHttps() {
        return getFlag("t_domain_https");
    }

    public boolean isAidDomainHttps() {
        return getFlag("aid_domain_https");
    }

    public boolean isAppQqHttps() {
        return getFlag("app_qq_https");
    }

    public boolean isSvVideoHttps() {
        return getFlag("sv_video_https");
    }

    public boolean isSvVideoPlayHttps() {
        return getFlag("sv_video_play_https");
    }

    /**
     * Opens the private "com.tencent.ads.main.tadstore" file through getPreferences only when a
     * context is already available.
     */
    private HttpsDomainConfig() {
        if (AdCoreUtils.CONTEXT != null) {
            preferences = getPreferences(AdCoreUtils.CONTEXT, "com.tencent.ads.main.tadstore", Context.MODE_PRIVATE);
        }
    }

    private volatile Boolean httpsFeatureA;
    private volatile Boolean httpsFeatureB;
    private volatile Boolean httpsFeatureC;
    private volatile String suffixA;
    private volatile String suffixB;
    private volatile String suffixC;
    private volatile Boolean reportSampled;
    private volatile Boolean randomSampled;

    /**
     * Read from AdServiceConfig once, so later config changes are not seen. The second null check
     * inside the lock stops two racing threads from both querying.
     */
    public boolean isHttpsEnabled() {
        if (httpsEnabled == null) {
            synchronized (this) {
                if (httpsEnabled == null) {
                    httpsEnabled = AdServiceConfig.getInstance().isHttpsEnabled();
                }
            }
        }
        return httpsEnabled;
    }

    /**
     * True when AdServiceConfig enables all HTTPS features or feature A alone.
     */
    public boolean isHttpsFeatureA() {
        if (httpsFeatureA == null) {
            synchronized (this) {
                if (httpsFeatureA == null) {
                    httpsFeatureA = AdServiceConfig.getInstance().isAllHttpsFeaturesEnabled()
                            || AdServiceConfig.getInstance().isHttpsFeatureAEnabled();
                }
            }
        }
        return httpsFeatureA;
    }

    /**
     * Same rule as isHttpsFeatureA, using feature B's own switch.
     */
    public boolean isHttpsFeatureB() {
        if (httpsFeatureB == null) {
            synchronized (this) {
                if (httpsFeatureB == null) {
                    httpsFeatureB = AdServiceConfig.getInstance().isAllHttpsFeaturesEnabled()
                            || AdServiceConfig.getInstance().isHttpsFeatureBEnabled();
                }
            }
        }
        return httpsFeatureB;
    }

    public boolean isHttpsFeatureC() {
        if (httpsFeatureC == null) {
            synchronized (this) {
                if (httpsFeatureC == null) {
                    httpsFeatureC = AdServiceConfig.getInstance().isAllHttpsFeaturesEnabled()
                            || AdServiceConfig.getInstance().isHttpsFeatureCEnabled();
                }
            }
        }
        return httpsFeatureC;
    }

    // 对应开关打开时后缀为 "6"，否则为空串
    public String getSuffixA() {
        // Derived from isHttpsFeatureB(). That call locks the same monitor again while this one
        // holds it, which works because Java monitors are reentrant.
        if (suffixA == null) {
            synchronized (this) {
                if (suffixA == null) {
                    suffixA = isHttpsFeatureB() ? "6" : "";
                }
            }
        }
        return suffixA;
    }

    /**
     * Same caching as getSuffixA, but the value follows isHttpsFeatureA().
     */
    public String getSuffixB() {
        if (suffixB == null) {
            synchronized (this) {
                if (suffixB == null) {
                    suffixB = isHttpsFeatureA() ? "6" : "";
                }
            }
        }
        return suffixB;
    }

    public String getSuffixC() {
        if (suffixC == null) {
            synchronized (this) {
                if (suffixC == null) {
                    suffixC = isHttpsFeatureC() ? "6" : "";
                }
            }
        }
        return suffixC;
    }

    /**
     * Decides once whether this process reports HTTP requests. When enableReportHttpRequest is on,
     * a sample rate N selects the process with probability 1/N: with N = 100, nextInt(100) returns
     * 0 about once in a hundred. When that config is off, the answer is
     * isHttpRequestReportEnabled().
     */
    public boolean isReportSampled() {
        if (reportSampled == null) {
            synchronized (this) {
                if (reportSampled == null) {
                    boolean enable = AdServiceConfig.getInstance()
                            .getConfigBoolean("/root/controller/enableReportHttpRequest", false);
                    if (enable) {
                        int sampleRatio = AdServiceConfig.getInstance().getHttpRequestReportSampleRate();
                        // A rate of zero or below never samples, and this guard keeps nextInt from
                        // throwing IllegalArgumentException on a non-positive bound.
                        if (sampleRatio > 0) {
                            boolean r = new Random().nextInt(sampleRatio) == 0;
                            if (r) {
                                reportSampled = true;
                            }
                        }
                    } else {
                        if (AdServiceConfig.getInstance().isHttpRequestReportEnabled()) {
                            reportSampled = true;
                        }
                    }
                    // Any path that did not set true ends as false, including a failed draw or a
                    // non-positive rate, so unboxing on return never meets null.
                    if (reportSampled == null) {
                        reportSampled = false;
                    }
                }
            }
        }
        return reportSampled;
    }

    /**
     * The same one-time draw without the config switch. A rate of 10 gives true with probability
     * 1/10; a rate of 0 or below gives false without calling nextInt.
     */
    public boolean isRandomSampled() {
        if (randomSampled == null) {
            synchronized (this) {
                if (randomSampled == null) {
                    int bound = AdServiceConfig.getInstance().getRandomSampleRate();
                    if (bound > 0) {
                        boolean r = new Random().nextInt(bound) == 0;
                        randomSampled = r;
                    } else {
                        randomSampled = false;
                    }
                }
            }
        }
        return randomSampled;
    }
}
