/*
 * Hosts one shared half-screen child view among several container layouts that share a logic root
 * view, and keeps focus inside whichever layout holds it. On attach each layout joins the
 * coordinator stored for its root in a static weak map and starts listening for global focus
 * changes on that root. On detach it leaves both. Visibility changes and setActiveContainer update
 * the shown and active flags and ask the coordinator for a sync. The sync moves the child carrying
 * a layout's halfViewId into the preferred layout and strips it from the rest. Focus that lands
 * inside a layout is recorded, so a later requestFocus can restore it.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.CollectionUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

import app.detail2.ViewAncestorChain;

import app.config2.PlayerUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

import ad2.TVMediaPlayerUtils;

public class HalfScreenContainerLayout extends TVCompatFrameLayout {
    private final String tag;
    /**
     * Mirrors the last isShown() result seen. It starts false, so the first change to VISIBLE that
     * isShown() confirms schedules a sync.
     */
    public boolean shown;
    /**
     * Starts true. A layout must be both shown and active to be picked first by the coordinator.
     */
    public boolean active;
    /**
     * Id of the child view that the coordinator looks up, moves between layouts and creates when
     * none exists. Defaults to DialogFragmentManager.DEFAULT_CONTAINER_ID.
     */
    public int halfViewId;
    private HalfScreenCoordinator coordinator;
    /**
     * One coordinator per logic root. The weak keys let an entry be dropped once nothing else
     * holds its root view.
     */
    private static final WeakHashMap<View, HalfScreenCoordinator> coordinators = new WeakHashMap<>();

    /**
     * Kept in a field so that the same listener instance can be removed again on detach.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener = (oldFocus, newFocus) -> onGlobalFocusChanged(oldFocus, newFocus);

    /**
     * Last focused descendant, kept as a chain whose parent nodes recoverFocus falls back to.
     */
    private final ViewAncestorChain focusHistory = new ViewAncestorChain();

    /**
     * Held weakly so this layout does not keep the root alive. When it is unset or collected,
     * getRootView() is used instead.
     */
    private WeakReference<View> logicRootView;

    /**
     * Guards against adding the focus listener twice, or removing it when it was never added.
     */
    private boolean listening;

    public HalfScreenContainerLayout(Context context) {
        super(context);
        tag = PlayerUtils.describeWithName("HalfScreenContainerLayout", this);
        coordinator = null;
        listening = false;
        shown = false;
        active = true;
        halfViewId = DialogFragmentManager.DEFAULT_CONTAINER_ID;
    }

    public HalfScreenContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tag = PlayerUtils.describeWithName("HalfScreenContainerLayout", this);
        coordinator = null;
        listening = false;
        shown = false;
        active = true;
        halfViewId = DialogFragmentManager.DEFAULT_CONTAINER_ID;
    }

    private View getLogicRootView() {
        var ref = logicRootView;
        View view = ref == null ? null : ref.get();
        return view == null ? getRootView() : view;
    }

    private void clearFocusRecord() {
        focusHistory.setView(null);
    }

    private void onGlobalFocusChanged(View oldFocus, View newFocus) {
        recordFocus(newFocus);
    }

    /**
     * Only focus that lands on a descendant of this layout is recorded. Focus moving elsewhere
     * leaves the last record in place so that it can still be restored.
     */
    private void recordFocus(View view) {
        if (view == null) {
            return;
        }
        if (!ViewUtils.isMyChild(this, view)) {
            return;
        }
        focusHistory.setView(view);
    }

    /**
     * Walks the chain from the last recorded view up through getParentNode and asks each view that
     * is still a descendant to take focus. Nodes whose view is null are skipped. Reaching this
     * layout ends the walk, because requesting focus on it would re-enter the requestFocus
     * override below. Returns false when the chain runs out.
     */
    private boolean recoverFocus() {
        ViewAncestorChain record = focusHistory;
        while (true) {
            View target = record.getView();
            if (target != null) {
                if (target == this) {
                    break;
                } else if (ViewUtils.isMyChild(this, target) && target.requestFocus()) {
                    TVCommonLog.i(tag, "recoverFocus: success");
                    return true;
                }
            }
            record = record.getParentNode();
            if (record == null) {
                break;
            }
        }
        TVCommonLog.i(tag, "recoverFocus: failed");
        return false;
    }

    /**
     * isShown() also checks ancestors, so a VISIBLE layout under a hidden parent still counts as
     * not shown.
     */
    private void refreshShown() {
        updateShown(isShown());
    }

    /**
     * Does nothing when the flag is unchanged, so repeated visibility events schedule no extra
     * syncs. Hiding drops the focus record so that a stale view is not refocused on the next show.
     */
    private void updateShown(boolean shown) {
        if (shown == this.shown) {
            return;
        }
        this.shown = shown;
        TVCommonLog.i(tag, "updateShown: " + shown);
        if (!shown) {
            clearFocusRecord();
        }
        var coordinator = this.coordinator;
        if (coordinator != null) {
            coordinator.scheduleSync();
        }
    }

    public int getHalfViewId() {
        return halfViewId;
    }

    /**
     * True only when the first child is a ViewGroup holding at least one view. No children, or a
     * first child that is not a ViewGroup, gives false.
     */
    public boolean hasChildContent() {
        boolean result;
        if (this.getChildCount() == 0) {
            result = false;
        } else {
            View childView = this.getChildAt(0);
            if (childView instanceof ViewGroup) {
                result = ((ViewGroup) childView).getChildCount() > 0;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * The logic root in effect at this moment picks both the observer and the coordinator, so
     * setLogicRootView must be called before attach to take effect. Layouts attaching under the
     * same root share one coordinator, which the first of them creates.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        var rootView = getLogicRootView();
        if (rootView != null && !listening) {
            ViewTreeObserver observer = rootView.getViewTreeObserver();
            observer.addOnGlobalFocusChangeListener(focusListener);
            listening = true;
        }
        var coordinatorMap = coordinators;
        coordinator = coordinatorMap.get(rootView);
        if (coordinator == null) {
            coordinatorMap.put(rootView, coordinator = new HalfScreenCoordinator());
        }
        coordinator.attach(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the listener from the current logic root's observer, then leaves the
        // coordinator. The coordinator resyncs only if this layout was the one holding the child.
        var rootView = getLogicRootView();
        if (rootView != null && listening) {
            ViewTreeObserver observer = rootView.getViewTreeObserver();
            observer.removeOnGlobalFocusChangeListener(focusListener);
            listening = false;
        }
        super.onDetachedFromWindow();
        var coordinator = this.coordinator;
        if (coordinator != null) {
            coordinator.detach(this);
            this.coordinator = null;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Refreshes only when the reported visibility disagrees with the shown flag. refreshShown
        // then re-reads isShown(), which stays false while an ancestor is hidden.
        if (visibility == VISIBLE && !shown
                || visibility != VISIBLE && shown) {
            refreshShown();
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // The recorded descendant is tried first. The default focus search runs only when no
        // recorded view takes focus.
        if (recoverFocus()) {
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Deactivating clears the focus record and, like a change in shown, asks the coordinator to
     * pick again which layout holds the child.
     */
    public void setActiveContainer(boolean active) {
        if (this.active == active) {
            return;
        }
        this.active = active;
        TVCommonLog.i(tag, "setActiveContainer: " + active);
        if (!active) {
            clearFocusRecord();
        }
        var coordinator = this.coordinator;
        if (coordinator != null) {
            coordinator.scheduleSync();
        }
    }

    protected void setHalfViewId(int halfViewId) {
        this.halfViewId = halfViewId;
    }

    /**
     * Null clears the override, so getLogicRootView falls back to getRootView().
     */
    public void setLogicRootView(View logicRootView) {
        if (logicRootView == null) {
            this.logicRootView = null;
        } else {
            this.logicRootView = new WeakReference<>(logicRootView);
        }
    }

    /**
     * Owns the list of attached layouts for one root, and which of them currently holds the child
     * view.
     */
    private static class HalfScreenCoordinator {
        private final ArrayList<HalfScreenContainerLayout> layouts = new ArrayList<>();
        private HalfScreenContainerLayout activeLayout = null;
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Built from a main-looper Handler's post and syncChildViews. Each attach, detach or flag
         * change goes through scheduleSync instead of calling syncChildViews directly.
         */
        private final TVMediaPlayerUtils.Schedulable updater = TVMediaPlayerUtils.newSingleRunTask(
                handler::post, this::syncChildViews
        );

        private HalfScreenCoordinator() {
        }

        /**
         * Returns the first layout that is both shown and active, else the first attached layout,
         * or null when none is attached.
         */
        private HalfScreenContainerLayout findPreferredLayout() {
            HalfScreenContainerLayout activeLayout = CollectionUtils.findFirst(layouts, HalfScreenCoordinator::isLayoutActive);
            if (activeLayout == null) {
                activeLayout = CollectionUtils.getFirst(layouts);
            }
            return activeLayout;
        }

        private boolean hasViewWithId(View targetView, int viewId) {
            return targetView != null && targetView.getId() == viewId;
        }

        private static boolean isLayoutActive(HalfScreenContainerLayout layout) {
            return layout.shown && layout.active;
        }

        // 将其它布局中的子视图归集到符合要求的一个布局中, 其它布局的子视图全部移走
        private void syncChildViews() {
            ArrayList<HalfScreenContainerLayout> layouts = this.layouts;
            // 快速路径: 当前布局仍可见、激活且未被移除时无需处理
            var activeLayout = this.activeLayout;
            if (activeLayout != null
                    && activeLayout.shown && activeLayout.active
                    && layouts.contains(activeLayout)) {
                return;
            }
            // 已被移除的旧布局也要参与清理
            HalfScreenContainerLayout previousLayout = this.activeLayout;
            ArrayList<HalfScreenContainerLayout> junkLayouts;
            // When the previous holder is still attached, the attached list already covers it.
            // Otherwise a copy with the previous holder added is scanned, so its child can still
            // be moved out or removed.
            if (previousLayout == null
                    || layouts.contains(previousLayout)) {
                junkLayouts = layouts;
            } else {
                junkLayouts = new ArrayList<>(layouts);
                junkLayouts.add(previousLayout);
            }
            // The move below runs only when the holder changes to a non-null layout. With no
            // layouts attached, activeLayout becomes null and nothing is moved, but the cleanup
            // loop still strips the previous holder.
            activeLayout = findPreferredLayout();
            this.activeLayout = activeLayout;
            // 向偏好的布局移动子视图
            if (activeLayout != previousLayout && activeLayout != null) {
                // 其它布局中找到的第一个子视图, 作为备选
                View backupView = null;
                // 其它布局中第一个有内容的子视图
                View preferredView = null;
                // Each layout is searched only for the child carrying its own halfViewId.
                // backupView keeps the first non-null one found, and the loop stops at the first
                // one that has children of its own.
                for (HalfScreenContainerLayout layout : junkLayouts) {
                    if (layout == activeLayout) {
                        continue;
                    }
                    View childView = ViewUtils.findChildViewById(layout, layout.getHalfViewId());
                    if (backupView == null) {
                        backupView = childView;
                    }
                    if (childView instanceof ViewGroup && ((ViewGroup) childView).getChildCount() > 0) {
                        preferredView = childView;
                        break;
                    }
                }
                View childView = ViewUtils.findChildViewById(activeLayout, activeLayout.getHalfViewId());
                // A populated child replaces the holder's own child only when its id matches the
                // holder's halfViewId. For example, with hidden layout A holding a filled child
                // and newly shown layout B holding an empty one, B's child is removed and A's
                // child is added to B.
                if (hasViewWithId(preferredView, activeLayout.getHalfViewId())) {
                    ViewUtils.removeFromParent(preferredView);
                    ViewUtils.removeFromParent(childView);
                    activeLayout.addView(preferredView);
                } else if (hasViewWithId(backupView, activeLayout.getHalfViewId()) && childView == null) {
                    ViewUtils.removeFromParent(backupView);
                    activeLayout.addView(backupView);
                } else if (childView == null) {
                    // 没有可用的子视图时新建一个空容器
                    ViewGroup container = new TVCompatFrameLayout(activeLayout.getContext());
                    container.setId(activeLayout.getHalfViewId());
                    activeLayout.addView(container, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            // 移除其它布局中剩下的子视图
            for (HalfScreenContainerLayout layout : junkLayouts) {
                if (layout == activeLayout) {
                    continue;
                }
                View view = ViewUtils.findChildViewById(layout, layout.getHalfViewId());
                if (view != null) {
                    ViewUtils.removeFromParent(view);
                }
            }
        }

        public void attach(HalfScreenContainerLayout layout) {
            // Duplicate attaches are ignored. A new layout always triggers a sync, since it may
            // now be preferred over the current holder.
            if (layouts.contains(layout)) {
                return;
            }
            layouts.add(layout);
            scheduleSync();
        }

        public void detach(HalfScreenContainerLayout layout) {
            // Removing a layout that does not hold the child needs no sync. A removed holder stays
            // referenced as activeLayout, so syncChildViews can still move its child out.
            layouts.remove(layout);
            if (activeLayout == layout) {
                scheduleSync();
            }
        }

        public void scheduleSync() {
            updater.schedule();
        }
    }
}
