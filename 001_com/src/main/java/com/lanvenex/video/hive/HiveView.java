/*
 * Hosts a tree of lightweight components inside one Android view group, forwarding measuring,
 * drawing, focus and drawable states to the ComponentTree. The tree's create, start, stop and
 * destroy steps follow a lifecycle owner: either a pooled internal owner driven by attach and
 * detach, or an outside owner held weakly. WeakLifecycleObserver relays owner events to the tree
 * methods, and bind works out one net transition itself. Custom integer states set through
 * setState are merged into the drawable state and mirrored into a boolean map for hasState. A
 * fixed-scale mode enlarges the real view scale and counter-scales the canvas, so content drawn
 * past the bounds is not clipped.
 */
package com.lanvenex.video.hive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;
import com.tencent.qqlivetv.uikit.lifecycle.IViewLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.IgnoreStateRule;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleViewOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;
import com.tencent.qqlivetv.uikit.widget.Recyclable;
import com.tencent.qqlivetv.uikit.widget.TVCompatViewGroup;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.lang.ref.WeakReference;

import layout.ComponentLayout;
import app.ui.component.LayoutToken;
import app.ui.component.ViewHost;
import app.ui.component.ViewSizeInfo;
import app.ui.component.ViewSizeProvider;

import app.util3.Log2;
import app.util3.MeasureSpecUtils;
import app.util3.SparseArrayUtils;

/**
 * 虚拟组件容器
 */
public class HiveView extends TVCompatViewGroup implements ViewHost, Recyclable, ViewSizeProvider {
    /**
     * resetPivot and isPivotSet exist from API 28; below that the pivot is emulated with
     * Integer.MIN_VALUE sentinels in the pivotX and pivotY fields.
     */
    private static final boolean hasNativePivot = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    /**
     * Shared by every instance, so destroyTree clears it before handing it to the tree.
     */
    private static final SparseBooleanArray scratchStateArray = new SparseBooleanArray();

    /**
     * Pooled internal owner, created lazily by ensureLifecycleOwner and given back to the pool in
     * clearState.
     */
    private LifecycleViewOwner lifecycleOwner;
    /**
     * Held weakly; while set, getCurrentState reads this owner instead of the internal one and
     * reports INITIALIZED once it has been collected.
     */
    private WeakReference<TVLifecycleOwner> outsideLifecycleRef;
    /**
     * One observer per view, moved between owners by setLifecycle and setOutsideLifecycle; it
     * holds the view only weakly.
     */
    private final WeakLifecycleObserver lifecycleObserver;
    /**
     * Cleared on every invalidate outside a draw pass and on detach.
     */
    private Snapshot ghostSnapshot;

    /**
     * Passed to componentTree.draw; destroyTree sets it back to false.
     */
    private boolean easyMode = false;
    private ComponentTree componentTree;

    private boolean attached;
    /**
     * True while bind swaps owners, so observer callbacks fired by addObserver or removeObserver
     * do not run tree steps; bind then applies a single net transition.
     */
    private boolean inLifecycleChange;

    /**
     * Only active states are kept as keys: setState deletes a key when the state is turned off, so
     * size() counts active states.
     */
    private SparseBooleanArray stateFlags;
    /**
     * Mirror of the last drawable state array, filled under stateLock and read by hasState and
     * getStateArray.
     */
    private SparseBooleanArray drawableStates;
    /**
     * Maps each custom state to the values merged into the drawable state; ensureStateEntry stores
     * {state}.
     */
    private SparseArray<int[]> stateSubsets;

    private boolean useFixScale;
    /**
     * Vertical margin per side used in fixed-scale mode; the horizontal margin is a fixed 240 in
     * total.
     */
    private int paddingDrawY = 150;
    private float fixScaleX = 1.0f;
    private float fixScaleY = 1.0f;
    /**
     * Logical scale requested by callers; in fixed-scale mode it differs from the scale actually
     * applied to the view.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    private boolean inLayoutPass;//onMeasure/onLayout期间为true，此时忽略requestLayout()

    /**
     * Integer.MIN_VALUE means no custom pivot, so the pivot is the view centre.
     */
    private float pivotX = Integer.MIN_VALUE;
    private float pivotY = Integer.MIN_VALUE;

