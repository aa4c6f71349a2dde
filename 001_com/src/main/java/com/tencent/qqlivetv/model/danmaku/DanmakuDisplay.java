package com.tencent.qqlivetv.model.danmaku;

import android.content.Context;
import android.view.View;

import com.tencent.qqlivetv.model.danmaku.config.DanmakuConfig;
import com.tencent.qqlivetv.model.danmaku.view.DanmakuRenderer;
import com.tencent.qqlivetv.model.danmaku.view.TVNormalDanmakuView;

/**
 * Plays danmaku on one danmaku view (DanmakuViewPresenter): started and stopped with the danmaku
 * of a video, paused and resumed with the player, hidden and shown over other panels. It keeps
 * the config the items are laid out with (from the user's setting) and the renderer that holds
 * the items on the screen.
 */
public class DanmakuDisplay {
    private final TVNormalDanmakuView view;
    private final DanmakuConfig config;
    private final DanmakuRenderer renderer = new DanmakuRenderer();
    private boolean started;
    private boolean paused;
    private boolean hidden;

    private DanmakuDisplay(TVNormalDanmakuView view, DanmakuConfig config) {
        this.view = view;
        this.config = config;
    }

    public static DanmakuDisplay create(Context context, TVNormalDanmakuView view) {
        return new DanmakuDisplay(view, DanmakuSettingManager.getInstance().getConfig2());
    }

    public void start() {
        started = true;
        paused = false;
        if (view != null) {
            view.onResume();
            view.requestRender();
        }
    }

    /**
     * Ends the danmaku of the video: the items leave the screen.
     */
    public void stop() {
        started = false;
        paused = false;
        renderer.clear();
        if (view != null) {
            view.onPause();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (view != null && started) {
            view.requestRender();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void hide() {
        hidden = true;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void show() {
        hidden = false;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    public DanmakuConfig getConfig() {
        return config;
    }

    public DanmakuRenderer getRenderer() {
        return renderer;
    }
}
