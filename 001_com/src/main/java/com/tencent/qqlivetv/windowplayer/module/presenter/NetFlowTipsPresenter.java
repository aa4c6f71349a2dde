/*
 * Shows a card with the current definition's label and file size when playback runs over the
 * network type the code treats as mobile, and only when TvBaseHelper reports a launcher build.
 * Five player events, and new intents during full-screen play, lead to showNetFlowTip. That method
 * returns early on a missing player, live content, an ad, a card already showing, another network
 * type or missing definition data. netFlowTipShown blocks repeats only after a card shown for
 * switchPlayerWindow, and hideTip clears it.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.utils.IntentObserver;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;
import com.tencent.qqlivetv.windowplayer.module.view.NetFlowTipsView;

import java.util.ArrayList;

public class NetFlowTipsPresenter extends Presenter implements IntentObserver.Listener {

    /**
     * Static, so it is shared by every instance. onExit removes all of its pending callbacks.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean netFlowTipShown = false;

    @Override
    public ModuleView createModule(WindowHost windowHost) {
        return createView(windowHost);
    }

    public NetFlowTipsPresenter(String tag, WindowHost windowHost) {
        super(tag, windowHost);
    }

    public NetFlowTipsView createView(WindowHost windowHost) {
        windowHost.setLayout(R.layout.player_netflow_card_layout);
        moduleView = (NetFlowTipsView) windowHost.getView();
        TVCommonLog.i("NetFlowTipsPresenter", "NetFlowTipsView onCreateView");
        return (NetFlowTipsView) moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManger, PlayerContext ctx) {
        super.onEnter(mediaPlayerManger, ctx);
        // Clears any card and the shown flag left from an earlier session before subscribing.
        // onExit undoes both subscriptions.
        hideTip();
        ArrayList<String> observers = new ArrayList<String>();
        observers.add("pay_def_switch_notice");
        observers.add("start_rendering");
        observers.add("switchDefinitionInnerEnd");
        observers.add("switchVideo");
        observers.add("switchPlayerWindow");
        getEventDispatcher().registerEvents(observers, this);
        IntentObserver.register(this);
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        if (!isLauncherApp()) {
            return null;
        }
        String eventName = event == null ? null : event.getName();
        MediaPlayer<?> data = getMediaPlayer();
        // All five events take the same path. The view is inflated first so moduleView exists for
        // the checks in showNetFlowTip.
        if (TextUtils.equals(eventName, "pay_def_switch_notice")
                || TextUtils.equals(eventName, "start_rendering")
                || TextUtils.equals(eventName, "switchDefinitionInnerEnd")
                || TextUtils.equals(eventName, "switchVideo")
                || TextUtils.equals(eventName, "switchPlayerWindow")) {
            createViewIfNeeded();
            showNetFlowTip(data, eventName);
        }
        return null;
    }

    private void createViewIfNeeded() {
        if (!isInflated() && playerContext != null) {
            createView();
        }
    }

    private boolean isLauncherApp() {
        return TvBaseHelper.isLauncher();
    }

    private void showNetFlowTip(MediaPlayer data, String eventName) {
        if (data == null) {
            TVCommonLog.i("NetFlowTipsPresenter", "playerData is null");
            return;
        }
        if (data.isLive()) {
            TVCommonLog.i("NetFlowTipsPresenter", "current video isLive");
            return;
        }

        if (netFlowTipShown) {
            TVCommonLog.i("NetFlowTipsPresenter", "netflow tip has showed in other size window!");
            return;
        }

        if (isShowing() || playerContext.isAdPlaying() || moduleView == null) {
            TVCommonLog.i("NetFlowTipsPresenter", "netflow tip not to show" +
                    "isShowing：" + isShowing() +
                    " playingAD:" + playerContext.isAdPlaying() +
                    " view:" + moduleView);
            return;
        }

        // Any network type other than 4 is logged as not mobile, and no card is shown.
        if (NetworkUtils.getAvailableNetworkType(((NetFlowTipsView)moduleView).getContext()) != 4) {
            TVCommonLog.i("NetFlowTipsPresenter", "netflow tip not to show, current is not mobile network");
            return;
        }
        TVCommonLog.i("NetFlowTipsPresenter", "startShowTip");

        Definition definition = data.getDefinition();
        if (definition == null) {
            return;
        }
        Definition.DeformatInfo deformatInfo = definition.currentInfo;
        if (deformatInfo == null) {
            return;
        }
        TVKNetVideoInfo.DefnInfo defnInfo = deformatInfo.getDefnInfo();
        if (defnInfo == null) {
            return;
        }

        // Resets the view before showing, which also clears netFlowTipShown until the line below
        // sets it again.
        hideTip();
        String name = DefinitionUtils.getDefinitionLabel(defnInfo.getDefn());
        ((NetFlowTipsView) moduleView).showTips(name, defnInfo.getFileSize(), isFullScreen());
        // Example: a card shown for start_rendering leaves the flag false, so later events can
        // show it again. A card shown for switchPlayerWindow sets it true and blocks repeats until
        // hideTip.
        netFlowTipShown = TextUtils.equals(eventName, "switchPlayerWindow");
    }

    @Override
    public void onExit() {
        super.onExit();
        hideTip();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        IntentObserver.unregister(this);
    }

    private void hideTip() {
        netFlowTipShown = false;
        if (moduleView != null) {
            ((NetFlowTipsView) moduleView).reset();
        }
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Runs only during full-screen play. The check is deferred through the main-looper handler
        // and passes an event name that never sets netFlowTipShown.
        if (WindowPlayerProxy.isFullScreenPlaying()) {
            mainHandler.post(() -> showTipForCurrent());
        }
    }

    private void showTipForCurrent() {
        MediaPlayer data = getMediaPlayer();
        showNetFlowTip(data, "");
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }
}