    private boolean needInvalidate = false;

    private final Object stateLock = new Object();

    /**
     * Static, so it applies to all instances at once.
     */
    private static boolean launchDetailOpt;

    private boolean needsRedraw = true;//inDraw变量为true时，invalidate()不再执行，多次invalidate()只执行一次重绘
    private boolean inDraw;

    public HiveView(Context context) {
        this(context, null);
    }

    /**
     * Throws only when the debug flag is on; otherwise a negative state is accepted.
     */
    private void checkState(int state) {
        if (Log2.isDebug2() && state < 0) {
            throw new IllegalArgumentException("State cannot be less than 0: " + state);
        }
    }

    /**
     * The entry is created once per state and never changes, so onCreateDrawableState merges
     * exactly that state's value.
     */
    private void ensureStateEntry(int state) {
        if (stateSubsets == null) {
            stateSubsets = new SparseArray<>();
        }
        if (stateSubsets.indexOfKey(state) < 0) {
            stateSubsets.put(state, new int[]{state});
        }
    }

    /**
     * The outside owner wins even when an internal owner also exists.
     */
    private TVLifecycle.State getCurrentState() {
        if (outsideLifecycleRef != null) {
            TVLifecycleOwner owner = outsideLifecycleRef.get();
            return owner == null ? TVLifecycle.State.INITIALIZED : owner.getTVLifecycle().getCurrentState();
        }
        return lifecycleOwner == null ? TVLifecycle.State.INITIALIZED : lifecycleOwner.getTVLifecycle().getCurrentState();
    }

    /**
     * A null owner makes bind fall back to an internal owner when a component is given.
     */
    public static HiveView create(Context context, BaseComponent component) {
        return createWithLifecycle(context, component, null);
    }

    /**
     * 使用外部的生命周期管理内部view的tree
     */
    public static HiveView createWithLifecycle(Context context, BaseComponent component,
                                               TVLifecycleOwner owner) {
        HiveView view = new HiveView(context);
        view.bind(component, owner);
        return view;
    }

    /**
     * Ensure that the LifecycleOwner is set
     */
    private void ensureLifecycleOwner() {
        // The new owner starts at CREATED, so a first bind with a component moves from level 0 to
        // level 1 and runs createTree.
        if (lifecycleOwner == null && outsideLifecycleRef == null) {
            LifecycleViewOwner owner = LifecycleViewOwner.obtain();
            owner.setState(IViewLifecycleOwner.State.CREATED);
            setLifecycle(owner);
        }
    }

    /**
     * Gives 0 below CREATED, 1 for CREATED, and 2 for STARTED or any later state; for example,
     * STARTED has an ordinal at least as high as both thresholds and gives 1 + 1 = 2.
     */
    private int lifecycleLevel(TVLifecycle.State state) {
        int i = state.ordinal() >= TVLifecycle.State.CREATED.ordinal() ? 1 : 0;
        return state.ordinal() >= TVLifecycle.State.STARTED.ordinal() ? i + 1 : i;
    }

    private void init() {
        // Clears the ViewGroup default of skipping its own drawing.
        setWillNotDraw(false);
        setComponentTree(new ComponentTree());
    }

    /**
     * Calls the base setter directly, so the logical scaleX field is left untouched.
     */
    private void applyScaleX(float scaleX) {
        super.setScaleX(scaleX);
    }

    public static void setLaunchDetailOpt(boolean launchDetailOpt) {
        HiveView.launchDetailOpt = launchDetailOpt;
    }

    private void applyScaleY(float scaleY) {
        super.setScaleY(scaleY);
    }

    /**
     * Only level crossings matter, and steps run in order: going from 0 to 2 runs createTree and
     * then startTree, and going from 2 to 0 runs stopTree and then destroyTree. Equal levels do
     * nothing.
     */
    private void onLifecycleStateChanged(TVLifecycle.State old, TVLifecycle.State state) {
        int oldLevel = lifecycleLevel(old);
        int newLevel = lifecycleLevel(state);
        if (oldLevel != newLevel) {
            if (oldLevel < newLevel) {
                if (newLevel >= 1 && oldLevel < 1) {
                    createTree();
                }
                if (newLevel >= 2 && oldLevel < 2) {
                    startTree();
                }
            } else {
                if (oldLevel >= 2 && newLevel < 2) {
                    stopTree();
                }
                if (oldLevel >= 1 && newLevel < 1) {
                    destroyTree();
                }
            }
        }
    }

