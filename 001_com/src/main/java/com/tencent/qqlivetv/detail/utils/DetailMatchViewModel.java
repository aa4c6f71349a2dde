/*
 * Keeps the current match detail root model and republishes its page state, match control info and
 * playlist through three mediator LiveData objects that stay stable across model swaps.
 * initRequest builds the first model from the action values; when there is a round id, it also
 * sets a shown strategy and turns off inner playlist init through model extras. loadMatch later
 * replaces the model and carries the currently shown playlist into it. Every swap goes through
 * setMatchModel, which unhooks the old model from its sources and from the weakly held lifecycle
 * owner, then hooks up the new one.
 */
package com.tencent.qqlivetv.detail.utils;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.data.DataService;
import app.detail2.RefreshTips;
import app.listdata.ListData2;
import app.matchdetail.MatchDetailRootModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchControlInfo;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import playback.control.BasePlaylist;
import playback.control.ShownStrategy;
import playback.control.PlaylistGroup;
import playback.control.BlockFirstRequestShownStrategy;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.lang.ref.WeakReference;

public class DetailMatchViewModel extends AndroidViewModel {
    private final MediatorLiveData<ListData2> stateData = new MediatorLiveData<>();
    private final MediatorLiveData<PlaylistGroup> playlistData = new MediatorLiveData<>();
    private final MediatorLiveData<MatchControlInfo> matchInfoData = new MediatorLiveData<>();

    private MatchDetailRootModel matchModel = null;
    private String roundId = null;
    private final MutableLiveData<Boolean> loadingData = new MutableLiveData<>();

    /**
     * Weak so this view model does not keep the owner alive; getIxvaRen returns null once the
     * owner is collected.
     */
    private WeakReference<TVLifecycleOwner> ixvaRenRef = null;
    /**
     * Set only by initRequest when a round id is present, and handed to that model as the global
     * play list strategy extra.
     */
    private ShownStrategy playStrategy = null;

    /**
     * Stored by initRequest so loadMatch can build later models from the same action values.
     */
    private ActionValueMap actionValues = null;

    public DetailMatchViewModel(Application application) {
        super(application);
    }

    /**
     * The current model is moved from the previous owner to the new one; passing null only
     * detaches it and forgets the owner. Either way the model itself stays the same.
     */
    public void setIxvaRen(TVLifecycleOwner ixvaRen) {
        if (ixvaRen != null) {
            // 先 detach 之前的
            detachLifecycle(matchModel, getIxvaRen());
            ixvaRenRef = new WeakReference<>(ixvaRen);
            attachLifecycle(matchModel, ixvaRen);
        } else {
            detachLifecycle(matchModel, getIxvaRen());
            ixvaRenRef = null;
        }
    }

    private TVLifecycleOwner getIxvaRen() {
        return ixvaRenRef != null ? ixvaRenRef.get() : null;
    }

    /**
     * Both helpers do nothing when there is no model, so they can be called before initRequest.
     */
    private void attachLifecycle(DataService delegate, TVLifecycleOwner ixvaRen) {
        if (delegate != null) {
            delegate.bindLifecycle(ixvaRen);
        }
    }

    private void detachLifecycle(DataService delegate, TVLifecycleOwner ixvaRen) {
        if (delegate != null) {
            delegate.unbindLifecycle(ixvaRen);
        }
    }

    /**
     * Runs the same teardown as onCleared, so the model is unhooked and reset and the state set to
     * EMPTY without waiting for the framework.
     */
    public void release() {
        onCleared();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        setMatchModel(null);
    }

    /**
     * 初始化数据请求
     */
    public void initRequest(ActionValueMap actionValues) {
        this.actionValues = actionValues;
        MatchDetailRootModel model = new MatchDetailRootModel(actionValues);

        // A missing map and a missing key both give a null round id, and a null or empty id, such
        // as "", skips the strategy setup.
        String roundId = actionValues == null ? null : actionValues.getString("round_id");
        TVCommonLog.i("DetailMatchViewModel", "initRequest: roundId: " + roundId);

        if (!TextUtils.isEmpty(roundId)) {
            // With a round id such as "r1", the model is told not to init its inner playlist and
            // receives this BlockFirstRequestShownStrategy as an extra.
            playStrategy = new BlockFirstRequestShownStrategy("DetailMatchViewModel");
            model.putExtra("shared_data.enable_inner_playlist_init", Boolean.FALSE);
            model.putExtra("shared_data.global_play_list_strategy", playStrategy);
        }

        setMatchModel(model);
    }

    public void loadMatch(RefreshTips matchRequest) {
        // The playlist currently shown, if any, is passed to the new model; with no playlist group
        // yet it gets null.
        PlaylistGroup playInfo = getPlaylistData().getValue();
        BasePlaylist playList = playInfo == null ? null : playInfo.getCurrent();
        setMatchModel(new MatchDetailRootModel(actionValues, playList, matchRequest));
    }

    /**
     * The old model is unhooked from all three mediators and the page before it is reset, and
     * the new one is hooked up the same way.
     */
    private void setMatchModel(MatchDetailRootModel model) {
        //移除上一个Model的观察者
        if (matchModel != null) {
            stateData.removeSource(matchModel.getStateLiveData());
            matchInfoData.removeSource(matchModel.getDetailStateLiveData());
            playlistData.removeSource(matchModel.getMatchDataLiveData());

            detachLifecycle(matchModel, getIxvaRen());
            matchModel.resetState();
        }

        matchModel = model;

        if (matchModel != null) {
            stateData.addSource(matchModel.getStateLiveData(), stateData::setValue);
            // Only the matchControlInfo field of each detail state is forwarded.
            matchInfoData.addSource(matchModel.getDetailStateLiveData(), state -> matchInfoData.setValue(state.matchControlInfo));
            playlistData.addSource(matchModel.getMatchDataLiveData(), playlistData::setValue);

            attachLifecycle(matchModel, getIxvaRen());
        } else {
            // With no model, only the state is reset to EMPTY; match info and playlist keep their
            // last values.
            stateData.postValue(ListData2.EMPTY);
        }
    }

    public ReportInfo getReportInfo() {
        return matchModel != null ? matchModel.getReportInfo() : null;
    }

    public LiveData<ListData2> getStateData() {
        return stateData;
    }

    public LiveData<MatchControlInfo> getMatchInfoData() {
        return matchInfoData;
    }

    public LiveData<PlaylistGroup> getPlaylistData() {
        return playlistData;
    }

    public LiveData<Boolean> getLoadingData() {
        return loadingData;
    }

    public void setRoundId(String roundId) {
        this.roundId = roundId;
    }

    public String getRoundId() {
        // Never returns null: an unset round id reads as an empty string.
        return roundId != null ? roundId : "";
    }

    public void setLoading(boolean isLoading) {
        // setValue requires the main thread.
        loadingData.setValue(isLoading);
    }
}
