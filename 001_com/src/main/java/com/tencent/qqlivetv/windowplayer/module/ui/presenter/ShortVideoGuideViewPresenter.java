/*
 * Shows a short-video guide at most once per player enter, when playback has started in full
 * screen. It chooses the check tips the first time ever (a persisted flag) and the subtitle
 * afterwards. Events registered in onEnter drive it: "played" and a switch into full screen try to
 * show it, while openPlay, menus, the status bar, completion and leaving full screen cancel the
 * timer and hide it. A main-looper Handler hides it after five seconds and posts a close event to
 * match the open event posted on show.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.utils.DefaultPreferenceUtils2;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.ShortVideoGuideView;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import java.util.ArrayList;

import ad2.TVMediaPlayerUtils;

@EnterTrack(enterTime = EnterTime.played)
public class ShortVideoGuideViewPresenter extends BaseModulePresenter<ShortVideoGuideView> {
    /**
     * Reset in onEnter and set only after a successful show, so later "played" events in the same
     * enter do nothing.
     */
    private boolean guideShown = false; // 进入后仅显示1次
    private Handler handler;

    public ShortVideoGuideViewPresenter(PlayerType playerType, ModuleStub module) {
        super(playerType, module);
    }

    /**
     * Created lazily on the main looper, so the delayed hide task runs on the UI thread.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(ApplicationConfig.getAppContext().getMainLooper());
        }
        return handler;
    }

    /**
     * Removes the pending timed hide and hides the view directly; unlike hideGuideTask, this path
     * posts no close event.
     */
    private void cancelGuideHide() {
        getHandler().removeCallbacks(hideGuideTask);
        if (isShowing()) {
            mView.hide();
        }
    }

    /**
     * Any visible loading, first menu or full-screen switch module blocks the guide, as do ads and
     * unstarted playback; a null player manager does not block it.
     */
    private boolean canShowGuide() {
        if (guideShown || !mIsFull) {
            return false;
        }
        if (isShowing()) {
            return false;
        }
        if (mMediaPlayerMgr != null) {
            if (mMediaPlayerMgr.isAdPlaying() || !mMediaPlayerMgr.isStarting()) {
                return false;
            }
        }
        if (isModuleShowing(LoadingViewPresenter.class)) {
            return false;
        }
        if (isModuleShowing(FirstMenuViewPresenter.class)) {
            return false;
        }
        if (isModuleShowing(FullScreenSwitchViewPresenter.class)) {
            return false;
        }
        return true;
    }

    private void tryShowGuide() {
        showGuide();
    }

    private boolean showGuide() {
        if (!canShowGuide()) {
            return false;
        }
        createView();
        // The preference defaults to false, so the first show on a device gives the check tips and
        // records it; every later show gives the subtitle.
        if (!DefaultPreferenceUtils2.getDefaultBoolean(ApplicationConfig.getAppContext(), "is_show_short_video_guide", false)) {
            mView.showCheckTips();
            DefaultPreferenceUtils2.setDefaultBoolean(ApplicationConfig.getAppContext(), "is_show_short_video_guide", true);
        } else {
            mView.showSubtitle();
        }
        TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "SHORT_VIDEO_GUID_OPEN");
        guideShown = true;
        // Five seconds later hideGuideTask hides the guide unless cancelGuideHide has removed it
        // first.
        getHandler().postDelayed(hideGuideTask, 5000);
        return true;
    }

    @Override
    protected boolean onAssignedFocus() {
        if (!isShowing() || !mIsFull) {
            return false;
        }
        if (mView != null) {
            if (mView.hasFocus()) {
                return true;
            } else if (mView.requestFocus()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.shortVideoGuideLayout);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType end) {
        super.doSwitchWindows(end);
        if (!mIsFull) {
            cancelGuideHide();
        }
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);
        ArrayList<String> evtNames = new ArrayList<>();
        evtNames.add("openPlay");
        evtNames.add("played");
        evtNames.add("menuViewOpen");
        evtNames.add("menuViewClose");
        evtNames.add("first_menu_open");
        evtNames.add("statusbarOpen");
        evtNames.add("interSwitchPlayerWindow");
        evtNames.add("completion");
        getEventBus().addEventListeners(evtNames, this);
        guideShown = false;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // Two separate chains: the first handles "played", openPlay and the menu or status bar
        // openings, and the second handles window switches and completion. The method always
        // returns null.
        if (TextUtils.equals("played", event.getName())) {
            tryShowGuide();
        } else if (TextUtils.equals("openPlay", event.getName())) {
            cancelGuideHide();
        } else if (TextUtils.equals("first_menu_open", event.getName())
                || TextUtils.equals("menuViewOpen", event.getName())
                || TextUtils.equals("statusbarOpen", event.getName())) {
            cancelGuideHide();
        }
        if (TextUtils.equals("interSwitchPlayerWindow", event.getName())) {
            // Argument index 1 is read as the full-screen flag; the cast fails if it is missing or
            // not a Boolean.
            boolean fullScreen = (boolean) event.getArgs().get(1);
            if (fullScreen) {
                tryShowGuide();
            }
        } else if (TextUtils.equals("completion", event.getName())) {
            cancelGuideHide();
        }
        return null;
    }

    private Runnable hideGuideTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                mView.hide();
                TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "SHORT_VIDEO_GUID_CLOSE");
            }
        }
    };
}
