/*
 * Shows a ViewNode inside a HiveView component and keeps two copies apart: a pending node, which
 * was bound most recently and sets the measured size, and an active node, whose children receive
 * state and are drawn. bindNode stores a copy of the caller's node and either makes it active at
 * once or leaves it pending until onPreDraw finds it loaded and promotes it. One shared refresh
 * runnable is posted or reposted after delays; it requests layout or invalidates until the active
 * node reports that all its children drew at the expected size. A BundleHost gives the node's
 * children a way back into this component, and onDestroy recycles both nodes.
 */
package com.lanvenex.video.ui.node;

import android.util.SparseBooleanArray;
import android.view.View;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;

import java.lang.ref.WeakReference;

import layout.ComponentLayout;

import app.ui.state.FocusStates;

public final class BundleComponent extends BaseComponent {

    private final String tag = "BundleComponent";
    /**
     * One shared instance, so removeCallbacks can cancel any earlier posts before a new delay is
     * set.
     */
    private final Runnable refreshRunnable = this::refreshView;
    private final BundleHost host;

    /**
     * Weak, so this component does not keep its view alive; getView returns null once the view is
     * gone.
     */
    private WeakReference<HiveView> viewRef;
    /**
     * Latest bound copy; its size is what onMeasure reports.
     */
    private ViewNode pendingNode;
    /**
     * Copy currently drawn; it receives state changes and owns the host link.
     */
    private ViewNode activeNode;

    private int drawState;
    /**
     * True while updateNodeSize writes a new size into the node, so the layout check reached
     * through setMeasuredSize does not request another layout in the middle of a measure pass.
     */
    private boolean resizing;

    public BundleComponent() {
        this.host = BundleHost.create(this);
        this.viewRef = null;
        this.pendingNode = null;
        this.activeNode = null;

        this.drawState = FocusStates.baseState;
        this.resizing = false;
    }

    /**
     * A node that is not pending is only drawn. For the pending node, a size within 2 px
     * (component 300x200, node 301x199) together with a complete draw cancels any retry; any other
     * outcome retries after 500 ms.
     */
    private void scheduleUpdate(ViewNode viewNode) {
        if (viewNode != pendingNode) {
            viewNode.drawChildren(drawState, null);
            return;
        }

        // sizes within 2px of the node's size count as laid out
        boolean layoutResized = Math.abs(getWidth() - viewNode.getWidth()) <= 2
                && Math.abs(getHeight() - viewNode.getHeight()) <= 2;

        if (layoutResized && viewNode.drawChildren(drawState, null)) {
            removeCallbacks(refreshRunnable);
        } else {
            removeCallbacks(refreshRunnable);
            postDelayed(refreshRunnable, 500);
        }
    }

    /**
     * Only an EXACTLY spec overrides; AT_MOST and UNSPECIFIED keep the node's own size.
     */
    private int resolveSize(int spec, int base) {
        int mode = View.MeasureSpec.getMode(spec);
        if (mode == View.MeasureSpec.EXACTLY) {
            return View.MeasureSpec.getSize(spec);
        }
        return base;
    }

    private HiveView getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /**
     * Applies only to sized nodes. Example: node 300x200 with width EXACTLY 320 and height AT_MOST
     * gives 320x200, which is pushed into the node with setMeasuredSize.
     */
    private void updateNodeSize(int widthMeasureSpec, int heightMeasureSpec) {
        ViewNode node = activeNode;

        if (node == null || !node.sized) {
            return;
        }

        int fw = node.getWidth();
        int fh = node.getHeight();

        int w = resolveSize(widthMeasureSpec, fw);
        int h = resolveSize(heightMeasureSpec, fh);

        if (w == fw && h == fh) {
            return;
        }

        resizing = true;
        node.setMeasuredSize(w, h);
        resizing = false;
    }

    private void refreshView() {
        // With no size yet, an invalidate would not draw anything, so a layout is requested
        // instead.
        if (getWidth() <= 0 || getHeight() <= 0) {
            requestLayout();
        } else {
            invalidate();
        }
    }

    /**
     * The draw state is always stored, but it is pushed to children only when no swap is pending;
     * otherwise the new node picks it up when setActiveNode calls this. Null states map to the
     * base state.
     */
    private boolean updateStates(int[] states) {
        int drawState = states == null ? FocusStates.baseState : FocusStates.stateFromAttributes(states);

        this.drawState = drawState;

        ViewNode pendingNode = this.pendingNode;
        ViewNode activeNode = this.activeNode;

        if (pendingNode != activeNode) {
            return false;
        }

        return activeNode != null && activeNode.applyStates(drawState);
    }

    private void resetView(HiveView view) {
        view.resetPivotCompat();
    }

    /**
     * The old node is detached, but only after creation, because the host is attached only then;
     * it is then recycled. The new node gets the host now if created, otherwise in onCreate, and
     * nodes without children are neither hosted nor loaded.
     */
    private void setActiveNode(ViewNode viewNode) {
        if (activeNode != null) {
            if (isCreated()) {
                activeNode.detachHost(host);
            }
            activeNode.recycle();
        }

        activeNode = viewNode;

        if (viewNode != null) {
            if (!viewNode.hasNoChildren()) {
                if (isCreated()) {
                    activeNode.attachHost(host);
                }
                activeNode.scheduleLoad();
            }

            updateStates(getStates());
            requestLayoutIfResized(activeNode);
            setContentDescription(activeNode.getDescription());
        }

        postRefresh();
    }

