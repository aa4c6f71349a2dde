/*
 * Hosts one BaseComponent on a ViewHost and owns the Snapshot it draws into, which exists only
 * between create() and destroy(). Scheduling, invalidation, content description and state queries
 * are passed on to the current view when there is one. The last measure specs are kept so draw()
 * and update() can remeasure later. Calls follow the order create, attach, detach, destroy, and
 * setComponent runs that cycle around a swap. View state or visibility changes that arrive before
 * creation are kept in two flags and replayed by applyPendingChanges during create or attach.
 */
package com.lanvenex.video.hive;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseBooleanArray;

import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;
import com.tencent.qqlivetv.uikit.widget.Recyclable;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.util.Arrays;

import layout.ComponentLayout;
import app.ui.component.LayoutToken;
import app.ui.component.TreeHooks;
import app.ui.component.TreeListener;
import app.ui.component.ViewHost;

import app.util3.Log2;
import app.util3.SparseArrayUtils;

/**
 * Binds a snapshot and a component.
 * <p>
 * For {@link BaseComponent} whose measuring is not dependent on parent's layout spec, it can be bound to ComponentTree,
 * that is, ComponentTree is its ComponentLayout. It also manages the snapshot.
 */
public class ComponentTree implements ComponentLayout, TreeListener, ViewHost, Recyclable {
    private static final boolean DEBUG = Log2.isDebug2();
    /**
     * Starts true so the first measure or draw after creation always measures the component.
     */
    private boolean mNeedsLayout = true;
    /**
     * Specs from the last full measure, reused by draw() and off-main-thread update(); destroy()
     * resets both to 0.
     */
    private int mWidthSpec;
    private int mHeightSpec;
    /**
     * Scratch output for remeasures inside draw() and update(), whose sizes are discarded;
     * released by recycle().
     */
    private final ComponentLayout.LayoutSize mMeasureOutput = ComponentLayout.LayoutSize.obtain();
    private ViewHost mView;
    private Snapshot mSnapshot;
    private BaseComponent mComponent;
    private boolean mAttached;
    /**
     * Set when states could not be delivered because the tree was not yet created, or when a view
     * swap changed them; consumed by applyPendingChanges.
     */
    private boolean mStateChanged;
    private boolean mVisibleChanged;