    @Override
    public void update() {
    }

    /**
     * 复位状态
     */
    public void reset() {
        // Restores only appearance; the bound component and lifecycle are left as they are.
        setAlpha(1.0f);
        setScaleX(1.0f);
        setScaleY(1.0f);
        if (hasNativePivot) {
            resetPivot();
        } else {
            setPivotX(Integer.MIN_VALUE);
            setPivotY(Integer.MIN_VALUE);
        }
        setVisibility(VISIBLE);
        paddingDrawY = 150;
    }

    /**
     * Below API 28 this does nothing unless a custom pivot was recorded, and then it re-centres on
     * the current size.
     */
    public void resetPivotCompat() {
        if (hasNativePivot) {
            super.resetPivot();
        } else if (pivotX != Integer.MIN_VALUE || pivotY != Integer.MIN_VALUE) {
            pivotX = Integer.MIN_VALUE;
            pivotY = Integer.MIN_VALUE;
            super.setPivotX(getWidth() / 2f);
            super.setPivotY(getHeight() / 2f);
        }
    }

    /**
     * Bind component
     */
    public void bind(BaseComponent component, TVLifecycleOwner lifecycleOwner) {
        // The old component drops its resources before the new one receives them.
        if (componentTree.getComponent() != null) {
            componentTree.getComponent().setResources(null);
        }
        if (component != null) {
            component.setResources(getResources());
        }
        componentTree.setComponent(component);
        // Captured before the owners change, so the comparison at the end sees the state before
        // and after the swap.
        TVLifecycle.State currentState = getCurrentState();
        inLifecycleChange = true;
        if (lifecycleOwner == null) {
            setOutsideLifecycle(null);
            if (component != null) {
                // If a component is set, ensure that lifecycle is set
                ensureLifecycleOwner();
            }
        } else {
            // Only stops observing the internal owner here; the pooled object itself is released
            // in clearState.
            setLifecycle(null);
            setOutsideLifecycle(lifecycleOwner);
        }
        inLifecycleChange = false;
        // Example: on a fresh view with no owner the state is INITIALIZED (level 0); binding a
        // component creates an internal owner at CREATED (level 1), so createTree runs once.
        onLifecycleStateChanged(currentState, getCurrentState());
    }

