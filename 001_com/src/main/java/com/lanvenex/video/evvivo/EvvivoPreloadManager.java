/*
 * Keeps a page id to module name list read from the "evvivo_preload_config" setting, parsed lazily
 * on the first page check, and asks EvvivoPerformer to update the bundles of a listed page. Other
 * methods report the renrerel plugin state and local bundle versions as JSON, and start bundle,
 * engine or plugin preloading, the last two from a thread pool after the renrerel performer has
 * loaded.
 */
package com.lanvenex.video.evvivo;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;

import app.detail2.ListUtils;

import app.plugin.PerformerLoader;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cachelist.CacheListManager;

/**
 * 预加载hippy数据
 */
public class EvvivoPreloadManager {

    /**
     * Filled only by parsePreloadListFromConfig. While it stays empty, every page check reads and
     * parses the config again.
     */
    private ConcurrentHashMap<String, ArrayList<String>> mPreloadList; //pageId:moduleList

    private static final class SingletonInstance {
        public static final EvvivoPreloadManager sInstance = new EvvivoPreloadManager();
    }

    public static EvvivoPreloadManager getInstance() {
        return EvvivoPreloadManager.SingletonInstance.sInstance;
    }

    /**
     * Expects a JSON array of objects like
     * {"pageId":"p1","moduleList":[{"module":"m1"},{"module":"m2"}]}. A repeated pageId replaces
     * the earlier list.
     */
    private void parsePreloadListFromConfig() {
        String evvivoPreloadConfig = ConfigManager.getInstance().getConfig("evvivo_preload_config");
        if (TextUtils.isEmpty(evvivoPreloadConfig)) {
            return;
        }
        try {
            JSONArray pageList = new JSONArray(evvivoPreloadConfig);
            if (pageList.length() == 0) {
                return;
            }
            for (int i = 0; i < pageList.length(); i++) {
                // A malformed page throws and ends the whole parse, though pages stored before it
                // are kept. A null or non-object module entry is skipped.
                JSONObject page = pageList.getJSONObject(i);
                //页面id
                String pageId = page.optString("pageId");
                //页面内模块结构对象
                JSONArray moduleList = page.optJSONArray("moduleList");
                ArrayList<String> moduleNameList = new ArrayList<>();
                //解析bundle名称
                if (moduleList != null && moduleList.length() > 0) {
                    for (int j = 0; j < moduleList.length(); j++) {
                        JSONObject module = moduleList.optJSONObject(j);
                        String moduleName = module == null ? null : module.optString("module");
                        if (TextUtils.isEmpty(moduleName)) {
                            continue;
                        }
                        moduleNameList.add(moduleName);
                    }
                }
                //存入配置列表
                if (!TextUtils.isEmpty(pageId) && !moduleNameList.isEmpty()) {
                    mPreloadList.put(pageId, moduleNameList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Triggers a bundle update only for pages listed in evvivo_preload_config; other pages only
     * produce a log line.
     */
    public void checkIsNeedPreloadEvvivo(String pageId) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("EvvivoPreloadManager", "checkIsNeedPreloadEvvivo pageId=" + pageId);
        }
        // Parses the config lazily on first use; a config that yields no pages is parsed again on
        // the next call.
        if (mPreloadList.isEmpty()) {
            parsePreloadListFromConfig();
        }
        if (mPreloadList.containsKey(pageId)) {
            EvvivoPerformer.updateAllBundle(mPreloadList.get(pageId));
        } else {
            TVCommonLog.i("EvvivoPreloadManager", "checkIsNeedPreloadEvvivo pageId is not in evvivo_preload_config");
        }
    }

    /**
     * Returns a JSON string with install, load and run flags for the renrerel plugin plus whether
     * the react engine is usable; a put failure leaves the fields added so far.
     */
    public String getEvvivoPluginStatus() {
        JSONObject result = new JSONObject();
        try {
            //hippy是否已安装
            result.put("evvivo_download", PluginLoader.isAvePluginInstall("renrerel"));
            //hippy是否已加载
            result.put("evvivo_loaded", PluginLoader.isAvePluginLoaded("renrerel"));
            //hippy是否可使用
            result.put("evvivo_running", PluginLoader.isAvePluginRunning("renrerel"));
            //引擎是否已预加载
            result.put("engine_preload", TvEvvivoEngineManager.isEngineUseful(CoreBundleType.REACT));
        } catch (JSONException e) {
            TVCommonLog.i("EvvivoPreloadManager", "getEvvivoPluginStatus " + e);
        }
        return result.toString();
    }

    /**
     * React bundle versions are added first and CDN versions second, so a name present in both
     * lists ends up with the CDN version.
     */
    public JSONObject getLocalBundleVersions() {
        JSONObject result = new JSONObject();

        // renrerel 插件已经下载好的bundle版本号
        ArrayList<String> reactBundleList = TvEvvivoBundleManager.getAllBundleList();
        if (!ListUtils.isEmpty(reactBundleList)) {
            for (String reactBundleName : reactBundleList) {
                if (TextUtils.isEmpty(reactBundleName)) {
                    continue;
                }
                try {
                    result.put(reactBundleName, TvEvvivoBundleManager.getBundleVersionCode(reactBundleName));
                } catch (JSONException e) {
                    TVCommonLog.i("EvvivoPreloadManager", "getLocalBundleVersions reactBundleList " + e);
                }
            }
        }

        // cdn 下载好的bundle版本号
        ArrayList<String> vueBundleList = TvEvvivoBundleManager.getAllCDNBundleList();
        if (!ListUtils.isEmpty(vueBundleList)) {
            for (String vueBundleName : vueBundleList) {
                if (TextUtils.isEmpty(vueBundleName)) {
                    continue;
                }
                try {
                    result.put(vueBundleName, TvEvvivoBundleManager.getCDNBundleVersionCode(vueBundleName));
                } catch (JSONException e) {
                    TVCommonLog.i("EvvivoPreloadManager", "getLocalBundleVersions vueBundleList " + e);
                }
            }
        }

        return result;
    }

    /**
     * The three steps run in this order, so the bundle list passed to updateAllBundle is read
     * after updateModuleListFromConfig has run.
     */
    public void preloadEvvivoBundles() {
        //触发更新
        CacheListManager.getInstance().init();
        //更新预加载list
        EvvivoPerformer.updateModuleListFromConfig();
        //预加载
        EvvivoPerformer.updateAllBundle(EvvivoPerformer.getAllBundleList());
    }

    /**
     * The engine preload runs only after the renrerel performer has loaded, from that load
     * callback and never before it.
     */
    public void preloadEvvivoEngine(final String bundleType) {
        // The performer load runs on a pool thread, so the caller does not wait for it.
        ThreadPoolUtils.execTask(new Runnable() {
            @Override
            public void run() {
                PerformerLoader.preloadRenreRelPerformer(new PerformerLoader.SingleLoadCallback() {
                    @Override
                    public void onLoad(IPerformer iPerformer) {
                        EvvivoPerformer.preloadEvvivoEngine(bundleType);
                    }
                });
            }
        });

    }

    /**
     * Only loads the renrerel performer; its callback does nothing but log.
     */
    public void preloadEvvivoPlugin() {
        TVCommonLog.i("EvvivoPreloadManager", "preloadEvvivoPlugin");
        ThreadPoolUtils.execTask(new Runnable() {
            @Override
            public void run() {
                //预加载hippy流程
                PerformerLoader.preloadRenreRelPerformer(new PerformerLoader.SingleLoadCallback() {
                    @Override
                    public void onLoad(IPerformer iPerformer) {
                        //performer加载完成
                        TVCommonLog.i("EvvivoPreloadManager", "preloadEvvivoPlugin done!");
                    }
                });
            }
        });

    }

    /**
     * Each list is skipped when null or empty; react bundles and CDN bundles go through separate
     * update calls.
     */
    public void preloadPageEvvivoBundles(ArrayList<String> evvivoBundles, ArrayList<String> vueBundles) {
        if (!ListUtils.isEmpty(evvivoBundles)) {
            EvvivoPerformer.updateAllBundle(evvivoBundles);
        }
        if (!ListUtils.isEmpty(vueBundles)) {
            EvvivoPerformer.updateAllCDNBundle(vueBundles);
        }
    }

    /**
     * Only creates the empty map; the config is not read until checkIsNeedPreloadEvvivo first
     * runs.
     */
    private EvvivoPreloadManager() {
        mPreloadList = new ConcurrentHashMap<>();
    }
}
