/*
 * Shows a guide view for five seconds in full screen, only for player types 2 and 4, and keeps it
 * out of the way of other overlays. onEvent routes events by name: "played" tries to show the
 * guide, and opening events (menus, status bar, ads, first-use tips, the direction overlay) hide
 * it and record the reason. Closing events retry a guide that is still pending, and error,
 * openPlay, completion and stop reset all state. Three flags carry state between events:
 * guidePending remembers a requested guide, while menuOpened and guideSuppressed block it. A
 * successful show records the display and posts a main-thread runnable that hides the view after
 * 5000 ms.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import app.keys.MediaEvent;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TvPlayerHelper;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.module.ui.view.HighFrameGuideView;

import java.util.ArrayList;

public class HighFrameGuideViewPresenter extends BaseModulePresenter<HighFrameGuideView> {

    /**
     * Created lazily by getHandler on the main looper; it carries the auto-hide runnable.
     */
    private Handler handler;
    /**
     * Set by menuViewOpen and cleared by menuViewClose or resetGuide; while true, the guide can
     * neither show nor resume.
     */
    private boolean menuOpened = false;
    /**
     * Set by the first-usage tips opening or by the direction overlay showing, and cleared by
     * their matching close events or by resetGuide.
     */
    private boolean guideSuppressed = false;
    /**
     * Set on every showGuide call, even one that fails, and cleared only by resetGuide, so after a
     * "played" event every later closing event calls showGuide again and the checks decide.
     */
    private boolean guidePending = false;

    public HighFrameGuideViewPresenter(PlayerType playerType, ModuleStub context) {
        super(playerType, context);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_high_frame_guide_view);
    }

    @Override
    public void onEnter(PlayerSession params) {
        super.onEnter(params);
        ArrayList<String> eventRegisterList = new ArrayList<>();
        eventRegisterList.add("completion");
        eventRegisterList.add("error");
        eventRegisterList.add("stop");
        eventRegisterList.add("played");
        eventRegisterList.add("openPlay");
        eventRegisterList.add("mid_ad_end");
        eventRegisterList.add("mid_ad_start");
        eventRegisterList.add("postroll_ad_preparing");
        eventRegisterList.add("postroll_ad_prepared");
        eventRegisterList.add("showRemmen");
        eventRegisterList.add("statusbarClose");
        eventRegisterList.add("statusbarOpen");
        eventRegisterList.add("menuViewOpen");
        eventRegisterList.add("menuViewClose");
        eventRegisterList.add("FIRST_USAGE_PROMPT_TIPS_OPEN");
        eventRegisterList.add("FIRST_USAGE_PROMPT_TIPS_CLOSE");

        eventRegisterList.add("high_frame_direction_show");
        eventRegisterList.add("high_frame_direction_hide");
        getEventBus().addEventListeners(eventRegisterList, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("HighFrameGuideViewPresenter", "onEvent=" + event.getName());
        }

        // The manager's player is passed in, or null when there is no manager; every event, reset
        // events included, is ignored unless the resulting type is 2 or 4.
        int playerType = PlayerUtils.getPlayerType( mMediaPlayerMgr == null? null : mMediaPlayerMgr.getPlayer());
        if(!(playerType == 2 || playerType == 4)){
            return null;
        }

        if (TextUtils.equals(event.getName(), "played")) {
            showGuide();
        } else if (IntentUtils.equalsAny(event.getName(),
                "statusbarClose",
                "mid_ad_end",
                "high_frame_direction_hide",
                "FIRST_USAGE_PROMPT_TIPS_CLOSE",
                "menuViewClose")) {
            handleHideEvent(event);
        } else if (IntentUtils.equalsAny(event.getName(),
                "mid_ad_start",
                "postroll_ad_preparing",
                "postroll_ad_prepared",
                "menuViewOpen",
                "statusbarOpen",
                "FIRST_USAGE_PROMPT_TIPS_OPEN",
                "high_frame_direction_show",
                "showRemmen")) {
            handleShowEvent(event);
        } else if (IntentUtils.equalsAny(event.getName(),
                "error",
                "openPlay",
                "completion",
                "stop")) {
            resetGuide();
        }

        return null;
    }

    @Override
    protected boolean onAssignedFocus() {
        return isShowing() && mIsFull && mView != null && (mView.hasFocus() || mView.requestFocus());
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);

        // Leaving full screen hides the guide and cancels its timer, but guidePending stays set,
        // so a later closing event may try again once canShowGuide allows it.
        if (!mIsFull) {
            hideGuide();
        }
    }

    /**
     * Runs 5000 ms after a successful show. It only hides the view and changes no flag.
     */
    private Runnable hideGuideRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                mView.hide();
            }
        }
    };

    private void hideGuide() {
        // Cancelling the scheduled auto-hide first keeps it from firing after the guide has
        // already been hidden here.
        getHandler().removeCallbacks(hideGuideRunnable);
        if (isShowing() && mView != null) {
            mView.hide();
        }
    }

    private void handleShowEvent(PlayerEvent event) {
        // Every opening event hides the guide, but only the menu, first-usage tips and direction
        // overlay set a blocking flag; the others (ads, status bar, showRemmen) just hide it until
        // the next closing event resumes it.
        if (TextUtils.equals(event.getName(), "menuViewOpen")) {
            menuOpened = true;
        }
        if (TextUtils.equals(event.getName(), "FIRST_USAGE_PROMPT_TIPS_OPEN")
                || TextUtils.equals(event.getName(), "high_frame_direction_show")) {
            guideSuppressed = true;
        }
        hideGuide();
    }

    private void handleHideEvent(PlayerEvent event) {
        if (TextUtils.equals(event.getName(), "menuViewClose")) {
            menuOpened = false;
        }
        // "FIRST_USAGE_PROMPT_TIPS_CLOSE" and "high_frame_direction_hide" clear suppression.
        if (TextUtils.equals(event.getName(), "FIRST_USAGE_PROMPT_TIPS_CLOSE")
                || TextUtils.equals(event.getName(), "high_frame_direction_hide")) {
            guideSuppressed = false;
        }
        // Example: "played" arrives while a menu is open, so showGuide sets guidePending and fails
        // on menuOpened; "menuViewClose" then clears menuOpened and calls showGuide again, which
        // rechecks every condition.
        if (guidePending && !menuOpened) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("HighFrameGuideViewPresenter", "resume guide from event: " + event.getName());
            }
            showGuide();
        }
    }

    // return true代表条件满足，已经完成了对gudie的显示处理, false代表条件不满足即没有调用mView.show();
    private boolean showGuide() {
        // Setting the flag before the checks means a request that is blocked now is remembered for
        // a later resume.
        guidePending = true;
        if (!canShowGuide()) {
            return false;
        }
        createView();
        if (mView != null) {
            mView.show();
        }

        TVCommonLog.i("HighFrameGuideViewPresenter", "showHighFrameGuideView");
        // The show is recorded with TvPlayerHelper before the 5000 ms auto-hide is scheduled on
        // the main-thread handler.
        TvPlayerHelper.recordGuideShown();
        getHandler().postDelayed(hideGuideRunnable, 5 * 1000);

        return true;
    }

    private boolean canShowGuide() {
        // The local flags and the window state are checked first; the player, other modules and
        // TvPlayerHelper are consulted only when these pass.
        if (!mIsFull || guideSuppressed || menuOpened) {
            return false;
        }

        if(!mMediaPlayerMgr.isPlayerPlaying()) {
            TVCommonLog.i("HighFrameGuideViewPresenter", "try to resume guide but is not playing");
            return false;
        }

        // A visible menu, seamless-switch, direction or status-roll module blocks the guide even
        // when no flag records it.
        if (isModuleShowing(MenuViewPresenter.class)
                || isModuleShowing(SeamlessSwitchPresenter.class)
                || isModuleShowing(HighFrameDirectionPresenter.class)
                || isModuleShowing(StatusRollPresenter.class)) {
            TVCommonLog.i("HighFrameGuideViewPresenter", "try to resume guide but other view is showing");
            return false;
        }

        // TvPlayerHelper.needShowGuide makes the final decision for the current player manager.
        if (!TvPlayerHelper.needShowGuide(mMediaPlayerMgr)) {
            TVCommonLog.i("HighFrameGuideViewPresenter", "try to resume guide but no need show guide");
            return false;
        }

        return true;
    }

    private void resetGuide() {
        // Clearing all three flags lets the next video start with no pending or blocked guide.
        guidePending = false;
        menuOpened = false;
        guideSuppressed = false;
        if (mView != null) {
            mView.hide();
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // Leaving the module resets the flags the same way the end of a play does.
        resetGuide();
    }

    private Handler getHandler() {
        // Built from the application context's main looper, so the posted runnables always touch
        // the view on the UI thread.
        if (handler == null) {
            handler = new Handler(ApplicationConfig.getAppContext().getMainLooper());
        }
        return handler;
    }
}
