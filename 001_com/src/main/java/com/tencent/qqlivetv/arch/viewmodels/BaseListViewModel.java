/*
 * Tracks whether a list view model is visible to the user and scrolls its RecyclerView to a
 * position. The show state is recomputed whenever the lifecycle starts or stops, on each collected
 * lifecycle event (ON_SHOW and ON_HIDE are added to the set), and whenever attachment changes;
 * subclasses react through onShowStateChanged. bindRecyclerView has to run before slideToPosition
 * can do anything, because it stores the recycler and its layout manager, installing a default one
 * if none is set. slideToPosition either jumps to the position or starts a smooth scroller whose
 * timing is scaled by the view height: SliderGridScroller for a GridLayoutManager,
 * SliderSmoothScroller otherwise.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.databinding.ObservableBoolean;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.yjviewutils.NavigationLayoutParams;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.LinearLayoutManager;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.ScaledSmoothScroller;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

import java.lang.ref.WeakReference;
import java.util.Set;

public abstract class BaseListViewModel<Data> extends TvViewModel<Data> {

    /**
     * Null until bindRecyclerView is called; while it is null, slideToPosition returns false.
     */
    private RecyclerView recyclerView = null;
    /**
     * Either the recycler's own manager or the default installed by bindRecyclerView; only the
     * smooth path of slideToPosition needs it.
     */
    private RecyclerView.LayoutManager layoutManager = null;
    /**
     * -1 means no position has been assigned; only setPosition changes it.
     */
    private int position = -1;

    /**
     * True while the list is shown to the user: the root view is attached to a window and the
     * lifecycle owner is at least SHOWED (as in VisibilityAwareViewModel).
     */
    protected final ObservableBoolean showState = new ObservableBoolean(false);

    public final boolean isVisibleToUser() {
        return showState.get();
    }

    /**
     * Called on each change of showState, after the new value is set.
     */
    protected void onShowStateChanged(boolean showing) {
    }

    // Recomputes the show state and calls onShowStateChanged only on an actual change.
    private void refreshShowState() {
        View view = getRootView();
        boolean attached = view != null && ViewCompat.isAttachedToWindow(view);
        WeakReference<TVLifecycleOwner> reference = getLifecycleOwnerRef();
        TVLifecycleOwner owner = reference == null ? null : reference.get();
        // A missing or cleared owner reference counts as not showed, so the state is false.
        boolean showed = owner != null && owner.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.SHOWED);
        boolean newValue = attached && showed;
        // Guarding on a real change means repeated events with the same outcome, such as an attach
        // followed by ON_SHOW, give only one callback.
        if (showState.get() != newValue) {
            showState.set(newValue);
            onShowStateChanged(newValue);
        }
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
        refreshShowState();
    }

    @Override
    public void onTvLifecycleEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 callback) {
        super.onTvLifecycleEvent(owner, callback);
        refreshShowState();
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
        refreshShowState();
    }

    @Override
    public void collectLifecycleEvents(Set<TVLifecycle.EventType> eventTypes) {
        super.collectLifecycleEvents(eventTypes);
        // Adding ON_SHOW and ON_HIDE makes show and hide transitions part of the events this model
        // collects, so they lead to a refresh.
        eventTypes.add(TVLifecycle.EventType.ON_SHOW);
        eventTypes.add(TVLifecycle.EventType.ON_HIDE);
    }

    @Override
    protected void updateAttachment(boolean attached) {
        super.updateAttachment(attached);
        refreshShowState();
    }

    public final int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    protected void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                // The default manager gets orientation argument 1 and no reverse layout. Its
                // getExtraLayoutSpace returns 0, so no extra space beyond the visible area is laid
                // out.
                layoutManager = new LinearLayoutManager(recyclerView.getContext(), 1, false) {
                    protected int getExtraLayoutSpace(RecyclerView.State state) {
                        return 0;
                    }
                };
                recyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    /**
     * Returns false when there is no recycler or the position is negative. A non-smooth request
     * jumps even without a layout manager, while a smooth request also needs one.
     */
    protected final boolean slideToPosition(int position, boolean smooth) {
        TVCommonLog.isDebug();
        if (recyclerView == null) {
            return false;
        }
        if (position < 0) {
            return false;
        }
        if (!smooth) {
            recyclerView.scrollToPosition(position);
            return true;
        }

        if (layoutManager == null) {
            return false;
        }

        // pixels per 'percent'
        final float distanceScale = recyclerView.getHeight() / 100f;
        // A scroll that is already running is stopped first, so the new scroller does not compete
        // with it. A scroll state other than 0 means the list is not idle.
        if (layoutManager.isSmoothScrolling() || recyclerView.getScrollState() != 0) {
            TVCommonLog.w("VerticalSliderViewModel", "slideToPosition: The view is doing some sort of scrolling");
            recyclerView.stopScroll();
        }
        RecyclerView.SmoothScroller smoothScroller;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gm = (GridLayoutManager) layoutManager;
            final int direction;
            // The direction comes from comparing the target with the selected item. A target of 3
            // with 7 selected gives -1; an equal or larger target gives 1.
            if (position < gm.getSelectedPosition()) {
                direction = -1;
            } else {
                direction = 1;
            }
            // SliderGridScroller returns (0, direction) as its scroll vector, so the grid always
            // moves vertically toward the target.
            smoothScroller = new SliderGridScroller(this, gm, direction, distanceScale);
            smoothScroller.setTargetPosition(position);
        } else {
            // The constructor sets the target position itself, so no separate setTargetPosition
            // call is made here.
            smoothScroller = new SliderSmoothScroller(recyclerView.getContext(), position, distanceScale);
        }
        layoutManager.startSmoothScroll(smoothScroller);
        return true;
    }

    /**
     * Logs when it starts and stops, and records whether the target view was reached, so onStop
     * can tell a finished scroll from one cancelled before the target appeared.
     */
    protected static final class SliderSmoothScroller extends ScaledSmoothScroller {
        private final float distanceScale;
        private String tag;
        /**
         * Only onTargetFound sets this flag and nothing resets it, so each instance is meant for a
         * single run.
         */
        private boolean targetFound = false;

        SliderSmoothScroller(Context context, int position, float distanceScale) {
            super(context);
            tag = "SliderSmoothScroller[" + position + "]";
            this.distanceScale = distanceScale;
            setTargetPosition(position);
        }

        @Override
        protected void onStart() {
            TVCommonLog.i(tag, "onStart() called");
            super.onStart();
        }

        @Override
        protected void onStop() {
            if (targetFound) {
                TVCommonLog.i(tag, "onStop() called");
            } else {
                TVCommonLog.w(tag, "onStop: Target not found! This smooth scroller is being canceled");
            }
            super.onStop();
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
            TVCommonLog.isDebug();
            super.onTargetFound(targetView, state, action);
            targetFound = true;
        }

        /**
         * Divides by pixels-per-unit, so with 10.8 the value 540 becomes 50; a zero-height view
         * makes the scale 0, so the default timing is used instead.
         */
        @Override
        protected int calculateTimeForScrolling(int pixels) {
            if (distanceScale <= 0) {
                return super.calculateTimeForScrolling(pixels);
            }
            return (int) (pixels / distanceScale);
        }
    }

    public abstract void setupItemView(NavigationLayoutParams params);
}
