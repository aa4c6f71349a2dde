/*
 * Tracks whether the player's picture is being rendered and publishes changes to EventListener2
 * observers through the helper. Every trigger funnels into one recomputation: media state changes,
 * activate, deactivate, onStart and onDestroy. That recomputation derives the flag from three
 * inputs in priority order: module activity, then the stopped flag, then the current player data's
 * rendering state. Observers hear only real flips of the flag, while the reason is logged whenever
 * it changes.
 */
package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import app.player.base.BasePlayerData;
import player.callback.EventListener2;
import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;

/**
 * 监听播放器画面渲染状态。
 */
public class PlayerRenderModule extends SubModule {
    private final String logTag = "PlayerRenderModule_" + hashCode();

    private boolean rendered = false;
    /**
     * Starts true, so nothing counts as rendered until onStart (the open of a playback) clears
     * the flag.
     */
    private boolean stopped = true;
    // 最近一次渲染状态的原因，变化时输出日志。
    private String renderReason = null;

    public PlayerRenderModule(PresenterHost host) {
        super(host);
    }

    /**
     * Logs when either the flag or the reason differs from the last call, but notifies only when
     * the flag itself flips. For example, a change of reason from "stopped" to "no play data" is
     * logged without a notification.
     */
    private void setPlayerRendered(boolean rendered, String reason) {
        if (this.rendered != rendered || !TextUtils.equals(reason, renderReason)) {
            TVCommonLog.i(logTag, "setPlayerRendered: " + rendered + ", reason = " + reason);
        }
        this.renderReason = reason;

        if (this.rendered == rendered) {
            return;
        }

        this.rendered = rendered;
        getHelper().notifyModelChanged(EventListener2.class, this.rendered);
    }

    private void updateRenderedState() {
        boolean rendered;
        String reason;

        if (!isActive()) {
            rendered = false;
            reason = "module not active";
        } else if (stopped) {
            rendered = false;
            reason = "stopped";
        } else {
            BasePlayerData playData = getHelper().getCurrentPlayerData();
            // Null player data counts as not rendered, and the reason stays null whenever rendered
            // is true.
            rendered = playData != null && playData.isRendering();
            reason = rendered ? null : (playData == null ? "no play data" : "not rendered");
        }

        setPlayerRendered(rendered, reason);
    }

    @Override
    protected void onActivated() {
        super.onActivated();
        // 监听播放器渲染状态。
        getDispatcher().subscribeAll("media_state_changed").setAction(this::updateRenderedState);
    }

    @Override
    protected void deactivate() {
        super.deactivate();
        // Runs after super.deactivate(), so the recomputation reads whatever isActive() reports
        // once deactivated.
        updateRenderedState();
    }

    @Override
    public void onStart() {
        TVCommonLog.i(logTag, "onOpen");
        stopped = false;
        updateRenderedState();
    }

    @Override
    public void onDestroy() {
        TVCommonLog.i(logTag, "onStop");
        stopped = true;
        updateRenderedState();
    }

    @Override
    protected void activate() {
        super.activate();
        updateRenderedState();
    }
}
