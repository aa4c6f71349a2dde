/*
 * Describes a card as a list of CanvasNode children together with layout attributes (base size,
 * fixed size, margins, focus flags, scale), which are set through chained setters that return the
 * subclass type. The static bind methods put a node on a HiveView, reusing the view's
 * BundleComponent or creating one, and the component works on a copy. Each copy goes through
 * markAttached, scheduleLoad, attachHost and detachHost, and recycle in that order, and
 * DevAssertion checks enforce it. Loading runs once per copy and off the main thread when started
 * from it. A positive measured size overrides the base size, and changes to the measured or fixed
 * size notify the host.
 */
package com.lanvenex.video.ui.node;

import android.graphics.Canvas;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;


/**
 * 节点
 * 树根 -> 树叶
 */
public abstract class ViewNode<T extends ViewNode> {

    Runnable callback = null;
    boolean focusable = true;
    // Null until a card sets it; the bound view's enabled state is then left as it is.
    Boolean enabled = null;
    boolean selectable = false;
    float scale = 1.1f;
    /**
     * Integer.MIN_VALUE means no fixed size, which applyPivot checks for.
     */
    int fixedWidth = Integer.MIN_VALUE;
    int fixedHeight = Integer.MIN_VALUE;
    /**
     * Starts true and is not copied, so each new copy has its pivot applied on the first
     * updateView.
     */
    boolean dirty = true;

    int marginLeft = 0;
    int marginTop = 0;
    int marginRight = 0;
    int marginBottom = 0;

    boolean sized = false;
    CharSequence description = null;

    /**
     * None of the transient fields except absolute are copied, so each copy starts unattached, not
     * recycled, unloaded and without a host.
     */
    protected transient boolean absolute = false;
    protected transient boolean attached = false;
    protected transient boolean recycled = false;
    private transient BundleHost host = null;

    /**
     * The compare-and-set makes loadChildren run at most once per instance, even with concurrent
     * calls.
     */
    private transient final AtomicBoolean scheduled = new AtomicBoolean(false);
    /**
     * Volatile because loadChildren may write it on a worker thread while the main thread reads
     * it.
     */
    private transient volatile boolean loaded = false;

    /**
     * Integer.MIN_VALUE means no override, so getWidth and getHeight fall back to the base size.
     */
    protected volatile int measuredWidth = Integer.MIN_VALUE;
    protected volatile int measuredHeight = Integer.MIN_VALUE;

    final long baseId;
    final long uniqueId;
    protected final int baseWidth;
    protected final int baseHeight;
    final List<CanvasNode> children;

    public ViewNode(int baseWidth, int baseHeight, List<CanvasNode> children) {
        this(-1, -1, baseWidth, baseHeight, children);
    }

    public ViewNode(long baseId, long uniqueId, int baseWidth, int baseHeight, List<CanvasNode> children) {
        this.baseId = baseId;
        this.uniqueId = uniqueId;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        // Debug builds wrap the list so that any mutation throws; release builds use the caller's
        // list as it is.
        if (TVCommonLog.isDebug()) {
            this.children = Collections.unmodifiableList(children);
        } else {
            this.children = children;
        }
    }

    /**
     * Copies each child with CanvasNode.copy, so copies never share child state; the size override
     * and the sized flag carry over, while dirty, loading and host state start afresh.
     */
    protected ViewNode(T node) {
        children = new ArrayList<>();

        List<CanvasNode> list = node.children;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            children.add(list.get(i).copy());
        }

        this.baseWidth = node.baseWidth;
        this.baseHeight = node.baseHeight;
        this.baseId = node.baseId;
        this.uniqueId = node.uniqueId;

        this.callback = node.callback;
        this.focusable = node.focusable;
        this.enabled = node.enabled;
        this.selectable = node.selectable;

        this.scale = node.scale;
        this.fixedWidth = node.fixedWidth;
        this.fixedHeight = node.fixedHeight;

        this.marginLeft = node.marginLeft;
        this.marginTop = node.marginTop;
        this.marginRight = node.marginRight;
        this.absolute = node.absolute;
        this.marginBottom = node.marginBottom;

        this.description = node.description;

        this.measuredWidth = node.measuredWidth;
        this.measuredHeight = node.measuredHeight;

