/*
 * Builds an edited copy of a FinalState by copy-on-write. Reads go to the base state until a
 * collection is first edited; that collection is then copied into an ArraySet or ArrayMap, and its
 * getter returns a read-only view of the copy. The edit methods return this for chaining and do
 * nothing once toFinalState has run. toFinalState returns the base itself when nothing was copied,
 * otherwise a new FinalState. commit hands this state to the owning StatusBar's onStateUpdate.
 */
package com.tencent.qqlivetv.statusbar.base;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.statusbar.data.Item;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.collection.ArrayMap;

/**
 * This class is used to change the data of StatusBar.
 */
public class MutableState extends BaseState {
    /**
     * Receives this state in commit. It is null for states from FinalState.createEmpty, which
     * makes commit a no-op for them.
     */
    private final StatusBar statusBar;
    private final FinalState baseState;

    /**
     * Each working copy stays null until its collection is first edited. Its matching view field
     * below is set in the same step, and the getters prefer the view over the base state.
     */
    private Map<Integer, StatusBarAction> mutableItemConfigs = null;

    private Set<Integer> mutableActiveItems = null;
    private Set<Integer> mutableAttachRequestedItems = null;
    private Set<Integer> mutableAttachedItems = null;

    private Map<Integer, StatusBarAction> itemConfigsView = null;
    private Set<Integer> activeItemsView = null;
    private Set<Integer> attachRequestedItemsView = null;
    private Set<Integer> attachedItemsView = null;

    private int fixFocusType = 0;

    /**
     * Set by toFinalState. Once it is non-null, every edit method returns without changing
     * anything, so the returned state cannot drift.
     */
    private FinalState finalState = null;

    /**
     * 读取时直接使用base的数据，只有在修改时才复制出可变的集合
     * @param base 初始State
     */
    MutableState(StatusBar statusBar, FinalState base) {
        this.statusBar = statusBar;
        this.baseState = base;
        fixFocusType = base.getFixFocusType();
    }

    private boolean hasFinalState() {
        return finalState != null;
    }

    /**
     * Logs the id with a stack trace; the caller then returns without changing anything.
     */
    private static void logNotDefined(Integer id) {
        TVCommonLog.i("MutableState", "throwForNotDefined: This type[" + id + "] is not defined: " + new Throwable());
    }

    /**
     * Only an item that was attached had removed its requested ids from the attached set (see
     * attach). Each requested id that is still attach-requested but not attached is attached
     * again. Example: 5 requests [2], and 2 is attach-requested; removing 5 re-attaches 2.
     */
    private void updateAttachRequests(StatusBarAction config, boolean wasAttached) {
        if (!wasAttached) {
            return;
        }

        for (Integer parent : config.requests) {
            // The sets are read again on each pass because attach(parent) may copy a set and
            // switch the getter to a new view.
            Set<Integer> attachRequests = getAttachRequestedItems();
            Set<Integer> attachedItems = getAttachedItems();
            if (!attachRequests.contains(parent)) {
                continue;
            }

            // 父类原本是没有Attached的
            if (!attachedItems.contains(parent)) {
                attach(parent);
            }
        }
    }

    /**
     * Checks membership on the current view first, so a set that would not change is never copied.
     * The other add and remove helpers below do the same.
     */
    private void addActiveItem(int id) {
        if (!getActiveItems().contains(id)) {
            getMutableActiveItems().add(id);
        }
    }

    private void addAttachRequestedItem(int id) {
        if (!getAttachRequestedItems().contains(id)) {
            getMutableAttachRequestedItems().add(id);
        }
    }

    private void addAttachedItem(int id) {
        if (!getAttachedItems().contains(id)) {
            getMutableAttachedItems().add(id);
        }
    }

    private void removeActiveItem(int id) {
        if (getActiveItems().contains(id)) {
            getMutableActiveItems().remove(id);
        }
    }

    private void removeAttachRequestedItem(int id) {
        if (getAttachRequestedItems().contains(id)) {
            getMutableAttachRequestedItems().remove(id);
        }
    }

    private void removeAttachedItem(int id) {
        if (getAttachedItems().contains(id)) {
            getMutableAttachedItems().remove(id);
        }
    }

    private Set<Integer> getMutableActiveItems() {
        if (this.mutableActiveItems != null) {
            return mutableActiveItems;
        }

        // Copies the base set into a new ArraySet. It uses the ArraySet copy constructor when the
        // base is already an ArraySet.
        Set<Integer> original = baseState.getActiveItems();
        if (original instanceof androidx.collection.ArraySet) {
            mutableActiveItems = new androidx.collection.ArraySet<>((androidx.collection.ArraySet) original);
        } else {
            mutableActiveItems = new androidx.collection.ArraySet<>(original);
        }
        // From here on getActiveItems returns this view, so later reads see the edits.
        activeItemsView = Collections.unmodifiableSet(mutableActiveItems);
        return mutableActiveItems;
    }

