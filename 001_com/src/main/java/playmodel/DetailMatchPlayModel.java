/*
 * Play model for a match detail page that registers five LiveData fields with the inherited
 * controller under listener classes. Whenever the bound playlist group changes, playability is
 * recomputed and stored as the keep-alive flag of the play config. setInFirstPage stores the
 * dimmed flag the same way. Both paths clone the current FullAnchorConfig, or build a default one,
 * before passing it to setPlayConfig. Action values and onPause2 are rejected as unsupported, and
 * onStart only forwards a refresh to the registered listener.
 */
package playmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import anchor.AnchorConfig;
import anchor.FullAnchorConfig;

import app.config2.PlayerUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchControlInfo;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.AnchorReadyMgr;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.MatchMgr;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.TinyWindowInteractModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.WindowTypeMgr;

import java.util.Arrays;

import player.callback.ActionHandler;
import player.callback.BooleanListener2;
import player.callback.BooleanListener3;
import player.callback.MatchControlListener;
import player.callback.SimpleListener;
import player.callback.ValueListener;

import playback.control.PlaylistGroup;

/**
 * 用于详情页面
 */
public class DetailMatchPlayModel extends ModuleSupportPlayModel implements ActionHandler {
    private final String logTag = PlayerUtils.describeWithName("DetailMatchPlayModel", this);
    /**
     * Both flags are fixed to false in the constructor; isLocked feeds the show flag of the
     * default config built by newPlayState.
     */
    private final boolean isMuted;
    private final boolean isLocked;

    private final MutableLiveData<Boolean> ableToPlayLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> dataPanelLive = new MutableLiveData<>();
    private final MutableLiveData<MediaPlayerConstants.WindowType> windowTypeLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> firstPageLive = new MutableLiveData<>();
    private final MutableLiveData<MatchControlInfo> matchControlInfoLive = new MutableLiveData<>();
    /**
     * Optional; while it is null, onStart only logs.
     */
    private RefreshListener refreshListener = null;

    public interface RefreshListener {
        void onRefresh();
    }

    public DetailMatchPlayModel(String key) {
        this(key, PlayerType.new_sport);
    }

    private void updateAbleToPlay(PlaylistGroup data) {
        // Only a non-null group with an empty playlist list disables play, so a null group counts
        // as playable. Example: null gives true, and a group with zero playlists gives false.
        boolean ableToPlay = !(data != null && data.getPlaylists().isEmpty());
        setAbleToPlay(ableToPlay);
    }

    public DetailMatchPlayModel(String key, PlayerType playerType) {
        super(key, playerType, Arrays.asList(
                TinyWindowInteractModule.class,
                AnchorReadyMgr.class,
                MatchMgr.class,
                WindowTypeMgr.class
        ));
        // Each LiveData field is registered with the inherited controller under its own listener
        // class.
        controller.bindSource(BooleanListener2.class, ableToPlayLive);
        controller.bindSource(SimpleListener.class, windowTypeLive);
        controller.bindSource(ValueListener.class, firstPageLive);
        controller.bindSource(MatchControlListener.class, matchControlInfoLive);
        controller.bindSource(BooleanListener3.class, dataPanelLive);

        isMuted = false;
        isLocked = false;

        DetailMatchPlayModel self = this;
        // observeForever needs no lifecycle owner, and if the play-info LiveData already holds a
        // value, the observer receives it right away.
        getPlayInfoLiveData().observeForever(data -> self.updateAbleToPlay(data));
    }

    private void notSupported() {
        if (TVCommonLog.isDebug()) {
            throw new IllegalStateException("Not Supported");
        } else {
            TVCommonLog.i(logTag, "Not Supported!");
        }
    }

    private void setAbleToPlay(boolean ableToPlay) {
        FullAnchorConfig original = (FullAnchorConfig) getPlayConfig();
        Boolean keepAlive = original != null ? original.getKeepAlive() : null;
        // Returns early when the config already holds the same keep-alive value, which avoids a
        // redundant setPlayConfig. Example: keepAlive true with ableToPlay true returns at once,
        // while a null config or a null flag always writes.
        if (keepAlive != null && keepAlive == ableToPlay) {
            return;
        } else {
            // A missing config falls back to the default from newPlayState, whose show flag comes
            // from isLocked.
            FullAnchorConfig newState = original == null ? newPlayState() : original.clone();
            TVCommonLog.i(logTag, "setAbleToPlay: " + ableToPlay);
            newState.setKeepAlive(ableToPlay);
            setPlayConfig(newState);
        }
    }

    private FullAnchorConfig newPlayState() {
        return AnchorConfig.createDefault()
                .setShow(isLocked);
    }

    public MediaPlayerConstants.WindowType getWindowType() {
        return windowTypeLive.getValue();
    }

    public LiveData<MediaPlayerConstants.WindowType> getWindowTypeLiveData() {
        return windowTypeLive;
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setInFirstPage(boolean isInFirstPage) {
        FullAnchorConfig original = (FullAnchorConfig) getPlayConfig();
        Boolean dimmed = original != null ? original.getDimmed() : null;
        // Same early return as setAbleToPlay but on the dimmed flag; being on the first page sets
        // dimmed to true.
        if (dimmed != null && dimmed == isInFirstPage) {
            return;
        } else {
            FullAnchorConfig newState = original == null ? newPlayState() : original.clone();
            TVCommonLog.i(logTag, "setIsInFirstPage: " + isInFirstPage);
            newState.setDimmed(isInFirstPage);
            setPlayConfig(newState);
        }
    }

    public void setMatchControlInfo(MatchControlInfo info) {
        matchControlInfoLive.setValue(info);
        // The panel is shown only when info is non-null and its showDataPannel flag is set, so
        // clearing the info also hides the panel.
        setDataPanelShown(info != null && info.showDataPannel);
    }

    public void setDataPanelShown(boolean isShown) {
        dataPanelLive.setValue(isShown);
    }

    @Override
    public void onActionValues(ActionValueMap values) {
        notSupported();
    }

    @Override
    public void onPause2() {
        notSupported();
    }

    @Override
    public void onStart() {
        // The start callback serves as the refresh trigger; without a listener it only logs.
        TVCommonLog.i(logTag, "refresh!");
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
