/*
 * Holds a status bar state: item configs by id, the active, attach-requested and attached id sets,
 * and a focus type. The constructor wraps each collection in a read-only view. MutableState is
 * made from it through toMutableState and turns edits into a new FinalState through toFinalState.
 * Equality and hashing cover all five values, so two states built apart with the same content
 * compare equal.
 */
package com.tencent.qqlivetv.statusbar.base;

import app.pool.ObjectsCompat;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class FinalState extends BaseState {
    private int fixFocusType = 0;
    private final Map<Integer, StatusBarAction> itemConfigs;

    /**
     * these ids should be activated in StatusBart
     */
    private final Set<Integer> activeItems;

    /**
     * these ids are requested to be attached
     */
    private final Set<Integer> attachRequestedItems;

    /**
     * These ids are already attached
     */
    private final Set<Integer> attachedItems;

    /**
     * Create an empty FinalState
     */
    private FinalState() {
        this(Collections.emptyMap(), Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), 0);
    }

    public static MutableState createEmpty() {
        // The null StatusBar makes commit on the returned state do nothing, because
        // MutableState.commit skips a null bar.
        return (new FinalState()).toMutableState(null);
    }

    FinalState(Map<Integer, StatusBarAction> itemConfigs, Set<Integer> activeItems, Set<Integer> attachRequestedItems,
        Set<Integer> attachedItems, int fixFocusType) {
        // The collections are wrapped, not copied. A caller that later changes them would change
        // this state's contents too.
        this.itemConfigs = Collections.unmodifiableMap(itemConfigs);
        this.activeItems = Collections.unmodifiableSet(activeItems);
        this.attachRequestedItems = Collections.unmodifiableSet(attachRequestedItems);
        this.attachedItems = Collections.unmodifiableSet(attachedItems);
        this.fixFocusType = fixFocusType;
    }

    /**
     * MutableState.toFinalState passes itself here, so these are that state's views. Its working
     * copies stop changing because every edit method returns early once its final state exists.
     */
    FinalState(BaseState state) {
        this(state.getItemConfigs(), state.getActiveItems(), state.getAttachRequestedItems(), state.getAttachedItems(),
            state.getFixFocusType());
    }

    @Override
    public final Set<Integer> getActiveItems() {
        return activeItems;
    }

    @Override
    public final Set<Integer> getAttachRequestedItems() {
        return attachRequestedItems;
    }

    @Override
    public final Set<Integer> getAttachedItems() {
        return attachedItems;
    }

    @Override
    public final Map<Integer, StatusBarAction> getItemConfigs() {
        return itemConfigs;
    }

    @Override
    public int getFixFocusType() {
        return fixFocusType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // FinalState.
        if (o == null || getClass() != o.getClass())
            return false;

        FinalState baseState = (FinalState) o;

        if (fixFocusType != baseState.getFixFocusType()) {
            return false;
        }

        // Compares maps and sets by content, not by reference. Two states with the same ids in
        // different set objects are equal.
        if (!itemConfigs.equals(baseState.itemConfigs)) {
            return false;
        }

        if (!activeItems.equals(baseState.activeItems)) {
            return false;
        }

        if (!attachRequestedItems.equals(baseState.attachRequestedItems)) {
            return false;
        }

        return attachedItems.equals(baseState.attachedItems);
    }

    /**
     * Checks only the three id sets. An id can match here even if it has no entry in itemConfigs.
     */
    public boolean containsAnyItem(int key) {
        return activeItems.contains(key) || attachRequestedItems.contains(key) || attachedItems.contains(key);
    }

    public boolean isAttached(int key) {
        return attachedItems.contains(key);
    }

    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, so equal states always produce equal
        // hash codes.
        return ObjectsCompat.hashAll(itemConfigs, activeItems, attachRequestedItems, attachedItems, fixFocusType);
    }

    public MutableState toMutableState(StatusBar statusBar) {
        return new MutableState(statusBar, this);
    }

    public void setFixFocusType(int fixFocusType) {
        this.fixFocusType = fixFocusType;
    }

    @Override
    public String toString() {
        return "FinalState{" + "mItemConfigs=" + itemConfigs + ", mActiveItems=" + activeItems
            + ", mAttachRequestedItems=" + attachRequestedItems + ", mAttachedItems=" + attachedItems
            + ", mFixFocusType=" + fixFocusType + '}';
    }
}
