/*
 * Adapts a DetailCoverModel to the PlayInfo, ActionHandler and ControlHandler contracts by
 * forwarding each call to it. The playlist LiveData is the model's collection, and the key is the
 * cache key of the parameters the model holds.
 */
package app.detailcover;

import androidx.lifecycle.LiveData;

import com.tencent.qqlivetv.framemgr.ActionValueMap;

import app.config2.LiveDataBus;

import player.callback.ActionHandler;
import player.callback.ControlHandler;

import playback.control.PlaylistGroup;

public class DetailCoverPlayInfo implements PlayInfo, ActionHandler, ControlHandler {
    private final DetailCoverModel<?> model;

    public DetailCoverPlayInfo(DetailCoverModel<?> model) {
        this.model = model;
    }

    @Override
    public LiveData<PlaylistGroup> getLiveData() {
        return model.getCollectionLiveData();
    }

    /**
     * Event acceptance follows the model; with the base model it is false between onShow and
     * onHide.
     */
    @Override
    public boolean canHandle(String event) {
        return model.canHandle(event);
    }

    @Override
    public void registerSources(LiveDataBus liveDataBus) {
        model.registerSources(liveDataBus);
    }

    @Override
    public void onStart() {
        model.onStart();
    }

    @Override
    public void onShow() {
        model.onShow();
    }

    @Override
    public void onPause2() {
        model.onPause2();
    }

    @Override
    public void onHide() {
        model.onHide();
    }

    @Override
    public void unregisterSources(LiveDataBus liveDataBus) {
        model.unregisterSources(liveDataBus);
    }

    /**
     * Clearing re-runs the model's prepare rather than emptying anything here.
     */
    @Override
    public void clear() {
        model.prepare();
    }

    @Override
    public void onActionValues(ActionValueMap actionValues) {
        model.onActionValues(actionValues);
    }

    @Override
    public String getKey() {
        return model.getModel().getCacheKey();
    }

    public DetailCoverModel<?> getModel() {
        return model;
    }
}
