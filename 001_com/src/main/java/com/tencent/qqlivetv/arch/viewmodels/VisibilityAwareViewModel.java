/*
 * Holds an item's data until the item is visible, meaning its root view is attached to a window
 * and its lifecycle owner is at least SHOWED, then hands it once to onDataReady. Attachment
 * changes, lifecycle start and stop, and the ON_SHOW and ON_HIDE events it subscribes to all call
 * refreshVisibility. refreshVisibility recomputes both flags and reports each change through
 * onShowStateChanged. Setting data that differs marks it pending again, and onUpdateUI delivers
 * pending data without waiting for visibility.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.Set;

public abstract class VisibilityAwareViewModel<Data> extends BaseItemViewModel<Data> {
    private final String simpleName = getClass().getSimpleName();
    private Data data = null;
    /**
     * True while onDataReady has not yet received the current data. It starts true so the first
     * visible moment delivers whatever was set.
     */
    private boolean dataPending = true;
    private boolean lifecycleShowed = false;
    private boolean viewAttached = false;

    public VisibilityAwareViewModel() {
        setAutoTracked(false);
    }

    // Delivers pending data only once the view is attached and its owner is shown.
    private void dispatchDataIfVisible() {
        if (dataPending && isVisibleToUser()) {
            dataPending = false;
            onDataReady(data);
        }
    }

    /**
     * On becoming visible, pending data is delivered before onShowStateChanged(true), so the
     * subclass already has its data when told it is showing.
     */
    private void onVisibilityChanged(boolean newVisibility) {
        if (newVisibility) {
            dispatchDataIfVisible();
        }
        onShowStateChanged(newVisibility);
    }

    @Override
    protected boolean isAutoTracked() {
        return true;
    }

    @Override
    public abstract void onCreateView(ViewGroup parent);

    /**
     * The creation step under the name some callers use (RankingListAdapter makes its rows'
     * models so): these models write the step as onCreateView, so it hands on there.
     */
    @Override
    public void createView(ViewGroup parent) {
        onCreateView(parent);
    }

    private void refreshVisibility() {
        boolean oldValue = isVisibleToUser();
        View view = getRootView();
        // Both flags are read fresh each time rather than tracked per event, so the result does
        // not depend on which callback arrived.
        viewAttached = view != null && ViewCompat.isAttachedToWindow(view);
        TVLifecycleOwner owner = getTvLifecycleOwner();
        lifecycleShowed = owner != null && owner.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.SHOWED);
        boolean newValue = isVisibleToUser();
        // Only a transition fires. Attaching while hidden changes viewAttached but not
        // isVisibleToUser, so nothing is reported until the owner reaches SHOWED.
        if (oldValue != newValue) {
            onVisibilityChanged(newValue);
        }
    }

    protected abstract void onDataReady(Data data);

    protected abstract void onShowStateChanged(boolean showing);

    protected void dispatchPendingData() {
        if (dataPending) {
            dataPending = false;
            onDataReady(data);
        }
    }

    protected final TVLifecycleOwner getTvLifecycleOwner() {
        WeakReference<TVLifecycleOwner> reference = getLifecycleOwnerRef();
        if (reference == null) {
            return null;
        }
        return reference.get();
    }

    protected final boolean isLifecycleBound() {
        return getLifecycleOwnerRef() != null;
    }

    public final boolean isVisibleToUser() {
        return viewAttached && lifecycleShowed;
    }

    public final void invalidate() {
        invalidateData(false);
    }

    /**
     * Marks the data for redelivery. With disposeData true the stored data is dropped as well, as
     * onStop2 does.
     */
    public final void invalidateData(boolean disposeData) {
        if (disposeData) {
            data = null;
        }
        dataPending = true;
    }

    @Override
    public final void onDataSet(Data newData) {
        super.onDataSet(newData);
        Data oldData = this.data;
        // The same reference changes nothing. A different but equal object replaces the stored one
        // without marking it pending again, so setting an equal copy after delivery does not call
        // onDataReady again.
        if (oldData != newData) {
            if (oldData == null || !oldData.equals(newData)) {
                dataPending = true;
            }
            this.data = newData;
        }
        dispatchDataIfVisible();
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
        refreshVisibility();
    }

    @Override
    public void onTvLifecycleEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 callback) {
        super.onTvLifecycleEvent(owner, callback);
        refreshVisibility();
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
        refreshVisibility();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        invalidateData(true);
    }

    @Override
    protected final boolean onUpdateUI(Data newData) {
        super.onUpdateUI(newData);
        Data oldData = this.data;
        if (oldData != newData) {
            if (oldData == null || !oldData.equals(newData)) {
                dataPending = true;
            }
            this.data = newData;
        }
        // Unlike onDataSet, this delivers pending data whether or not the item is visible.
        dispatchPendingData();
        return true;
    }

    @Override
    public void collectLifecycleEvents(Set<TVLifecycle.EventType> eventTypes) {
        super.collectLifecycleEvents(eventTypes);
        eventTypes.add(TVLifecycle.EventType.ON_SHOW);
        eventTypes.add(TVLifecycle.EventType.ON_HIDE);
    }

    @Override
    protected void updateAttachment(boolean attached) {
        super.updateAttachment(attached);
        refreshVisibility();
    }
}
