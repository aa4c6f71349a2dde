/*
 * Keeps an ordered list of cover items and builds one DetailCoverModel per item only when needed,
 * caching the models by each item's cache key. The current index lives in a LiveData. Selecting an
 * index loads its model, binds stateData to that model's collection LiveData, registers the model
 * with controller, and then loads the neighbours at offsets +1 and -1. Lifecycle calls go to the
 * current model and then drop every cached model except the current one. A separate key-to-data
 * map is checked before an item's own data whenever a model is built.
 */
package app.player.detail;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.business.FeedsPreloadModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.detailcover.DetailCoverData;
import app.detailcover.DetailCoverModel;
import app.detailcover.DetailCoverWrapperFactory;
import app.player.presenter.SubModule;
import cache.LruCache2;
import player.callback.ActionHandler;
import player.callback.ControlHandler;
import playback.control.PlaylistGroup;

public abstract class PlayDetailInfoListModel extends BasePlayModel implements FeedsPreloadModule.IFeedsPreload, ActionHandler, ControlHandler {

    // Offsets of the neighbouring items preloaded around the current index
    static final int[] PRELOAD_OFFSETS = new int[]{1, -1};
    /**
     * Copy-on-write list; setItemList replaces its contents wholesale instead of editing entries.
     */
    private final List<DetailCoverData<?>> items = new CopyOnWriteArrayList<>();
    /**
     * Null until an index is first set; getCurrentIndex maps null to -1.
     */
    protected final MutableLiveData<Integer> currentIndex = new MutableLiveData<>();
    private final EntryCache modelCache = new EntryCache();
    /**
     * Follows the bound model's collection LiveData; whenever a model is detached it is set to
     * null, so observers get a null before the next model's value arrives.
     */
    protected final MediatorLiveData<PlaylistGroup> stateData = new MediatorLiveData<>();
    /**
     * Filled only by the three-argument constructor and returned as is by getModelClasses.
     */
    private final List<Class<? extends SubModule>> modelClasses = new ArrayList<>();

    public PlayDetailInfoListModel(String str, PlayerType playerType) {
        super(str, playerType);
    }

    public PlayDetailInfoListModel(String str, PlayerType playerType, List<Class<? extends SubModule>> list) {
        this(str, playerType);
        this.modelClasses.addAll(list);
    }

    /**
     * Matches by identity and removes every key whose value is that model, walking the snapshot()
     * entries rather than the cache itself.
     */
    private void removeCachedModel(DetailCoverModel<?> model) {
        if (model == null) {
            return;
        }
        for (Map.Entry<String, DetailCoverModel<?>> entry : modelCache.snapshot().entrySet()) {
            if (entry == null || entry.getValue() != model) {
                continue;
            }
            modelCache.remove(entry.getKey());
        }
    }

    /**
     * The old model is detached from stateData (with a null emitted) and unregistered before it
     * leaves the cache and the new one is bound, so stateData never follows two models at once.
     * The index is published only if it differs, then neighbours are loaded. A null model, which
     * loadModel returns for an out-of-range index, changes nothing, not even the index.
     */
    private void setCurrentModel(int index, DetailCoverModel<?> model) {
        if (model == null) {
            TVCommonLog.i("PlayDetailInfoListModel", "setCurrentModel: reject null");
            return;
        }
        if (mCurrentModel != model) {
            TVCommonLog.i("PlayDetailInfoListModel", "setCurrentModel: current model changed");
            if (mCurrentModel != null) {
                stateData.removeSource(mCurrentModel.getCollectionLiveData());
                stateData.setValue(null);
                mCurrentModel.unregisterSources(controller);
            }
            // Dropping the outgoing model from the cache means that returning to its item later
            // builds a new model.
            removeCachedModel(mCurrentModel);
            mCurrentModel = model;
            stateData.addSource(mCurrentModel.getCollectionLiveData(), stateData::setValue);
            mCurrentModel.registerSources(controller);
        }
        Integer curIndex = currentIndex.getValue();
        if (curIndex == null || curIndex != index) {
            TVCommonLog.i("PlayDetailInfoListModel", "setCurrentModel: index changed");
            currentIndex.setValue(index);
        }
        preloadAround();
    }

