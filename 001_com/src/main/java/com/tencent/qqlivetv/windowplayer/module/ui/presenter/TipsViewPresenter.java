/*
 * Shows and hides a tips overlay on the player in response to player events, and when the player
 * switches to full screen while a tip is showing, it turns that tip into a follow-up action.
 * onEnter subscribes onEvent to a fixed list of event names. A showTips event records the tip type
 * and flags through showTipsFromEvent, while play, openPlay, stop, completion and hideTips clear
 * the type and hide the view. doSwitchWindows reads the shared fields tipsShowType,
 * errorBeforePlay and openPlayEnabled to choose between re-sending an error, reopening playback or
 * doing nothing.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.TipsView;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import app.compare.CompareState;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EnterTrack(enterTime = EnterTime.enter)
public class TipsViewPresenter extends BaseModulePresenter<TipsView> {
    public TipsViewPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    /**
     * Zero means no tip. It is set from argument 0 of a showTips event and cleared to 0 by hiding,
     * play, openPlay, exit and resetState.
     */
    private int tipsShowType = 0;
    /**
     * Only set while tipsShowType is 1, from the event's Boolean argument 1. When true,
     * doSwitchWindows sends errorBeforPlay instead of the plain error event.
     */
    private boolean errorBeforePlay = false;
    /**
     * Gates the reopen branch in doSwitchWindows. A switchVideo event clears it, while any other
     * event and every window switch set it back to true.
     */
    private boolean openPlayEnabled = true;
    /**
     * False only between a switchVideo event and the next event of another name. While false,
     * doSwitchWindows skips its whole full-screen action block.
     */
    private boolean notSwitchingVideo = true;


    /**
     * Leaves notSwitchingVideo as it is, so a pending switchVideo still suppresses the next
     * full-screen action.
     */
    private void resetState() {
        tipsShowType = 0;
        errorBeforePlay = false;
        openPlayEnabled = true;
    }

    private void showTipsFromEvent(MediaEvent event) {
        // Argument 0 is the tip type. If it is missing, the event is logged and ignored and all
        // state stays unchanged.
        Integer tipsType = event.getArg(Integer.class, 0);
        if (tipsType == null) {
            TVCommonLog.w("TipsViewPresenter", String.format("onEvent: %s with Invalid Argument", event.getName()));
            return;
        }
        this.tipsShowType = tipsType;
        // In full screen only the type is recorded. The view is neither created nor shown, and
        // arguments 1 and 2 are not read.
        if (mIsFull) {
            return;
        }
        if (!isInflatedView()) {
            createView();
        }
        mView.setVisibility(View.VISIBLE);
        String errorTips = event.getArg(String.class, 1);
        // Argument 1 is read both as a String and as a Boolean. For type 1 the text is blanked and
        // the Boolean, if present, sets errorBeforePlay. For other types a String there becomes
        // the tip text.
        if (errorTips == null || tipsShowType == 1) {
            mView.showTips(tipsShowType, "", mMediaPlayerMgr);
        } else {
            mView.showTips(tipsShowType, errorTips, mMediaPlayerMgr);
        }
        Boolean errorTemp = event.getArg(Boolean.class, 1);
        if (errorTemp != null && tipsShowType == 1) {
            this.errorBeforePlay = errorTemp;
        }
        // Argument 2, when present, overrides openPlayEnabled, which onEvent has already reset to
        // true for this event.
        Boolean enable = event.getArg(Boolean.class, 2);
        if (enable != null) {
            openPlayEnabled = enable;
        }
    }

    /**
     * The guard keeps repeated calls from registering twice. onReceivePreAuthEvent unregisters on
     * each delivery, so this must be called again for later events.
     */
    public void registerEventBus() {
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    public void setOpenPlayEnabled(boolean openPlayEnabled) {
        this.openPlayEnabled = openPlayEnabled;
    }

    public void unregisterEventBus() {
        InterfaceTools.getEventBus().unregister(this);
    }

    /**
     * Entering full screen with a tip showing and no switchVideo pending takes the first matching
     * branch. Type 1 with errorBeforePlay sends errorBeforPlay. A missing player or video info
     * only logs. Type 1 or 13 re-sends the player error. Otherwise, if reopening is enabled and
     * there is no play model, playback restarts from position 0. The tip is then hidden whichever
     * branch ran. Leaving full screen re-shows the view for any non-zero type, since full screen
     * only recorded it.
     */
    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        TVCommonLog.i("TipsViewPresenter", "INTER_SWITCH_PLAYER_WINDOW isFullScreen:" + mIsFull + ", mTipsShowType:" + tipsShowType + " mIsErrorBeforePlay:" + errorBeforePlay);
        if (mIsFull) {
            if (notSwitchingVideo && isShowing()) {
                if (tipsShowType == 1 && errorBeforePlay) {
                    TVCommonLog.e("TipsViewPresenter", "send TIPS_TYPE_PLAYERROR,mIsErrorBeforPlay is true");
                    CompareState errorState = new CompareState();
                    errorState.firstValue = 2040;
                    errorState.secondValue = 2;
                    errorState.thirdValue = 0;
                    notifyEventBus("errorBeforPlay", errorState);
                } else if (mMediaPlayerMgr == null || mMediaPlayerMgr.getVideoInfo() == null) {
                    TVCommonLog.e("TipsViewPresenter", "open play fail,mMediaPlayerMgr is empty,mMediaPlayerMgr:" + mMediaPlayerMgr);
                } else if (tipsShowType == 1 && !errorBeforePlay) {
                    notifyEventBus("error", mMediaPlayerMgr, mMediaPlayerMgr.getPlayerErrorInfo());
                } else if (tipsShowType == 13 && !errorBeforePlay) {
                    TVCommonLog.e("TipsViewPresenter", "send TIPS_TYPE_ACCOUNT_STRIKE");
                    notifyEventBus("error", mMediaPlayerMgr, mMediaPlayerMgr.getPlayerErrorInfo());
                } else if (openPlayEnabled && getPlayModel() == null) {
                    TVCommonLog.e("TipsViewPresenter", "setPlayHistoryPos(0)   openMediaPlayer~~");
                    mMediaPlayerMgr.getVideoInfo().setLastPosition(0L);
                    mMediaPlayerMgr.openMediaPlayer(mMediaPlayerMgr.getVideoInfo());
                }
                mView.setVisibility(View.GONE);
            }
        } else {
            if (tipsShowType != 0) {
                if (!isInflatedView()) {
                    createView();
                }
                mView.setVisibility(View.VISIBLE);
            }
        }
        // Reset after every switch, so a false value from switchVideo affects only the next window
        // change.
        openPlayEnabled = true;
    }


    @Override
    public void onCreateView() {
        // The list-style player types get their own layout, and every other type uses the default
        // tips layout.
        if (mCurrentPlayerType == PlayerType.drama_list || mCurrentPlayerType == PlayerType.short_video_topic) {
            setLayoutResource(ResourceIds.layoutTipsViewList);
        } else {
            setLayoutResource(ResourceIds.layoutTipsView);
        }
    }

    @Override
    public void onCreateViewFinish() {
        mView.setBackgroundDefault();
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);
        resetState();

        ArrayList<String> tag = new ArrayList<>();
        tag.add("showTips");
        tag.add("hideTips");
        tag.add("openPlay");
        tag.add("play");
        tag.add("completion");
        tag.add("stop");
        tag.add("switchVideo");
        // Removing first keeps repeated onEnter calls from adding this listener twice.
        getEventBus().removeListener(this);

        getEventBus().addEventListeners(tag, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // Every event rewrites both flags, so the switchVideo state lasts only until the next
        // event of any name.
        if (TextUtils.equals(event.getName(), "switchVideo")) {
            openPlayEnabled = false;
            notSwitchingVideo = false;
        } else {
            notSwitchingVideo = true;
            openPlayEnabled = true;
        }
        if (TextUtils.equals(event.getName(), "play") || TextUtils.equals(event.getName(), "openPlay")) {
            if (mView != null) {
                mView.setVisibility(View.GONE);
            }
            tipsShowType = 0;
        } else if (TextUtils.equals(event.getName(), "showTips")) {
            showTipsFromEvent(event);
        } else if (TextUtils.equals(event.getName(), "hideTips") || TextUtils.equals(event.getName(), "stop") || TextUtils.equals(event.getName(), "completion")) {
            hideTips();
        }

        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        // The background is cleared only while the tip is visible. removeView then also runs
        // resetState. The assignment below covers a view that was never inflated.
        if (isShowing()) {
            mView.setBackgroundDrawable(null);
            mView.setVisibility(View.GONE);
        }
        if (isInflatedView()) {
            removeView();
        }
        tipsShowType = 0;
    }

    /**
     * Re-shows a visible type 2 tip in windowed mode with blank text. The subscription is dropped
     * on every delivery, even when nothing is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePreAuthEvent(PreAuthData preAuthData) {
        unregisterEventBus();
        if (tipsShowType == 2 && !mIsFull && mView != null && mView.getVisibility() == View.VISIBLE) {
            // 重新绑定数据
            mView.showTips(tipsShowType, "", mMediaPlayerMgr);
        }
    }

    @Override
    public void removeView() {
        // Dropping the reference makes the mView null checks in onEvent, hideTips and
        // onReceivePreAuthEvent skip the removed view, and resetState returns the flags to their
        // defaults.
        super.removeView();
        // 解绑 mView
        mView = null;
        resetState();
    }

    public boolean getOpenPlayEnabled() {
        return openPlayEnabled;
    }

    /**
     * Clears the type even when no view exists, so a later return from full screen will not
     * re-show it.
     */
    public void hideTips() {
        tipsShowType = 0;
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the view is showing and the recorded type is 15. The type alone is not
     * enough, because full screen records it without showing the view.
     */
    public boolean isShowingTipsType15() {
        return isShowing() && tipsShowType == 15;
    }
    public boolean isShowingTipsType3() {
        return isShowing() && tipsShowType == 3;
    }
}
