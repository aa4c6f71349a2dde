/*
 * Plays a mixed list of cover items and inserted ad sources, keeping exactly one PlayInfo wired up
 * as current. mixList holds the sources and hands out models by index or key. setCurrentModel is
 * the single switch point: it unhooks the old model from stateData and the controller, hooks in
 * the new one, updates currentIndex and preloads around it. Lifecycle, show/hide, key and action
 * callbacks are forwarded to the current model by the interfaces it implements. After action-type
 * callbacks the store is trimmed to the current model and neighbours are preloaded again.
 */
package app.playmodel;

import androidx.lifecycle.MutableLiveData;

import ads.shortvideo.AdsInfoSource;
import ads.shortvideo.ShortVideoAdPlayer;
import app.detailcover.DetailCoverData;
import app.detailcover.DetailCoverModel;
import app.detailcover.DetailCoverPlayInfo;
import app.detailcover.DetailCoverPlayInfoFactory;
import app.detailcover.PlayInfo;
import app.player.detail.PlayDetailInfoListModel;
import app.player.presenter.SubModule;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayableID;
import com.tencent.qqlivetv.drama.model.cover.PlayableInfoSourceStore;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import java.util.ArrayList;
import java.util.List;

import player.callback.ActionHandler;
import player.callback.ControlHandler;
import player.callback.IntegerListener;
import player.callback.IntegerListener2;
import player.callback.PlayerStateListener;

