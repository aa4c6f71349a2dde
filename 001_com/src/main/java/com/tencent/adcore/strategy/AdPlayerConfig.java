/*
 * Holds ad playback settings in a lazily created shared instance: the per-slot decoder choice, the
 * mid-roll active time, the loading and play timeouts, and a surface-change flag, each starting at
 * a built-in default. initConfig takes JSON config text tagged as app or player config and hands
 * it to processConfig, which overwrites only the fields whose keys are present. The last app
 * config is kept in a static field and re-applied after every player config, so app values win on
 * any key both set. The surface view and system player choices are not stored here; they are asked
 * of AdStrategyManager feature switches.
 */
package com.tencent.adcore.strategy;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPlayerConfig {
    private static final String TAG = "AdPlayerConfig";

    private static AdPlayerConfig mAdPlayerConfig;

    /**
     * Static, so the last text of each kind outlives a single initConfig call; a type 2 call
     * relies on configApp still holding the earlier app config.
     */
    private static String configApp;
    private static String configPlayer;

    private boolean useNewPlayerSDK;

    private AdStrategyManager.PlayerDecode preDecode = AdStrategyManager.PlayerDecode.system;
    private AdStrategyManager.PlayerDecode midDecode = AdStrategyManager.PlayerDecode.system;
    private AdStrategyManager.PlayerDecode postDecode = AdStrategyManager.PlayerDecode.system;

    /**
     * Units as configured: midAdActiveTime is in seconds and is converted to milliseconds by its
     * getter, while the two timeouts are returned unchanged.
     */
    private int midAdActiveTime = 15;
    private int adLoadingTimeOut = 5;
    private int adPlayTimeOut = 3;

    private boolean mulSurfaceChange = false;

    public AdPlayerConfig() {
        useNewPlayerSDK = false;
    }

    /**
     * Synchronized lazy creation gives one shared instance. The constructor is still public, so
     * any other instance holds its own copies of the instance fields while sharing the static
     * config strings.
     */
    public static synchronized AdPlayerConfig getInstance() {
        if (mAdPlayerConfig == null) {
            mAdPlayerConfig = new AdPlayerConfig();
        }
        return mAdPlayerConfig;
    }

    /**
     * 是否需要控制setDisplay多次触发SurfaceChange
     */
    public boolean NeedMulTimesSurfaceChange() {
        AdLogger.debug(TAG, "NeedMulTimesSurfaceChange:" + mulSurfaceChange);
        return mulSurfaceChange;
    }

    /**
     * 加载超时
     */
    public int getAdLoadingTimeOut() {
        return adLoadingTimeOut;
    }

    /**
     * 正常视频播放超时
     */
    public int getAdPlayTimeOut() {
        return adPlayTimeOut;
    }

    /**
     * 获取mid广告的active time
     */
    public int getMidAdActiveTime() {
        // Converts seconds to milliseconds: the default 15 gives 15000.
        return midAdActiveTime * 1000;
    }

    /**
     * 获取mid广告解码类型
     */
    public AdStrategyManager.PlayerDecode getMidDecode() {
        return midDecode;
    }

    /**
     * 获取post广告解码类型
     */
    public AdStrategyManager.PlayerDecode getPostDecode() {
        return postDecode;
    }

    /**
     * 获取前贴广告解码类型
     */
    public AdStrategyManager.PlayerDecode getPreDecode() {
        AdLogger.debug(TAG, "getPreDecode:" + preDecode.name());
        return preDecode;
    }

    /**
     * type：1 应用配置，2 播放器配置
     */
    public void initConfig(String configStr, int type) {
        // Type 1 only stores and applies the app config. Type 2 applies the player config and then
        // re-applies the stored app config, so a player max_adloading_timeout of 10 and an app
        // value of 8 end as 8. Empty text is stored but not parsed, and any other type is ignored.
        if (type == 1) {
            configApp = configStr;
            if (!TextUtils.isEmpty(configApp)) {
                AdLogger.debug(TAG, "processAppConfig:" + configApp);
                processConfig(configApp);
            }
        } else if (type == 2) {
            configPlayer = configStr;
            if (!TextUtils.isEmpty(configPlayer)) {
                AdLogger.debug(TAG, "processPlayerConfig:" + configPlayer);
                processConfig(configPlayer);
            }

            if (!TextUtils.isEmpty(configApp)) {
                AdLogger.debug(TAG, "processAppConfig:" + configApp);
                processConfig(configApp);
            }
        }
    }

    protected void processConfig(String configStr) {
        try {
            // A JSONException is swallowed, whether the text is not JSON or a section is not an
            // object. Keys applied before the throw keep their new values, and later keys keep
            // their old ones.
            JSONObject jsonObject = new JSONObject(configStr);
            // Each ad_config key is checked on its own, so one call applies every key present,
            // in this order: pre, mid, postroll, active time, loading timeout, play timeout.
            if (jsonObject.has("ad_config")) {
                JSONObject adConfigObject = jsonObject.getJSONObject("ad_config");
                // Decoder keys can only switch a slot to self. Any other value, including
                // "system", leaves the current value, so only setPreDecode can move the pre-roll
                // slot back.
                if (adConfigObject.has("pre_ad_player")) {
                    String tempString = adConfigObject.optString("pre_ad_player");
                    boolean IsSetSelf = "self".equals(tempString);
                    if (IsSetSelf) {
                        preDecode = AdStrategyManager.PlayerDecode.self;
                    }
                    AdLogger.debug(TAG, "setPreDecode:" + tempString);

                }
                if (adConfigObject.has("mid_ad_player")) {
                    String tempString = adConfigObject.optString("mid_ad_player");
                    boolean IsSetSelf = "self".equals(tempString);
                    if (IsSetSelf) {
                        midDecode = AdStrategyManager.PlayerDecode.self;
                    }
                }
                if (adConfigObject.has("postroll_ad_player")) {
                    String tempString = adConfigObject.optString("postroll_ad_player");
                    boolean IsSetSelf = "self".equals(tempString);
                    if (IsSetSelf) {
                        postDecode = AdStrategyManager.PlayerDecode.self;
                    }
                }
                if (adConfigObject.has("get_mid_ad_active_time")) {
                    // optInt falls back to the default when the value cannot be read as an int,
                    // e.g. "abc" gives 15. That default then replaces any value set by an earlier
                    // config.
                    midAdActiveTime = adConfigObject.optInt("get_mid_ad_active_time", 15);
                    AdLogger.debug(TAG, "midAdActiveTime:" + midAdActiveTime);
                }
                if (adConfigObject.has("max_adloading_timeout")) {
                    adLoadingTimeOut = adConfigObject.optInt("max_adloading_timeout", 5);
                    AdLogger.debug(TAG, "adLoadingTimeOut:" + adLoadingTimeOut);
                }
                if (adConfigObject.has("max_adplay_timeout")) {
                    adPlayTimeOut = adConfigObject.optInt("max_adplay_timeout", 3);
                    AdLogger.debug(TAG, "adPlayTimeOut:" + adPlayTimeOut);
                }
            }

            if (jsonObject.has("player_config")) {
                JSONObject playerConfigObject = jsonObject.getJSONObject("player_config");
                if (playerConfigObject.has("set_display_mul_times_surfacechange")) {
                    // optBoolean gives false for a value that is neither a boolean nor a
                    // true/false string.
                    mulSurfaceChange = playerConfigObject.optBoolean("set_display_mul_times_surfacechange");
                    AdLogger.debug(TAG, "setMulSurfaceChange:" + mulSurfaceChange);
                }
            }

        } catch (JSONException e) {

        }
    }

    /**
     * pre广告解码类型
     */
    public void setPreDecode(AdStrategyManager.PlayerDecode preDecode) {
        this.preDecode = preDecode;
    }

    /**
     * 是否使用新版player SDK
     */
    public void setUseNewPlayerSDK(boolean bUseNewPlayerSDK) {
        this.useNewPlayerSDK = bUseNewPlayerSDK;
    }

    /**
     * 是否使用新版player SDK
     */
    public boolean useNewPlayerSDK() {
        return useNewPlayerSDK;
    }

    /**
     * 是否使用SurfaceView
     */
    public boolean useSurfaceView() {
        return AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TSurfaceView);
    }
    
    /**
     * 是否使用系统解码播放器
     */
    public boolean useSystemPlayer() {
        return AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TPlayerSystem);
    }
}
