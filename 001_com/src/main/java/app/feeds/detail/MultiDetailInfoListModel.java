/*
 * Keeps an ordered list of DetailCoverData entries and one current index. Each index maps to a
 * DetailCoverModel created on demand and held in a small LRU cache keyed by the entry's cache key.
 * setCurrentIndex and setInfoList pick the current model. setCurrentModel moves the playlistsData
 * and errorData mediators to the new model's LiveData, registers its sources with the controller,
 * resets it if its index was played before, publishes the index and preloads the next entry.
 * Lifecycle and action callbacks go to the current model, after which other models are dropped
 * from the cache and neighbours are preloaded again. putInfo fills a key-to-info map that lets
 * createModelFor build a model from a replacement info.
 */
package app.feeds.detail;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.business.FeedsPreloadModule;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.detailcover.DetailCoverData;
import app.detailcover.DetailCoverModel;
import app.detailcover.DetailCoverWrapperFactory;
import app.player.presenter.SubModule;

import cache.LruCache2;

import playback.control.PlaylistGroup;

import player.callback.ActionHandler;
import player.callback.ControlHandler;

import playmodel.ModuleSupportPlayModel;

public abstract class MultiDetailInfoListModel extends ModuleSupportPlayModel implements FeedsPreloadModule.IFeedsPreload,
        ActionHandler, ControlHandler {
    private static final String TAG = "MultiDetailInfoListModel";
    // offsets from the current index whose models are preloaded
    static final int[] preloadOffsets = {1,};
    /**
     * Positions in this list are what currentIndex and preloadOffsets refer to.
     */
    private final List<DetailCoverData<?>> infoList = new CopyOnWriteArrayList<>();
    protected final MutableLiveData<Integer> currentIndex = new MutableLiveData<>();
    /**
     * Keyed by getCacheKey, so entries with equal keys share one model.
     */
    private final ModelCache modelCache = new ModelCache();
    protected final MediatorLiveData<PlaylistGroup> playlistsData = new MediatorLiveData<>();
    protected final MediatorLiveData<TVErrorUtil.TVErrorData> errorData = new MediatorLiveData<>();

    /**
     * Replacement infos looked up by createModelFor; cleared on reset.
     */
    private final Map<String, DetailCoverData<?>> infoByKey = new ConcurrentHashMap<>();
    protected DetailCoverModel<?> currentModel = null;
    /**
     * Indices made current since the last reset; reaching one of them again resets its model.
     */
    private final HashSet<Integer> playedIndices = new HashSet<>();

    public MultiDetailInfoListModel(String tag, PlayerType playerType, List<Class<? extends SubModule>> mandatoryModuleClasses) {
        super(tag, playerType, mandatoryModuleClasses);
    }

    /**
     * Does nothing while no index is set. When the model is unchanged it only preloads neighbours.
     */
    private void ensureCurrentModel() {
        int index = getCurrentIndex();
        if (index < 0) return;
        DetailCoverModel<?> model = getOrCreateModel(index);
        if (model != currentModel) {
            setCurrentModel(index, model);
        } else {
            TVCommonLog.i(TAG, "ensureLoadModel: not changed");
            preloadNeighbors();
        }
    }

    private boolean hasRecordedPosition(int index) {
        return playedIndices.contains(index);
    }

    private void recordPlayingPosition(int index) {
        TVCommonLog.i(TAG, "recordPlayingPosition: index: " + index);
        playedIndices.add(index);
    }

    /**
     * Iterates a snapshot so removals do not touch the live map, and drops every model except the
     * current one. The callers then run preloadNeighbors, which recreates the model for the next
     * index.
     */
    private void evictUnusedModels() {
        for (Map.Entry<String, DetailCoverModel<?>> entry : modelCache.snapshot().entrySet()) {
            if (entry == null) continue;
            if (entry.getValue() != currentModel) {
                modelCache.remove(entry.getKey());
            }
        }
    }

    /**
     * The reset happens only on a repeat visit. Index 2 reached for the first time is just
     * recorded; coming back to it later calls onReset on its model.
     */
    private void recordAndResetModel(int index, DetailCoverModel<?> model) {
        boolean recorded = hasRecordedPosition(index);
        recordPlayingPosition(index);
        if (model != null && recorded) {
            TVCommonLog.i(TAG, "setCurrentModel: reset model: " + model);
            model.onReset();
        }
    }

    /**
     * A null model, as for an out-of-range index, is rejected and the index stays as it was. The
     * old sources are detached and both mediators set to null before the new model's LiveData is
     * attached, so no value from the old model reaches observers after the switch.
     */
    private void setCurrentModel(int index, DetailCoverModel<?> model) {
        if (model == null) {
            TVCommonLog.i(TAG, "setCurrentModel: reject null");
            return;
        }
        if (currentModel != model) {
            TVCommonLog.i(TAG, "setCurrentModel: current model changed");
            if (currentModel != null) {
                playlistsData.removeSource(currentModel.getCollectionLiveData());
                playlistsData.setValue(null);
                errorData.removeSource(currentModel.getErrorLiveData());
                errorData.setValue(null);
                currentModel.unregisterSources(controller);
            }
            recordAndResetModel(index, model);
            currentModel = model;
            playlistsData.addSource(currentModel.getCollectionLiveData(), playlistsData::setValue);
            errorData.addSource(currentModel.getErrorLiveData(), errorData::setValue);
            currentModel.registerSources(controller);
        } else {
            // Reselecting the same model still records the index, so a repeat selection resets it.
            recordAndResetModel(index, model);
        }
        Integer lastIndex = currentIndex.getValue();
        // The index is published only when it differs from the stored one.
        if (lastIndex == null || lastIndex != index) {
            TVCommonLog.i(TAG, "setCurrentModel: index changed");
            currentIndex.setValue(index);
        }
        preloadNeighbors();
    }

    /**
     * With offsets {1} and current index 3, the model for entry 4 is created if that entry exists.
     * With no index set (-1), entry 0 is preloaded.
     */
    protected void preloadNeighbors() {
        final int currentIndex = getCurrentIndex();
        for (int offset : preloadOffsets) {
            int target = currentIndex + offset;
            getOrCreateModel(target);
        }
    }

    public int getInfoCount() {
        return infoList.size();
    }

    public int getCurrentIndex() {
        Integer index = currentIndex.getValue();
        return index != null ? index : -1;
    }

    public DetailCoverData<?> getCurrentInfo() {
        return currentModel == null ? null : currentModel.getModel();
    }

    public DetailCoverData<?> getInfo(int index) {
        if (index >= 0 && index < infoList.size()) {
            return infoList.get(index);
        }
        return null;
    }

    public LiveData<TVErrorUtil.TVErrorData> getErrorData() {
        return errorData;
    }

    protected DetailCoverData<?> getInfoByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return infoByKey.get(key);
    }

    @Override
    protected void onReset() {
        super.onReset();
        modelCache.evictAll();
        clearInfoCache();
        playedIndices.clear();
    }

    /**
     * True when the published group is non-null and has playlists.
     */
    public boolean isCurrentLoading() {
        PlaylistGroup playlists = playlistsData.getValue();
        return playlists != null && playlists.hasPlaylists();
    }

    /**
     * Returns null for an index outside the list. On a cache miss the model is built by
     * createModelFor and cached under the entry's key.
     */
    protected DetailCoverModel<?> getOrCreateModel(int index) {
        DetailCoverData<?> info = getInfo(index);
        if (info == null) {
            return null;
        }
        String key = info.getCacheKey();
        DetailCoverModel<?> model = modelCache.get(key);
        if (model != null) {
            return model;
        }

        model = createModelFor(info);
        TVCommonLog.i(TAG, "loadModel: created model! key = " + key);
        modelCache.put(key, model);
        return model;
    }

    /**
     * Does nothing unless a subclass enables quick play. The current model's info is wrapped with
     * the action values and stored under its cache key, replacing any earlier entry, so the next
     * model created for that key is built from the wrapper.
     */
    protected void cacheQuickPlayInfo(DetailCoverModel<?> model, ActionValueMap actionValueMap) {
        if (!isQuickPlayEnabled()) {
            return;
        }
        if (model == null || actionValueMap == null) {
            return;
        }
        DetailCoverData<?> coverData = model.getModel();
        final DetailCoverData<?> module = DetailCoverWrapperFactory.wrapDetailCover(actionValueMap, coverData);
        putInfo(coverData.getCacheKey(), module, false);
    }

    /**
     * Empty keys and null infos are ignored. With putIfAbsent an existing entry is kept.
     */
    protected void putInfo(String key, DetailCoverData<?> info, boolean putIfAbsent) {
        if (TextUtils.isEmpty(key) || info == null) {
            return;
        }
        if (putIfAbsent) {
            if (!infoByKey.containsKey(key)) {
                infoByKey.put(key, info);
            }
        } else {
            infoByKey.put(key, info);
        }
    }

    public void setCurrentIndex(int index) {
        setCurrentIndex(index, false);
    }

    /**
     * The same index is ignored unless singleCircle is set. In that case setCurrentModel runs
     * again, and because the index is already recorded, its model is reset.
     */
    public void setCurrentIndex(int index, boolean singleCircle) {
        Integer indexInteger = currentIndex.getValue();
        boolean changed = indexInteger == null || indexInteger != index;
        TVCommonLog.i(TAG, "setCurrentIndex: index = " + index + ", changed = " + changed
                + ", singleCircle: " + singleCircle);
        if (!singleCircle && !changed) {
            return;
        }

        DetailCoverModel<?> model = getOrCreateModel(index);
        setCurrentModel(index, model);
    }

    /**
     * An empty or null list clears the entries and evicts every model except the current one,
     * which stays along with the index. Otherwise the current entry is followed by key: if key K
     * was at index 4 and sits at 1 in the new list, the index moves to 1. If K is absent, the old
     * index is kept and ensureCurrentModel loads the model at that position in the new list.
     */
    public void setInfoList(List<? extends DetailCoverData<?>> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            TVCommonLog.i(TAG, "setItemList: everything cleared");
            this.infoList.clear();
            evictUnusedModels();
            return;
        }

        final DetailCoverData<?> current = getCurrentInfo();
        final String selectedKey = current == null ? null : current.getCacheKey();
        this.infoList.clear();
        this.infoList.addAll(infoList);
        if (selectedKey != null) {
            TVCommonLog.i(TAG, "setItemList: last selected argument is " + selectedKey);
            for (int i = 0; i < this.infoList.size(); i++) {
                DetailCoverData<?> candidate = this.infoList.get(i);
                if (TextUtils.equals(selectedKey, candidate.getCacheKey())) {
                    TVCommonLog.i(TAG, "setItemList: located at " + i);
                    setCurrentIndex(i);
                    break;
                }
            }
        }
        ensureCurrentModel();
    }

    @Override
    public void onStart() {
        if (currentModel != null) {
            currentModel.onStart();
        }
        evictUnusedModels();
        preloadNeighbors();
    }

    @Override
    public void onShow() {
        if (currentModel != null) {
            currentModel.onShow();
        }
    }

    @Override
    public void updatePlayable(boolean playable) {
        super.updatePlayable(playable);
        // Losing playability hides the current model.
        if (!playable) {
            onHide();
        }
    }

    @Override
    public void onPause2() {
        if (currentModel != null) {
            currentModel.onPause2();
        }
        evictUnusedModels();
        preloadNeighbors();
    }

    @Override
    public void onHide() {
        if (currentModel != null) {
            currentModel.onHide();
        }
    }

    /**
     * Returns the model for the entry after the current one, creating it if needed.
     */
    @Override
    public DetailCoverModel<?> getPlaylistState() {
        int index = getCurrentIndex();
        return getOrCreateModel(index + 1);
    }

    @Override
    public LiveData<PlaylistGroup> getPlayInfoLiveData() {
        return playlistsData;
    }

    @Override
    public void onActionValues(ActionValueMap actionValueMap) {
        if (currentModel != null) {
            currentModel.onActionValues(actionValueMap);
            cacheQuickPlayInfo(currentModel, actionValueMap);
        }
        evictUnusedModels();
        preloadNeighbors();
    }

    @Override
    public boolean canHandle(String controlType) {
        return currentModel != null && currentModel.canHandle(controlType);
    }

    /**
     * An info stored under the same key by putInfo takes precedence over the listed one.
     */
    public final DetailCoverModel<?> createModelFor(DetailCoverData<?> info) {
        DetailCoverData<?> cachedInfo = getInfoByKey(info.getCacheKey());
        return cachedInfo != null ? cachedInfo.createModel() : info.createModel();
    }

    protected void clearInfoCache() {
        infoByKey.clear();
    }

    /**
     * Subclasses override this to turn on cacheQuickPlayInfo.
     */
    protected boolean isQuickPlayEnabled() {
        return false;
    }

    // keeps up to 5 models; a model is released when it leaves the cache
    public static final class ModelCache extends LruCache2<String, DetailCoverModel<?>> {
        public ModelCache() {
            super(5);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, DetailCoverModel<?> model, DetailCoverModel<?> newValue) {
            TVCommonLog.i(TAG, "entryRemoved: key = " + key);
            if (model != null) {
                model.prepare();
            }
        }
    }
}
