package com.tencent.qqlivetv.statusbar.base;

import java.util.Map;
import java.util.Set;

/**
 * Read-only view of the status bar state that FinalState and MutableState share.
 */
public abstract class BaseState {
    /** these ids should be activated in StatusBart*/
    public abstract Set<Integer> getActiveItems();

    /**
     * these ids are requested to be attached
     */
    public abstract Set<Integer> getAttachRequestedItems();

    /**
     * These ids are already attached
     */
    public abstract Set<Integer> getAttachedItems();

    /**
     * Maps item id to its config; every id in the sets is expected to have an entry.
     */
    public abstract Map<Integer, StatusBarAction> getItemConfigs();

    public abstract int getFixFocusType();
}