    private Set<Integer> getMutableAttachRequestedItems() {
        if (this.mutableAttachRequestedItems != null) {
            return mutableAttachRequestedItems;
        }

        Set<Integer> original = baseState.getAttachRequestedItems();
        if (original instanceof androidx.collection.ArraySet) {
            mutableAttachRequestedItems = new androidx.collection.ArraySet<>((androidx.collection.ArraySet) original);
        } else {
            mutableAttachRequestedItems = new androidx.collection.ArraySet<>(original);
        }
        attachRequestedItemsView = Collections.unmodifiableSet(mutableAttachRequestedItems);
        return mutableAttachRequestedItems;
    }

    private Set<Integer> getMutableAttachedItems() {
        if (this.mutableAttachedItems != null) {
            return mutableAttachedItems;
        }

        Set<Integer> original = baseState.getAttachedItems();
        if (original instanceof androidx.collection.ArraySet) {
            mutableAttachedItems = new androidx.collection.ArraySet<>((androidx.collection.ArraySet) original);
        } else {
            mutableAttachedItems = new androidx.collection.ArraySet<>(original);
        }
        attachedItemsView = Collections.unmodifiableSet(mutableAttachedItems);
        return mutableAttachedItems;
    }

    private Map<Integer, StatusBarAction> getMutableItemConfigs() {
        if (mutableItemConfigs != null) {
            return mutableItemConfigs;
        }

        Map<Integer, StatusBarAction> other = baseState.getItemConfigs();
        if (other instanceof androidx.collection.SimpleArrayMap) {
            mutableItemConfigs = new ArrayMap<>((androidx.collection.SimpleArrayMap<Integer, StatusBarAction>) other);
        } else {
            // Capacity is twice the current size, e.g. 8 for 4 configs, leaving room for new
            // entries before the map grows.
            mutableItemConfigs = new ArrayMap<Integer, StatusBarAction>(other.size() << 1);
            mutableItemConfigs.putAll(other);
        }

        itemConfigsView = Collections.unmodifiableMap(mutableItemConfigs);
        return mutableItemConfigs;
    }

    /**
     * 删除一个附属条目
     * @param id 要删除的条目ID
     * @return 调用后的自身，可以连写
     */
    public MutableState removeItemConfig(int id) {
        if (hasFinalState()) {
            return this;
        }

        StatusBarAction config = getItemConfigs().get(id);
        if (config == null) {
            return this;
        }

        // remove2 runs before the config is dropped because it looks the config up to find the
        // requested ids to re-attach.
        remove2(id);
        getMutableItemConfigs().remove(id);
        return this;
    }

    /**
     * 提交所以的更新
     * @return 不再能够继续变更的FinalState，其基于最初的baseState被修改而来
     */
    public FinalState toFinalState() {
        // When nothing was copied, the base instance itself is returned, so callers comparing by
        // reference see no change. Later calls return the same cached result.
        if (finalState == null) {
            if (mutableActiveItems == null && mutableAttachRequestedItems == null && mutableAttachedItems == null && mutableItemConfigs == null) {
                finalState = baseState;
            } else {
                finalState = new FinalState(this);
            }
        }
        return finalState;
    }

    public void setFixFocusType(int fixFocusType) {
        this.fixFocusType = fixFocusType;
        baseState.setFixFocusType(fixFocusType);
    }

    @Override
    public Set<Integer> getActiveItems() {
        if (this.activeItemsView != null) {
            return activeItemsView;
        }
        return baseState.getActiveItems();
    }

    @Override
    public Set<Integer> getAttachRequestedItems() {
        if (this.attachRequestedItemsView != null) {
            return attachRequestedItemsView;
        }
        return baseState.getAttachRequestedItems();
    }

    @Override
    public Set<Integer> getAttachedItems() {
        if (this.attachedItemsView != null) {
            return attachedItemsView;
        }
        return baseState.getAttachedItems();
    }

    @Override
    public Map<Integer, StatusBarAction> getItemConfigs() {
        if (this.itemConfigsView != null) {
            return itemConfigsView;
        }
        return baseState.getItemConfigs();
    }

    @Override
    public int getFixFocusType() {
        return fixFocusType;
    }

    /**
     * mark the Item as active.
     * Note: if the {@link StatusBarAction} is not defined in getItemConfigs(), this only logs.
     * 添加一个父条目
     *
     * @param id 要添加的条目
     */
    public MutableState activate(int id) {
        if (hasFinalState()) {
            return this;
        }

        // Only ids that have a config can become active. Any other id is logged and ignored.
        StatusBarAction e = getItemConfigs().get(id);
        if (e == null) {
            logNotDefined(id);
            return this;
        }

        addActiveItem(id);
        return this;
    }

    public void commit() {
        if (statusBar != null) {
            statusBar.onStateUpdate(this);
        }
    }

