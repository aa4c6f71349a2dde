/*
 * Runs a modular player fragment whose sub-modules are added and removed by class list and whose
 * lifecycle calls are passed on to a component manager. A boolean taken from PlayNextViewModel's
 * refresh state, observed once entered, freezes the player. While frozen, stop requests and
 * openVideo calls are recorded rather than run, and unfreezing replays the stop first and then the
 * most recent open. Activity results go through a fixed chain of handlers until one consumes them,
 * and resume, pause and window-size changes update page timing reported through
 * DatongReportHelper.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import app.pool.ObjectsCompat;

import android.content.Intent;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.fragment.DetailMatchPlayHelper;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.tvplayer.model.PlayExternalParam;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.PlayerModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.OnePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.config2.ActivityResultListener;
import app.config2.AbstractPlayPresenter;
import app.config2.PlayNextViewModel;
import app.config2.PlayerUtils;
import app.detail4.PageLoadTracker;
import app.player.base.MediaInfo;
import app.player.presenter.SubModule;
import app.player2.MediaPlayerManager;
import ad2.TVMediaPlayerUtils;
import playback.control.BasePlaylist;
import playmodel.DetailCoverPlayModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnePlayerFragment<P extends OnePlayerPresenter> extends ModularPlayerFragment<P> {
    /**
     * The hash code makes log lines from separate instances distinguishable.
     */
    private final String logTag = "OnePlayerFragment" + hashCode();
    private List<Class<? extends SubModule>> presenterClasses = Collections.emptyList();
    private boolean frozen = false;
    private boolean stopDeferred = false;
    private boolean openDeferred = false;
    /**
     * Only the latest deferred openVideo arguments are kept; a second call while frozen overwrites
     * the first.
     */
    private BasePlaylist pendingPlaylist = null;
    private PlayExternalParam pendingParam = null;
    /**
     * Created on the first resume; enterTime 0 means "not currently timing a visit".
     */
    private PageLoadTracker.PageLoadTiming playTiming = null;

    public OnePlayerFragment(PlayerType streamType) {
        super(streamType);
        TVCommonLog.i(logTag, streamType.getName());
    }

    @Override
    protected Class getPlayerClass() {
        return OnePlayerPresenter.class;
    }

    private ActivityResultListener handleActivityResult(int requestCode, int resultCode, Intent data) {
        return getPlayerHelper().dispatchActivityResult(requestCode, resultCode, data, getModules(), getSharedModels());
    }

    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultListener matched = getComponentManager().dispatchActivityResult(requestCode, resultCode, data);
        if (matched != null) {
            TVCommonLog.i(logTag, "onActivityResult: consumed by " + PlayerUtils.describe(matched));
            return;
        }

        for (PlayerModule share : getSharedModels().values()) {
            ActivityResultListener listen = TvVideoUtils.castIfInstance(share, ActivityResultListener.class);
            if (listen != null && listen.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }

        matched = handleActivityResult(requestCode, resultCode, data);
        if (matched != null) {
            TVCommonLog.i(logTag, "onActivityResult: consumed by " + PlayerUtils.describe(matched));
            return;
        }

        super.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void pausePlayer2() {
        // While frozen, the stop is only flagged; setFrozen(false) calls this method again to
        // carry it out.
        if (this.frozen) {
            TVCommonLog.i(logTag, "stopWindowPlayer: frozen! stop later");
            this.stopDeferred = true;
            return;
        }
        super.pausePlayer2();
        // Components are released only after a real stop, never for a deferred one.
        getComponentManager().releaseAll();
    }

    @Override
    public boolean canHandleEvents() {
        boolean superOk = super.canHandleEvents();
        if (superOk) return true;

        // handleBackPressed only logs and returns false, so the result equals the base class's.
        return handleBackPressed();
    }

    private boolean handleBackPressed() {
        if (getPlayModel() instanceof DetailCoverPlayModel) {
            boolean isExited = isUninitialized();
            TVCommonLog.i(logTag, "onBackPressed: mIsShowing = [" + this.anchorShown
                    + "]" + ", exited = [" + isExited + "]");
        }
        return false;
    }

    @Override
    public void enterPlayer() {
        super.enterPlayer();
        ((PlayNextViewModel) this.getPlayerHelper().getViewModel(PlayNextViewModel.class))
                .getRefreshState()
                .observe(getPlayerHelper().getLifecycleOwnerFor(0), this::setFrozen);
    }

    private void setFrozen(Boolean freeze) {
        // A null value counts as not frozen.
        boolean frozen = freeze != null && freeze;
        // Repeated values are ignored, so pending work is replayed at most once for each freeze
        // and release.
        if (this.frozen == frozen) return;
        TVCommonLog.i(logTag, "setFrozen: " + frozen);
        this.frozen = frozen;
        if (!frozen) {
            boolean stopDeferred = this.stopDeferred;
            boolean openDeferred = this.openDeferred;
            final BasePlaylist playlist = this.pendingPlaylist;
            final PlayExternalParam param = this.pendingParam;
            // Pending state is cleared before replay because pausePlayer2 and openVideo could
            // defer again if the player froze again during them.
            this.stopDeferred = false;
            this.openDeferred = false;
            this.pendingPlaylist = null;
            this.pendingParam = null;
            if (stopDeferred) {
                TVCommonLog.i(logTag, "setFrozen: restore stop");
                pausePlayer2();
            }

            if (openDeferred) {
                TVCommonLog.i(logTag, "setFrozen: restore open");
                openVideo(playlist, param);
            }
        }
    }

    @Override
    public void exitPlayer() {
        super.exitPlayer();
        stopPlayer();
    }

    @Override
    protected void onPaused() {
        super.onPaused();
        getComponentManager().pauseAll();

        final PageLoadTracker.PageLoadTiming timing = this.playTiming;
        if (timing != null) {
            // Leave time and the derived delays are reported to the activity's page parameters,
            // then enterTime is reset so that the next resume starts a new visit.
            timing.leaveTime = SystemClock.elapsedRealtime();
            TVCommonLog.isDebug();
            FragmentActivity activity = this.activity;
            if (activity != null) {
                DatongReportHelper.setPageParam(activity, "before_play_lvtm", timing.getFullDelay());
                DatongReportHelper.setPageParam(activity, "after_play_lvtm", timing.getExitDuration());
            }
            timing.enterTime = 0;
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        getComponentManager().resumeAll();
        if (this.playTiming == null) {
            this.playTiming = new PageLoadTracker.PageLoadTiming();
        }
        final PageLoadTracker.PageLoadTiming timing = this.playTiming;
        // A non-zero enterTime means a visit is already being timed; it is kept so that repeated
        // resumes do not move its start.
        if (timing.enterTime == 0) {
            timing.enterTime = SystemClock.elapsedRealtime();
            TVCommonLog.isDebug();
        }

        MediaPlayerManager mediaPlayerManager = this.mediaController;
        if (mediaPlayerManager != null) {
            mediaPlayerManager.sendEventWithFalse("activity_resume");
        }
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        getComponentManager().startAll();
    }

    @Override
    protected void onStopped() {
        super.onStopped();
        getComponentManager().stopAll();
    }

    @Override
    public PlayerLayer getPlayerLayer() {
        if (this.playerLayer != null) {
            return this.playerLayer;
        }
        return super.getPlayerLayer();
    }

    @Override
    public void onWindowTypeChanged(MediaPlayerConstants.WindowType toType) {
        // These checks run before super.onWindowTypeChanged, so this.windowType still holds the
        // previous type when a FULL-to-SMALL change is detected.
        if (toType == MediaPlayerConstants.WindowType.FULL) {
            PageLoadTracker.PageLoadTiming timing = this.playTiming;
            // Only the first switch to full screen is recorded; later ones leave firstFullTime
            // alone.
            if (timing != null && timing.firstFullTime == 0) {
                this.playTiming.firstFullTime = SystemClock.elapsedRealtime();
                TVCommonLog.isDebug();
            }
        } else if (this.windowType == MediaPlayerConstants.WindowType.FULL && toType == MediaPlayerConstants.WindowType.SMALL) {
            if (this.playTiming != null) {
                this.playTiming.lastSmallTime = SystemClock.elapsedRealtime();
                TVCommonLog.isDebug();
            }
        }
        super.onWindowTypeChanged(toType);
    }

    /**
     * Integer.MIN_VALUE means no position: no controller, an IDLE player, or no media info or
     * collection.
     */
    public int getCurrentPosition() {
        MediaPlayerManager host = this.mediaController;
        if (host == null) return Integer.MIN_VALUE;
        if (host.getOverallState().isAnyOf(OverallState.IDLE)) {
            return Integer.MIN_VALUE;
        }
        MediaInfo data = host.getMediaInfo();
        if (data == null) return Integer.MIN_VALUE;
        VideoCollection collection = (VideoCollection) data.getCollection();
        if (collection == null) return Integer.MIN_VALUE;
        return collection.getCurrentIndex();
    }

    /**
     * The vid the player holds now, or null without a player.
     */
    public String getCurrentVid() {
        if (this.mediaController == null) {
            return null;
        }
        return this.mediaController.getPlayerData().getVid();
    }

    public boolean isStopDeferred() {
        return stopDeferred;
    }

    @SuppressWarnings("unchecked")
    public void setPresenterClasses(List<Class<? extends SubModule>> newValue) {
        List<Class<? extends SubModule>> oldValue = this.presenterClasses;
        // Equal lists cause no work. Otherwise the two lists are compared: for old [A, B] and new
        // [B, C], A's component is removed and a new C is created and added, while B is left in
        // place.
        if (oldValue == newValue || ObjectsCompat.objectsEqual(oldValue, newValue)) {
            return;
        }
        // One list is reused for both steps; it holds the classes to remove and then, after clear,
        // the classes to add.
        List<Class> removed = new ArrayList<>(this.presenterClasses);
        removed.removeAll(newValue);

        for (Class remove : removed) {
            removeComponent(remove);
        }
        removed.clear();

        removed.addAll(newValue);
        removed.removeAll(this.presenterClasses);

        for (Class remove : removed) {
            SubModule presenter = TVMediaPlayerUtils.createSubmodule(remove, this);
            addComponents(presenter);
        }

        // The caller's list is stored as given and compared against on the next call.
        this.presenterClasses = newValue;
    }

    public void openVideo(BasePlaylist playlist, PlayExternalParam param) {
        if (playlist == null) {
            TVCommonLog.w(logTag, "openVideo: playlist is null");
            return;
        }
        // The player is entered even while frozen, so the deferred open later runs on an entered
        // player.
        enterIfReady();

        if (this.frozen) {
            TVCommonLog.i(logTag, "openVideo: frozen! save params for later");
            this.openDeferred = true;
            this.pendingPlaylist = playlist;
            this.pendingParam = param;
            return;
        }
        // Live playlists go to the match player, which does not take the external parameters.
        if (DetailMatchPlayHelper.isLivePlaylist(playlist)) {
            this.player.openMatchPlayer();
        } else {
            this.player.openPlaylist(playlist, param);
        }
        final AbstractPlayPresenter playHelper = getPlayerHelper();
        // The flag defaults to false and is reset once used, so loop enabling applies to one open
        // only.
        if ((Boolean) playHelper.getModelValueOr("forbid_history_tips", Boolean.class, Boolean.FALSE)
                && getPlayerHelper().getVideoInfo() != null) {
            TVCommonLog.i(logTag, "openVideo: forbidHistoryTips ");
            getPlayerHelper().getVideoInfo().setLoopEnabled(true);
            getPlayerHelper().setModelValue("forbid_history_tips", Boolean.FALSE);
        }

        // Components hear about the open only when it actually ran, not when it was deferred.
        getComponentManager().onVideoOpened();
    }

    public void preloadVideo(BasePlaylist playlist, PlayExternalParam param) {
        if (playlist == null) {
            TVCommonLog.w(logTag, "preloadVideo: playlist is null");
            return;
        }
        // Only prepares entry rather than fully entering, then asks the player to prepare the
        // playlist with the second argument false.
        if (isUninitialized()) {
            prepareEnter();
        }
        ((OnePlayerPresenter) this.getPlayer()).preparePlayer(playlist, false, param);
    }

    /**
     * 是否可播放目标视频: the player takes the playlist in place; false when it can't (no current
     * collection), and the caller then opens the player again.
     */
    public boolean isPlayable(BasePlaylist playlist) {
        if (this.player != null) {
            return this.player.updatePlaylist(playlist);
        }
        return false;
    }

    public void clearPlayerHelper() {
        // Copies the definition from the player back into the helper.
        getPlayerHelper().syncDefinitionFromPlayer();
    }

    @Override
    public void hideWindowPlayer(boolean hide) {
    }
}
