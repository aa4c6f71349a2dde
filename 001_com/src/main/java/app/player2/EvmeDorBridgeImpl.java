/*
 * Provides EvmeDor with clocks, an executor, session ids, the enable flag, log level, a report
 * sink and per-scene trace configs. Scene-to-URL pairs come from the play_trace_config JSON.
 * getTraceConfig returns the config text cached in MMKV for a scene and starts at most one network
 * fetch per scene. A fetched body is cached only if the scene still maps to the URL it was fetched
 * from. When a reload changes a scene's URL, that scene's cached text and pending entry are
 * dropped so it is fetched again. configLoaded is tri-state: null means never loaded, true means a
 * reload is requested, and false means loaded.
 */
package app.player2;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.mmkv.MMKV;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.multidex.SystemUtil;

import app.config2.DetailBootOptHelper;
import app.config2.PlayerUtils;
import io.AppState2;
import evmedor.EvmeDor;
import evmedor.EvmeDorBridge;
import evmedor.SerialExecutor;
import trace.TraceLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;

public class EvmeDorBridgeImpl implements EvmeDorBridge {
    /**
     * Scene name to config URL, as last parsed from play_trace_config.
     */
    public final Map<String, String> sceneUrls = Collections.synchronizedMap(new HashMap<>());
    /**
     * Scene to in-flight request. A null value is a marker that still blocks requestConfigIfNeed,
     * used for scenes with no URL or already cached at first load.
     */
    private final Map<String, ITVRequest<String>> pendingRequests = Collections.synchronizedMap(new HashMap<>());
    /**
     * Session ids become this prefix plus a time, e.g. time 12345 gives "<guid>_12345".
     */
    private final String guidPrefix = DeviceHelper.getGUID() + "_";
    /**
     * Persistent store of scene name to fetched config text; it outlives the process, which the
     * first-load branch depends on.
     */
    public final MMKV configCache = MmkvUtils.getSingleMmkv("play_trace_config_cache");
    private final Executor ioExecutor;
    private volatile Boolean configLoaded = null;
    private Boolean cachedEnable = null;

    public void reloadSceneConfigUrls() {
        // When the URLs are already loaded, this logs and sets the flag to true, so the next
        // getTraceConfig reloads the URLs.
        if (!needsConfigReload()) {
            TraceLog.info("EvmeDorBridgeImp", "reloadSceneConfigUrlsLatter: reload later");
            configLoaded = true;
        }
        // Called whether or not a reload was requested.
        EvmeDor.startRootScene();
    }

    private void markConfigDirty() {
        configLoaded = false;
    }

    private boolean isConfigLoaded() {
        return configLoaded != null;
    }

    // 需要首次刷新的或者刷新后有变化的
    private boolean needsConfigReload() {
        Boolean loaded = configLoaded;
        return loaded == null || loaded;
    }