    /**
     * Does not measure: it only raises the layout flag and invalidates, so the next draw()
     * remeasures with the stored specs.
     */
    private void markDirty() {
        mNeedsLayout = true;
        final ViewHost view = mView;
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * Runs only with a view; without one both flags survive until a later create or attach.
     */
    private void applyPendingChanges() {
        final ViewHost view = mView;
        if (view != null) {
            if (mStateChanged) {
                //update state for component tree itself.
                updateStates(view.getStates(), view.getStateArray());
            }
            if (mVisibleChanged) {
                onShownChanged(view.isShown());
            }
            mStateChanged = mVisibleChanged = false;
        }
    }

    @Override
    public void unschedule(LayoutToken token, Runnable runnable) {
        if (mView != null) {
            mView.unschedule(token, runnable);
        }
    }

    /**
     * Must follow create(), since the snapshot is dereferenced here; setView only calls this when
     * the tree is created.
     */
    public void attach() {
        if (mAttached) return;
        if (DEBUG) {
            Log2.debug("ComponentTree", "attach " + this);
        }
        mAttached = true;
        mSnapshot.attach();
        if (mComponent != null) {
            // Restarts animators that detach() or setView stopped.
            mComponent.startPendingAnimators();
        }
        applyPendingChanges();
    }

    public void create() {
        if (isCreated()) {
            Log2.error("ComponentTree", "isCreated already");
            return;
        }
        if (DEBUG) {
            Log2.debug("ComponentTree", "create " + this);
        }
        // The snapshot starts at 0×0 and gets this tree as host only when there is a component.
        if (mComponent != null) {
            mSnapshot = Snapshot.obtain(0, 0);
            mSnapshot.setHost(this);
            mSnapshot.freeze();
            mComponent.setSnapshot(mSnapshot);
            //set component tree
            mComponent.setHost(this);
            mComponent.create();
            applyPendingChanges();
            // Raises the layout flag so the next measure after creation remeasures, and asks the
            // view for a layout pass.
            requestLayout();
        } else {
            mSnapshot = Snapshot.obtain(0, 0);
            mSnapshot.freeze();
        }
    }

    /**
     * Does not detach; callers such as setComponent detach first. The component stays set so a
     * later create() can rebuild with it.
     */
    public void destroy() {
        if (!isCreated()) return;
        if (DEBUG) {
            Log2.debug("ComponentTree", "destroy " + this);
        }
        if (mComponent != null) {
            mComponent.release();
        }
        if (mComponent != null) {
            mComponent.setHost(null);
        }
        mNeedsLayout = true;
        mSnapshot = null;
        // Forces the next create() to push the view's current states again.
        mStateChanged = true;
        mVisibleChanged = false;
        mWidthSpec = mHeightSpec = 0;
    }

    public void detach() {
        if (!mAttached) return;
        if (DEBUG) {
            Log2.debug("ComponentTree", "detach " + this);
        }
        if (mComponent != null) {
            mComponent.stopAnimators();
        }
        mSnapshot.detach();
        mAttached = false;
    }

    /**
     * Also sets the component's focus to the same value, so hiding clears focus.
     */
    public void setVisibleToUser(boolean visible) {
        if (!isCreated()) {
            return;
        }
        mSnapshot.setVisibleState(visible);
        if (mComponent != null) {
            mComponent.setFocused(visible);
        }
    }

    public BaseComponent getComponent() {
        return mComponent;
    }

    @Override
    public SparseBooleanArray getStateArray() {
        final ViewHost view = mView;
        return view != null ? view.getStateArray() : SparseArrayUtils.EMPTY_SPARSE_BOOLEAN_ARRAY;
    }

    @Override
    public int[] getStates() {
        final ViewHost view = mView;
        return view != null ? view.getStates() : SparseArrayUtils.EMPTY_INTS;
    }

    public CharSequence getComponentName() {
        return mComponent == null ? null : mComponent.getClass().getName();
    }

    /**
     * On the main thread it only marks the tree dirty. On other threads it measures at once with
     * the stored specs into the scratch output and clears the flag, without invalidating the view.
     */
    @Override
    public void update() {
        if (mComponent != null && mComponent.isCreated()) {
            if (MainThreadChecker.isMainThread()) {
                markDirty();
            } else {
                mNeedsLayout = false;
                // Creation is checked again before measuring off the main thread.
                if (mComponent.isCreated()) {
                    mComponent.measure(mWidthSpec, mHeightSpec, true, mMeasureOutput);
                }
            }
        } else {
            markDirty();
        }
    }

    @Override
    public void invalidate() {
        final ViewHost host = this.mView;
        if (host != null) {
            host.invalidate();
        }
    }

    @Override
    public boolean isAttached() {
        return mAttached;
    }

    @Override
    public boolean isFocused() {
        final ViewHost view = mView;
        return view != null && view.isFocused();
    }

    @Override
    public boolean isSelected() {
        final ViewHost view = mView;
        return view != null && view.isSelected();
    }

    @Override
    public boolean isShown() {
        final ViewHost view = mView;
        return view != null && view.isShown();
    }

    public CharSequence getContentDescription() {
        return mComponent == null ? null : mComponent.getContentDescription();
    }

    /**
     * Get the bounds of the component associated with the ComponentTree. The bounds will be
     * represented by an {@link Rect}
     *
     * @param output The {@link Rect} to be filled with the bounds of the component
     */
    public void getComponentBounds(final Rect output) {
        if (mComponent != null) {
            mComponent.getFocusRect(output);
        }
    }

    public boolean isCreated() {
        return mSnapshot != null;
    }

    @Override
    public void onChildChanged(LayoutToken token) {
        final ViewHost view = mView;
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * Does nothing and leaves output untouched when not created. Remeasures when the layout flag
     * is set, the component is dirty or forceLayout is true. Otherwise the snapshot's offsets are
     * reported as the size: after a clean pass with offsets (120, 40), measure(w, h, false, out)
     * gives 120×40 without touching the component.
     */
    public void measure(int widthSpec, int heightSpec, boolean forceLayout, LayoutSize output) {
        if (!isCreated()) {
            return;
        }
        final boolean dirty = mComponent != null && mComponent.isDirty();
        if (mNeedsLayout || dirty || forceLayout) {
            mWidthSpec = widthSpec;
            mHeightSpec = heightSpec;
            if (mComponent != null) {
                mComponent.measure(widthSpec, heightSpec, true, output);
                // Falls back to the component's own width and height when it left output empty.
                if (!output.hasSize()) {
                    output.setSize(mComponent.getWidth(), mComponent.getHeight());
                }
            }

            // The snapshot is synced with the final output even when there is no component.
            mSnapshot.syncOffset(widthSpec, heightSpec, true, output);
            mNeedsLayout = false;
        } else {
            output.setSize(mSnapshot.getOffsetX(), mSnapshot.getOffsetY());
        }
    }

    @Override
    public void setState(int state, boolean val) {
        final ViewHost view = mView;
        if (view != null) {
            view.setState(state, val);
        }
    }

    /**
     * Returns false when not created; otherwise it returns the snapshot's draw result, with
     * stopOnIncompleteImage passed through.
     */
    public boolean draw(final Canvas canvas, final boolean stopOnIncompleteImage) {
        if (!isCreated()) {
            return false;
        }
        // A pending layout is resolved here with the stored specs. The scratch output is reset
        // because only the measure's side effects matter.
        if (mNeedsLayout) {
            if (mComponent != null) {
                mComponent.measure(mWidthSpec, mHeightSpec, true, mMeasureOutput);
            }
            mNeedsLayout = false;
            mMeasureOutput.reset();
        }
        if (mComponent != null) {
            // A pending update is applied only while the component is still created, and always
            // before onPreDraw.
            if (mComponent.isPendingUpdate() && mComponent.isCreated()) {
                mComponent.applyPendingUpdate();
            }
            mComponent.onPreDraw();
        }

        if (mSnapshot != null) {
            return mSnapshot.draw(canvas, stopOnIncompleteImage);
        } else {
            return false;
        }
    }

    @Override
    public void schedule(LayoutToken token, Runnable runnable, long delayMillis) {
        if (mView != null) {
            mView.schedule(token, runnable, delayMillis);
        }
    }

    @Override
    public void recycle() {
        RecyclerUtils.release(mMeasureOutput);
    }

    @Override
    public void requestLayout() {
        mNeedsLayout = true;
        final ViewHost view = mView;
        if (view != null) {
            view.requestLayout();
        }
    }

    @Override
    public void setContentDescription(CharSequence description) {
        if (mView != null) {
            mView.setContentDescription(description);
        }
    }

    /**
     * @param component Set a component on this holder.
     */
    public void setComponent(final BaseComponent component) {
        // Setting the same instance again is a no-op. Otherwise the tree is detached and
        // destroyed, the component is swapped, and the earlier created and attached states are
        // restored.
        if (mComponent == component) {
            return;
        }
        final boolean attached = isAttached();
        final boolean created = isCreated();
        if (attached) {
            detach();
        }
        if (created) {
            destroy();
        }

        // After destroy() the host is already cleared; this call covers a tree that was never
        // created.
        if (mComponent != null) {
            mComponent.setHost(null);
        }
        mComponent = component;
        //set component tree
        if (mComponent != null) {
            mComponent.setHost(this);
        }
        if (created) {
            create();
            if (attached) {
                attach();
            }
            // A rebuilt tree gets the view's current states, and a focused view makes it visible
            // to the user again.
            if (mView != null) {
                updateStates(mView.getStates(), mView.getStateArray());
                if (mView.isFocused()) {
                    setVisibleToUser(true);
                }
            }
        }
        // Runs even when the tree is not created, so the new component is measured on first use.
        requestLayout();
        if (component != null) {
            setContentDescription(component.getContentDescription());
        } else {
            setContentDescription(null);
        }
    }

    @Override
    public String toString() {
        return "ComponentTree{" +
                "mView=" + mView +
                ", mSnapshot=" + mSnapshot +
                ", mComponent=" + mComponent +
                ", mAttached=" + mAttached +
                ", mStateChanged=" + mStateChanged +
                ", mVisibleChanged=" + mVisibleChanged +
                ", content=" + getContentDescription() +
                ", hashCode=" + hashCode() +
                '}';
    }

    /**
     * Returns early when the view is unchanged.
     */
    public void setView(ViewHost view) {
        final ViewHost old = mView;
        if (old == view) {
            return;
        }
        int[] oldStates = SparseArrayUtils.EMPTY_INTS;
        boolean oldShow = false;
        // Attachment to an attached old view is torn down inline, without checking mAttached. Its
        // states and shown flag are captured first; mView still refers to the old view here.
        if (old != null && old.isAttached()) {
            if (mComponent != null) mComponent.stopAnimators();
            if (mSnapshot != null) mSnapshot.detach();
            mAttached = false;
            oldStates = mView.getStates();
            oldShow = mView.isShown();
        }
        mView = view;
        // Example: the old view was not attached, so oldStates is empty and oldShow is false, and
        // the new view is shown and has states. Both flags are then set and replayed by attach()
        // if the tree is created, or kept until create() otherwise.
        if (view != null && view.isAttached()) {
            if (!Arrays.equals(oldStates, mView.getStates())) {
                mStateChanged = true;
            }
            if (mView.isShown() != oldShow) {
                mVisibleChanged = true;
            }
            if (isCreated()) {
                attach();
            }
        }
    }

    /**
     * When not created, the states are only marked for later delivery and false is returned.
     */
    public boolean updateStates(int[] stateSet, SparseBooleanArray stateArray) {
        if (!isCreated()) {
            mStateChanged = true;
            return false;
        }
        // Both results are computed before they are combined, so the snapshot and the component
        // each receive the states; the result is true if either handled them.
        final boolean snapshotHandled = mSnapshot != null && mSnapshot.dispatchKeyEvent(stateSet, stateArray);
        final boolean componentHandled = mComponent != null && mComponent.updateStates(stateSet, stateArray);
        return snapshotHandled || componentHandled;
    }

    /**
     * Before creation the change is only recorded, to be replayed with view.isShown() once a view
     * is present.
     */
    public void onShownChanged(final boolean shown) {
        if (!isCreated()) {
            mVisibleChanged = true;
            return;
        }
        mSnapshot.onVisibilityChanged(shown);
        if (mComponent != null) {
            mComponent.onVisibilityChanged(shown);
        }
    }

    @Override
    public boolean hasState(int state) {
        return mView != null && mView.hasState(state);
    }

    @Override
    public void onChildZOrderChanged(LayoutToken token, int item) {
        // Z-order changes from children go to TreeHooks.dispatch with this tree as the source.
        TreeHooks.dispatch(this, token, item);
    }
}