public class MixInfoPlayModel extends PlayDetailInfoListModel
    implements PlayerStateListener {
    private static final String TAG = "MixInfoPlayModel";
    /**
     * Shared by every lookup below: sources are appended, inserted and removed here, and models
     * are fetched by index and put or evicted by key.
     */
    private final PlayableInfoSourceStore mixList = new PlayableInfoSourceStore();
    /**
     * Carries the value of countInactiveSources, posted by setModels after each batch, not a
     * position.
     */
    private final MutableLiveData<Integer> indexData = new MutableLiveData<>();
    /**
     * The only model whose LiveData feeds stateData and whose sources are registered on the
     * controller; null until a non-null model is first set.
     */
    private PlayInfo currentModel2;
    public MixInfoPlayModel(String tag, PlayerType playerType,
                            List<Class<? extends SubModule>> subModules) {
        super(tag, playerType, subModules);
        // Two separate feeds: IntegerListener gets the count from indexData, IntegerListener2 gets
        // the inherited current position.
        controller.bindSource(IntegerListener.class, indexData);
        controller.bindSource(IntegerListener2.class, currentIndex);
    }

    private PlayInfo getModelAt(int index) {
        return mixList.loadModel(index);
    }

    private void removeModel(String key) {
        mixList.evictModel(key);
    }

    /**
     * A null model is rejected before anything changes, so the index stays put too; preloadAround
     * runs on every non-null call, even when neither model nor index changed.
     */
    private void setCurrentModel(int index, PlayInfo playInfo) {
        if (playInfo == null) {
            TVCommonLog.i(TAG, "setCurrentModel: reject null");
            return;
        }
        if (currentModel2 != playInfo) {
            TVCommonLog.i(TAG, "setCurrentModel: current model changed");
            if (currentModel2 != null) {
                // The old LiveData is detached before stateData is set to null, so a late emission
                // from the old model cannot overwrite the cleared state.
                stateData.removeSource(currentModel2.getLiveData());
                stateData.setValue(null);

                currentModel2.unregisterSources(controller);
                removeModel(currentModel2.getKey());
            }

            currentModel2 = playInfo;

            // From here every value the new model emits is copied into stateData.
            stateData.addSource(currentModel2.getLiveData(), stateData::setValue);
            currentModel2.registerSources(controller);
        }

        Integer preIndex = currentIndex.getValue();

        // The null check must come first: comparing a null Integer with an int unboxes it and
        // would throw.
        if (preIndex == null || preIndex != index) {
            TVCommonLog.i(TAG, "setCurrentModel: index changed");
            currentIndex.setValue(index);
        }

        preloadAround();
    }

    /**
     * Wraps each cover entry in its own factory; a null list gives null, an empty list gives an
     * empty list.
     */
    private List<DetailCoverPlayInfoFactory> toItems(List<? extends DetailCoverData<?>> data) {
        if (data == null) return null;
        List<DetailCoverPlayInfoFactory> result = new ArrayList<>();
        for (DetailCoverData<?> datum : data) {
            result.add(new DetailCoverPlayInfoFactory(datum));
        }
        return result;
    }

    /**
     * A negative index means nothing is selected, so nothing happens; otherwise the model at the
     * index is looked up again, because the sources there may have changed since it was set.
     */
    private void ensureCurrentModel() {
        int index = getCurrentIndex();
        if (index < 0) return;

        PlayInfo playInfo = getModelAt(index);
        if (playInfo != this.currentModel2) {
            setCurrentModel(index, playInfo);
        } else {
            TVCommonLog.i(TAG, "ensureLoadModel: not changed");
            preloadAround();
        }
    }

    /**
     * Clears the store's models, then puts the current one back under its key so only it survives
     * the trim.
     */
    private void removeUnusedModels() {
        mixList.clearCache();
        if (currentModel2 != null) {
            mixList.putModel(currentModel2.getKey(), currentModel2);
        }
    }

    /**
     * Only a real change goes on; if no model exists at the new index, setCurrentModel rejects the
     * null and the index stays as it was.
     */
    @Override
    public void setCurrentIndex(int index) {
        boolean changed = getCurrentIndex() != index;
        TVCommonLog.i(TAG, "setCurrentIndex: index = " + index + ", changed = " + changed);

        if (!changed) return;

        setCurrentModel(index, getModelAt(index));
    }

    /**
     * The count is posted with postValue, so observers of indexData get it later on the main
     * thread, after ensureCurrentModel has already run.
     */
    public void setModels(List<? extends DetailCoverData<?>> data) {
        mixList.addSources(toItems(data));
        ensureCurrentModel();
        indexData.postValue(mixList.countInactiveSources());
    }

    /**
     * The source under info's key is dropped first; if info was current, whatever model now sits
     * at the same index becomes current, otherwise the current model is kept and only its index is
     * looked up again by key, since the removal may have shifted it.
     */
    @Override
    public void setPlayInfo(ShortVideoAdPlayer info) {
        if (info == null) return;
        ShortVideoAdPlayer old = getPlayInfo();
        mixList.removeSource(info.getKey());
        if (info == old) {
            int index = getCurrentIndex();
            setCurrentModel(index, getModelAt(index));
        } else {
            if (currentModel2 != null) {
                setCurrentIndex(mixList.indexOfKey(currentModel2.getKey()));
            }
        }
    }

    @Override
    public void onStart() {
        // Only an ActionHandler model gets the call, and only then is the store trimmed and
        // preloaded.
        if (currentModel2 instanceof ActionHandler) {
            ((ActionHandler) currentModel2).onStart();
            removeUnusedModels();
            preloadAround();
        }
    }

    @Override
    public void onShow() {
        if (currentModel2 instanceof ControlHandler) {
            ((ControlHandler) currentModel2).onShow();
        }
    }

    @Override
    public ShortVideoAdPlayer getPlayInfo() {
        // Any current model that is not an ad player, such as a cover item, gives null.
        if (currentModel2 instanceof ShortVideoAdPlayer) {
            return (ShortVideoAdPlayer) currentModel2;
        }
        return null;
    }

    @Override
    public void onPause2() {
        if (currentModel2 instanceof ActionHandler) {
            ((DetailCoverPlayInfo) currentModel2).onPause2();
            removeUnusedModels();
            preloadAround();
        }
    }

    @Override
    public void onHide() {
        if (currentModel2 instanceof ControlHandler) {
            ((ControlHandler) currentModel2).onHide();
        }
    }

    /**
     * Same count that setModels posts into indexData.
     */
    @Override
    public int getItemCount() {
        return mixList.countInactiveSources();
    }

    /**
     * The vid of the current cover item; null while an ad or nothing is current.
     */
    @Override
    public String getCurrentVid() {
        DetailCoverData<?> item = getCurrentItem();
        PlayableID playableId = item == null ? null : item.getPlayableId();
        return playableId == null ? null : playableId.vid;
    }

    @Override
    public DetailCoverData<?> getCurrentItem() {
        // Unwraps two levels, PlayInfo to cover model to its data; ad and other models give null.
        if (currentModel2 instanceof DetailCoverPlayInfo) {
            return ((DetailCoverPlayInfo) currentModel2).getModel().getModel();
        }
        return null;
    }

    @Override
    public void notifyEvent(int index, AdsInfoSource adsInfoSource) {
        TVCommonLog.i(TAG, "addAdVideo at : " + index);
        // The insert happens first; the current model itself is unchanged, so its key still finds
        // it afterwards.
        mixList.addSourceAt(index, adsInfoSource);
        // 先记录原来的视频id, 因为添加新插入的广告后mixList的index有可能会产生变化
        String previousItemKey = currentModel2 == null ? null : currentModel2.getKey();
        if (previousItemKey != null) {
            TVCommonLog.i(TAG, "addAdVideo: last selected argument is " + previousItemKey);
            int newIndex = mixList.indexOfKey(previousItemKey);
            // Only a position inside 0..size-1 is used; e.g. current at 4 with an ad inserted at 2
            // is found at 5, and setCurrentIndex(5) makes the index follow the same entry.
            if (newIndex >= 0 && newIndex < mixList.size()) {
                TVCommonLog.i(TAG, "addAdVideo: located at " + newIndex);
                setCurrentIndex(newIndex);
            }
        }
        // Runs even when no model was current, so the first entry selected by the index gets wired
        // up.
        ensureCurrentModel();
    }

    @Override
    public void onActionValues(ActionValueMap action) {
        if (currentModel2 instanceof ActionHandler) {
            ((ActionHandler) currentModel2).onActionValues(action);
            removeUnusedModels();
            preloadAround();
        }
    }

    @Override
    protected DetailCoverModel<?> loadModel(int index) {
        PlayInfo info = getModelAt(index);
        if (info instanceof DetailCoverPlayInfo) {
            return ((DetailCoverPlayInfo) info).getModel();
        }
        return null;
    }

    @Override
    public boolean canHandle(String code) {
        // No ControlHandler current means no key is claimed.
        if (currentModel2 instanceof ControlHandler) {
            return ((ControlHandler) currentModel2).canHandle(code);
        }
        return false;
    }
}
