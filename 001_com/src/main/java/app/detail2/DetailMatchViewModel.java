/*
 * Holds the state of a match detail page built from its current MatchDetailRootModel request. Each
 * request's page-state, detail-state and match-data LiveData are forwarded into long-lived
 * MediatorLiveData fields, so observers of the getters keep working when initRequest or
 * reloadWithInput replaces the request. The match control info is derived from the detail state
 * through a map transform. The request is bound to the lifecycle of a weakly held host given to
 * setHost, and clearing the model detaches the request and posts an empty page state.
 */
package app.detail2;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.data.DataService;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchControlInfo;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.matchdetail.MatchDetailRootModel;
import app.matchdetail.MatchDetailState;

import app.config2.LiveDataTransforms;

import java.lang.ref.WeakReference;

import playback.control.BasePlaylist;
import playback.control.BlockFirstRequestShownStrategy;
import playback.control.PlaylistGroup;
import playback.control.ShownStrategy;

import app.listdata.ListData2;

public class DetailMatchViewModel extends AndroidViewModel {
    private final MediatorLiveData<ListData2> pageState = new MediatorLiveData<>();
    private final MediatorLiveData<PlaylistGroup> matchResult = new MediatorLiveData<>();
    private final MediatorLiveData<MatchDetailState> matchInfoState = new MediatorLiveData<>();
    private final LiveData<MatchControlInfo> matchControlInfo = LiveDataTransforms.map(matchInfoState,
            DetailMatchViewModel::extractMatchInfo
    );
    /**
     * The request whose LiveData currently feed the mediators; null before initRequest and after
     * clearing.
     */
    private MatchDetailRootModel currentRequest = null;
    private String sourceName = null;
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    /**
     * Weak so the view model does not keep the host alive; read only through getHost.
     */
    private WeakReference<TVLifecycleOwner> hostRef = null;

    /**
     * Created only when the actions carry a non-empty round_id, and also handed to the request as
     * an extra.
     */
    private ShownStrategy playlistStrategy = null;

    /**
     * Kept from initRequest so reloadWithInput can build a new request from the same actions.
     */
    private ActionValueMap actionValues = null;

    public DetailMatchViewModel(Application application) {
        super(application);
    }

    private void unbindLifecycle(DataService source, TVLifecycleOwner owner) {
        if (source != null) {
            source.unbindLifecycle(owner);
        }
    }
    /**
     * Order matters: the old request's sources are removed and its host binding dropped before the
     * field is replaced, so its later emissions no longer reach the mediators, and then resetState
     * is called on it. With a null request, observers get ListData2.EMPTY through postValue, which
     * delivers later on the main thread rather than at once.
     */
    private void switchRequest(MatchDetailRootModel request) {
        if (currentRequest != null) {
            this.pageState.removeSource(currentRequest.getStateLiveData());
            this.matchInfoState.removeSource(currentRequest.getDetailStateLiveData());
            this.matchResult.removeSource(currentRequest.getMatchDataLiveData());
            unbindLifecycle(currentRequest, getHost());
            currentRequest.resetState();
        }
        this.currentRequest = request;
        if (request != null) {
            this.pageState.addSource(request.getStateLiveData(), pageState::setValue);
            this.matchInfoState.addSource(request.getDetailStateLiveData(), matchInfoState::setValue);
            this.matchResult.addSource(request.getMatchDataLiveData(), matchResult::setValue);
            bindLifecycle(request, getHost());
        } else {
            this.pageState.postValue(ListData2.EMPTY);
        }
    }

    private TVLifecycleOwner getHost() {
        // Reads the field once so the null check and get() use the same reference.
        WeakReference<TVLifecycleOwner> ref = hostRef;
        return ref != null ? ref.get() : null;
    }

    public LiveData<MatchControlInfo> getMatchControlLiveData() {
        return matchControlInfo;
    }

    private static MatchControlInfo extractMatchInfo(MatchDetailState matchState) {
        return matchState.matchControlInfo;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Detaches the current request and publishes an empty page state.
        switchRequest(null);
    }

    public LiveData<Boolean> getLoadingLiveData() {
        return loadingState;
    }

    public LiveData<ListData2> getPageStateLiveData() {
        return pageState;
    }

    public LiveData<MatchDetailState> getMatchInfoLiveData() {
        return matchInfoState;
    }

    public LiveData<PlaylistGroup> getMatchResultLiveData() {
        return matchResult;
    }

    private void bindLifecycle(
            DataService source, TVLifecycleOwner owner) {
        if (source != null) {
            source.bindLifecycle(owner);
        }
    }

    public void setLoading(boolean isLoading) {
        // Uses setValue, so this must be called on the main thread.
        loadingState.setValue(isLoading);
    }

    public String getSourceName() {
        return sourceName != null ? sourceName : "";
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public ReportInfo getReportInfo() {
        // Returns null while no request is active.
        return currentRequest != null ? currentRequest.getReportInfo() : null;
    }

    /**
     * Moves the request's lifecycle binding from the previous host to the new one; a null owner
     * only unbinds and forgets the host. Setting the same owner again unbinds and then rebinds it.
     */
    public void setHost(TVLifecycleOwner owner) {
        if (owner != null) {
            unbindLifecycle(currentRequest, getHost());
            hostRef = new WeakReference<>(owner);
            bindLifecycle(currentRequest, owner);
        } else {
            unbindLifecycle(currentRequest, getHost());
            hostRef = null;
        }
    }

    public void onResume() {
    }

    public void releaseResources() {
        // Can run before the framework's own onCleared, so switchRequest(null) may run twice; the
        // second time there is no request to detach and EMPTY is only posted again.
        onCleared();
    }

    public void initRequest(ActionValueMap actions) {
        this.actionValues = actions;
        MatchDetailRootModel request = new MatchDetailRootModel(actionValues);
        // A null action map leaves roundId null, which skips the playlist-strategy branch.
        String roundId = actionValues == null ? null : actionValues.getString("round_id");
        TVCommonLog.i("DetailMatchViewModel", "initRequest: roundId: " + roundId);
        // With a round_id, inner playlist initialization is turned off and the block-first-request
        // strategy is passed in as the shared global playlist strategy.
        if (!TextUtils.isEmpty(roundId)) {
            playlistStrategy = new BlockFirstRequestShownStrategy("DetailMatchViewModel");
            request.putExtra("shared_data.enable_inner_playlist_init", Boolean.FALSE);
            request.putExtra("shared_data.global_play_list_strategy",
                    playlistStrategy);
        }
        switchRequest(request);
    }

    public void reloadWithInput(RefreshTips refreshTips) {
        // The playlist currently shown, if any, goes to the new request together with the refresh
        // tips; actionValues is whatever the last initRequest stored, null if it never ran.
        PlaylistGroup group = getMatchResultLiveData().getValue();
        BasePlaylist retainPlaylist = group == null ? null : group.getCurrent();
        MatchDetailRootModel request = new MatchDetailRootModel(actionValues, retainPlaylist, refreshTips);
        switchRequest(request);
    }
}