        this.sized = node.sized;
    }

    protected T self() {
        //noinspection unchecked
        return (T) this;
    }

    public static void bindView(HiveView view, ViewNode node) {
        bind(view, null, node);
    }

    /**
     * A null node unbinds the view and leaves it neither focusable nor drawing. Margins are
     * converted from design pixels and set only for nodes that are not absolute, and enabled is
     * applied only when a card has set it.
     */
    public static void bind(HiveView view, TVLifecycleOwner owner, ViewNode node) {
        if (node == null) {
            view.bind(null, null);
        } else {
            BaseComponent component = view.getComponent();
            if (component instanceof BundleComponent) {
                ((BundleComponent) component).bindNode(node);
            } else {
                BundleComponent bc = new BundleComponent();
                bc.bindNode(node);
                view.bind(bc, owner);
                bc.attachView(view);
            }
            if (!node.isAbsolute()) {
                ViewUtils.setLayoutMarginLeft(view, AutoDesignUtils.designpx2px(node.marginLeft));
                ViewUtils.setLayoutMarginTop(view, AutoDesignUtils.designpx2px(node.marginTop));
                ViewUtils.setLayoutMarginRight(view, AutoDesignUtils.designpx2px(node.marginRight));
                ViewUtils.setLayoutMarginBottom(view, AutoDesignUtils.designpx2px(node.marginBottom));
            }
        }
        view.setWillNotDraw(node == null || node.hasNoChildren());
        view.setFocusable(node != null && node.focusable);
        view.setFocusableInTouchMode(node != null && node.focusable);
        if (node != null && node.enabled != null) {
            view.setEnabled(node.enabled);
        }
    }

    /**
     * Shows a view model's view state (1 primary, 2 secondary, 3 tertiary selection) on its
     * HiveView as the matching drawable state, which the component's state styles read; other
     * states are not drawn.
     */
    public static void setShadowType(HiveView view, int shadowType, boolean damping) {
        int res;
        switch (shadowType) {
            case 1:
                res = R.attr.primaryState;
                break;
            case 2:
                res = R.attr.accentState;
                break;
            case 3:
                res = R.attr.contentState;
                break;
            default:
                return;
        }
        view.setState(res, damping);
    }

    public static void unbind(HiveView view) {
        bind(view, null, null);
    }

    private void requestHostRefresh() {
        // Read into a local once, so a concurrent detach cannot clear the host between the check
        // and the call.
        BundleHost host = this.host;
        if (host != null) {
            host.requestRefresh(this);
        }
    }

    /**
     * Only the first call notifies the host. If no host is attached yet, the pending node is
     * instead found loaded by the component's 200 ms retry.
     */
    private void markLoaded() {
        if (!loaded) {
            loaded = true;
            BundleHost host = this.host;
            if (host != null) {
                host.refresh();
            }
        }
    }

    private void loadChildren() {
        // Each child is loaded with this node as its parent before the node counts as loaded.
        for (CanvasNode child : children) {
            child.load(this);
        }
        markLoaded();
    }

    public T setMarginBottom(int bottom) {
        marginBottom = bottom;
        return self();
    }

    public T setDescription(CharSequence description) {
        this.description = description;
        return self();
    }

    public T setScale(float scale) {
        this.scale = scale;
        return self();
    }

    public T setFocusable(boolean focusable) {
        this.focusable = focusable;
        return self();
    }

    /** Whether the bound view is enabled; a card that never sets it leaves the view as it is. */
    public T setEnabled(boolean enabled) {
        this.enabled = enabled;
        return self();
    }

    /** Whether the card may take the selected state (kept for the list that hosts the card). */
    public T setSelectable(boolean selectable) {
        this.selectable = selectable;
        return self();
    }

    public T setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
        return self();
    }

    void setMeasuredSize(int w, int h) {
        measuredWidth = w;
        measuredHeight = h;

        // Children recompute their state only for sized nodes, but the host is always asked to
        // check whether the new size needs a layout.
        if (sized) {
            for (CanvasNode child : children) {
                child.refreshState();
            }
        }

        requestHostRefresh();
    }

    public T setFixedSize(int fixedWidth, int fixedHeight) {
        // An unchanged size does nothing; a change marks the node dirty so updateView reapplies
        // the pivot.
        if (this.fixedWidth != fixedWidth || this.fixedHeight != fixedHeight) {
            this.fixedWidth = fixedWidth;
            this.fixedHeight = fixedHeight;
            this.dirty = true;
            BundleHost host = this.host;
            if (host != null) {
                host.refresh();
            }
        }
        return self();
    }

    public T setMarginRight(int marginRight) {
        this.marginRight = marginRight;
        return self();
    }

    public T setCallback(Runnable callback) {
        this.callback = callback;
        return self();
    }

    public T setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        return self();
    }

    public T setSized() {
        this.sized = true;
        return self();
    }

    void attachHost(BundleHost host) {
        // Requires a node that was marked attached and not yet recycled; a previous host is
        // detached before the new one is stored and set as the callback of each child.
        DevAssertion.mustNot(recycled);//已释放的节点不能被重用
        DevAssertion.must(attached);//必须先标记为绑定
        if (DevAssertion.mustNot(this.host != null)) detachHost(this.host);
        this.host = host;
        for (CanvasNode child : children) {
            child.setCallback(host);
        }
    }

    void detachHost(BundleHost host) {
        DevAssertion.mustNot(recycled);
        // Acts only for the host currently held, matched by component hash; any other host leaves
        // the node unchanged.
        if (host.equals(this.host)) {
            DevAssertion.must(attached);
            this.host = null;
            for (CanvasNode child : children) {
                child.unbind(host);
            }
        }
    }

    /**
     * An index out of range returns null; otherwise the child is loaded on demand before it is
     * returned.
     */
    public CanvasNode getChild(int index) {
        if (index < 0 || index >= children.size()) {
            return null;
        }
        CanvasNode child = children.get(index);
        child.load(this);
        return child;
    }

    public float getScale() {
        return scale;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public final int getHeight() {
        // Only a positive override counts, so both Integer.MIN_VALUE and 0 fall back to
        // baseHeight.
        return measuredHeight > 0 ? measuredHeight : baseHeight;
    }

    public long getBaseId() {
        return baseId;
    }

    public Runnable getCallback() {
        return callback;
    }

    public CharSequence getDescription() {
        return null;
    }

    public final int getWidth() {
        return measuredWidth > 0 ? measuredWidth : baseWidth;
    }

    boolean hasNoChildren() {
        return children.isEmpty();
    }

    boolean isLoaded() {
        return loaded;
    }

    public boolean isAbsolute() {
        return absolute;
    }

    void markAttached() {
        DevAssertion.mustNot(recycled);
        DevAssertion.mustNot(attached);
        attached = true;
    }

    boolean drawChildren(int stateId, Canvas canvas) {
        DevAssertion.mustNot(recycled);
        // An unloaded node reports failure, which makes the component retry.
        if (!loaded) {
            return false;
        }
        // The loop does not stop at a failure, so every child gets its draw; the result is true
        // only if every child succeeded, and an empty list returns true.
        boolean all = true;
        for (int i = 0, size = children.size(); i < size; i++) {
            CanvasNode child = children.get(i);
            child.ensureLoaded();
            if (!child.draw(stateId, canvas)) {
                all = false;
            }
        }
        return all;
    }

    public abstract T copy();

    @Override
    public String toString() {
        return baseId + "_" + Long.toHexString(uniqueId) + "_" + description;
    }

    boolean applyStates(int state) {
        boolean rc = false;
        for (int i = 0, size = children.size(); i < size; i++) {
            // The non-short-circuit |= delivers the state to every child and reports whether any
            // of them changed.
            rc |= children.get(i).changeState(state);
        }
        return rc;
    }

    public T scheduleLoad() {
        if (scheduled.compareAndSet(false, true)) {
            // On the main thread, loading moves to the shared computation handler; other threads
            // load inline.
            if (MainThreadChecker.isMainThread()) {
                ThreadPoolUtils.getComputationThreadPublicHandler().post(this::loadChildren);
            } else {
                loadChildren();
            }
        }
        return self();
    }

    void recycle() {
        // Requires a node that is attached and has no host, so detachHost must run first; the node
        // then releases all its children.
        DevAssertion.mustNot(recycled);
        DevAssertion.must(attached);
        DevAssertion.must(host == null);

        attached = true;
        recycled = true;
        for (CanvasNode child : children) {
            child.release();
        }
    }

    public void measure(int width, int height) {
        int curWidth = measuredWidth;
        int curHeight = measuredHeight;
        // Sizes below 1 are ignored.
        if (width < 1 || height < 1) {
            return;
        }

        // measuring back to the base size clears the measured override
        if (curWidth >= 0 && curHeight >= 0) {
            if (baseWidth == width && baseHeight == height) {
                setMeasuredSize(Integer.MIN_VALUE, Integer.MIN_VALUE);
            } else {
                if (curWidth != width || curHeight != height) {
                    setMeasuredSize(width, height);
                }
            }
        } else {
            if (baseWidth != width || baseHeight != height) {
                setMeasuredSize(width, height);
            }
        }
    }
}
