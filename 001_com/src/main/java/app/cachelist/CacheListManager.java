/*
 * Keeps a process-wide map of cache items keyed by url, filled first from a locally saved list and
 * then replaced by the server's list, and preloads those items level by level. init loads the
 * saved bytes on the AsyncDataWorker thread and then sends the request. CacheListCallback refills
 * the map, clamps the preload limit and saves the response. preloadLevel walks the map for one
 * level. For type 0 items it starts a Glide download-only request, and for type 1 items it records
 * bundle versions and module names. Each handled url is marked in preloaded so it is never
 * repeated, and marking stops once the count of marked urls reaches preloadLimit.
 */
package app.cachelist;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.cache_list.CacheItem;
import com.lanvenex.video.data.jce.cache_list.CacheLevel;
import com.lanvenex.video.data.jce.cache_list.CacheList;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.evvivo.TvEvvivoBundleManager;
import com.lanvenex.video.logic.ApplicationConfig;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.brarito.ThreadHooker;
import app.localcache.LocalCache2;
import cgi.urls.CgiUrls;
import db.convertor.SafeJceCommonConvertor;
import home.channel.AsyncDataWorker;

public class CacheListManager {

    private static final String TAG = "CacheListDataManager";

    /**
     * Cap on how many urls preloadLevel may mark as handled. It starts at 0, so every preloadLevel
     * call returns at once until a successful response sets it to a value from 1 to 100.
     */
    public int preloadLimit = 0;

    /**
     * Items keyed by url. init replaces the whole map with the saved list, then CacheListCallback
     * clears and refills it on each non-null response.
     */
    public ConcurrentHashMap<String, CacheItem> cacheItems = new ConcurrentHashMap<>();
    //同一个url只加载一次
    private ConcurrentHashMap<String, Boolean> preloaded = new ConcurrentHashMap<>();

    /**
     * Module names of type 1 items collected by preloadLevel and returned as this same list by
     * getEvvivoModules. A name is added once for each handled url that lists it.
     */
    private ArrayList<String> loadedDbItems = new ArrayList<>();

    /**
     * Hands the task to AsyncTask's shared executor only when ThreadHooker.executeTask returns
     * true; on false this method does not run it itself.
     */
    public static void post3(Runnable r) {
        if(ThreadHooker.executeTask(r)){
            AsyncTask.execute(r);
        }
    }

    /**
     * Holder class gives one lazily created instance, initialised by the JVM on the first
     * getInstance call.
     */
    private static final class CacheListManagerHolder {
        public static final CacheListManager INSTANCE = new CacheListManager();
    }
    public static CacheListManager getInstance() {
        return CacheListManagerHolder.INSTANCE;
    }

    private CacheListManager() {
    }

    /**
     * 清空列表缓存
     */
    public void clearDbCache() {
        // Removes the same key that loadCacheListDb reads and saveCacheListDb writes; the
        // in-memory cacheItems is left as it is.
        LocalCache2.remove("cache_list_db_cache_key");
    }


    public ConcurrentHashMap<String, CacheItem> getCacheItems() {
        return cacheItems;
    }

    /**
     * Decodes the saved bytes into a new map, skipping null items and items with a null or empty
     * url. It returns an empty map when nothing is saved, decoding gives null or the list is
     * empty, and a later item with the same url replaces an earlier one.
     */
    public ConcurrentHashMap<String, CacheItem> loadCacheListDb() {
        TVCommonLog.i(TAG, "getCacheListDB");

        ConcurrentHashMap<String, CacheItem> map = new ConcurrentHashMap<>();
        byte[] data = LocalCache2.getBytes("cache_list_db_cache_key");
        if (data != null) {
            CacheList cacheList = new SafeJceCommonConvertor<>(CacheList.class).fromBytes(data);
            if (cacheList != null && cacheList.cache_list != null && !cacheList.cache_list.isEmpty()) {
                for (CacheItem item : cacheList.cache_list) {
                    if (item != null && !TextUtils.isEmpty(item.url)) {
                        map.put(item.url, item);
                    }
                }
                TVCommonLog.i(TAG, "getCacheListDB cacheList.size=" + map.size());
            }
        }
        return map;
    }

    public ArrayList<String> getEvvivoModules(){
        return loadedDbItems;
    }

    public void init() {
        TVCommonLog.i(TAG, "init");
        // The request is sent only after cacheItems holds the saved list, so the callback's clear
        // and refill act on that map and are not overwritten by it.
        AsyncDataWorker.getHandler().post(new Runnable() {
            @Override
            public void run() {
                cacheItems = loadCacheListDb();
                requestCacheList();
            }
        });
    }


