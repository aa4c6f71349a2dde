package com.lanvenex.video.widget;

import android.view.View;

import app.preload.PreloadViewHolder;

/**
 * Once a provider is set, the position comes from the group's child list rather than the base
 * class.
 */
public class ItemViewHolder extends PreloadViewHolder {
    private PositionResolver positionProvider;
    private int viewPosition = 0;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public int getViewPosition() {
        return viewPosition;
    }

    public void setViewPosition(int viewPosition) {
        this.viewPosition = viewPosition;
    }

    public void setPositionProvider(PositionResolver positionProvider) {
        this.positionProvider = positionProvider;
    }

    /**
     * Gives -1 when the provider does not list this holder.
     */
    @Override
    public final int getAdapterPosition() {
        if (positionProvider != null) {
            return positionProvider.positionOf(this);
        }

        return super.getAdapterPosition();
    }

    /**
     * Clears the provider so that a pooled holder goes back to using the base class position.
     */
    @Override
    public void resetInternal() {
        viewPosition = 0;
        positionProvider = null;
        super.resetInternal();
    }
}
