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

    private boolean selectedState;
    private boolean focusedState;

    public void setSelectedState(boolean selected) {
        selectedState = selected;
    }

    public boolean isSelectedState() {
        return selectedState;
    }

    public void setFocusedState(boolean focused) {
        focusedState = focused;
    }

    public boolean isFocusedState() {
        return focusedState;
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
     * The holder's position as its group's provider lists it (-1 when the provider does not list
     * it), or the adapter position when no provider is set. RecyclerView's own
     * getAdapterPosition cannot be overridden, so grouped adapters ask this one.
     */
    public final int getProvidedAdapterPosition() {
        if (positionProvider != null) {
            return positionProvider.positionOf(this);
        }

        return getAdapterPosition();
    }

    /**
     * Clears the provider so that a pooled holder goes back to using the base class position.
     */
    public void resetInternal() {
        viewPosition = 0;
        positionProvider = null;
    }
}