    /**
     * Does the same binding as setCurrentModel but leaves currentIndex alone and does not preload,
     * so index observers hear nothing.
     */
    private void setCurrentModelSilently(int index, DetailCoverModel<?> model) {
        if (model == null) {
            TVCommonLog.i("PlayDetailInfoListModel", "setCurrentModel: reject null");
            return;
        }
        if (mCurrentModel != model) {
            TVCommonLog.i("PlayDetailInfoListModel", "setCurrentModel: current model changed");
            if (mCurrentModel != null) {
                stateData.removeSource(mCurrentModel.getCollectionLiveData());
                stateData.setValue(null);
                mCurrentModel.unregisterSources(controller);
            }
            removeCachedModel(mCurrentModel);
            mCurrentModel = model;
            stateData.addSource(mCurrentModel.getCollectionLiveData(), stateData::setValue);
            mCurrentModel.registerSources(controller);
        }
    }

    /**
     * With no index (-1) nothing is bound. Otherwise the model at the index is bound if it
     * differs, and neighbours are loaded either way. An index past the end of a shorter list gives
     * a null model, which setCurrentModel rejects.
     */
    private void ensureCurrentModel() {
        int index = getCurrentIndex();
        if (index < 0) {
            return;
        }

        DetailCoverModel<?> model = loadModel(index);
        if (model != mCurrentModel) {
            setCurrentModel(index, model);
        } else {
            TVCommonLog.i("PlayDetailInfoListModel", "ensureLoadModel: not changed");
            preloadAround();
        }
    }

    /**
     * Afterwards the cache holds at most the current model until preloading refills the
     * neighbours.
     */
    private void removeUnusedModels() {
        for (Map.Entry<String, DetailCoverModel<?>> entry : modelCache.snapshot().entrySet()) {
            if (entry == null || entry.getValue() == mCurrentModel) {
                continue;
            }
            modelCache.remove(entry.getKey());
        }
    }

    public void setCurrentIndex(int index) {
        Integer curIndex = currentIndex.getValue();
        boolean changed = curIndex == null || curIndex != index;
        TVCommonLog.i("PlayDetailInfoListModel", "setCurrentIndex: index = " + index + ", changed = " + changed);
        // Selecting the index that is already current neither rebuilds nor rebinds anything.
        if (!changed) {
            return;
        }
        setCurrentModel(index, loadModel(index));
    }

    public void setCurrentIndexForJs(int index) {
        Integer curIndex = currentIndex.getValue();
        boolean changed = curIndex == null || curIndex != index;
        TVCommonLog.i("PlayDetailInfoListModel", "setCurrentIndexForJs: index = " + index + ", changed = " + changed);
        // Unlike setCurrentIndex, an unchanged index forces a rebind: the current model is
        // detached and cleared, so setCurrentModelSilently sees a mismatch and binds the model
        // from the cache again. This method never updates currentIndex.
        if (!changed) {
            // Unbind the current model so that it is bound again below
            if (mCurrentModel != null) {
                stateData.removeSource(mCurrentModel.getCollectionLiveData());
                stateData.setValue(null);
                mCurrentModel.unregisterSources(controller);
                mCurrentModel = null;
            }
        }
        setCurrentModelSilently(index, loadModel(index));
    }