    public void preloadLevel(CacheLevel cacheLevel) {
        TVCommonLog.i(TAG, "preloadLevelResources cacheLevel=" + cacheLevel);

        // Early exit when the cap is already reached. The same test is repeated for each item
        // because every handled url grows preloaded by one.
        if (preloaded.size() >= preloadLimit) {
            TVCommonLog.i(TAG, "preloadLevelResources cacheLevel=" + cacheLevel + " mPreloadLimit=" + preloadLimit);
            return;
        }

        for (Map.Entry<String, CacheItem> stringCacheItemEntry : cacheItems.entrySet()) {
            Map.Entry<String, CacheItem> pair = stringCacheItemEntry;
            final CacheItem item = pair.getValue();
            if (item.level != cacheLevel.getLevel()) {
                continue;
            }

            if (preloaded.size() >= preloadLimit) {
                continue;
            }

            // A url counts as done only once it is marked true. Items that were passed over are
            // never marked and are examined again on the next call: type 0 with an empty url, type
            // 1 without modules, and any other type.
            boolean alreadyPreload = false;
            if (preloaded.containsKey(item.url)) {
                alreadyPreload = preloaded.get(item.url);
            }

            if (alreadyPreload) {
                TVCommonLog.i(TAG, "preloadLevelResources url=" + item.url + " already preload");
                continue;
            }

            // Type 0 posts a Glide download-only request for the url and marks the url at once,
            // before the posted task has run.
            if (item.type == 0 && !TextUtils.isEmpty(item.url)) {
                post3(new Runnable() {
                    @Override
                    public void run() {
                        GlideServiceHelper.getGlideService().with(ApplicationConfig.getAppContext()).downloadOnly().load(item.url).submit();
                        TVCommonLog.i(TAG, "preloadLevelResources url=" + item.url);
                    }
                });
                preloaded.put(item.url, true);
            } else if (item.type == 1) {
                if (item.evvivoModules != null && !item.evvivoModules.isEmpty()) {
                    for (String moduleName : item.evvivoModules) {
                        int bundleVersion = TvEvvivoBundleManager.getBundleVersionCode(moduleName);
                        TvEvvivoBundleManager.saveBundleInfo(moduleName, bundleVersion);
                        loadedDbItems.add(moduleName);
                    }

                    TVCommonLog.i(TAG, "preloadLevelResources url=" + item.url + "," + item.evvivoModules);
                    preloaded.put(item.url, true);
                }
            }
        }
    }

    /**
     * Levels run from HIGH to LOW, so higher levels use up the shared preloadLimit first.
     */
    public void preloadAllLevels() {
        preloadLevel(CacheLevel.HIGH);
        preloadLevel(CacheLevel.MIDDLE);
        preloadLevel(CacheLevel.LOW);
    }


    public void requestCacheList() {
        TVCommonLog.i(TAG, "requestCacheList");
        String url = CgiUrls.preloadResourceUrl;
        CacheListRequest request = new CacheListRequest(url);
        // The response goes to a new CacheListCallback through the network service's sub-thread
        // call.
        InterfaceTools.netWorkService().getOnSubThread(request, new CacheListCallback());
    }

    /**
     * Stores the whole response, including items the callback skipped, as UTF-8 JCE bytes under
     * the key loadCacheListDb reads. On reload, items with an empty url are also dropped, although
     * the callback keeps them in memory.
     */
    public void saveCacheListDb(CacheList data) {
        JceOutputStream outPutStream = new JceOutputStream();
        outPutStream.setServerEncoding("utf-8");
        data.writeTo(outPutStream);
        LocalCache2.putBytes("cache_list_db_cache_key", outPutStream.toByteArray());
    }

    public static class CacheListCallback extends ITVResponse<CacheList> {

        @Override
        public void onSuccess(CacheList data, boolean isCacheData) {
            // A null result leaves the current items and limit untouched;
            // CacheListRequest.parseJce returns null when ret is nonzero.
            if (data == null) {
                TVCommonLog.i("AppResponseHandler", "onSuccess data is empty!");
                return;
            }

            // Urls the server no longer lists leave cacheItems here, while preloaded keeps its
            // marks, so an already handled url is not preloaded again.
            CacheListManager.getInstance().getCacheItems().clear();

            if (data.cache_list != null) {
                for (CacheItem item : data.cache_list) {
                    if (item != null && item.url != null) {
                        CacheListManager.getInstance().getCacheItems().put(item.url, item);
                    }
                }
            }

            // A limit outside 1..100 falls back to 100: a limit of 250 gives 100, 0 or -5 gives
            // 100, and 30 stays 30.
            if (data.limit > 100 || data.limit <= 0) {
                CacheListManager.getInstance().preloadLimit = 100;
            } else {
                CacheListManager.getInstance().preloadLimit = data.limit;
            }
            CacheListManager.getInstance().saveCacheListDb(data);
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            TVCommonLog.i("AppResponseHandler", "onFailure url=" + errData.reqUrl);
        }
    }

}