    /**
     * Marks the Item active and attach-requested, and attached unless an attached Item already lists it.
     *
     * @param id The ID of child item to be added
     */
    public MutableState attach(int id) {
        if (hasFinalState()) {
            return this;
        }

        Map<Integer, StatusBarAction> items = getItemConfigs();
        StatusBarAction config = items.get(id);
        if (config == null) {
            logNotDefined(id);
            return this;
        }

        // 将自动激活父Item
        addActiveItem(id);
        addAttachRequestedItem(id);

        // The loop below decides the outcome. If any attached item lists this id in its requests,
        // the id ends up only active and attach-requested.
        Set<Integer> attachedItems = getAttachedItems();

        // 如果已经attach，那就不必要再执行逻辑了
        for (Integer pId : attachedItems) {
            StatusBarAction parentConfig = items.get(pId);
            // When DevAssertion.must reports the config missing, that attached id is skipped and
            // the check goes on with the rest.
            if (!DevAssertion.must(parentConfig != null)) {
                continue;
            }
            if (parentConfig.requests.contains(id)) {
                // 已经Attach在另一个parent下了
                return this;
            }
        }

        // 看是否已经attach为别人的parent了
        for (Integer parent : config.requests) {
            // Attaching this item takes its requested ids out of the attached set.
            // updateAttachRequests puts them back when this item is later removed or detached.
            // Example: 7 requests [3] and 3 is attached; attach(7) leaves 7 attached and 3 only
            // attach-requested.
            removeAttachedItem(parent);
        }

        addAttachedItem(id);

        return this;
    }

    /**
     * 添加新条目
     * @return 调用者自身，以方便连接多个调用
     * @apiNote 新添加的条目，不会激活，需要再手工调用 {@link MutableState#activate(int)} 执行激活
     */
    public MutableState addItem(int id, int parent, int pos, int order, int align, int offset, int size, Item data) {
        return addItemWithRequests(id, parent, pos, order, align, offset, size, data, Collections.emptyList());
    }

    public MutableState addItemWithRequests(
        int id, int parent, int pos, int order, int align, int offset, int size, Item data, List<Integer> requests) {
        StatusBarAction config = new StatusBarAction(id, parent, pos, order, align, offset, size, requests, data);
        return putItemConfig(config);
    }

    /**
     * 增加一个条目
     * @param config 条目配置
     */
    public MutableState putItemConfig(StatusBarAction config) {
        if (hasFinalState()) {
            return this;
        }

        // A new config or one with the same requests only replaces the map entry. When requests
        // change, the item is rebuilt: remove2 clears it under the old config, then the new config
        // is put in. isActive is true for attached or attach-requested ids, which are re-attached.
        // isAttachRequested then matches ids that are only in the active set, which are
        // re-activated.
        StatusBarAction oldConfig = getItemConfigs().get(config.id);
        if (oldConfig == null) {
            getMutableItemConfigs().put(config.id, config);
        } else if (config.requests.equals(oldConfig.requests)) {
            getMutableItemConfigs().put(config.id, config);
        } else if (isActive(config.id)) {
            remove2(config.id);
            getMutableItemConfigs().put(config.id, config);
            attach(config.id);
        } else if (isAttachRequested(config.id)) {
            remove2(config.id);
            getMutableItemConfigs().put(config.id, config);
            activate(config.id);
        } else {
            // An existing id whose requests changed but which is in none of the sets just has its
            // config replaced.
            getMutableItemConfigs().put(config.id, config);
        }
        return this;
    }

    /**
     * 删除一个父条目
     * @param id 要删除的父条目ID
     * @return 调用者自身，可以用于连写
     */
    public MutableState remove2(int id) {
        if (hasFinalState()) {
            return this;
        }

        final StatusBarAction currentConfig = getItemConfigs().get(id);
        if (currentConfig == null) {
            logNotDefined(id);
            return this;
        }

        // Read before removal, because updateAttachRequests restores requested ids only when this
        // item had been attached.
        boolean wasAttached = isAttachedInState(id);
        removeAttachedItem(id);
        removeAttachRequestedItem(id);
        removeActiveItem(id);
        updateAttachRequests(currentConfig, wasAttached);
        return this;
    }

    public MutableState detach(int id) {
        if (hasFinalState()) {
            return this;
        }

        final StatusBarAction config = getItemConfigs().get(id);
        if (config == null) {
            logNotDefined(id);
            return this;
        }

        boolean wasAttached = isAttachedInState(id);
        removeAttachedItem(id);
        // Unlike remove2, the id is left in the active set, so the item keeps running without
        // being attached or attach-requested.
        removeAttachRequestedItem(id);
        updateAttachRequests(config, wasAttached);
        return this;
    }

    public boolean isAttachRequested(int id) {
        // True for ids that are attached, attach-requested or in the active set. The active set is
        // read from the working copy when one exists.
        if (isActive(id)) {
            return true;
        }

        if (mutableActiveItems != null) {
            return mutableActiveItems.contains(id);
        }
        return baseState.getActiveItems().contains(id);
    }

    public boolean isActive(int id) {
        // True for ids that are attached or attach-requested. The working copy is used when it
        // exists, otherwise the base state.
        if (isAttachedInState(id)) {
            return true;
        }

        if (mutableAttachRequestedItems != null) {
            return mutableAttachRequestedItems.contains(id);
        }
        return baseState.getAttachRequestedItems().contains(id);
    }

    public boolean isAttachedInState(int id) {
        // Reads the working copy once the attached set has been edited, otherwise the base state.
        if (mutableAttachedItems != null) {
            return mutableAttachedItems.contains(id);
        }
        return baseState.isAttached(id);
    }
}