    public void setItemList(List<? extends DetailCoverData<?>> items) {
        // An empty or null list clears items and drops every model but the current one; the
        // current model and index stay bound.
        if (items == null || items.isEmpty()) {
            TVCommonLog.i("PlayDetailInfoListModel", "setItemList: everything cleared");
            this.items.clear();
            removeUnusedModels();
            return;
        }

        // The key comes from the bound model's data and not from items, because items is about to
        // be replaced.
        DetailCoverData<?> currentItem = getCurrentItem();
        String lastCid = currentItem == null ? null : currentItem.getCacheKey();
        this.items.clear();
        this.items.addAll(items);
        // The selection follows the item by key. If the current key moves from position 3 to 0,
        // setCurrentIndex(0) rebinds at 0. If the key is gone, the old index is kept and
        // ensureCurrentModel binds whatever item is now at that position.
        if (lastCid != null) {
            TVCommonLog.i("PlayDetailInfoListModel", "setItemList: last selected argument is " + lastCid);
            for (int i = 0; i < this.items.size(); i++) {
                if (TextUtils.equals(lastCid, this.items.get(i).getCacheKey())) {
                    TVCommonLog.i("PlayDetailInfoListModel", "setItemList: located at " + i);
                    setCurrentIndex(i);
                    break;
                }
            }
        }
        ensureCurrentModel();
    }

    @Override
    public void onStart() {
        // The current model is started first; then the cache is trimmed to it and the neighbours
        // are loaded again.
        if (mCurrentModel != null) {
            mCurrentModel.onStart();
        }
        removeUnusedModels();
        preloadAround();
    }

    @Override
    public void onShow() {
        if (mCurrentModel != null) {
            mCurrentModel.onShow();
        }
    }

    @Override
    public void updatePlayable(boolean playable) {
        super.updatePlayable(playable);
        // Only a false value hides the model; becoming playable does not call onShow.
        if (!playable) {
            onHide();
        }
    }

    @Override
    public void onPause2() {
        if (mCurrentModel != null) {
            mCurrentModel.onPause2();
        }
        removeUnusedModels();
        preloadAround();
    }

    public final DetailCoverModel<?> resolveModel(DetailCoverData<?> info) {
        // Data stored in itemsByKey under the same key, such as a wrapped copy saved by cacheItem,
        // wins over the item passed in; either way a new model is created. info must not be null.
        DetailCoverData<?> temp = findItemByKey(info.getCacheKey());
        if (temp != null) {
            return temp.createModel();
        }
        return info.createModel();
    }

    @Override
    public void onHide() {
        if (mCurrentModel != null) {
            mCurrentModel.onHide();
        }
    }

