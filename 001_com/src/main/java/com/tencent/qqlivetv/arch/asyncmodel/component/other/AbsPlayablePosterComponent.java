/*
 * A poster component that carries a hidden player node, which subclasses wire up in bindPlayer
 * right after the node is added. The main image is hidden while isPlaying() reports true, the
 * background canvas is always hidden, and no mask is applied.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;

import app.score.ClearNode;

public abstract class AbsPlayablePosterComponent extends CPPosterComponent {
    public ClearNode player;
    protected boolean playerHidden;

    /**
     * Only stored here; nothing in this class reads it.
     */
    public void setPlayerHidden(final boolean isHidden) {
        playerHidden = isHidden;
    }

    /**
     * Sizes the player node from the poster's top-left corner, in design units.
     */
    public void setPlayerLayoutSize(int width, int height) {
        player.setVisibleBounds(0, 0, width, height);
    }

    @Override
    public void onCreateExtraElements() {
        super.onCreateExtraElements();
        player = ClearNode.obtain();
        player.setVisible(false);
        addElement(player);
        bindPlayer();
    }

    @Override
    protected void updateImageVisibility() {
        super.updateImageVisibility();
        if (isPlaying()) {
            getMainImage().setVisible(false);
        }
        if (backgroundCanvas != null) {
            backgroundCanvas.setVisible(false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onCreateExtraElements();
        player.setVisible(false);
        lightAnimDrawable = null;
    }

    @Override
    protected boolean shouldApplyMask() {
        return false;
    }

    protected abstract void bindPlayer();
}
