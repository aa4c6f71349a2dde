/*
 * Holds process-wide ad feature switches in one eagerly created instance. One group of flags lives
 * only in memory: each starts enabled and is replaced as a whole by `setConfig` from a JSON
 * string. The rest are kept in the "com.tencent.ads.main.tadstore" SharedPreferences file, with
 * setters that write the file and getters that read it. Some getters read the file once and cache
 * the result under double-checked locking. All setters that write the file prefer the global
 * `AdCoreUtils.CONTEXT` over the context they are passed.
 */
package com.tencent.tads.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;

import org.json.JSONObject;

/**
 * 广告开关功能，用来控制部分广告配置
 */
public class AdToggle {
    private static final String TAG = "AdToggle";
    /**
     * Created during class initialization and handed out by `getInstance`; the private constructor
     * keeps it the only instance.
     */
    private static final AdToggle mInstance = new AdToggle();
    private boolean mIsIvbAdEnable = true; // ivb 广告开关，默认开启
    private boolean mIsCornerSignAdEnable = true; // 角标广告开关，默认开启
    private boolean mIsClickBuyEnable = true; // 点击购买广告开关，默认开启
    private boolean mIsSuperCornerAdEnable = true; // 超级角标广告开关，默认开启
    private boolean mIsBarcodeAdEnable = true; // 二维码广告开关，默认开启
    private boolean mIsWholeAdEnable = true; // 全部广告开关，默认开启
    private boolean mIsPauseAdEnable = true; // 暂停广告开关，默认开启
    /**
     * The three thread-switch flags are ANDed with `AdManager`'s base embed mode in their getters,
     * so outside that mode they always report false.
     */
    private boolean mIsSwitchThreadOnLoadAdInMain = true; // 主流程拉广告时是否切换线程，默认开启
    private boolean mIsSwitchThreadOnPlay = true; // 播放时是否切换线程，默认开启
    private boolean mIsEnableSwitchThreadOnLoadAnchorAd = true; // 加载 anchor 广告时是否切换线程，默认开启
    private boolean mIsEnableTH5 = true; // TH5 开关，默认开启
    /**
     * Three states: -1 means not yet read from storage, 0 means recommendation is not disabled, 1
     * means it is disabled.
     */
    private int mPrivacyRecommendDisabled = -1; // -1 表示尚未从本地读取
    /**
     * Null means not yet read; volatile so a value written inside the lock is visible to the
     * unlocked first check in the getter.
     */
    private volatile Boolean mOptStartVideoTasksEnabled; // 本地持久化的起播任务优化开关，懒加载
    private volatile Boolean mOptReadConfigReportEnabled; // 本地持久化的读配置上报优化开关，懒加载

    private AdToggle() {

    }

    public static AdToggle getInstance() {
        return mInstance;
    }