    protected void preloadAround() {
        // For index 4 this loads 5 and 3; out-of-range positions make loadModel return null and
        // are skipped. With no index set (-1) it still loads item 0.
        int index = getCurrentIndex();
        for (int off : PRELOAD_OFFSETS) {
            loadModel(index + off);
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public int getCurrentIndex() {
        Integer integer = currentIndex.getValue();
        return integer != null ? integer : -1;
    }

    public DetailCoverData<?> getCurrentItem() {
        // Taken from the bound model, so it can disagree with getItem(getCurrentIndex()), for
        // example null after changeIndex has detached the model.
        DetailCoverModel<?> model = mCurrentModel;
        return model == null ? null : model.getModel();
    }

    @Override
    public DetailCoverModel<?> getPlaylistState() {
        // Model for the next index, created and cached if needed; null at the end of the list.
        return loadModel(getCurrentIndex() + 1);
    }

    public LiveData<Integer> getIndexLiveData() {
        return currentIndex;
    }

    public DetailCoverData<?> getItem(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    public LiveData<PlaylistGroup> getStateLiveData() {
        return stateData;
    }

    public List<Class<? extends SubModule>> getModelClasses() {
        return modelClasses;
    }

    //region 数据缓存
    protected DetailCoverData<?> findItemByKey(String key) {
        // putItem never stores empty keys, so they go straight to null here.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return itemsByKey.get(key);
    }
    //endregion

    //region handler
    public void changeIndex(int index) {
        // On a real change the current model is detached and cleared but nothing new is bound.
        // Only the index is published and neighbours loaded, so stateData stays null until another
        // call such as ensureCurrentModel binds a model.
        Integer curIndex = currentIndex.getValue();
        boolean changed = curIndex == null || curIndex != index;
        TVCommonLog.i("PlayDetailInfoListModel", "handleChangeIndex: index = " + index + ", changed = " + changed);
        if (changed) {
            if (mCurrentModel != null) {
                stateData.removeSource(mCurrentModel.getCollectionLiveData());
                stateData.setValue(null);
                mCurrentModel.unregisterSources(controller);
                mCurrentModel = null;
            }
        }
        curIndex = currentIndex.getValue();
        if (curIndex == null || curIndex != index) {
            TVCommonLog.i("PlayDetailInfoListModel", "handleChangeIndex: index changed");
            currentIndex.setValue(index);
        }
        preloadAround();
    }

    @Override
    public void onActionValues(ActionValueMap actionValueMap) {
        // The current model gets the values first; then its wrapped data is stored if caching is
        // on, and the cache is trimmed and refilled around the index.
        if (mCurrentModel != null) {
            mCurrentModel.onActionValues(actionValueMap);
            cacheItem(mCurrentModel, actionValueMap);
        }
        removeUnusedModels();
        preloadAround();
    }

    protected DetailCoverModel<?> loadModel(int index) {
        // A cache hit returns the existing model. A miss builds one with resolveModel and caches
        // it under the item's key. Returns null for an out-of-range index.
        DetailCoverData<?> item = getItem(index);
        if (item == null) {
            return null;
        }
        String cacheKey = item.getCacheKey();
        DetailCoverModel<?> d = modelCache.get(cacheKey);
        if (d != null) {
            return d;
        }
        d = resolveModel(item);
        TVCommonLog.i("PlayDetailInfoListModel", "loadModel: created model! key = " + cacheKey);
        modelCache.put(cacheKey, d);
        return d;
    }

    @Override
    public boolean canHandle(String str) {
        return mCurrentModel != null && mCurrentModel.canHandle(str);
    }
    //endregion

    //region H 存储相关

    protected boolean isCacheEnabled() {
        // Off here, which makes cacheItem do nothing; subclasses override it to turn caching on.
        return false;
    }

    protected void cacheItem(DetailCoverModel<?> detailCoverModel, ActionValueMap actionValueMap) {
        if (!isCacheEnabled()) {
            return;
        }

        if (detailCoverModel == null || actionValueMap == null) {
            return;
        }

        DetailCoverData<?> coverData = detailCoverModel.getModel();
        // The wrapped data is stored under the original cover's key and replaces any earlier
        // entry, so a later resolveModel for that key builds from it.
        DetailCoverData<?> wrappedData = DetailCoverWrapperFactory.wrapDetailCover(actionValueMap, coverData);

        putItem(coverData.getCacheKey(), wrappedData, false);
    }

    protected void putItem(String cacheKey, DetailCoverData<?> data, boolean addToAll) {
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        if (data == null) {
            return;
        }

        // With addToAll true an existing entry is kept; with false it is overwritten.
        if (addToAll) {
            itemsByKey.putIfAbsent(cacheKey, data);
        } else {
            itemsByKey.put(cacheKey, data);
        }
    }

    /**
     * A ConcurrentHashMap rejects null keys and values; putItem filters both out first.
     */
    private final Map<String, DetailCoverData<?>> itemsByKey = new ConcurrentHashMap<>();

    //endregion

    //region 声明
    // LRU cache of at most five models, keyed by the item's cache key
    public static final class EntryCache extends LruCache2<String, DetailCoverModel<?>> {

        public EntryCache() {
            super(5);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, DetailCoverModel<?> entry, DetailCoverModel<?> entry2) {
            TVCommonLog.i("PlayDetailInfoListModel", "entryRemoved: key = " + key);
            // The evicted flag is not checked, so prepare runs on every removed model passed here.
            if (entry != null) {
                entry.prepare();
            }
        }
    }

    //endregion
    DetailCoverModel<?> mCurrentModel = null;
}
