/*
 * Shares one cache of player and team detail data across callers, keyed by ActionValueMap.
 * getInfoEntry and getDetailEntry return the existing entry for a key or create one, and creating
 * an entry sends its network request at once. The response is stored in the entry and passed to
 * every callback still reachable through the entry's weak references. getVideos converts the
 * stored data into a Video list once and reuses it. Entries are never removed from the maps.
 */
package app.paging2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.itemevent.VipPrefs;
import app.match.MatchPlayerDetailRequest;
import app.match.MatchTeamDetailRequest;
import app.recommend.PlayerDetail;
import app.recommend.SportDetail;

public class SportInfoManager {
    /**
     * Both maps are created on first use; the key's equals and hashCode decide whether two lookups
     * share an entry.
     */
    private volatile Map<ActionValueMap, DetailCacheEntry> detailCache = null;
    private volatile Map<ActionValueMap, InfoCacheEntry> infoCache = null;

    private Map<ActionValueMap, InfoCacheEntry> getInfoCacheMap() {
        if (infoCache == null) {
            // Double-checked locking on the volatile field means the map is created only once,
            // even when two threads reach this point together.
            synchronized (this) {
                if (infoCache == null) {
                    infoCache = new HashMap<>();
                }
            }
        }
        return infoCache;
    }

    private Map<ActionValueMap, DetailCacheEntry> getDetailCacheMap() {
        if (detailCache == null) {
            synchronized (this) {
                if (detailCache == null) {
                    detailCache = new HashMap<>();
                }
            }
        }
        return detailCache;
    }

    private SportInfoManager() {
    }

    /**
     * volatile makes the fully built instance visible to threads that read it outside the lock in
     * getInstance.
     */
    private static volatile SportInfoManager instance;

    public static SportInfoManager getInstance() {
        if (instance == null) {
            synchronized (SportInfoManager.class) {
                if (instance == null) {
                    instance = new SportInfoManager();
                }
            }
        }
        return instance;
    }

    public InfoCacheEntry getInfoEntry(ActionValueMap moduleValues) {
        final Map<ActionValueMap, InfoCacheEntry> infoCacheMap = getInfoCacheMap();
        InfoCacheEntry entry = infoCacheMap.get(moduleValues);
        // On a miss, the new entry starts loading from its constructor before it is stored;
        // callers add their callback to the returned entry to receive the result.
        if (entry == null) {
            entry = new InfoCacheEntry(moduleValues, null);
            infoCacheMap.put(moduleValues, entry);
        }
        return entry;
    }

    public DetailCacheEntry getDetailEntry(ActionValueMap moduleValues) {
        final Map<ActionValueMap, DetailCacheEntry> detailCacheMap = getDetailCacheMap();
        DetailCacheEntry entry = detailCacheMap.get(moduleValues);
        if (entry == null) {
            entry = new DetailCacheEntry(moduleValues, null);
            detailCacheMap.put(moduleValues, entry);
        }
        return entry;
    }

    public static abstract class CacheEntry<T> {

        private ActionValueMap moduleValues;
        public T data;
        /**
         * callbacks starts as an empty list and may be replaced from outside, and
         * the loops in the response handlers iterate over it.
         */
        public List<WeakReference<ITVResponse<T>>> callbacks = new ArrayList<>();
        /**
         * loading is true from the moment a request is sent until a network response or a failure
         * arrives.
         */
        public boolean loading;

        // 视频列表，缓存转换结果，避免每次访问都转换
        private ArrayList<Video> videos = null;

        // 当前的播放索引值
        private int currentIndex = -1;

        public CacheEntry(ActionValueMap moduleValues, T data) {
            this.moduleValues = moduleValues;
            this.data = data;
            this.loading = false;

            // createModel runs here, inside the superclass constructor and before any subclass
            // fields are set, so an override must not depend on them.
            requestData();
        }