    /**
     * The passed context is used only when `AdCoreUtils.CONTEXT` is null. Nothing is cached, so
     * `isOptYgConfigImplEnabled` sees the new value on its next call, since it rereads the file
     * each time.
     */
    public void enableOptYgConfigImpl(Context context, boolean enabled) {
        if (AdCoreUtils.CONTEXT != null) {
            context = AdCoreUtils.CONTEXT;
        }
        if (context == null) {
            AdLogger.i(TAG, "enableOptYgConfigImpl context is null");
            return;
        }
        AdLogger.i(TAG, "enableOptYgConfigImpl, enable:" + enabled);
        SharedPreferences sp = context.getSharedPreferences("com.tencent.ads.main.tadstore", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // `apply` writes to disk asynchronously; the in-memory preferences are updated at once, so
        // reads in this process see the value.
        edit.putBoolean("opt_yg_config_impl", enabled).apply();
    }

    public boolean isBarcodeAdEnable() {
        return mIsBarcodeAdEnable;
    }

    public boolean isClickBuyEnable() {
        return mIsClickBuyEnable;
    }

    public boolean isCornerSignAdEnable() {
        return mIsCornerSignAdEnable;
    }

    public boolean isEnableSwitchThreadOnLoadAnchorAd() {
        // True only when the remote switch is on and `AdManager` reports base embed mode; either
        // being false gives false.
        return mIsEnableSwitchThreadOnLoadAnchorAd && AdManager.getInstance().isBaseEmbedMode();
    }

    public boolean isEnableTH5() {
        return mIsEnableTH5;
    }

    public boolean isIvbAdEnable() {
        return mIsIvbAdEnable;
    }

    public boolean isOptReadConfigReportEnabled() {
        // The first check skips the lock once a value is cached; the second check inside the lock
        // stops two threads from both loading it.
        if (mOptReadConfigReportEnabled == null) {
            synchronized (this) {
                if (mOptReadConfigReportEnabled == null) {
                    Context context = AdCoreUtils.CONTEXT;
                    if (context == null) {
                        AdLogger.i(TAG, "isOptReadConfigReportEnabled context is null");
                        // A missing context caches false for the rest of the process, so later
                        // calls do not retry even after the context is set.
                        mOptReadConfigReportEnabled = false;
                        return false;
                    }
                    SharedPreferences sp = context.getSharedPreferences("com.tencent.ads.main.tadstore", Context.MODE_PRIVATE);
                    // An absent key reads as true, so this optimization is on unless it has been
                    // explicitly stored as false.
                    boolean value = sp.getBoolean("opt_read_yg_config_report", true);
                    AdLogger.i(TAG, "isOptReadConfigReportEnabled, value:" + value);
                    mOptReadConfigReportEnabled = value;
                }
            }
        }
        return mOptReadConfigReportEnabled;
    }

    /**
     * Same lazy, cached pattern as `isOptReadConfigReportEnabled`, but an absent key means false.
     * `setOptStartVideoTasks` writes the same key, "opt_read_yg_config".
     */
    public boolean isOptStartVideoTasksEnabled() {
        if (mOptStartVideoTasksEnabled == null) {
            synchronized (this) {
                if (mOptStartVideoTasksEnabled == null) {
                    Context context = AdCoreUtils.CONTEXT;
                    if (context == null) {
                        AdLogger.i(TAG, "isOptStartVideoTasksEnabled context is null");
                        mOptStartVideoTasksEnabled = false;
                        return false;
                    }
                    SharedPreferences sp = context.getSharedPreferences("com.tencent.ads.main.tadstore", Context.MODE_PRIVATE);
                    boolean value = sp.getBoolean("opt_read_yg_config", false);
                    AdLogger.i(TAG, "isOptStartVideoTasksEnabled, value:" + value);
                    mOptStartVideoTasksEnabled = value;
                }
            }
        }
        return mOptStartVideoTasksEnabled;
    }

    /**
     * Unlike the two cached getters, this rereads the preferences on every call, and it logs on
     * every call as well.
     */
    public boolean isOptYgConfigImplEnabled() {
        Context context = AdCoreUtils.CONTEXT;
        if (context == null) {
            AdLogger.i(TAG, "isOptYgConfigImplEnabled context is null");
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences("com.tencent.ads.main.tadstore", Context.MODE_PRIVATE);
        boolean value = sp.getBoolean("opt_yg_config_impl", false);
        AdLogger.i(TAG, "isOptYgConfigImplEnabled, value:" + value);
        return value;
    }

    public boolean isPauseAdEnable() {
        return mIsPauseAdEnable;
    }

    public boolean isPrivacyRecommendDisabled() {
        // Loaded lazily, once, under the instance lock. If no context exists yet, the field stays
        // -1, so the next call tries again.
        if (this.mPrivacyRecommendDisabled == -1) {
            synchronized (this) {
                if (this.mPrivacyRecommendDisabled == -1) {
                    Context context = AdCoreUtils.CONTEXT;
                    if (context != null) {
                        try {
                            SharedPreferences sp = context.getSharedPreferences("com.tencent.ads.main.tadstore", Context.MODE_PRIVATE);
                            // An absent key gives 0, so recommendation counts as not disabled by
                            // default.
                            this.mPrivacyRecommendDisabled = sp.getInt("privacy_recommend_disabled", 0);
                            AdLogger.i(TAG, "get PrivacyRecommendDisabled:" + this.mPrivacyRecommendDisabled);
                        } catch (Exception e) {
                            AdLogger.e(TAG, e);
                            // 兼容以 boolean 存储的旧值
                            try {
                                SharedPreferences sp = context.getSharedPreferences("com.tencent.ads.main.tadstore", Context.MODE_PRIVATE);
                                this.mPrivacyRecommendDisabled = sp.getBoolean("privacy_recommend_disabled",
                                        false) ? 1 : 0;
                            } catch (Exception e2) {
                                AdLogger.e(TAG, e2);
                            }
                        }
                    }
                }
            }
        }
        // Only the value 1 counts as disabled; an unread -1 gives false.
        return this.mPrivacyRecommendDisabled == 1;
    }

    public boolean isSuperCornerAdEnable() {
        return mIsSuperCornerAdEnable;
    }

    public boolean isSwitchThreadOnLoadInMain() {
        return mIsSwitchThreadOnLoadAdInMain && AdManager.getInstance().isBaseEmbedMode();
    }

    public boolean isSwitchThreadOnPlay() {
        return mIsSwitchThreadOnPlay && AdManager.getInstance().isBaseEmbedMode();
    }

    public boolean isWholeAdEnable() {
        return mIsWholeAdEnable;
    }

    /**
     * 解析开关配置字段
     *
     * @param config 开关配置的json字符串
     */
    public void setConfig(String config) {
        try {
            // A null or empty string leaves every flag as it was.
            if (!TextUtils.isEmpty(config)) {
                // Invalid JSON throws here, before any flag is assigned, so all flags stay
                // unchanged.
                JSONObject jsonObject = new JSONObject(config);
                // A key that is absent resets its flag to true rather than keeping the earlier
                // value. For example, {"pause_ad_enable":false} turns off pause ads and re-enables
                // every other flag.
                mIsIvbAdEnable = jsonObject.optBoolean("ivb_ad_enable", true);
                mIsCornerSignAdEnable = jsonObject.optBoolean("corner_sign_ad_enable", true);
                mIsClickBuyEnable = jsonObject.optBoolean("click_buy_ad_enable", true);
                mIsSuperCornerAdEnable = jsonObject.optBoolean("super_corner_ad_enable", true);
                mIsBarcodeAdEnable = jsonObject.optBoolean("barcode_ad_enable", true);
                mIsWholeAdEnable = jsonObject.optBoolean("whole_ad_enable", true);
                mIsPauseAdEnable = jsonObject.optBoolean("pause_ad_enable", true);
                mIsSwitchThreadOnLoadAdInMain = jsonObject.optBoolean("switch_thread_on_loadad_in_main", true);
                mIsSwitchThreadOnPlay = jsonObject.optBoolean("switch_thread_on_play", true);
                mIsEnableSwitchThreadOnLoadAnchorAd = jsonObject.optBoolean("switch_thread_on_load_anchor", true);
                mIsEnableTH5 = jsonObject.optBoolean("th5_enable", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only storage. If `isOptReadConfigReportEnabled` has already cached a value, it keeps
     * returning that value in this process.
     */
    public void setOptReadConfigReport(Context context, boolean isOpt) {
        if (AdCoreUtils.CONTEXT != null) {
            context = AdCoreUtils.CONTEXT;
        }
        if (context == null) {
            AdLogger.i(TAG, "setOptReadConfigReport context is null");
            return;
        }
        AdLogger.i(TAG, "setOptReadConfigReport, enable:" + isOpt);
        SharedPreferences sp = context.getSharedPreferences("com.tencent.ads.main.tadstore", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("opt_read_yg_config_report", isOpt).apply();
    }

    /**
     * As with `setOptReadConfigReport`, a value already cached by `isOptStartVideoTasksEnabled` is
     * not refreshed by this write.
     */
    public void setOptStartVideoTasks(Context context, boolean enable) {
        if (AdCoreUtils.CONTEXT != null) {
            context = AdCoreUtils.CONTEXT;
        }
        if (context == null) {
            AdLogger.i(TAG, "setOptStartVideoTasks context is null");
            return;
        }
        AdLogger.i(TAG, "setOptStartVideoTasks, enable:" + enable);
        SharedPreferences sp = context.getSharedPreferences("com.tencent.ads.main.tadstore", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("opt_read_yg_config", enable).apply();
    }

    public synchronized void setPrivacyRecommendDisabled(Context context, boolean isDisabled) {
        // The field is set before the context check, so the new state takes effect in memory even
        // when nothing can be persisted.
        this.mPrivacyRecommendDisabled = isDisabled ? 1 : 0;
        if (AdCoreUtils.CONTEXT != null) {
            context = AdCoreUtils.CONTEXT;
        }
        if (context == null) {
            AdLogger.i(TAG, "setPrivacyRecommendDisabled context is null");
            return;
        }
        AdLogger.i(TAG, "setPrivacyRecommendDisabled:" + isDisabled);
        SharedPreferences sp = context.getSharedPreferences("com.tencent.ads.main.tadstore", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // `commit` writes synchronously, unlike the `apply` used by the other setters. It stores
        // an int, which the `getInt` path in the getter reads back directly.
        edit.putInt("privacy_recommend_disabled", this.mPrivacyRecommendDisabled).commit();
    }

}
