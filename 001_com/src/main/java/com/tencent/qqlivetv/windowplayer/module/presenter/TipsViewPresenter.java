/*
 * Shows and hides a tips overlay on the windowed player in response to player-bus events, and when
 * the player goes full screen it turns a visible tip into an error event or a replay. onEnter
 * clears the state and subscribes to seven bus events. onEvent records the tip type and, for types
 * 1, 10 and 11, whether the error came before play. doSwitchWindows reads both to decide what to
 * send on the switch to full screen. Every bus event also sets playOnSwitch and tipsEnabled:
 * "switchVideo" clears both and any other event sets both. A separate EventBus subscription
 * redraws a type-2 tip once on PreAuthData and then unsubscribes.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.tencent.qqlivetv.eventbus.EventBus;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.PlayerErrorInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.TipsView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TipsViewPresenter extends Presenter {
    /**
     * Set only from a Boolean second parameter of a showTips event whose type is 1, 10 or 11.
     * doSwitchWindows uses it to choose between the "errorBeforPlay" event and the plain "error"
     * events.
     */
    private boolean isErrorBeforePlay = false;
    /**
     * When true, a switch to full screen with a tip of an unlisted type reopens the current video
     * from position 0.
     */
    private boolean playOnSwitch = true;
    /**
     * Tip type from the last showTips event, where 0 means no tip. isShowingTips tests 3,
     * onReceivePreAuthEvent tests 2, and doSwitchWindows tests 1, 10, 11 and 13.
     */
    private int tipsShowType = 0;
    /**
     * Gates all full-screen handling in doSwitchWindows. It is false only from a "switchVideo"
     * event until the next bus event, and resetState leaves it unchanged.
     */
    private boolean tipsEnabled = true;

    public TipsViewPresenter(String moduleId, WindowHost host) {
        super(moduleId, host);
    }

    public TipsView createTipsView(WindowHost host) {
        // The layout id is set before getModuleView, so the host inflates this layout; the
        // background is loaded only when a view came back.
        host.setLayoutId(2131362011);
        moduleView = (TipsView) host.getModuleView();
        if (moduleView != null) {
            ((TipsView) moduleView).loadBackground();
        }
        return (TipsView) moduleView;
    }

    @Override
    public ModuleView createView(WindowHost host) {
        return createTipsView(host);
    }

    @Override
    public void onEnter(MediaPlayerManager mgr, PlayerContext context) {
        super.onEnter(mgr, context);
        // State is cleared before subscribing, so a tip left over from an earlier session is not
        // acted on by a window switch.
        resetState();
        // bind events.
        ArrayList<String> uiEvents = new ArrayList<>();
        uiEvents.add("showTips");
        uiEvents.add("hideTips");
        uiEvents.add("openPlay");
        uiEvents.add("play");
        uiEvents.add("completion");
        uiEvents.add("stop");
        uiEvents.add("switchVideo");

        // Any earlier registration is removed first, so calling onEnter again replaces the
        // listener set rather than adding to it.
        getPlayerBus().removeListener(this);
        getPlayerBus().addListener(uiEvents, this);
    }

    /**
     * reset state on enter and exit
     */
    private void resetState(){
        tipsShowType = 0;
        isErrorBeforePlay = false;
        playOnSwitch = true;
    }

    /**
     * 是否正在tips显示
     */
    public boolean isShowingTips() {
        // True only while the view is showing and the recorded tip is type 3.
        return isShowing() && tipsShowType == 3;
    }

    @Override
    public void onExit() {
        super.onExit();
        if (isShowing()) {
            ((TipsView) moduleView).setBackgroundDrawable(null);
            ((TipsView) moduleView).setVisibility(View.GONE);
        }
        if (isInflated()) {
            removeModuleView();
        }
        // Needed when the view was never inflated; otherwise removeModuleView has already reset
        // the state.
        tipsShowType = 0;
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        // Runs before dispatch on every event. After "switchVideo" the next window switch sends
        // nothing, does not hide the tip and does not reopen playback.
        if (TextUtils.equals(event.getEventName(), "switchVideo")) {
            playOnSwitch = false;
            tipsEnabled = false;
        } else {
            tipsEnabled = true;
            playOnSwitch = true;
        }

        // The start of playback hides the tip and clears its type, so a later window switch
        // ignores it.
        if (TextUtils.equals(event.getEventName(), "play") ||
                TextUtils.equals(event.getEventName(), "openPlay")) {

            if (moduleView != null) {
                ((TipsView) moduleView).setVisibility(View.GONE);
            }
            tipsShowType = 0;
        } else if (TextUtils.equals(event.getEventName(), "showTips")) {

            // The first parameter must be an Integer tip type; anything else is logged and leaves
            // the state unchanged.
            Object data = event.getParams().get(0);
            if (data != null && data instanceof Integer) {
                tipsShowType = (Integer) data;
                // In full screen only the type is recorded; doSwitchWindows shows the view when
                // the player returns to the window.
                if (!fullScreen) {
                    if (!isInflated()) {
                        createView();
                    }
                    ((TipsView) moduleView).setVisibility(View.VISIBLE);

                    Object params = null;
                    if (event.getParams().size() > 1) {
                        params = event.getParams().get(1);
                    }

                    // A String second parameter is used as the text only for types other than 1,
                    // 10 and 11. Those types get empty text, and their second parameter is read as
                    // a Boolean below. For example, params [1, true] show type 1 with "" and set
                    // isErrorBeforePlay.
                    if (params != null && params instanceof String && tipsShowType != 1
                            && tipsShowType != 10
                            && tipsShowType != 11) {
                        ((TipsView) moduleView).showTips(tipsShowType, (String)params, mediaPlayerManager);
                    } else {
                        ((TipsView) moduleView).showTips(tipsShowType, "", mediaPlayerManager);
                    }

                    if (params != null && params instanceof Boolean && (tipsShowType == 1
                            || tipsShowType == 10 || tipsShowType == 11)) {
                        isErrorBeforePlay = (Boolean) params;
                    }
                }
            } else {
                TVCommonLog.w("TipsViewPresenter", String.format("onEvent: %s with Invalid Argument", event.getEventName()));
            }

        } else if (TextUtils.equals(event.getEventName(), "hideTips") || TextUtils.equals(event.getEventName(), "stop")
                || TextUtils.equals(event.getEventName(), "completion")) {
            // The view is hidden but kept inflated; only the type is cleared.
            tipsShowType = 0;
            if (moduleView != null) {
                ((TipsView) moduleView).setVisibility(View.GONE);
            }
        }
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and unsubscribes first, so it reacts at most once per
     * registerEventBus call. It redraws only a visible type-2 tip in windowed mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePreAuthEvent(PreAuthData event) {
        unregisterEventBus();
        if (tipsShowType == 2 && !fullScreen && moduleView != null) {
            if (((TipsView) moduleView).getVisibility() == View.VISIBLE) {
                ((TipsView) moduleView).showTips(tipsShowType, "", mediaPlayerManager);
            }
        }
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType window) {
        super.doSwitchWindows(window);
        TVCommonLog.i("TipsViewPresenter", "INTER_SWITCH_PLAYER_WINDOW isFullScreen:" + fullScreen + ", mTipsShowType:" +
                tipsShowType + " isErrorBeforPlay:" + isErrorBeforePlay);

        // Entering full screen with a visible tip turns the tip into a player action and hides the
        // view. Type 1 with an error before play sends "errorBeforPlay" with fixed error info.
        // Otherwise, if the manager has video info, types 1 and 13 forward the manager's player
        // error, and types 10 and 11 send a built error.
        if (fullScreen) {
            if (tipsEnabled && isShowing()) {
                if (tipsShowType == 1 && isErrorBeforePlay) {
                    TVCommonLog.e("TipsViewPresenter", "send TIPS_TYPE_PLAYERROR,isErrorBeforePlay is true");
                    PlayerErrorInfo playerErrorInfo = new PlayerErrorInfo();
                    playerErrorInfo.model = 2040;
                    playerErrorInfo.what = 2;
                    playerErrorInfo.extra = 0;
                    PlayerUtils.sendEvent(getPlayerBus(), "errorBeforPlay", playerErrorInfo);
                } else if (mediaPlayerManager != null && mediaPlayerManager.getVideoInfo() != null) {
                    if (tipsShowType == 1 && !isErrorBeforePlay) {
                        PlayerUtils.sendPlayerEvent(getPlayerBus(), "error", mediaPlayerManager,
                                new Object[]{mediaPlayerManager.getPlayerError()});
                    } else if (tipsShowType == 10 && !isErrorBeforePlay) {
                        TVCommonLog.e("TipsViewPresenter", "send TIPS_TYPE_MULTI_ANGLE_LIVE_END");
                        PlayerErrorInfo playerErrorInfo = new PlayerErrorInfo();
                        playerErrorInfo.model = 1021;
                        playerErrorInfo.what = 1;
                        PlayerUtils.sendPlayerEvent(getPlayerBus(), "error", mediaPlayerManager,
                                new Object[]{playerErrorInfo});
                    } else if (tipsShowType == 11 && !isErrorBeforePlay) {
                        TVCommonLog.e("TipsViewPresenter", "send MATCH_MULTI_ANGLE_IP_LIMIT");
                        PlayerErrorInfo playerErrorInfo = new PlayerErrorInfo();
                        playerErrorInfo.model = 1022;
                        playerErrorInfo.what = 1;
                        PlayerUtils.sendPlayerEvent(getPlayerBus(), "error", mediaPlayerManager,
                                new Object[]{playerErrorInfo});
                    } else if (tipsShowType == 13 && !isErrorBeforePlay) {
                        TVCommonLog.e("TipsViewPresenter", "send TIPS_TYPE_ACCOUNT_STRIKE");
                        PlayerUtils.sendPlayerEvent(getPlayerBus(), "error", mediaPlayerManager,
                                new Object[]{mediaPlayerManager.getPlayerError()});
                    } else if (playOnSwitch) {
                        TVCommonLog.e("TipsViewPresenter", "setPlayHistoryPos(0)   openMediaPlayer~~");
                        mediaPlayerManager.getVideoInfo().setPlayHistoryPos(0L);
                        mediaPlayerManager.openMediaPlayer(mediaPlayerManager.getVideoInfo());
                    }
                } else {
                    TVCommonLog.e("TipsViewPresenter", "open play fail,mMediaPlayerMgr is empty,mMediaPlayerMgr:" + mediaPlayerManager);
                }
                ((TipsView) moduleView).setVisibility(View.GONE);
            }
        } else if (tipsShowType != 0 && isPrePlayIdle()) {
            if (!isInflated()) {
                createView();
            }
            ((TipsView) moduleView).setVisibility(View.VISIBLE);
        }
        // Restored after every switch, so setPlayOnSwitch(false) suppresses the replay for only
        // one switch.
        playOnSwitch = true;
    }

    /**
     * Any later bus event other than "switchVideo" sets this back to true before a switch can read
     * it.
     */
    public void setPlayOnSwitch(boolean playOnSwitch) {
        this.playOnSwitch = playOnSwitch;
    }

    @Override
    public void removeModuleView() {
        super.removeModuleView();
        // The state is cleared here too, so a newly created view starts with no tip.
        resetState();
    }

    /**
     * Idle when the PrePlayInfoPresenter is absent or not showing.
     */
    private boolean isPrePlayIdle() {
        boolean isIdle = true;
        Presenter presenter = getModulePresenter(PrePlayInfoPresenter.class.getSimpleName());
        if (presenter != null) {
            isIdle = !presenter.isShowing();
        }
        return isIdle;
    }

}
