package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

/**
 * Component of a live item in the player menu: texts, a cover, a play icon and the playing state.
 * The picture variant also has an avatar; the text-only variant has none.
 */
public abstract class AbstractPersonalLiveComponent extends TVBaseComponent {

    public abstract void setPlaying(boolean playing);

    public abstract DrawableNode getCover();

    public abstract void setTexts(String title, String subtitle);

    public abstract void setCover(Drawable drawable);

    public abstract void setPlayIconVisible(boolean visible);

    /**
     * The avatar node; null for a variant that has no avatar.
     */
    public DrawableNode getAvatar() {
        return null;
    }

    /**
     * Shows the avatar; a variant without an avatar ignores it.
     */
    public void setAvatar(Drawable drawable) {
    }
}