    private void setPendingNode(ViewNode viewNode) {
        // A pending node that is also active is left alone here, because setActiveNode recycles
        // it, so each copy is recycled once.
        if (pendingNode != null && pendingNode != activeNode) {
            pendingNode.recycle();
        }
        pendingNode = viewNode;
        if (pendingNode != null) {
            // Marking attached must come before any attachHost call, which asserts it.
            pendingNode.markAttached();
            pendingNode.scheduleLoad();
            postRefresh();
            requestLayoutIfResized(pendingNode);
        }
    }

    /**
     * A fixed width or height sets the pivot after conversion from design pixels; when the size is
     * unset, the constant below is passed instead.
     */
    private void applyPivot(HiveView view, ViewNode node) {
        if (node.fixedWidth != Integer.MIN_VALUE) {
            view.setPivotX(AutoDesignUtils.designpx2px(node.fixedWidth));
        } else {
            view.setPivotX(-2147483647);
        }

        if (node.fixedHeight != Integer.MIN_VALUE) {
            view.setPivotY(AutoDesignUtils.designpx2px(node.fixedHeight));
        } else {
            view.setPivotY(-2147483647);
        }
    }

    /**
     * Only the pending node is checked, because onMeasure reports its size; a resize started by
     * updateNodeSize is skipped.
     */
    void requestLayoutIfResized(ViewNode node) {
        if (node != pendingNode) {
            return;
        }
        if (resizing) {
            return;
        }
        int nw = node.getWidth();
        int nh = node.getHeight();
        int vw = getWidth();
        int vh = getHeight();
        if (nw != vw || nh != vh) {
            requestLayout();
        }
    }

    public void postRefresh() {
        post(refreshRunnable);
    }

    /**
     * The component owns the copy. The copy is shown at once when it has no children, is already
     * loaded, nothing is shown yet, or the component is not attached; otherwise the old active
     * node keeps drawing until onPreDraw promotes the copy.
     */
    void bindNode(ViewNode node) {
        if (node == null) {
            setPendingNode(null);
            setActiveNode(null);
        } else {
            ViewNode clonedNode = node.copy();
            if (clonedNode.hasNoChildren() || clonedNode.isLoaded() || activeNode == null || !isAttached()) {
                setPendingNode(clonedNode);
                setActiveNode(clonedNode);
            } else {
                setPendingNode(clonedNode);
            }
        }
    }

    public void attachView(HiveView view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * The pivot is reapplied only when the node is dirty, and the flag is cleared so this happens
     * once per change; with no active node the pivot is reset.
     */
    public void updateView() {
        HiveView view = getView();
        if (view == null) {
            return;
        }

        ViewNode activeNode = this.activeNode;

        if (activeNode != null) {
            if (activeNode.dirty) {
                activeNode.dirty = false;
                applyPivot(view, activeNode);
                removeCallbacks(refreshRunnable);
                postRefresh();
            }
        } else {
            resetView(view);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Attaches the host to a node that was made active before this component was created.
        ViewNode activeNode = this.activeNode;
        if (activeNode != null && !activeNode.hasNoChildren()) {
            activeNode.attachHost(host);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, layoutSize);

        // Runs before the size is read, so an exact spec already counts for sized nodes.
        updateNodeSize(widthMeasureSpec, heightMeasureSpec);

        ViewNode pendingNode = this.pendingNode;
        if (pendingNode != null) {
            layoutSize.setSize(pendingNode.getWidth(), pendingNode.getHeight());
        } else {
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                int height = View.MeasureSpec.getSize(heightMeasureSpec);
                layoutSize.setSize(width, height);
            } else {
                // Without a node, only a spec that is exact on both axes gives a size; anything
                // else measures as 0x0.
                layoutSize.setSize(0, 0);
            }
        }
    }

    @Override
    public boolean onStateChanged(int[] states, SparseBooleanArray needDraw) {
        // The non-short-circuit | makes updateStates run even when the superclass already reports
        // a change.
        return super.onStateChanged(states, needDraw)
                | updateStates(states);
    }


    @Override
    public void onPreDraw() {
        super.onPreDraw();

        // Promotes the pending copy once it is loaded; until then the same runnable is retried
        // every 200 ms.
        ViewNode wilExchangeNode = pendingNode;
        ViewNode currentViewNode = activeNode;
        if (wilExchangeNode != null && wilExchangeNode != currentViewNode) {
            if (!wilExchangeNode.isLoaded()) {
                postDelayed(refreshRunnable, 200);
            } else {
                setActiveNode(wilExchangeNode);
            }
        }

        currentViewNode = activeNode;
        if (currentViewNode != null) {
            scheduleUpdate(currentViewNode);
        }

        updateView();
    }

    public boolean isSized() {
        ViewNode node = activeNode;
        return node != null && node.sized;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending is cleared first, so a node that is both pending and active is recycled only by
        // setActiveNode.
        setPendingNode(null);
        setActiveNode(null);
        viewRef = null;
    }
}