    /**
     * firstTime must be computed before markConfigDirty, because that call makes configLoaded
     * non-null.
     */
    private void loadSceneConfigUrls() {
        if (!needsConfigReload()) {
            return;
        }

        boolean firstTime = !isConfigLoaded();
        // 先标记为已加载，防止重入递归
        markConfigDirty();

        // Because the flag was set to false above, an exception during parsing below is not
        // retried until reloadSceneConfigUrls requests it.
        String json = ConfigManager.getInstance().getConfig("play_trace_config");
        TraceLog.info("EvmeDorBridgeImp", "loadSceneConfigUrlsIfDirty: {}", json);
        try {
            Map<String, String> m = JsonParser.GSON().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
            // A null result from Gson, as for empty JSON, is treated as an empty map.
            if (m == null) {
                m = Collections.emptyMap();
            }

            // With an identical map, caches and pending requests are left untouched.
            if (sceneUrls.equals(m)) {
                TraceLog.info("EvmeDorBridgeImp", "loadSceneConfigUrlsIfDirty: no change");
                return;
            }

            Map<String, String> copy = new HashMap<>(sceneUrls);
            sceneUrls.clear();
            sceneUrls.putAll(m);

            // On the first load there is no previous URL map to diff against. Instead, each scene
            // with non-empty cached text from an earlier run gets a null marker, so getTraceConfig
            // serves that text without refetching.
            if (firstTime) {
                TraceLog.info("EvmeDorBridgeImp", "loadSceneConfigUrlsIfDirty: first time load urls. don't diff");
                String[] cachedKeys = configCache.allKeys();
                if (cachedKeys != null) {
                    for (String key : cachedKeys) {
                        if (!TextUtils.isEmpty(configCache.getString(key, null))) {
                            TraceLog.info("EvmeDorBridgeImp", "loadSceneConfigUrlsIfDirty: loaded scene={}", key);
                            pendingRequests.put(key, null);
                        }
                    }
                }
                return;
            }

            // 对比删除配置缓存，删除pending请求
            for (Map.Entry<String, String> entry : copy.entrySet()) {
                String k = entry.getKey();
                if (!TextUtils.equals(copy.get(k), m.get(k))) {
                    TraceLog.info("EvmeDorBridgeImp", "loadSceneConfigUrlsIfDirty: updated url. scene={}", k);
                    configCache.remove(k);
                    ITVRequest<String> request = pendingRequests.remove(k);
                    if (request != null) {
                        request.cancel();
                    }
                }
            }

            // Second pass covers pending keys absent from the old map, such as null markers for
            // scenes that had no URL. If such a scene now has a URL, its marker goes and the next
            // getTraceConfig requests it. Iterating a synchronizedMap view needs its lock held.
            synchronized (pendingRequests) {
                Iterator<Map.Entry<String, ITVRequest<String>>> iter = pendingRequests.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, ITVRequest<String>> entry = iter.next();
                    String k = entry.getKey();
                    if (!TextUtils.equals(copy.get(k), m.get(k))) {
                        TraceLog.info("EvmeDorBridgeImp", "loadSceneConfigUrlsIfDirty: cancel request. scene={}", k);
                        ITVRequest<String> request = entry.getValue();
                        if (request != null) {
                            request.cancel();
                        }
                        iter.remove();
                    }
                }
            }

            // Third pass clears cached text for any scene whose URL differs, including entries
            // kept from earlier runs that were not in the old map.
            String[] cachedKeys = configCache.allKeys();
            if (cachedKeys != null) {
                for (String key : cachedKeys) {
                    if (!TextUtils.equals(copy.get(key), m.get(key))) {
                        TraceLog.info("EvmeDorBridgeImp", "loadSceneConfigUrlsIfDirty: delete config. scene={}", key);
                        configCache.remove(key);
                    }
                }
            }
        } catch (Exception e) {
            TraceLog.errorWithException("EvmeDorBridgeImp", e, "loadSceneConfigUrlsIfDirty: fail to load configs");
        }
    }


    /**
     * Captures the scene and URL at request time so onSuccess can tell whether the URL has since
     * changed.
     */
    private final class TraceConfigResponse extends ITVResponse<String> {
        private final String logTag = PlayerUtils.describeWithName("TraceConfigResponse", this);

        public final String sceneName;
        public final String configUrl;

        public TraceConfigResponse(String name, String url) {
            sceneName = name;
            configUrl = url;
            TraceLog.info(logTag, "TraceConfigResponse: {} - {}", name, url);
        }

        @Override
        public void onSuccess(String text, boolean isNewSuccess) {
            TraceLog.info(logTag, "onSuccess: loaded {} - {}", sceneName, text);
            // A body fetched from a URL the scene no longer maps to is discarded. The pending
            // entry is not removed either way, so the scene is not fetched again until its URL
            // changes.
            if (TextUtils.equals(sceneUrls.get(sceneName), configUrl)) {
                configCache.putString(sceneName, text);
            } else {
                TraceLog.warn("AppResponseHandler", "onSuccess: invalid url");
            }
        }

        @Override
        public void onFailure(TVRespErrorData tvRespErrorData) {
            TraceLog.error(logTag, "onFailure: {} - {}", sceneName, tvRespErrorData);
            // On failure null is stored for the scene. The pending entry stays, so no retry
            // happens until a URL change clears it.
            configCache.putString(sceneName, null);
        }
    }

    private void requestConfigIfNeed(String scene) {
        // Any key, even one with a null value, means the scene was handled already, which caps
        // fetches at one per scene.
        if (pendingRequests.containsKey(scene)) {
            return;
        }

        String url = sceneUrls.get(scene);
        if (TextUtils.isEmpty(url)) {
            TraceLog.warn("EvmeDorBridgeImp", "requestConfigIfNeed: missing config for {}", scene);
            // The null marker stops repeated warnings for the scene; the second pass of
            // loadSceneConfigUrls removes it once a URL appears.
            pendingRequests.put(scene, null);
            return;
        }
        TraceLog.info("EvmeDorBridgeImp", "requestConfigIfNeed: requesting {}", scene);
        TraceConfigRequest request = new TraceConfigRequest(scene, url);
        request.setCallbackExecutor(ThreadPoolUtils.getSingleExecutor());
        // Registered before the network call, so a later call for the same scene sees the key and
        // returns.
        pendingRequests.put(scene, request);
        InterfaceTools.netWorkService().getOnSubThread(request, new TraceConfigResponse(scene, url));
    }

    private static final class TraceConfigRequest extends BaseTvRequest<String> {
        private final String logTag = PlayerUtils.describeWithName("TraceConfigRequest", this);

        public final String sceneName;
        public final String configUrl;

        public TraceConfigRequest(String name, String url) {
            sceneName = name;
            configUrl = url;
            setRequestMode(3);
            TraceLog.info(logTag, "TraceConfigRequest: {} - {}", name, url);
        }

        @Override
        public void cancel() {
            if (!isCanceled()) {
                TraceLog.info(logTag, "canceled");
            }
            super.cancel();
        }

        @Override
        public String getRequstName() {
            return "request_trace_" + sceneName;
        }

        @Override
        public String makeRequestUrl() {
            return configUrl;
        }

        @Override
        public String parse(String responseStr) throws JSONException {
            // The body is passed through as raw text, unparsed.
            return responseStr;
        }
    }

    @Override
    public String getTraceConfig(String scene) {
        loadSceneConfigUrls();
        if (TextUtils.isEmpty(scene)) {
            return null;
        }

        String cache = configCache.getString(scene, null);
        requestConfigIfNeed(scene);
        return cache;
    }

    @Override
    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public Executor getExecutor() {
        return ioExecutor;
    }

    @Override
    public long getInitTimestamp() {
        return SystemUtil.getAppStartTime();
    }

    @Override
    public boolean isDisabled() {
        // The config default 1 means enabled, and any other value disables. It is read once and
        // cached until resetEnableCache.
        Boolean enable = cachedEnable;
        if (enable == null) {
            enable = ConfigManager.getInstance().getConfigIntValue("play_trace_enable", 1) == 1;
            cachedEnable = enable;
            TraceLog.info("EvmeDorBridgeImp", "isEvmeDorEnable: {}", enable);
        }
        return !enable;
    }

    @Override
    public long getRealTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    @Override
    public String createSessionId(long timeMillis) {
        return guidPrefix + timeMillis;
    }

    @Override
    public int getLogLevel() {
        // Defaults to Log.ERROR when the key is absent.
        return ConfigManager.getInstance().getConfigIntValue("play_trace_log_level", Log.ERROR);
    }

    @Override
    public void report(Map<String, Object> map) {
        // The report is handed to an IO thread, so the caller does not wait for
        // DatongReportHelper.
        ThreadPoolUtils.execIo(() -> reportTraceMap(map));
    }

    public void resetEnableCache() {
        cachedEnable = null;
    }

    static private void reportTraceMap(Map<String, Object> map) {
        DatongReportHelper.reportEvent("tv_play_trace", map);
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class.
     */
    private static final class SingletonHolder {
        public static final EvmeDorBridgeImpl INSTANCE = new EvmeDorBridgeImpl();

    }

    public static EvmeDorBridgeImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static void runOnIoExecutor(SerialExecutor executor) {
        // Gives the serial executor the shared IO executor as its delegate once boot has
        // completed.
        executor.setDelegate(ThreadPoolUtils.getIOExecutor());
    }

    private EvmeDorBridgeImpl() {
        // The executor is chosen once. Before boot, with the delay option on, it is a
        // SerialExecutor whose delegate is only set after boot; otherwise it is the IO executor
        // directly.
        if (!AppState2.isBootCompleted() && DetailBootOptHelper.isDelayEvmeDorUntilBoot()) {
            SerialExecutor executor = new SerialExecutor();
            ioExecutor = executor;
            AppState2.runAfterBoot(() -> runOnIoExecutor(executor));
        } else {
            ioExecutor = ThreadPoolUtils.getIOExecutor();
        }
    }
}
