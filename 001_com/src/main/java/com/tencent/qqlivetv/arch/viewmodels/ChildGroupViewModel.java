/*
 * Holds child item view models and listener models in one ModelGroupImpl and passes lifecycle
 * binding, click, long-click and focus listeners, and style updates to it. Subclasses add and
 * remove children through addChild and removeChild, which also count the children that support
 * asynchronous clearing. On stop, that count is copied into pendingCleanCount. Each child's
 * clear-end callback then counts it down, and only at zero does the group report its own clear end
 * to its updateCallback.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.ItemViewListener;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.utils.ListenerHelper;

import app.uikit.model.ModelGroupImpl;
import app.uikit.model.UiModel;

public abstract class ChildGroupViewModel<T> extends CssViewModel<T> {
    private ModelGroupImpl eventDispatcher = new ModelGroupImpl();
    /**
     * Number of attached children whose isAsyncEnabled was true when added; removeChild lowers it
     * but never below zero, and clearChildren resets it to 0.
     */
    private volatile int attachedCount;
    private String titleOverride;
    private String subtitleOverride;

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        eventDispatcher.bindAsync();
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycle) {
        super.onAttachLifecycle(lifecycle);
        if (lifecycle != null) {
            eventDispatcher.bind(lifecycle);
        }
        bindListeners();
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycle) {
        if (lifecycle != null) {
            eventDispatcher.unbind(lifecycle);
        }
        super.onDetachLifecycle(lifecycle);
    }

    @Override
    protected void onStop2() {
        // The count must be taken before unbindAsync starts the children's clears, so that every
        // onAsyncClearEnd that follows has a pending slot to consume.
        pendingCleanCount = attachedCount;
        eventDispatcher.unbindAsync();
        super.onStop2();
    }

    private void bindListeners() {
        eventDispatcher.setOnClickListener(this);
        eventDispatcher.setOnLongClickListener(this);
        eventDispatcher.setOnFocusChangeListener(this);
    }

    public ChildGroupViewModel() {
        // The group marks itself generation 1, children get 2 in addChild and 0 in removeChild.
        setGeneration(1);
        ListenerHelper.copyListener(this, eventDispatcher);
    }

    @Override
    public void onDataChanged(String extra, UiType itemType, String title, String subTitle) {
        super.onDataChanged(extra, itemType, title, subTitle);
        // A non-null override from setTitles replaces the incoming text, even when the override is
        // an empty string.
        eventDispatcher.applyStyle(extra, itemType,
                titleOverride != null ? titleOverride : title,
                subtitleOverride != null ? subtitleOverride : subTitle);
    }

    public void addEventListener(UiModel listener) {
        eventDispatcher.addModel(listener);
    }

    public void addChild(ItemViewModel child) {
        if (child == null) {
            return;
        }
        child.setGeneration(2);
        eventDispatcher.addViewModel(child);
        // Only async-capable children are counted and get cleanListener, so synchronous children
        // never hold up the clear-end report.
        if (child.isAsyncEnabled()) {
            attachedCount++;
            child.setUpdateCallback(cleanListener);
        }
    }

    public void clearChildren() {
        eventDispatcher.clearAll();
        attachedCount = 0;
    }

    public void removeChild(ItemViewModel child) {
        if (child == null) {
            return;
        }
        child.setGeneration(0);
        eventDispatcher.removeViewModel(child);
        if (child.isAsyncEnabled()) {
            // Guards against going negative if clearChildren already reset the count before a
            // child is removed.
            if (attachedCount > 0) {
                attachedCount--;
            }
            child.setUpdateCallback(null);
        }
    }

    public void removeEventListener(UiModel listener) {
        eventDispatcher.removeModel(listener);
    }

    public void setTitles(String title, String subTitle) {
        titleOverride = title;
        subtitleOverride = subTitle;
    }

    /**
     * Each async child calls this when its own clear finishes; a null argument is ignored and does
     * not count down.
     */
    private ItemViewListener cleanListener = new ItemViewListener() {
        @Override
        public void onAsyncClearEnd(BaseViewModel updateType) {
            if (updateType != null) {
                TVCommonLog.isDebug();
                if (pendingCleanCount > 0) {
                    pendingCleanCount--;
                }
                notifyUpdate();
            }
        }
    };

    public volatile int pendingCleanCount;

    @Override
    protected void notifyUpdate() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("GroupViewModel", "notifyAsyncClearEnd mSize2Clean = " + pendingCleanCount + " this = " + this);
        }
        // Example: three async children give pendingCleanCount 3; the first two callbacks bring it
        // to 2 and 1 and stop here, and the third brings it to 0 and reports this group as
        // cleared.
        if (pendingCleanCount == 0) {
            ItemViewListener callback = updateCallback;
            if (callback != null) {
                callback.onAsyncClearEnd(this);
            }
        }
    }

    /**
     * True before any stop as well, since pendingCleanCount starts at 0.
     */
    public boolean isCleanDone() {
        return pendingCleanCount == 0;
    }
}
