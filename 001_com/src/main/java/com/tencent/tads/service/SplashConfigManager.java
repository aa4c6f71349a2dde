/*
 * Exposes splash ad settings read from the adcore ConfigService by paths under /root/controller
 * and /root/server, and each getter returns a built-in default when the key is absent. The server
 * endpoint getters check the configured URL against a default built from the AdCoreConfig domains,
 * and refreshUrls rebuilds those defaults. The two JSON-valued settings are parsed on first use
 * and then cached. When the singleton is first created it registers itself for config changes, and
 * it passes each change on to one optional AdConfigChangeListener, while a ConfigUpdateListener
 * reports download failures.
 */
package com.tencent.tads.service;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tencent.adcore.common.configservice.ConfigChangeListener;
import com.tencent.adcore.common.configservice.ConfigService;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.utility.AdLogger;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashConfigManager implements ConfigChangeListener {
    private static String TAG = "SplashConfig";
    /**
     * These defaults are computed from the AdCoreConfig domains when the class loads. Once those
     * domains change, refreshUrls must run, or the URL getters keep comparing against, and falling
     * back to, the old hosts.
     */
    private static String splashMonitorUrl = AdCoreConfig.dp3Url + "/stdlog";
    private static String monitorUrl = AdCoreConfig.dp3Url + "/qqnews/?";
    private static String hlsUrl = AdCoreConfig.getPUrl() + "/getvmind?";
    private static String clickUrl = AdCoreConfig.getCUrl() + "/lclick?busi=ping&";
    private static String exposureUrl = AdCoreConfig.getPUrl() + "/p?";
    private static String lviewUrl = AdCoreConfig.getNewsUrl() + "/app?";
    /**
     * These fallbacks apply when the matching controller keys are missing; monitorInterval is in
     * seconds, whereas getMonitorInterval returns milliseconds.
     */
    private int monitorInterval = 180;
    private int standbyWait = 60000;
    private int standbyInterval = 5150;
    private int standbyReportLimit = 10;
    private int standbyAnimation = 800;
    /**
     * A JSON object that maps each key to a comma-separated list of values; getMonitoringRange
     * uses it when no monitoringRange is configured.
     */
    String defaultMonitoringRange = "{\"channel\":\"100101\", \"adType\":\"focus\"}";
    private int[] intCache = null;
    /**
     * Lazily parsed caches that stay non-null after the first getter call, even if parsing failed;
     * nothing in this class clears them, so a later config change is not picked up.
     */
    private HashMap<String, ArrayList<String>> monitoringRange = null;
    private HashMap<String, String> h5Resources = null;
    private ConfigService configReader = AdCoreConfig.getInstance().getConfigService();
    private AdConfigChangeListener listener;

    public interface AdConfigChangeListener {
        void onConfigChange();
    }

    private static class ConfigHolder {
        /**
         * Created on the first getInstance call; the constructor registers listeners, so that
         * registration happens only once.
         */
        private static SplashConfigManager instance = new SplashConfigManager();
    }

    public static SplashConfigManager getInstance() {
        return ConfigHolder.instance;
    }

    /**
     * Rebuilds the six default endpoint URLs from the current AdCoreConfig domains; it does not
     * touch the cached h5 and monitoring maps.
     */
    public static void refreshUrls() {
        splashMonitorUrl = AdCoreConfig.dp3Url + "/stdlog";
        monitorUrl = AdCoreConfig.dp3Url + "/qqnews/?";
        hlsUrl = AdCoreConfig.getPUrl() + "/getvmind?";
        clickUrl = AdCoreConfig.getCUrl() + "/lclick?busi=ping&";
        exposureUrl = AdCoreConfig.getPUrl() + "/p?";
        lviewUrl = AdCoreConfig.getNewsUrl() + "/app?";
    }

    /**
     * Each plain getter returns the config value unchanged, with the second argument as its
     * default; only getMonitorInterval applies a range check.
     */
    public long getSplashDp3ReportInterval() {
        return this.configReader.getLong("/root/controller/splashDp3ReportInterval", 120L);
    }

    public int getSplashPreloadDelay() {
        return this.configReader.getInt("/root/controller/splashPreloadDelay", 60000);
    }

    public boolean isUpdateCountdownEnabled() {
        return this.configReader.getBoolean("/root/controller/enableUpdateCountdownDuration", true);
    }

    public String getSplashPlayStrategy() {
        return this.configReader.getString("/root/controller/splashPlayStrategy", "1,0,0,0,0;1,0,0,0,0");
    }

    public String getSplashPlayInterval() {
        return this.configReader.getString("/root/controller/splashPlayInterval", "0,0");
    }

    public int getMiniProgramDialogTimeout() {
        return this.configReader.getInt("/root/controller/miniProgramDialogTimeout", 15);
    }

    public boolean isUseSharedCreativeFolder() {
        return this.configReader.getBoolean("/root/controller/useSharedCreativeFolder", true);
    }

    public int getChannelAdInterval() {
        return this.configReader.getInt("/root/controller/channelAdInterval", 600);
    }

    public int getMonitorInterval() {
        // The configured value is in seconds and is converted to milliseconds. A value of 10 is
        // raised to 30, giving 30000, and 200 gives 200000. Anything above 6000, such as 7000, is
        // replaced by 180, giving 180000, rather than being capped at 6000.
        int mInterval = this.configReader.getInt("/root/controller/monitorInterval", this.monitorInterval);
        if (mInterval < 30) {
            mInterval = 30;
        } else if (mInterval > 6000) {
            mInterval = 180;
        }
        return mInterval * 1000;
    }

    public String getMonitorUrl() {
        String mUrl = this.configReader.getString("/root/server/monitorUrl", monitorUrl);
        // An invalid configured URL falls back to the default, and a valid one equal to the
        // default is returned unchanged. Any other valid URL goes through replaceUrlHost, with dp3
        // plus the play domain as the host. The other server getters follow the same pattern, each
        // with its own host prefix.
        return URLUtil.isValidUrl(mUrl) ? !mUrl.equals(monitorUrl) ? AdCoreConfig.replaceUrlHost(mUrl, "dp3" + AdCoreConfig.playDomain) : mUrl : monitorUrl;
    }

    public int getTotalTimeout() {
        return this.configReader.getInt("/root/controller/totaltimeout", 3);
    }

    public int getWwanRequestTimeout() {
        return this.configReader.getInt("/root/controller/wwanRequestTimeout", 30);
    }

    public boolean isStandby() {
        return this.configReader.getBoolean("/root/controller/standby", true);
    }

    public boolean isExitEnabled() {
        return this.configReader.getBoolean("/root/controller/exit", true);
    }

    public boolean isLaunchCanvas() {
        return this.configReader.getBoolean("/root/controller/launchCanvas", true);
    }

    public int getStandbyWait() {
        return this.configReader.getInt("/root/controller/standbyWait", this.standbyWait);
    }

    public long getStandbyPreTime() {
        return this.configReader.getLong("/root/controller/standbyPreTime", 30000L);
    }

    public int getStandbyInterval() {
        return this.configReader.getInt("/root/controller/standbyInterval", this.standbyInterval);
    }

    public int getStandbyReportLimit() {
        return this.configReader.getInt("/root/controller/standbyReportLimit", this.standbyReportLimit);
    }

    public int getStandbyAnimation() {
        return this.configReader.getInt("/root/controller/standbyAnimation", this.standbyAnimation);
    }

    public boolean isAsyncReleaseMediaPlayer() {
        return this.configReader.getBoolean("/root/controller/asyncReleaseMediaPlayer", true);
    }

    /**
     * The field starts as null, so this parse block runs on the first call; the parsed result is
     * then cached.
     */
    public HashMap<String, String> getH5Resources() {
        if (this.h5Resources == null) {
            this.h5Resources = new HashMap<>();
            try {
                // The value is URL-decoded as UTF-8 and then parsed as a JSON array of objects
                // with regex and url fields; an empty value gives an empty map.
                String h5 = this.configReader.getString("/root/controller/h5_resource", "");
                if (!TextUtils.isEmpty(h5)) {
                    JSONArray array = new JSONArray(URLDecoder.decode(h5, "UTF-8"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        // getString throws if a field is missing, which jumps to the catch block,
                        // so only the pairs added before that point are kept; a repeated regex
                        // overwrites the earlier url.
                        String regex = o.getString("regex");
                        String url = o.getString("url");
                        if (!TextUtils.isEmpty(regex) && !TextUtils.isEmpty(url)) {
                            this.h5Resources.put(regex, url);
                        }
                    }
                }
            } catch (Exception e) {
                AdLogger.verbose(TAG, e.getStackTrace().toString());
            }
        }
        return this.h5Resources;
    }

    public HashMap<String, ArrayList<String>> getMonitoringRange() {
        if (this.monitoringRange == null) {
            this.monitoringRange = new HashMap<>();
            try {
                // Each value string is split on commas into a list, with no trimming: the default
                // gives channel to [100101] and adType to [focus]. A value made only of commas
                // splits to an empty array, and its key is left out. Malformed JSON leaves the map
                // empty.
                JSONObject jsonObject = new JSONObject(this.configReader.getString("/root/controller/monitoringRange", this.defaultMonitoringRange));
                Iterator<?> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String[] split = jsonObject.getString(key).split(",");
                    if (split.length > 0) {
                        ArrayList<String> ma = new ArrayList<>(Arrays.asList(split));
                        this.monitoringRange.put(key, ma);
                    }
                }
            } catch (Exception e) {
                AdLogger.verbose(TAG, String.valueOf(e));
            }
        }
        return this.monitoringRange;
    }

    public boolean isNeedPreloadCanvas() {
        return this.configReader.getBoolean("/root/controller/needPreloadCanvas", true);
    }

    public String getAppParams() {
        return this.configReader.getString("/root/controller/appParams", "");
    }

    public boolean isUseSurfaceVideoView() {
        return this.configReader.getBoolean("/root/controller/enableUseSurfaceVideoView", false);
    }

    public String getHlsUrl() {
        String hUrl = this.configReader.getString("/root/server/mediahls", hlsUrl);
        // Validated like getMonitorUrl; a non-default valid URL has its host rewritten to vv plus
        // the vv domain.
        return URLUtil.isValidUrl(hUrl) ? !hUrl.equals(hlsUrl) ? AdCoreConfig.replaceUrlHost(hUrl, "vv" + AdCoreConfig.vvDomain) : hUrl : hlsUrl;
    }

    public int getCacheExpiredTime() {
        return this.configReader.getInt("/root/controller/cacheExpiredTime", 7);
    }

    public int getPvType() {
        return this.configReader.getInt("/root/controller/pvType", 0);
    }

    public String getClickUrl() {
        String cUrl = this.configReader.getString("/root/server/clickUrl", clickUrl);
        // The click, exposure and lview getters rewrite a non-default host to the c, p and news
        // prefixes of lDomain respectively.
        return URLUtil.isValidUrl(cUrl) ? !cUrl.equals(clickUrl) ? AdCoreConfig.replaceUrlHost(cUrl, "c" + AdCoreConfig.lDomain) : cUrl : clickUrl;
    }

    public String getExposureUrl() {
        String pUrl = this.configReader.getString("/root/server/exposureUrl", exposureUrl);
        return URLUtil.isValidUrl(pUrl) ? !pUrl.equals(exposureUrl) ? AdCoreConfig.replaceUrlHost(pUrl, "p" + AdCoreConfig.lDomain) : pUrl : exposureUrl;
    }

    public String getLviewUrl() {
        String lvUrl = this.configReader.getString("/root/server/lviewUrl", lviewUrl);
        return URLUtil.isValidUrl(lvUrl) ? !lvUrl.equals(lviewUrl) ? AdCoreConfig.replaceUrlHost(lvUrl, "news" + AdCoreConfig.lDomain) : lvUrl : lviewUrl;
    }

    public int getDeviceLevel() {
        return this.configReader.getInt("/root/controller/deviceLevel", 21);
    }

    public String getDefn() {
        return this.configReader.getString("/root/controller/defn", "shd");
    }

    public boolean isUseWebp() {
        return this.configReader.getBoolean("/root/controller/usewebp", true);
    }

    public boolean isUseSplashCpm() {
        return this.configReader.getBoolean("/root/controller/useSplashCPM", true);
    }

    public boolean isEarlyLaunchCanvasPreload() {
        return this.configReader.getBoolean("/root/controller/earlyLaunchCanvasPreload", true);
    }

    public int getSplashWait() {
        return this.configReader.getInt("/root/controller/splashWait", 1000);
    }

    public boolean isUseMma() {
        return this.configReader.getBoolean("/root/controller/usemma", true);
    }

    public boolean isUseLandingActivity() {
        return this.configReader.getBoolean("/root/controller/useLandingActivity", true);
    }

    @Override // com.tencent.adcore.common.configservice.ConfigChangeListener
    public void onConfigChange() {
        AdLogger.debug(TAG, "onConfigChange, mAdConfigChangeListener: " + this.listener);
        // The field is read once into a local, so if another thread clears the listener between
        // the null check and the call, the call cannot throw a NullPointerException.
        AdConfigChangeListener current = this.listener;
        if (current != null) {
            current.onConfigChange();
        }
    }

    public boolean isSplashClose() {
        return this.configReader.getBoolean("/root/controller/isSplashClose", false);
    }

    public int getSplashForceCloseDelay() {
        return this.configReader.getInt("/root/controller/splashForceCloseDelay", 1);
    }

    public String getSplashMonitorUrl() {
        String sUrl = this.configReader.getString("/root/server/splashMonitorUrl", splashMonitorUrl);
        return URLUtil.isValidUrl(sUrl) ? !sUrl.equals(splashMonitorUrl) ? AdCoreConfig.replaceUrlHost(sUrl, "dp3" + AdCoreConfig.playDomain) : sUrl : splashMonitorUrl;
    }

    public boolean isCheckSplashMd5() {
        return this.configReader.getBoolean("/root/controller/checkSplashMd5", false);
    }

    public double getSplashCpmTimeout() {
        return this.configReader.getDouble("/root/controller/splashCpmTimeout", 0.25d);
    }

    public double getSplashCpmTimeoutFallback() {
        // Reads the same key as getSplashCpmTimeout; only the default differs when the key is
        // absent, 1.0 instead of 0.25.
        return this.configReader.getDouble("/root/controller/splashCpmTimeout", 1.0d);
    }

    public double getSplashPreloadTimeout() {
        return this.configReader.getDouble("/root/controller/splashPreloadTimeout", 30.0d);
    }

    public int getSplashCpmMaxRetryTimes() {
        return this.configReader.getInt("/root/controller/splashCpmMaxRetryTimes", 0);
    }

    public int getSplashPreloadMaxRetryTimes() {
        return this.configReader.getInt("/root/controller/splashPreloadMaxRetryTimes", 3);
    }

    public String getSplashJumpNativeAppWhiteList() {
        return this.configReader.getString("/root/controller/splashJumpNativeAppWhiteList", "");
    }

    public long getSplashPreloadInterval() {
        return this.configReader.getLong("/root/controller/splashPreloadInterval", 600L);
    }

    private SplashConfigManager() {
        // Registers this object for config changes so that onConfigChange can pass them on, and
        // attaches a ConfigUpdateListener that reports update failures.
        this.configReader.addListener(this);
        AdCoreConfig.getInstance().addConfigListener(new ConfigUpdateListener(this));
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one, and null stops the
     * relaying.
     */
    public void setConfigChangeListener(AdConfigChangeListener listener) {
        this.listener = listener;
    }

    public void applyFlags(boolean israwFile, boolean isSubPro) {
        AdCoreConfig.getInstance().requestUpdate(israwFile, isSubPro);
    }
}