        private void requestData() {
            // requestData is private and called only from the constructor, so each entry sends at
            // most one request; it sends none when data was passed in.
            if (this.data != null || this.loading) return;

            this.loading = true;
            ITVResponse<T> callback = new ITVResponse<T>() {
                @Override
                public void onSuccess(T data, boolean fromCache) {
                    TVCommonLog.i("SportInfoManager", "onSuccess: fromCache = [" + fromCache + "]");
                    CacheEntry.this.data = data;
                    // Dropping the converted list makes getVideos rebuild it from the new data.
                    CacheEntry.this.videos = null;
                    // Callbacks are held weakly, so one whose owner was collected is logged and
                    // skipped rather than kept alive by the entry.
                    for (WeakReference<ITVResponse<T>> weakRef : CacheEntry.this.callbacks) {
                        ITVResponse<T> callback = weakRef.get();
                        if (callback != null) {
                            callback.onSuccess(data, fromCache);
                        } else {
                            TVCommonLog.e("SportInfoManager", "onSuccess: fromCache = [" + fromCache + "] callback is null!");
                        }
                    }

                    // A cached result leaves loading true; only a network result clears it.
                    if (!fromCache) {
                        CacheEntry.this.loading = false;
                    }
                }

                @Override
                public void onFailure(TVRespErrorData volleyError) {
                    TVCommonLog.i("SportInfoManager", "onFailure: " + volleyError);
                    for (WeakReference<ITVResponse<T>> weakRef : CacheEntry.this.callbacks) {
                        ITVResponse<T> callback = weakRef.get();
                        if (callback != null) {
                            callback.onFailure(volleyError);
                        } else {
                            TVCommonLog.e("SportInfoManager", "onFailure: callback is null!");
                        }
                    }
                    CacheEntry.this.loading = false;
                }
            };
            InterfaceTools.netWorkService().get(createModel(this.moduleValues), callback);
        }

        protected abstract BaseTvRequest<T> createModel(ActionValueMap moduleValues);

        // 获得当前数据对应的视频列表，结果会被缓存
        public ArrayList<Video> getVideos() {
            // Returns null until data has arrived.
            if (data == null) return null;
            // videos is converted once and reused; it is rebuilt after a request result replaces
            // data, for example when a network result replaces a cached one.
            if (videos == null) {
                videos = toVideos(data);
            }
            return videos;
        }

        protected abstract ArrayList<Video> toVideos(T data);

        public void updateCurrentIndex(Video video) {
            // Matches by vid. Example: for a list whose vids are x, y and z, a video with vid y
            // sets the index to 1. A null video or missing data sets -1, and a vid that is not in
            // the list leaves the index unchanged.
            if (video == null) {
                currentIndex = -1;
                return;
            }

            final ArrayList<Video> videos = getVideos();
            if (videos == null) {
                currentIndex = -1;
                return;
            }
            final int count = videos.size();
            for (int i = 0; i < count; i++) {
                Video _video = videos.get(i);
                if (_video != null && _video.vid != null && _video.vid.equals(video.vid)) {
                    currentIndex = i;
                    return;
                }
            }
        }
    }

    /**
     * Holds player details, fetched with MatchPlayerDetailRequest and converted from getVideos().
     */
    public static final class InfoCacheEntry extends CacheEntry<PlayerDetail> {

        public InfoCacheEntry(ActionValueMap moduleValues, PlayerDetail data) {
            super(moduleValues, data);
        }

        @Override
        protected BaseTvRequest<PlayerDetail> createModel(ActionValueMap moduleValues) {
            return new MatchPlayerDetailRequest(moduleValues);
        }

        @Override
        protected ArrayList<Video> toVideos(PlayerDetail data) {
            return VipPrefs.convertToVideos(data.getVideos(), false);
        }
    }

    /**
     * Holds team details, fetched with MatchTeamDetailRequest and converted from getVideoList().
     * Its constructor is package-private, so code outside the package gets it through
     * getDetailEntry.
     */
    public static final class DetailCacheEntry extends CacheEntry<SportDetail> {

        DetailCacheEntry(ActionValueMap moduleValues, SportDetail data) {
            super(moduleValues, data);
        }


        @Override
        protected BaseTvRequest<SportDetail> createModel(ActionValueMap moduleValues) {
            return new MatchTeamDetailRequest(moduleValues);
        }

        @Override
        protected ArrayList<Video> toVideos(SportDetail data) {
            return VipPrefs.convertToVideos(data.getVideoList(), false);
        }
    }
}