    @Override
    public void unschedule(LayoutToken layoutToken, Runnable runnable) {
        // The token is not used; only the runnable is removed from the view's queue.
        if (runnable != null) {
            removeCallbacks(runnable);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Reset at the start of each pass, so the first invalidate during this draw posts one
        // redraw.
        needsRedraw = true;
        inDraw = true;
        // The view is scaled by fixScale, and the canvas by scale/fixScale about the pivot, so
        // content ends up at the logical scale. For example, with width 200 and scale 1, fixScaleX
        // = 440/200 = 2.2, and a point drawn at -120 maps to (-120-100)/2.2+100 = 0, inside the
        // bounds.
        if (useFixScale) {
            float pivotX = getPivotX();
            float pivotY = getPivotY();
            int saveCount = canvas.save();
            canvas.scale(scaleX / fixScaleX, scaleY / fixScaleY, pivotX, pivotY);
            // A true result means the tree wants another frame, so a redraw is posted.
            if (componentTree != null && componentTree.draw(canvas, easyMode)) {
                postInvalidate();
            }
            super.dispatchDraw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            if (componentTree != null && componentTree.draw(canvas, easyMode)) {
                postInvalidate();
            }
            super.dispatchDraw(canvas);
        }
        inDraw = false;
    }

    @Override
    protected void drawableStateChanged() {
        // Drawable state changes are dropped while the window lacks focus, so the tree keeps its
        // old states.
        if (launchDetailOpt && !hasWindowFocus()) {
            if (Log2.isDebug2()) {
                Log2.info("HiveView", "drawableStateChanged window focus false,return!");
            }
            return;
        }
        super.drawableStateChanged();
        int[] drawableState = getDrawableState();
        // The tree compares the new array against the mirror and returns true when it needs a
        // redraw.
        if (componentTree != null && componentTree.updateStates(drawableState, drawableStates)) {
            invalidate();
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports itself to accessibility services as a plain View rather than a view group.
        return View.class.getName();
    }

    public float getActualScaleX() {
        return super.getScaleX();
    }

    public float getActualScaleY() {
        return super.getScaleY();
    }

    public <C extends BaseComponent> C getComponent() {
        // The cast is unchecked; a wrong type argument fails at the caller's assignment.
        return componentTree == null ? null : (C) componentTree.getComponent();
    }

    @ViewDebug.ExportedProperty(category = "accessibility")
    public CharSequence getComponentName() {
        return componentTree.getComponentName();
    }

    @Override
    public void getFocusedRect(Rect r) {
        // The base rect is then narrowed or replaced by the component's bounds.
        super.getFocusedRect(r);
        if (componentTree != null) {
            componentTree.getComponentBounds(r);
        }
    }

    @Override
    public float getScaleX() {
        // In fixed-scale mode this returns the logical scale; getActualScaleX returns the inflated
        // one.
        return useFixScale ? scaleX : super.getScaleX();
    }

    @Override
    public float getScaleY() {
        return useFixScale ? scaleY : super.getScaleY();
    }

    @Override
    public SparseBooleanArray getStateArray() {
        // The mirror is created lazily from the pool, and callers get only a read-only view of it.
        if (this.drawableStates == null) {
            this.drawableStates = RecyclerUtils.acquire(SparseBooleanArray.class);
        }
        return SparseArrayUtils.readOnly(drawableStates);
    }

    @Override
    public int[] getStates() {
        return getDrawableState();
    }

    @Override
    public ViewSizeInfo getViewSize() {
        BaseComponent component = getComponent();
        // Returns the component itself when it provides size info, otherwise null.
        if (component instanceof ViewSizeInfo) {
            return (ViewSizeInfo) component;
        }
        return null;
    }

    @Override
    public void invalidate() {
        // During a draw pass at most one postInvalidate is issued, however often this is called.
        if (inDraw) {
            if (Log2.isDebug2()) {
                Log2.info("HiveView", "invalidate mInDraw is true,return!");
            }
            if (needsRedraw) {
                postInvalidate();
                needsRedraw = false;
            }
            return;
        }
        needsRedraw = true;
        ghostSnapshot = null;
        // super.invalidate must run on the main thread, so other threads post the request instead.
        if (MainThreadChecker.isMainThread()) {
            // 在主线程中，直接同步刷新
            super.invalidate();
        } else {
            // 非主线程中不直接使用invalidate()了
            postInvalidate();
        }
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // With the flag set, a drawable change goes through this class's invalidate and its
        // guards.
        if (needInvalidate) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    public void clearState() {
        // The internal owner is moved to DESTROYED before unbinding, while the component is still
        // in the tree.
        LifecycleViewOwner tmp = lifecycleOwner;
        if (tmp != null) {
            tmp.setState(IViewLifecycleOwner.State.DESTROYED);
        }
        bind(null, null);
        // Pooled objects go back to the pool and their fields are nulled, so nothing reuses them.
        RecyclerUtils.release(lifecycleOwner);
        RecyclerUtils.release(stateFlags);
        RecyclerUtils.release(drawableStates);
        stateFlags = null;
        drawableStates = null;
        lifecycleOwner = null;
        outsideLifecycleRef = null;
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(false);
        setSelected(false);
        // Fixed scale is turned off before the scale reset, so the real view scale returns to the
        // logical one.
        setUseFixScale(false);
        setAlpha(1.0f);
        setScaleX(1.0f);
        setScaleY(1.0f);
        if (hasNativePivot) {
            resetPivot();
        } else {
            setPivotX(Integer.MIN_VALUE);
            setPivotY(Integer.MIN_VALUE);
        }
        setContentDescription(null);
        setVisibility(View.VISIBLE);
        paddingDrawY = 150;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // An owner is created here if none was set, so an unbound view attached to a window still
        // gets one.
        ensureLifecycleOwner();
        if (lifecycleOwner != null) {
            lifecycleOwner.setState(IViewLifecycleOwner.State.ATTACHED);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Makes room for one extra slot per active custom state and merges each state's values
        // into the base array.
        int[] drawableStates = null;
        if (stateFlags != null) {
            final int count = stateFlags.size();
            drawableStates = super.onCreateDrawableState(count + extraSpace);
            for (int i = 0; i < count; i++) {
                int state = stateFlags.keyAt(i);
                int[] subset = stateSubsets.get(state);
                mergeDrawableStates(drawableStates, subset);
            }
        }
        if (drawableStates == null) {
            drawableStates = super.onCreateDrawableState(extraSpace);
        }
        // The mirror is rebuilt from scratch; for example, an array holding a focused state and
        // custom state 5 leaves exactly those two keys set to true.
        synchronized (stateLock) {
            if (this.drawableStates == null) {
                this.drawableStates = RecyclerUtils.acquire(SparseBooleanArray.class);
            }
            this.drawableStates.clear();
            for (int i : drawableStates) {
                this.drawableStates.put(i, true);
            }
        }
        return drawableStates;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The internal owner falls back to CREATED, leaving the started level.
        attached = false;
        ghostSnapshot = null;
        super.onDetachedFromWindow();
        if (lifecycleOwner != null) {
            lifecycleOwner.setState(IViewLifecycleOwner.State.CREATED);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (componentTree != null) {
            // Focus decides whether the tree counts as visible to the user.
            componentTree.setVisibleToUser(gainFocus);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Guards requestLayout from components while layout runs.
        inLayoutPass = true;
        if (changed && useFixScale) {
            // Recomputed only when the bounds changed; for example, height 100 with paddingDrawY
            // 150 and scale 1 gives (100 + 300) / 100 = 4.
            fixScaleX = (float) (getWidth() + 240) * scaleX / getWidth();
            fixScaleY = (float) (getHeight() + paddingDrawY * 2) * scaleY / getHeight();
            applyScaleX(fixScaleX);
            applyScaleY(fixScaleY);
        }
        // Without native pivot support, the centre must be re-applied after a size change unless a
        // custom pivot was set.
        if (!hasNativePivot && changed) {
            if (pivotX == Integer.MIN_VALUE) {
                super.setPivotX(getWidth() / 2f);
            }
            if (pivotY == Integer.MIN_VALUE) {
                super.setPivotY(getHeight() / 2f);
            }
        }
        inLayoutPass = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        inLayoutPass = true;
        // The size holder comes from a pool and is released in finally, even if measuring throws.
        ComponentLayout.LayoutSize size = ComponentLayout.LayoutSize.obtain(0, 0);
        try {
            // Android measure specs are turned into design-unit specs; the tree also gets whether
            // a layout is pending.
            componentTree.measure(MeasureSpecUtils.toDesignMeasureSpec(widthMeasureSpec),
                    MeasureSpecUtils.toDesignMeasureSpec(heightMeasureSpec),
                    isLayoutRequested(), size);
            // The tree's size in design units is converted back to pixels.
            setMeasuredDimension(AutoDesignUtils.designpx2px(size.getWidth()),
                    AutoDesignUtils.designpx2px(size.getHeight()));
        } finally {
            RecyclerUtils.release(size);
            inLayoutPass = false;
        }
    }

    @Override
    public void setState(int state, boolean flag) {
        checkState(state);
        ensureStateEntry(state);
        if (stateFlags == null) {
            stateFlags = RecyclerUtils.acquire(SparseBooleanArray.class);
        }
        // refreshDrawableState runs only on a real change, which rebuilds the merged array through
        // onCreateDrawableState.
        if (flag != stateFlags.get(state)) {
            if (flag) {
                stateFlags.put(state, true);
            } else {
                stateFlags.delete(state);
            }
            refreshDrawableState();
        }
    }

    @Override
    public void schedule(LayoutToken layoutToken, Runnable runnable, long when) {
        if (runnable != null) {
            // when is an absolute uptime, so the delay is its distance from now; a time already
            // past gives a negative delay, and the runnable then runs as soon as possible.
            postDelayed(runnable, when - SystemClock.uptimeMillis());
        }
    }

    @Override
    public void recycle() {
        clearState();
    }

    @Override
    public void requestLayout() {
        // Components may request layout while being measured; honouring that would trigger another
        // pass from inside this one.
        if (inLayoutPass) {    // 不要在onlayout/onMeasure里再次requestlayout()
            if (Log2.isDebug2()) {
                Log2.info("HiveView", "invalidate mInMeasure is true,return!");
            }
            return;
        }
        super.requestLayout();
    }

    void setComponentTree(ComponentTree componentTree) {
        // The old tree is unhooked so it no longer refers to this view.
        if (this.componentTree != null) {
            this.componentTree.setView(null);
        }
        this.componentTree = componentTree;
        this.componentTree.setView(this);
    }

    public void setEasyMode(boolean easy) {
        easyMode = easy;
    }

    public void setGhostComponent(BaseComponent component) {
        ghostSnapshot = component == null ? null : component.snapshot;
    }

    public void setLifecycle(LifecycleViewOwner lifecycleOwner) {
        // The observer follows the owner; passing the same owner changes nothing.
        if (this.lifecycleOwner != lifecycleOwner) {
            if (this.lifecycleOwner != null) {
                this.lifecycleOwner.getTVLifecycle().removeObserver(lifecycleObserver);
            }
            this.lifecycleOwner = lifecycleOwner;
            if (this.lifecycleOwner != null) {
                this.lifecycleOwner.getTVLifecycle().addObserver(lifecycleObserver);
            }
            requestLayout();
        }
    }

    /**
     * 为true时，invalidateDrawable()改为调用invalidate()
     */
    public void setNeedInvalidate(boolean toInvalidate) {
        this.needInvalidate = toInvalidate;
    }

    public void setOutsideLifecycle(TVLifecycleOwner lifecycleOwner) {
        TVLifecycleOwner oldLifecycleOwner =
                outsideLifecycleRef == null ? null : outsideLifecycleRef.get();
        // If the old owner was already collected, oldLifecycleOwner is null and nothing is
        // removed.
        if (oldLifecycleOwner != lifecycleOwner) {
            if (oldLifecycleOwner != null) {
                oldLifecycleOwner.getTVLifecycle().removeObserver(lifecycleObserver);
            }
            if (lifecycleOwner != null) {
                lifecycleOwner.getTVLifecycle().addObserver(lifecycleObserver);
            }
        }
        // No reference is kept when the owner is null, so getCurrentState() then falls back to
        // the internal owner's state.
        this.outsideLifecycleRef = lifecycleOwner == null ? null : new WeakReference<>(lifecycleOwner);
    }

    /**
     * 固定缩放时纵向额外预留的绘制边距
     */
    public void setPaddingDrawY(int paddingDrawY) {
        this.paddingDrawY = paddingDrawY;
    }

    @Override
    public void setPivotX(float pivotX) {
        // On API 28 and later, the sentinel value means resetting to the automatic centre pivot.
        if (hasNativePivot) {
            if (pivotX == Integer.MIN_VALUE) {
                if (isPivotSet()) {
                    resetPivot();
                }
            } else {
                super.setPivotX(pivotX);
            }
        } else {
            // Below API 28, the value is recorded, and the sentinel applies the current centre
            // instead.
            if (this.pivotX != pivotX) {
                this.pivotX = pivotX;
                if (pivotX == Integer.MIN_VALUE) {
                    super.setPivotX(getWidth() / 2f);
                } else {
                    super.setPivotX(pivotX);
                }
            }
        }
    }

    @Override
    public void setPivotY(float pivotY) {
        if (hasNativePivot) {
            if (pivotY == Integer.MIN_VALUE) {
                if (isPivotSet()) {
                    resetPivot();
                }
            } else {
                super.setPivotY(pivotY);
            }
        } else {
            if (this.pivotY != pivotY) {
                this.pivotY = pivotY;
                if (pivotY == Integer.MIN_VALUE) {
                    super.setPivotY(getHeight() / 2f);
                } else {
                    super.setPivotY(pivotY);
                }
            }
        }
    }

    @Override
    public void setScaleX(float fx) {
        // In fixed-scale mode the real scale stays at fixScaleX; the new logical value only
        // changes the canvas factor used in dispatchDraw.
        if (this.scaleX != fx) {
            this.scaleX = fx;
            if (useFixScale) {
                applyScaleX(fixScaleX);
            } else {
                applyScaleX(fx);
            }
        }
    }

    @Override
    public void setScaleY(float fy) {
        if (this.scaleY != fy) {
            this.scaleY = fy;
            if (useFixScale) {
                applyScaleY(fixScaleY);
            } else {
                applyScaleY(fy);
            }
        }
    }

    public void setUseFixScale(boolean useFixScale) {
        if (useFixScale != this.useFixScale) {
            this.useFixScale = useFixScale;
            if (useFixScale) {
                // Before the first layout the size is 0, so the computation waits for onLayout.
                if (getWidth() > 0 && getHeight() > 0) {
                    fixScaleX = (float) (getWidth() + 240) * scaleX / getWidth();
                    fixScaleY = (float) (getHeight() + paddingDrawY * 2) * scaleY / getHeight();
                    applyScaleX(fixScaleX);
                    applyScaleY(fixScaleY);
                }
            } else {
                // Turning the mode off restores the logical scale as the real one.
                applyScaleX(scaleX);
                applyScaleY(scaleY);
            }
            invalidate();
        }
    }

    public void startTree() {
        // Skipped while bind is swapping owners; bind's net transition runs afterwards.
        if (inLifecycleChange) {
            return;
        }
        if (componentTree != null) {
            componentTree.attach();
        }
    }

    public void createTree() {
        if (inLifecycleChange) {
            return;
        }
        if (componentTree != null) {
            componentTree.create();
        }
    }

    public void destroyTree() {
        if (inLifecycleChange) {
            return;
        }
        if (componentTree != null) {
            // An empty state set is pushed first, so the tree drops its current states before it
            // is destroyed.
            scratchStateArray.clear();
            componentTree.updateStates(ViewGroup.EMPTY_STATE_SET, scratchStateArray);
            componentTree.destroy();
        }
        // Custom states do not survive a destroy, and the mirror is rebuilt on the next drawable
        // state creation.
        RecyclerUtils.release(stateFlags);
        RecyclerUtils.release(drawableStates);
        stateFlags = null;
        drawableStates = null;
        easyMode = false;
    }

    @Override
    public boolean hasState(int state) {
        checkState(state);
        // Reads the mirror, so this is false until a drawable state has been created.
        SparseBooleanArray booleanArray = drawableStates;
        return booleanArray == null ? false : booleanArray.get(state);
    }

    public void stopTree() {
        if (inLifecycleChange) {
            return;
        }
        if (componentTree != null) {
            componentTree.detach();
        }
    }

    /**
     * A static nested class with a weak reference, so an owner that outlives the view does not
     * keep it alive.
     */
    public static class WeakLifecycleObserver implements TvLifecycleObserver {
        final WeakReference<HiveView> viewRef;

        public WeakLifecycleObserver(HiveView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onStateChanged(TVLifecycleOwner owner, TVLifecycle.Callback2 event) {
            HiveView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Each event runs the matching tree step; other events are ignored.
            switch (event.getEvent()) {
                case ON_CREATE:
                    view.createTree();
                    break;
                case ON_START:
                    view.startTree();
                    break;
                case ON_STOP:
                    view.stopTree();
                    break;
                case ON_DESTROY:
                    view.destroyTree();
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean isIgnoreAddingStates() {
            return IgnoreStateRule.isIgnoreAddingStates(this);
        }
    }

    public HiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The observer is created before init, so it exists before any owner is bound.
        lifecycleObserver = new WeakLifecycleObserver(this);
        init();
        EmptyAccessibilityDelegate.apply(this);
    }
}
