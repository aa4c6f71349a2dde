/*
 * Turns each new FinalState into changes on live StatusBarItem objects, kept by id in
 * runningItems. applyState stores the new state and refreshes running items whose config changed.
 * It then creates items for newly active ids and binds every attached running item. When an older
 * state exists, it also detaches and deactivates items dropped from the attached and active sets.
 * Subclasses supply item creation and the activate, deactivate, bind and detach hooks.
 */
package com.tencent.qqlivetv.statusbar.base;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DevAssertion;

import java.util.Map;

import app.config2.DetailBootOptHelper;
import io.AppState2;

public abstract class StateInterpreter {
    /**
     * Items now running, keyed by id. NullStatusBarItem results are never put here.
     */
    private final androidx.collection.SimpleArrayMap<Integer, StatusBarItem> runningItems = new androidx.collection.SimpleArrayMap<>();
    /**
     * Scratch sets reused across calls. Each user clears them first, so the diff methods must not
     * run at the same time.
     */
    private final androidx.collection.ArraySet<Integer> tmpIds = new androidx.collection.ArraySet<>();
    private final androidx.collection.ArraySet<StatusBarAction> tmpItemConfigs = new androidx.collection.ArraySet<>();
    private FinalState currentState;

    /**
     * Activate new Items. Unless the limit is disabled, only a fixed number is processed in a single call.
     *
     * @return false if the limit stopped this call or an item could not be created
     */
    private boolean activateNewItems(FinalState newState, Map<Integer, StatusBarAction> itemConfigs) {
        int activatedCount = 0;
        boolean allCreated = true;

        // Ids already running are skipped. A call stopped by the limit therefore continues with
        // the remaining ids on the next applyState.
        for (Integer id : newState.getActiveItems()) {
            if (runningItems.containsKey(id)) {
                continue;
            }

            // Example: with a limit of 3 and five new ids, three items are created and false is
            // returned. Only items actually created and activated count toward the limit.
            if (!AppState2.isUnlimited() && activatedCount >= DetailBootOptHelper.getStatusBarMaxActivateItemPerSync()) {
                return false;
            }

            StatusBarItem runningItem = createItem(id);
            if (runningItem == null) {
                TVCommonLog.i("StateInterpreter", "activateNewItem mRunningItems:" + id + " is null.");
                // The id never enters runningItems, so creation is tried again on the next state.
                allCreated = false;
                continue;
            }
            // Not stored, so this id is asked for again on every later state but never counts
            // toward the limit.
            if (runningItem == NullStatusBarItem.getInstance()) {
                continue;
            }
            runningItems.put(id, runningItem);

            StatusBarAction itemConfig = itemConfigs.get(id);
            if (DevAssertion.must(itemConfig != null)) {
                // An exception while filling the views is logged. The item is still activated, and
                // the other ids are still processed.
                try {
                    runningItem.updateViewData(itemConfig);
                } catch (Exception e) {
                    TVCommonLog.e("StateInterpreter", "activateNewItems updateViewData ", e);
                }
            }

            onItemActivated(runningItem);
            activatedCount += 1;
        }
        return allCreated;
    }

    /**
     * Set the data of Attached item into its holder
     */
    private void updateAttachedItems(FinalState state) {
        // Binds every attached running item on each applyState, not only the newly attached ones.
        for(Integer id : state.getAttachedItems()) {
            StatusBarItem item = runningItems.get(id);
            if (item == null) {
                continue;
            }

            StatusBarAction config = state.getItemConfigs().get(id);
            if (DevAssertion.must(config != null)) {
                onItemBound(item, config);
            }
        }
    }

    private void deactivateRemovedItems(FinalState newState, FinalState oldState) {
        // The same set instance on both sides means there is nothing to diff.
        if (oldState.getActiveItems() == newState.getActiveItems()) {
            return;
        }

        // Old active ids minus new active ids. Each of these that is running is removed from
        // runningItems and passed to onItemDeactivated.
        androidx.collection.ArraySet<Integer> removedItems = this.tmpIds;
        removedItems.clear();
        removedItems.addAll(oldState.getActiveItems());
        removedItems.removeAll(newState.getActiveItems());

        for (Integer id : removedItems) {
            StatusBarItem runningItem = runningItems.remove(id);
            if (runningItem == null) {
                continue;
            }
            onItemDeactivated(runningItem);
        }
    }

    private void detachRemovedItems(FinalState newState, FinalState oldState) {
        if (oldState.getAttachedItems() == newState.getAttachedItems()) {
            return;
        }

        // Detaching only notifies the item. It stays in runningItems unless it also left the
        // active set.
        androidx.collection.ArraySet<Integer> removedIds = this.tmpIds;
        removedIds.clear();
        removedIds.addAll(oldState.getAttachedItems());
        removedIds.removeAll(newState.getAttachedItems());

        for (Integer id : removedIds) {
            StatusBarItem item = this.runningItems.get(id);
            if (item == null) {
                continue;
            }
            onItemDetached(item);
        }
    }

    private void updateItemConfigs(FinalState newState, FinalState oldState) {
        // Update config data of running items whose config changed
        if (oldState == newState || oldState == null || newState.getItemConfigs() == oldState.getItemConfigs()) {
            return;
        }

        androidx.collection.ArraySet<StatusBarAction> newConfigs = this.tmpItemConfigs;
        newConfigs.clear();
        // Keeps configs from the new map that equal none of the old ones, i.e. added or changed
        // entries. Running items among them get new view data and are bound again if attached.
        newConfigs.addAll(newState.getItemConfigs().values());
        newConfigs.removeAll(oldState.getItemConfigs().values());

        for (StatusBarAction config : newConfigs) {
            StatusBarItem item = this.runningItems.get(config.id);
            if (item == null) {
                continue;
            }

            item.updateViewData(config);
            if (newState.isAttached(config.id)) {
                onItemBound(item, config);
            }
        }
    }

    StatusBarItem getRunningItem(int id) {
        return runningItems.get(id);
    }

    /**
     * Update a new state, and try to create item
     */
    protected boolean applyState(FinalState newState) {
        // currentState is replaced before any step runs. A null old state, as on the first call,
        // skips config diffing and removal.
        FinalState oldState = this.currentState;
        this.currentState = newState;

        boolean allActivated;

        // Update new configs
        Map<Integer, StatusBarAction> itemConfigs = newState.getItemConfigs();
        updateItemConfigs(newState, oldState);

        // Create new items and apply their data to Views
        allActivated = activateNewItems(newState, itemConfigs);

        // Set data of attached item
        updateAttachedItems(newState);

        // if state is not none originally, need to check for removed items
        if (newState != oldState && oldState != null) {
            // Remove deactivated Items, and also detached items
            detachRemovedItems(newState, oldState);
            // Deactivation removes items from runningItems, while detachRemovedItems finds items
            // there. Run in the other order, items leaving both sets would never get
            // onItemDetached.
            deactivateRemovedItems(newState, oldState);
        }

        // False means some active ids are still not running, because of the limit or a failed
        // creation.
        return allActivated;
    }

    protected abstract StatusBarItem createItem(int id);
    protected abstract void onItemActivated(StatusBarItem item);
    protected abstract void onItemDeactivated(StatusBarItem item);
    protected abstract void onItemBound(StatusBarItem parent, StatusBarAction itemData);
    protected abstract void onItemDetached(StatusBarItem item);
}
