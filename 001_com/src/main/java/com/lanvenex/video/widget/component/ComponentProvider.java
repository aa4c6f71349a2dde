package com.lanvenex.video.widget.component;

import java.util.List;

import ui.style.LayoutInfo;

/**
 * Provides layout info by index, split into visible and hidden components.
 */
public abstract class ComponentProvider {

    /**
     * Returns the layout info at the given index.
     */
    public abstract LayoutInfo getComponent(int index);

    protected abstract List<LayoutInfo> getVisibleComponents();

    protected abstract List<LayoutInfo> getHiddenComponents();
}
