/*
 * Shows an account strike notice in the player and reopens playback after the notice's deadline.
 * An ACCOUNT_STRIKE_SHOW event starts a network fetch when AccountStrikeManager holds no info.
 * Otherwise it shows the notice: a full-screen view filled from the info, or a showTips event in
 * the small window. A successful fetch stores the info and posts ACCOUNT_STRIKE_SHOW again, so the
 * second pass shows the notice, while an empty or failed response goes to setPlayerError instead.
 * After showing, a main-thread handler posts replayPlayback for five seconds past the deadline,
 * and openPlay and onExit clear the info and cancel that post.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.AccountStrikeView;

import annotation.EnterTrack;

import java.lang.ref.WeakReference;

import app.player2.MediaPlayerManager;

import account.strike.AccountStrikeInfo;
import account.strike.AccountStrikeManager;
import account.strike.AccountStrikeRequest;
import account.strike.AccountStrikeStats;

import app.keys.MediaEvent;

import app.compare.CompareState;

@EnterTrack(enterTime = EnterTime.custom, enterEvent = "ACCOUNT_STRIKE_SHOW")
public class AccountStrikeViewPresenter extends BasePresenter<AccountStrikeView> {

    /**
     * Guards startFetch so a second request is not sent while one is pending; cleared by the
     * response callbacks and onExit.
     */
    private boolean isFetching = false;
    /**
     * True once the full-screen view has been filled from the info, so later shows reuse it;
     * cleared by play, openPlay and onExit.
     */
    private boolean fullScreenErrorShown = false;
    private boolean smallWinErrorShown = false;
    /**
     * Limits the small-window show report to once until play, openPlay or onExit clears it.
     */
    private boolean smallWinShowReported = false;
    /**
     * Created lazily on the main looper by whichever of scheduleReplay, handleOpenPlay or onExit
     * runs first.
     */
    private Handler replayHandler;
    /**
     * A single fixed Runnable, so removeCallbacks can cancel a post made earlier.
     */
    private Runnable replayRunnable = this::replayPlayback;

    public AccountStrikeViewPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub, TVCommonLog.isDebug());
    }

    private void showFullScreenError() {
        TVCommonLog.i("AccountStrikeViewPresenter", "fullScreenHandleError mIsFull:" + mIsFull + " mView:" + mView);
        if (mView != null && mIsFull) {
            // First show: tips, devices and buttons are copied from the info into the view. If no
            // info is stored yet, the view stays unfilled and the flag stays false, so the next
            // call tries again.
            if (!fullScreenErrorShown) {
                AccountStrikeInfo info = AccountStrikeManager.getInstance().getInfo();
                if (info != null) {
                    mView.setMainTitle(info.getTips1());
                    mView.setSubTitle(info.getTips2());
                    mView.setDevInfosGridData(info.getDevices());
                    mView.setButtons(info.getButton1(), info.getButton2());
                    mView.show();
                    fullScreenErrorShown = true;
                }
            } else {
                mView.show();
            }
            // Reported each time this path runs with a view in full screen.
            AccountStrikeStats.reportFullWinShow();
        }
    }

    /**
     * Clears the notice and reopens the player at the current position with the skip-first-ad
     * flags cleared, as AbstractPlayPresenter.reopenMediaPlayerAt(position, false) does.
     */
    private void replayPlayback() {
        TVCommonLog.i("AccountStrikeViewPresenter", "mRePlayRunnable");
        if (mMediaPlayerMgr != null) {
            if (mView != null) {
                mView.reset();
            }
            removeView();
            // The current play position becomes the start position, so the reopened player resumes
            // where it was instead of from the beginning.
            mMediaPlayerMgr.getCurrentVideoInfo().setStartPosition(mMediaPlayerMgr.getPlayPosition());
            mMediaPlayerMgr.getCurrentVideoInfo().setAutoNext(false);
            mMediaPlayerMgr.getCurrentVideoInfo().setAdPlaying(false);
            mMediaPlayerMgr.openMediaPlayer(mMediaPlayerMgr.getCurrentVideoInfo());
        }
    }

    private void resetFlags() {
        smallWinShowReported = false;
        fullScreenErrorShown = false;
    }

    private void onVideoFocusChanged(MediaEvent event) {
        // Acts only when argument 0 is true and the notice is visible in full screen. Focus goes
        // to the view and then to the child that last held focus, so the user's place among the
        // buttons is kept.
        if (mView != null && mIsFull && event.getBooleanArg(0, false) && mView.getVisibility() == View.VISIBLE) {
            mView.requestFocus();
            if (mView.getmLastFocusedView() != null) {
                mView.getmLastFocusedView().requestFocus();
            }
        }
    }

    /**
     * A new open starts clean: the stored info and the tip-shown flag are cleared, the notice is
     * removed, and any pending replay is cancelled so it cannot reopen the newly opened video.
     */
    private void handleOpenPlay() {
        AccountStrikeManager.getInstance().setInfo(null);
        AccountStrikeManager.getInstance().setTipShown(false);
        if (mView != null) {
            mView.reset();
        }
        removeView();
        fullScreenErrorShown = false;
        if (replayHandler == null) {
            replayHandler = new Handler(Looper.getMainLooper());
        }
        replayHandler.removeCallbacks(replayRunnable);
        smallWinShowReported = false;
        fullScreenErrorShown = false;
    }

    private void handleRefreshPage() {
        // The hide runs only once the view has been inflated.
        if (isInflatedView()) {
            mView.hide();
        }
    }

    private void scheduleReplay() {
        AccountStrikeInfo info = AccountStrikeManager.getInstance().getInfo();
        if (info != null) {
            long deadline = info.getDeadline();
            // A zero or negative deadline schedules nothing.
            if (deadline > 0) {
                long curr = RenbeLixManager.getInstance().getCurrentTimeSync();
                TVCommonLog.i("AccountStrikeViewPresenter", "placeReplayRunnableIfNeed:"
                        + "deadline=" + deadline +
                        ",curr=" + curr);
                // The deadline is multiplied by 1000 before the current time is subtracted. For
                // example, deadline 1000 and curr 990000 give diff 10000 and a replayDelay of
                // 15000 ms, five seconds after the deadline. A deadline already passed (diff not
                // above zero) schedules nothing.
                long diff = deadline * 1000 - curr;
                if (diff > 0) {
                    long replayDelay = diff + 5 * 1000;
                    if (replayHandler == null) {
                        replayHandler = new Handler(Looper.getMainLooper());
                    }
                    // An earlier post is cancelled first, so at most one replay is pending.
                    replayHandler.removeCallbacks(replayRunnable);
                    replayHandler.postDelayed(replayRunnable, replayDelay);
                }
            }
        }
    }


    private void handleAccountStrikeShow() {
        // With no stored info this only fetches. The response re-posts ACCOUNT_STRIKE_SHOW, which
        // comes back here with the info set.
        if (AccountStrikeManager.getInstance().getInfo() == null) {
            startFetch();
        } else {
            // Makes sure the view exists before either show path uses it.
            createView();
            if (mIsFull) {
                showFullScreenError();
            } else {
                showSmallWindowError();
            }
            scheduleReplay();
        }
    }

    private void showSmallWindowError() {
        TVCommonLog.i("AccountStrikeViewPresenter", "smallWindowHandleError mIsSmallwinShowReported:" + smallWinShowReported);
        // The small window shows no view of its own. It posts showTips with code 13 and reports
        // the show only once until the flag is reset.
        notifyEventBus("showTips", Integer.valueOf(13));
        smallWinErrorShown = true;
        if (!smallWinShowReported) {
            smallWinShowReported = true;
            AccountStrikeStats.reportSmallWinShow();
        }
    }

    private void startFetch() {
        if (isFetching) {
            TVCommonLog.i("AccountStrikeViewPresenter", "startAccountStrikeFetch:is fetching now!");
            return;
        }
        TVCommonLog.i("AccountStrikeViewPresenter", "startAccountStrikeFetch");
        isFetching = true;
        BaseTvRequest tvRequest = new AccountStrikeRequest();
        tvRequest.setRequestMode(3);
        // The callback holds this presenter only through a weak reference, so a pending request
        // does not keep it alive.
        InterfaceTools.netWorkService().get(tvRequest, new AccountStrikeResponse(this));
    }

    public void setPlayerError(MediaPlayerManager mMediaPlayerMgr) {
        if (mMediaPlayerMgr == null) {
            return;
        }
        // Runs only when the player already has error info. It marks the tip as shown, writes 1023
        // and 1 into that error state, and posts error.
        if (mMediaPlayerMgr.getPlayerErrorInfo() != null) {
            AccountStrikeManager.getInstance().setTipShown(true);
            CompareState mPlayerError = mMediaPlayerMgr.getPlayerErrorInfo();
            if (mPlayerError == null) {
                return;
            }
            mPlayerError.firstValue = 1023;
            mPlayerError.secondValue = 1;
            notifyEventBus("error");
        }
    }

    public void setFetching(boolean fetching) {
        TVCommonLog.isDebug();
        isFetching = fetching;
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // On a switch to the small window, the full-screen view is hidden. If the notice was
        // showing, showTips is posted so the notice carries over to the small window.
        if (!mIsFull && mView != null) {
            if (isShowing()) {
                notifyEventBus("showTips", Integer.valueOf(13));
            }
            mView.hide();
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        // Claims focus only while the notice is shown full screen and the view already holds focus
        // or gets it back through requestLastFocus.
        if (isShowing() && mIsFull) {
            if (mView != null && (mView.hasFocus() || mView.requestLastFocus())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("ACCOUNT_STRIKE_SHOW").onEvent(this::handleAccountStrikeShow);
        listenTo("ACCOUNT_STRIKE_FETCH").onEvent(this::startFetch);
        listenTo("h5_result_refresh_page").onEvent(this::handleRefreshPage);
        listenTo("openPlay").onEvent(this::handleOpenPlay);
        // play resets only the two show flags, while openPlay also clears the info and the view
        // and cancels the replay.
        listenTo("play").onEvent(this::resetFlags);
        listenTo("videoViewHFocusChanged").onEventWith(this::onVideoFocusChanged);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.accountStrikeViewLayout);
    }

    @Override
    public void onExit() {
        TVCommonLog.isDebug();
        // Clears the stored info, cancels any pending replay and resets all four flags before the
        // base exit, so a later entry starts clean.
        AccountStrikeManager.getInstance().clearInfo();
        if (replayHandler == null) {
            replayHandler = new Handler(Looper.getMainLooper());
        }
        replayHandler.removeCallbacks(replayRunnable);
        fullScreenErrorShown = false;
        smallWinShowReported = false;
        smallWinErrorShown = false;
        isFetching = false;
        super.onExit();
    }

    /**
     * Network callback holding the presenter weakly. If the presenter has been collected, a
     * successful response still stores the info in AccountStrikeManager, but nothing is shown.
     */
    static class AccountStrikeResponse extends ITVResponse<AccountStrikeInfo> {
        WeakReference<AccountStrikeViewPresenter> presenterRef;

        public AccountStrikeResponse(AccountStrikeViewPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(AccountStrikeInfo data, boolean isCache) {
            TVCommonLog.isDebug();
            // Cached responses are skipped, so only a network result changes state or clears the
            // fetching flag.
            if (!isCache) {
                AccountStrikeViewPresenter presenter = presenterRef.get();
                // Missing data or an empty first tip takes the error path, not the notice.
                if (data == null || TextUtils.isEmpty(data.getTips1())) {
                    TVCommonLog.e("AccountStrikeViewPresenter",
                            "data is null or title empty!");
                    if (presenter != null) {
                        presenter.setFetching(false);
                        presenter.setPlayerError(presenter.mMediaPlayerMgr);
                    }
                } else {
                    AccountStrikeManager.getInstance().setTipShown(false);
                    // The info must be stored before ACCOUNT_STRIKE_SHOW is posted below, because
                    // handleAccountStrikeShow fetches again when it finds no info.
                    AccountStrikeManager.getInstance().setInfo(data);
                    if (presenter != null) {
                        presenter.setFetching(false);
                        presenter.notifyEventBus("ACCOUNT_STRIKE_SHOW");
                    }
                }
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            AccountStrikeViewPresenter presenter = presenterRef.get();
            if (presenter != null) {
                TVCommonLog.e("AccountStrikeViewPresenter", "onFailure");
                presenter.setPlayerError(presenter.mMediaPlayerMgr);
                presenter.setFetching(false);
            }
        }
    }


}
