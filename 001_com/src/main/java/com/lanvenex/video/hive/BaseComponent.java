/*
 * Base for drawn components that live inside a ViewHost. It keeps the element snapshot, drawable
 * state, animators and measured size, and forwards scheduling, invalidation, layout and
 * description calls to the host. create builds the node and binds the canvas, then runs
 * prepareContent unless deferred; prepareContent runs the creation hooks in onContentReady once,
 * until release clears the created flag. States set before a host is attached are kept in a pooled
 * array and handed over by setHost, and in deferred mode state, focus and refresh calls that
 * arrive before creation are recorded in atomic flags. reset clears this state and then releases
 * the node, canvas binding and snapshot.
 */
package com.lanvenex.video.hive;

import android.animation.Animator;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.content.res.ColorStateList;
import android.util.SparseBooleanArray;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.binder.NodeBinderRegistry;
import layout.ComponentLayout;
import app.ui.component.FocusHost;
import app.ui.component.LayoutHost;
import app.ui.component.LayoutToken;
import app.ui.component.StateHost;
import app.ui.component.ViewHost;
import app.ui.component.ViewRunner;
import app.ui.text.BaseDrawableView;
import app.ui.text.MarqueeTextDrawable;
import app.util3.DebugUtils;
import app.util3.Log2;
import app.util3.MeasureSpecUtils;
import app.util3.SparseArrayUtils;
import app.util3.StateColor;

public abstract class BaseComponent implements ComponentLayout, LayoutHost, FocusHost, StateHost, ViewRunner {
    /**
     * ANY is an empty state set, which matches every state, so in the lists below it is the
     * fallback entry after FOCUSED or SELECTED.
     */
    private static final int[] FOCUSED = {android.R.attr.state_focused};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] ANY = {};

    /** Shown only while focused. */
    private static final StateColor FOCUSED_ONLY = StateColor.of(new ColorStateList(
            new int[][]{FOCUSED, ANY}, new int[]{0, 4}));
    /** Shown only while not focused. */
    private static final StateColor UNFOCUSED_ONLY = StateColor.of(new ColorStateList(
            new int[][]{FOCUSED, ANY}, new int[]{4, 0}));
    /** Shown only while neither focused nor selected. */
    private static final StateColor UNFOCUSED_UNSELECTED = StateColor.of(new ColorStateList(
            new int[][]{FOCUSED, SELECTED, ANY}, new int[]{4, 4, 0}));
    /** Shown only while selected. */
    private static final StateColor SELECTED_ONLY = StateColor.of(new ColorStateList(
            new int[][]{SELECTED, ANY}, new int[]{0, 4}));
    /** Shown only while not selected. */
    private static final StateColor UNSELECTED_ONLY = StateColor.of(new ColorStateList(
            new int[][]{SELECTED, ANY}, new int[]{4, 0}));


    private static final String TAG = "BaseComponent";

    /**
     * Static, so it switches the debug logs in onStatesChanged and the class-name label added in
     * prepareContent for every component at once.
     */
    private static boolean debugEnabled = false;

    /**
     * Each host call copies this field into a local first, so the null check and the call use the
     * same reference; with no host, scheduling, invalidate, update and layout requests are dropped
     * and states go to pendingStates.
     */
    private ViewHost host;
    /**
     * Set when updateStates arrives in deferred mode before creation; prepareContent replays the
     * stored states and stateArray, then clears it.
     */
    private final AtomicBoolean pendingStateChange = new AtomicBoolean(false);
    private final AtomicBoolean pendingFocusChange = new AtomicBoolean(false);
    /**
     * True from the end of the first prepareContent until release; it guards onContentReady so the
     * creation hooks run once per cycle.
     */
    private final AtomicBoolean created = new AtomicBoolean(false);
    /**
     * Set through setResources; while it is null, createColorState returns null for every id.
     */
    Resources resources;
    private boolean dirty;
    /**
     * Created lazily by addAnimator together with animatorListener, which shares this list. It
     * holds animators queued while detached, plus those the tracker has seen start and not yet end
     * or cancel.
     */
    private List<Animator> animators;
    /**
     * Written by measure and zeroed by resetState; getWidth, getHeight and their aliases return
     * these.
     */
    private int height;
    private int width;
    private AnimatorTracker animatorListener;

    /**
     * States recorded by setState while no host is attached. The array is taken from the
     * RecyclerUtils pool on first use, and setHost forwards its entries and returns it to the
     * pool.
     */
    private SparseBooleanArray pendingStates;
    /**
     * The last value given to setFocused, which isFocusedState returns; isFocused asks the host
     * instead.
     */
    private boolean focused;
    protected BaseDrawableView node;
    /**
     * When true, create stops before prepareContent, and setFocused, updateStates and
     * applyPendingUpdate hold their work until isCreated is true.
     */
    private boolean deferred = false;
    private CharSequence contentDescription;
    private MarqueeTextDrawable debugElement;
    /**
     * The last ids and array given to updateStates in deferred mode, kept by reference for the
     * replay in prepareContent.
     */
    private int[] states;
    private SparseBooleanArray stateArray;
    /**
     * Made on the main looper the first time requestLayout runs off the main thread; resetState
     * removes its pending runnable and drops it.
     */
    private Handler layoutHandler;
    /**
     * Set only after NodeBinderRegistry.bind succeeds, so a failed bind is retried by the next
     * create or prepareContent; release clears it.
     */
    private boolean canvasBound;
    private final AtomicBoolean pendingUpdate = new AtomicBoolean(false);
    private boolean accessibilityHidden; // 给无障碍用，隐藏无障碍能力

    /**
     * The element list the component draws. The element methods here change it under
     * synchronized(this); it is null before setSnapshot and after release.
     */
    Snapshot snapshot;

    /**
     * Walks from the end and takes the tracker off each running animator before cancelling it, so
     * the cancel callback does not remove entries from the list being walked; animators that are
     * not running are dropped by clear without being cancelled.
     */
    protected void cancelAnimators() {
        if (animators != null) {
            for (int i = animators.size() - 1; i >= 0; i--) {
                Animator animator = animators.get(i);
                if (animator.isRunning()) {
                    animator.removeListener(animatorListener);
                    animator.cancel();
                }
            }
            animators.clear();
        }
    }

    /**
     * In deferred mode before creation only the pendingUpdate flag is set and onRefresh is not
     * called; once created, or when not deferred, onRefresh runs at once.
     */
    public void applyPendingUpdate() {
        if (isDeferred()) {
            if (isCreated()) {
                onRefresh();
                pendingUpdate.set(false);
            } else {
                pendingUpdate.set(true);
            }
        } else {
            onRefresh();
        }
    }

    /**
     * The measure hooks run first, then onBeforeMeasure; onLayoutComplete runs only after
     * prepareContent has marked the component created.
     */
    protected void onMeasureLayout(int widthSpec, int heightSpec, boolean changed, LayoutSize layoutSize) {
        // Every hook gets the same arguments; the size they leave in layoutSize is read back by
        // measure after this method returns.
        onMeasure(widthSpec, heightSpec, changed, layoutSize);
        onLayout(widthSpec, heightSpec, changed, layoutSize);
        layoutItems(widthSpec, heightSpec, changed, layoutSize);
        onLayoutChanged(widthSpec, heightSpec, changed, layoutSize);
        layoutContent(widthSpec, heightSpec, changed, layoutSize);
        onUpdateLayout(widthSpec, heightSpec, changed, layoutSize);
        onLayoutItem(widthSpec, heightSpec, changed, layoutSize);
        onSetItemSizes(widthSpec, heightSpec, changed, layoutSize);
        onLayoutContent(widthSpec, heightSpec, changed, layoutSize);
        applyLayoutSize(widthSpec, heightSpec, changed, layoutSize);
        onBeforeMeasure();
        if (isCreated()) {
            onLayoutComplete();
        }
    }

    protected void onFocusChanged(boolean state) {
        // Override me;
    }

    public void onRefresh() {
        // Override me;
    }

    /**
     * The entry that updateStates and prepareContent use. It only adds debug logs around
     * onStateChanged, whose result says whether to redraw.
     */
    public boolean onStatesChanged(int[] stateIds, SparseBooleanArray states) {
        if (debugEnabled) {
            Log2.debug(TAG, "onStateChanged " + toString());
            Log2.debug(TAG, "onStateChanged " + DebugUtils.idsToString(stateIds));
        }
        return onStateChanged(stateIds, states);
    }

    /**
     * Hands the host the current uptime in milliseconds as the time value. postRunnableDelayed
     * passes uptime plus delayMs, so at uptime 5000 a delay of 300 gives 5300. Without a host the
     * runnable is dropped.
     */
    public void postRunnable(Runnable runnable) {
        schedule(null, runnable, SystemClock.uptimeMillis());
    }

    @Override
    public void schedule(LayoutToken owner, Runnable runnable, long delayMs) {
        if (host != null) {
            host.schedule(owner, runnable, delayMs);
        }
    }

    public void postRunnableDelayed(Runnable runnable, long delayMs) {
        schedule(null, runnable, SystemClock.uptimeMillis() + delayMs);
    }

    // The same as postRunnable, postRunnableDelayed and unschedule, under the View names some
    // components use.

    public void post(Runnable runnable) {
        postRunnable(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMs) {
        postRunnableDelayed(runnable, delayMs);
    }

    public void removeCallbacks(Runnable runnable) {
        unschedule(null, runnable);
    }

    /**
     * Takes the same postRunnable path, so the runnable still waits for the host's scheduling
     * instead of running inline.
     */
    public void postRunnableImmediate(Runnable runnable) {
        postRunnable(runnable);
    }

    /**
     * Before setSnapshot this does nothing, with no log, unlike addElement.
     */
    public final void removeElement(LayoutToken element) {
        synchronized (this) {
            if (snapshot != null) {
                snapshot.removeElement(element);
            }
        }
    }

    /**
     * A null array and null entries are skipped.
     */
    public final void removeElements(LayoutToken... elements) {
        synchronized (this) {
            if (snapshot != null && elements != null) {
                for (LayoutToken element : elements) {
                    if (element != null) {
                        snapshot.removeElement(element);
                    }
                }
            }
        }
    }

    /**
     * Clears the elements added so far, so a subclass can add its own list in its draw order.
     */
    public final void removeAllElements() {
        synchronized (this) {
            if (snapshot != null) {
                snapshot.removeAllElements();
            }
        }
    }

    /**
     * Read by create, setFocused, updateStates and applyPendingUpdate. create decides from it
     * whether to call prepareContent, so it must be set before create.
     */
    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    public boolean isInteractive() {
        return false;
    }

    public void setAccessibilityHidden(boolean accessibilityHidden) {
        this.accessibilityHidden = accessibilityHidden;
    }

    /**
     * Same as setNormalElement: a null StateColor leaves the elements shown in every state.
     */
    public void resetElements(LayoutToken... elements) {
        applyElementStyle(null, elements);
    }

    @Override
    public void unschedule(LayoutToken owner, Runnable runnable) {
        if (host != null) {
            host.unschedule(owner, runnable);
        }
    }

    /**
     * Before setSnapshot this only logs, and no background element is set.
     */
    public final void setEasyDrawElement(LayoutToken element) {
        synchronized (this) {
            if (snapshot == null) {
                TVCommonLog.i("BaseComponent", "Cannot setEasyDrawElement before onCreate!");
            } else {
                snapshot.setBackgroundElement(element);
            }
        }
    }

    /**
     * Any exception while setting handlers, including the one a null elements array causes, is
     * caught and logged. Elements before the failing one keep the new handler and the rest keep
     * their old one.
     */
    protected void applyElementStyle(StateColor color, LayoutToken... elements) {
        try {
            for (LayoutToken element : elements) {
                if (element != null) {
                    element.setStateHandler(color);
                }
            }
        } catch (Exception e) {
            TVCommonLog.e("BaseComponent", e.getMessage());
        }
    }

    /**
     * Called when the host's drawable states change.
     *
     * @return whether the component must be redrawn
     */
    public boolean onStateChanged(int[] stateIds, SparseBooleanArray states) {
        return false;
    }

    /**
     * The elements are shown only while the component is focused.
     */
    public void setFocusedElement(LayoutToken... elements) {
        applyElementStyle(FOCUSED_ONLY, elements);
    }

    /**
     * The elements are shown only while the component is not focused.
     */
    public void setDefaultElement(LayoutToken... elements) {
        applyElementStyle(UNFOCUSED_ONLY, elements);
    }

    public void setUnFocusElement(LayoutToken... elements) {
        applyElementStyle(UNFOCUSED_ONLY, elements);
    }

    /**
     * With hideWhenSelected the elements are also hidden while the component is selected.
     */
    public void setUnFocusElement(boolean hideWhenSelected, LayoutToken... elements) {
        applyElementStyle(hideWhenSelected ? UNFOCUSED_UNSELECTED : UNFOCUSED_ONLY, elements);
    }

    /**
     * The elements are shown only while the component is selected.
     */
    public void setSelectedElement(LayoutToken... elements) {
        applyElementStyle(SELECTED_ONLY, elements);
    }

    /**
     * The elements are shown only while the component is not selected.
     */
    public void setUnSelectedElement(LayoutToken... elements) {
        applyElementStyle(UNSELECTED_ONLY, elements);
    }

    /**
     * The elements are shown whatever the state.
     */
    public void setNormalElement(LayoutToken... elements) {
        applyElementStyle(null, elements);
    }

    public void setStateElements(StateColor state, LayoutToken... elements) {
        applyElementStyle(state, elements);
    }

    public void setStateElement(StateColor state, LayoutToken... elements) {
        applyElementStyle(state, elements);
    }

    /** Shows the given elements; elements that are not drawable views are left as they are. */
    public void showElements(LayoutToken... elements) {
        setElementsVisible(true, elements);
    }

    /** Hides the given elements; elements that are not drawable views are left as they are. */
    public void hideElements(LayoutToken... elements) {
        setElementsVisible(false, elements);
    }

    /**
     * Only BaseDrawableView elements have setVisible called; a null array returns at once.
     */
    private static void setElementsVisible(boolean visible, LayoutToken... elements) {
        if (elements == null) {
            return;
        }
        for (LayoutToken element : elements) {
            if (element instanceof app.ui.text.BaseDrawableView) {
                ((app.ui.text.BaseDrawableView) element).setVisible(visible);
            }
        }
    }

    /** The plural names some components use for the same steps. */
    public void setFocusedElements(LayoutToken... elements) {
        setFocusedElement(elements);
    }

    public void setUnfocusedElements(LayoutToken... elements) {
        setUnFocusElement(elements);
    }

    public void setUnfocusedElement(LayoutToken... elements) {
        setUnFocusElement(elements);
    }

    /**
     * Sets or clears the flag that setFocused sets in deferred mode before creation; release also
     * clears it.
     */
    public void setPendingFocusChange(boolean value) {
        pendingFocusChange.set(value);
    }

    /**
     * Calls onCreateNode only while node is null; release sets node to null, so the next create
     * builds a new one.
     */
    public void ensureNode() {
        if (node == null) {
            onCreateNode();
        }
    }

    protected void onCreateNode() {

    }

    public void getFocusRect(Rect outFocusRect) {
        // do nothing
    }

    /**
     * createColorState returns null when resources is unset or the id is 0, and a null StateColor
     * shows the elements in every state, so without resources both branches behave like
     * setNormalElement.
     */
    public void applyColorElements(boolean active, LayoutToken... elements) {
        if (active) {
            applyElementStyle(createColorState(ModuleReceiver.COLOR_ACTIVE), elements);
        } else {
            applyElementStyle(createColorState(ModuleReceiver.COLOR_INACTIVE), elements);
        }
    }

    public void applyDefaultColor(LayoutToken... elements) {
        applyColorElements(false, elements);
    }

    /**
     * Null extras are skipped. Before setSnapshot nothing is added and a message is logged.
     */
    public final void addElement(LayoutToken element, LayoutToken... elements) {
        synchronized (this) {
            if (snapshot != null) {
                snapshot.addElement(element);
                for (LayoutToken moreElement : elements) {
                    if (moreElement != null) {
                        snapshot.addElement(moreElement);
                    }
                }
            } else {
                TVCommonLog.i("BaseComponent", "Cannot addElement before onCreate!");
            }
        }
    }

    /**
     * Adds the elements after all those added so far, so they draw on top; an element added
     * before moves up to the top.
     */
    public final void addTopElement(LayoutToken element, LayoutToken... elements) {
        addElement(element, elements);
    }

    /**
     * Inserts the element before all those added so far, so it draws below them; each later
     * call puts its element below the earlier ones.
     */
    public final void addBottomElement(LayoutToken element) {
        synchronized (this) {
            if (snapshot != null) {
                snapshot.addElementAt(0, element);
            } else {
                TVCommonLog.i("BaseComponent", "Cannot addBottomElement before onCreate!");
            }
        }
    }

    public void setStateFlag(boolean state) {
        setState(ResourceIds.firstResId, state);
    }

    /**
     * The first element and each non-null extra are passed to snapshot.replaceElement together
     * with ensureParent; before setSnapshot only a message is logged.
     */
    public final void addElementBefore(LayoutToken ensureParent, LayoutToken element, LayoutToken... elements) {
        synchronized (this) {
            if (snapshot != null) {
                snapshot.replaceElement(ensureParent, element);
                for (LayoutToken moreElement : elements) {
                    if (moreElement != null) {
                        snapshot.replaceElement(ensureParent, moreElement);
                    }
                }
            } else {
                TVCommonLog.i("BaseComponent", "Cannot addElementBefore before onCreate!");
            }
        }
    }

    /**
     * Package-private; it must be set before the color helpers can resolve any color list.
     */
    void setResources(Resources resources) {
        this.resources = resources;
    }

    /**
     * Picks the STATE_ACTIVE or STATE_DEFAULT color list; applyActiveElements is the true case.
     */
    protected void applyStateElements(boolean active, LayoutToken... elements) {
        applyElementStyle(createColorState(active ? ModuleReceiver.STATE_ACTIVE : ModuleReceiver.STATE_DEFAULT), elements);
    }

    public final void startPendingAnimators() {
        startAnimators();
    }

    protected void applyActiveElements(LayoutToken... elements) {
        applyStateElements(true, elements);
    }

    /**
     * Set under the same lock the element methods use; release returns the snapshot to the pool
     * and sets this field back to null.
     */
    public final void setSnapshot(Snapshot snapshot) {
        synchronized (this) {
            this.snapshot = snapshot;
        }
    }

    /**
     * Unlike addElement, a missing snapshot here throws NullPointerException instead of logging.
     */
    public final void flushSnapshot() {
        synchronized (this) {
            if (snapshot == null) {
                throw new NullPointerException("Cannot add element before onCreate!");
            } else {
                snapshot.clearElements();
            }
        }
    }

    public void setPendingUpdate(boolean pendingRefresh){
        this.pendingUpdate.set(pendingRefresh);
    }

    /**
     * The node and canvas binding are set up even when deferred; a deferred component stays
     * uncreated until prepareContent is called on it.
     */
    public final void create() {
        ensureNode();
        bindCanvas();

        if (deferred) {
            return;
        }

        prepareContent();
    }

    private void bindCanvas() {
        if (!canvasBound) {
            try {
                NodeBinderRegistry.getInstance().bind(this);
                canvasBound = true;
            } catch (Exception e) {
                // The log includes the binder the registry has for this class, to show which
                // binder failed.
                Log2.errorWithCause(TAG, "bindCanvas exception target:"
                            + this + ", lordaTo:"
                            + NodeBinderRegistry.getInstance().lookupBinder(getClass()),
                        e);
            }
        }
    }

    /**
     * The elements exist now: the creation hooks run in this order.
     */
    public void onContentReady() {
        onCreate();
        initViews();
        onInitViews();
        onInitView();
        onInit();
        onInitialize();
        onConfigure();
        setupViews();
        initComponent();
        initComponents();
        initBackground();
        initDefaultBackground();
        onCreateBackground();
        onCreatePlaceholder();
        onBind();
    }

    public void applyBackgroundElements(boolean active, LayoutToken... elements) {
        if (active) {
            applyElementStyle(createColorState(ModuleReceiver.BACKGROUND_ACTIVE), elements);
        } else {
            applyElementStyle(createColorState(ModuleReceiver.BACKGROUND_INACTIVE), elements);
        }
    }

    /**
     * A repeated call binds only if not yet bound and skips the creation hooks once created, but
     * it still replays a pending state change.
     */
    public void prepareContent() {
        bindCanvas();

        if (!created.get()) {
            ensureNode();
            onContentReady();

            if (debugEnabled) {
                debugElement = MarqueeTextDrawable.obtain();
                debugElement.setTextIfChanged(getClass().getSimpleName());
                debugElement.setTextColor(Color.RED);
                debugElement.setTextSizeDesign(18);
                debugElement.setVisibleBounds(0, 0, debugElement.getWidthDesign(), debugElement.getHeightDesign());
                addElement(debugElement);
            }
            // Set only after the hooks and the debug label, so isCreated is still false inside
            // onCreate and the other creation hooks.
            created.set(true);
        }
        // The replay uses the ids and array stored by updateStates; a true result makes the
        // component ask its host to redraw.
        if (pendingStateChange.get()) {
            if (onStatesChanged(states, stateArray)) {
                invalidate();
            }
            pendingStateChange.set(false);
        }
    }

    public void applyBackgroundDefault(LayoutToken... elements) {
        applyBackgroundElements(false, elements);
    }

    /**
     * resetState runs first, so the null description still reaches the host before release drops
     * the node, binding and snapshot.
     */
    public final void reset() {
        resetState();
        release();
    }

    /**
     * Negative ids throw only when Log2.isDebug2() is true; otherwise they pass through to the
     * host or to pendingStates.
     */
    private void checkState(int state) {
        if (Log2.isDebug2() && state < 0) {
            throw new IllegalArgumentException("State cannot be less than 0: " + state);
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    public final void stopAnimators() {
        cancelAnimators();
    }

    /**
     * Setting null keeps any recorded states. A non-null host gets every recorded state, in
     * ascending id order, and the array goes back to the pool.
     */
    public final void setHost(ViewHost host) {
        this.host = host;
        if (host != null) {
            // Hand over the states recorded while no host was attached
            SparseBooleanArray tempStates = pendingStates;
            // Cleared before the replay, so any state set from this point goes straight to the
            // host.
            pendingStates = null;
            if (tempStates != null) {
                for (int i = 0; i < tempStates.size(); i++) {
                    host.setState(tempStates.keyAt(i), tempStates.valueAt(i));
                }
                RecyclerUtils.release(tempStates);
            }
        }
    }

    /**
     * The focused field is stored in every mode; only the onFocusChanged call waits. In deferred
     * mode before creation it sets pendingFocusChange, which isPendingFocusChange exposes.
     */
    public final void setFocused(boolean focused) {
        this.focused = focused;
        if (deferred) {
            if (isCreated()) {
                onFocusChanged(focused);
                pendingFocusChange.set(false);
            } else {
                pendingFocusChange.set(true);
            }
        } else {
            onFocusChanged(focused);
        }
    }

    /**
     * When attached, the animator starts at once and the tracker adds it to the list on start;
     * when detached, it waits in the list for startAnimators.
     */
    public void addAnimator(Animator animator) {
        if (animators == null) {
            animators = new ArrayList<>();
            animatorListener = new AnimatorTracker(animators);
        }

        if (isAttached()) {
            animator.addListener(animatorListener);
            animator.start();
        } else {
            animators.add(animator);
        }
    }

    /**
     * Without a host it returns a read-only view of the states recorded so far.
     */
    @Override
    public SparseBooleanArray getStateArray() {
        StateHost tempHost = host;
        return tempHost == null ? SparseArrayUtils.readOnly(pendingStates) : tempHost.getStateArray();
    }

    /**
     * Without a host it returns SparseArrayUtils.EMPTY_INTS, even when states are recorded in
     * pendingStates.
     */
    @Override
    public int[] getStates() {
        StateHost tempHost = host;
        return tempHost == null ? SparseArrayUtils.EMPTY_INTS : tempHost.getStates();
    }

    /**
     * Falls back to the class's simple name when no description is set, for example after
     * resetState clears it.
     */
    public CharSequence getContentDescription() {
        return contentDescription == null ? getClass().getSimpleName() : contentDescription;
    }

    /**
     * Returns whether to redraw. In deferred mode the ids and array are stored by reference, and
     * before creation it returns false and leaves the redraw to prepareContent. When not deferred,
     * nothing is stored.
     */
    public final boolean updateStates(int[] stateIds, SparseBooleanArray states) {
        if (deferred) {
            if (isCreated()) {
                pendingStateChange.set(false);
                this.states = stateIds;
                this.stateArray = states;
                return onStatesChanged(stateIds, states);
            } else {
                this.states = stateIds;
                this.stateArray = states;
                pendingStateChange.set(true);
                return false;
            }
        } else {
            return onStatesChanged(stateIds, states);
        }
    }

    @Override
    public void update() {
        if (host != null) {
            host.update();
        }
    }

    /**
     * Leaves canvasBound as it is; release clears it after calling this.
     */
    public void unbindCanvas() {
        NodeBinderRegistry.getInstance().unbind(this);
    }

    @Override
    public void invalidate() {
        if (host != null) {
            host.invalidate();
        }
    }

    @Override
    public final boolean isAttached() {
        FocusHost f = host;
        return f != null && f.isAttached();
    }

    @Override
    public boolean isFocused() {
        FocusHost f = host;
        return f != null && f.isFocused();
    }

    @Override
    public boolean isSelected() {
        FocusHost f = host;
        return f != null && f.isSelected();
    }

    @Override
    public boolean isShown() {
        FocusHost f = host;
        return f != null && f.isShown();
    }

    public boolean isShowing() {
        return isShown();
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    // The size (in design px) and the refresh requests under the names components use.

    public int getDesignWidth() {
        return getWidth();
    }

    public int getDesignHeight() {
        return getHeight();
    }

    public int getComponentWidth() {
        return getWidth();
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    /** True once the component is created, when its elements exist. */
    public boolean isBound() {
        return isCreated();
    }

    public int getComponentHeight() {
        return getHeight();
    }

    public void invalidateLayout() {
        requestLayout();
    }

    public void requestSizeChanged() {
        requestLayout();
    }

    public void requestSizeUpdate() {
        requestLayout();
    }

    public void requestInvalidate() {
        invalidate();
    }

    public void requestUpdate() {
        update();
    }

    public void notifyContentChanged() {
        update();
    }

    /**
     * Returns null, meaning no state handler, when resources is unset or resId is 0; otherwise it
     * wraps the color state list from resources.
     */
    protected StateColor createColorState(int resId) {
        if (resources == null || resId == 0) {
            return null;
        } else {
            return StateColor.of(resources.getColorStateList(resId));
        }
    }

    /**
     * Returns a boxed Boolean, which the if tests in this class unbox.
     */
    public final Boolean isCreated() {
        return created.get();
    }

    public boolean isDeferred() {
        return deferred;
    }

    public boolean isAccessibilityHidden() {
        return accessibilityHidden;
    }

    public void onVisibilityChanged(boolean visible) {

    }

    /**
     * Without a host the state goes into pendingStates, taking a pooled array on first use;
     * setHost forwards it later.
     */
    @Override
    public void setState(int stateId, boolean state) {
        checkState(stateId);
        StateHost tempHost = host;
        if (tempHost == null) {
            if (pendingStates == null) {
                pendingStates = RecyclerUtils.acquire(SparseBooleanArray.class);
            }
            pendingStates.put(stateId, state);
        } else {
            tempHost.setState(stateId, state);
        }
    }

    public boolean isCanvasBound() {
        return canvasBound;
    }

    public final boolean hasElements() {
        return snapshot != null && snapshot.isFrozen();
    }

    public boolean isPendingFocusChange() {
        return pendingFocusChange.get();
    }

    /**
     * Off the main thread the request is posted to the main looper. The earlier post is removed
     * first, so several calls before it runs give a single layout request.
     */
    @Override
    public void requestLayout() {
        if (MainThreadChecker.isMainThread()) {
            requestParentLayout();
        } else {
            if (layoutHandler == null) {
                layoutHandler = new Handler(Looper.getMainLooper());
            }
            layoutHandler.removeCallbacks(layoutRunnable);
            layoutHandler.post(layoutRunnable);
        }
    }

    /**
     * A single instance, so removeCallbacks in requestLayout and resetState finds the same object
     * that was posted.
     */
    private final Runnable layoutRunnable = () -> requestParentLayout();

    private void requestParentLayout() {
        LayoutHost layoutHost = host;
        if (layoutHost != null) {
            layoutHost.requestLayout();
        }
    }

    public boolean isFocusedState() {
        return focused;
    }

    /**
     * The value is stored even while accessibility is hidden, so getContentDescription and
     * toString still show it; only the host is not told.
     */
    public void setContentDescription(CharSequence description) {
        contentDescription = description;
        if (isAccessibilityHidden()) {
            return;
        }
        ViewHost tempHost = host;
        if (tempHost != null) {
            tempHost.setContentDescription(description);
        }
    }

    public boolean hasStateFlag() {
        return hasState(ResourceIds.firstResId);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{content=" + getContentDescription() + ", hashCode=" + hashCode() + "}";
    }

    /**
     * With no host, the answer comes from pendingStates, and is false when nothing has been
     * recorded.
     */
    @Override
    public boolean hasState(int stateId) {
        checkState(stateId);
        ViewHost viewHost = host;
        if (viewHost != null) {
            return viewHost.hasState(stateId);
        } else {
            return pendingStates != null && pendingStates.get(stateId);
        }
    }

    public boolean isPendingUpdate() {
        return pendingUpdate.get();
    }

    /**
     * Keeps the shared list in step with running animators: an animator is added on start and
     * removed on end or cancel.
     */
    private static class AnimatorTracker implements Animator.AnimatorListener {

        private final List<Animator> animators;

        public AnimatorTracker(List<Animator> animators) {
            this.animators = animators;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            animators.add(animator);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            animators.remove(animator);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            animators.remove(animator);
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * Width and height come from the specs before the hooks run, so getWidth works inside them. If
     * the hooks set a size in layoutSize, it replaces them: a width spec of 400 with a layoutSize
     * width of 320 leaves getWidth at 320.
     */
    public final void measure(int widthSpec, int heightSpec, boolean changed, LayoutSize layoutSize) {
        width = MeasureSpecUtils.getSize(widthSpec);
        height = MeasureSpecUtils.getSize(heightSpec);
        onMeasureLayout(widthSpec, heightSpec, changed, layoutSize);
        if (layoutSize.hasSize()) {
            width = layoutSize.getWidth();
            height = layoutSize.getHeight();
        }
    }

    /**
     * Reached only from onMeasureLayout once the component is created; it runs the alias hooks in
     * a fixed order.
     */
    public void onLayoutComplete() {
        onLayout();
        layoutElements();
        layoutContent();
        layoutBackground();
        onLayoutBackground();
        layoutDefaultBackground();
        layoutChildren();
        updateLayout();
    }

    /**
     * Called when the component is released, before its elements and snapshot go back.
     */
    protected void onRelease() {
        onUnbind();
        onDestroy();
        onReset();
        onRecycle();
        resetComponent();
    }

    /**
     * Called before each draw of the component.
     */
    public void onPreDraw() {
        // override me;
    }

    /**
     * The release hooks run first, while the node and snapshot still exist. Then the debug label,
     * node, canvas binding and snapshot are reset or returned, and created goes false so the next
     * prepareContent runs the creation hooks again. The host, states and size are left to
     * resetState.
     */
    public final void release() {
        onRelease();
        if (debugEnabled) {
            MarqueeTextDrawable.reinitialize(debugElement);
            debugElement = null;
        }

        if (node != null) {
            node.reset();
            node = null;
        }

        unbindCanvas();
        canvasBound = false;

        synchronized (this) {
            if (snapshot != null) {
                snapshot.release();
                RecyclerUtils.release(snapshot);
                snapshot = null;
            }
        }
        created.set(false);
        pendingFocusChange.set(false);
    }

    /**
     * Starts every queued animator and then attaches the tracker, so a later end or cancel removes
     * it from the list.
     */
    protected void startAnimators() {
        if (animators != null) {
            for (Animator animator : animators) {
                animator.start();
                animator.addListener(animatorListener);
            }
        }
    }

    protected void onBeforeMeasure() {
        // override me;
    }

    /**
     * Clears the size, recorded states, description and the state and refresh flags;
     * pendingFocusChange is cleared by release instead.
     */
    protected void resetState() {
        height = 0;
        width = 0;
        pendingStates = null;
        setContentDescription(null);
        dirty = false;
        pendingStateChange.set(false);
        states = null;
        stateArray = null;
        pendingUpdate.set(false);
        if (layoutHandler != null) {
            layoutHandler.removeCallbacks(layoutRunnable);
            layoutHandler = null;
        }
    }

    // region lifecycle hooks

    /**
     * Called once the elements exist: add them and set them up here.
     */
    public void onCreate() {
    }

    /**
     * Subclasses that call it from onCreate, before adding their own elements, add here the
     * elements that must draw beneath the others.
     */
    public void onPreCreate() {
    }

    /**
     * Subclasses that call it from onCreate add here the extra elements (such as a hidden player
     * node) that go with their own.
     */
    public void onCreateExtraElements() {
    }


    // The same step as onCreate, under the names some components use.

    public void initViews() {
    }

    public void onInitViews() {
    }

    public void onInitView() {
    }

    public void onInit() {
    }

    public void onInitialize() {
    }

    public void onConfigure() {
    }

    public void setupViews() {
    }

    public void initComponent() {
    }

    public void initComponents() {
    }

    protected void initBackground() {
    }

    protected void initDefaultBackground() {
    }

    protected void onCreateBackground() {
    }

    protected void onCreatePlaceholder() {
    }

    protected void onBind() {
    }

    /**
     * Called when the component is released: drop what onCreate set up.
     */
    protected void onDestroy() {
    }

    /**
     * Called before a pooled component is used again.
     */
    protected void onReset() {
    }

    protected void onRecycle() {
    }

    protected void resetComponent() {
    }

    protected void onUnbind() {
    }

    // endregion

    // region measure and layout hooks

    /**
     * Measures the component: lay the elements out in design pixels and put the size in
     * layoutSize.
     */
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, LayoutSize layoutSize) {
    }

    /**
     * Called after measuring, once the component is created.
     */
    public void onLayout() {
    }


    // The same step as onMeasure, under the names some components use.

    protected void onLayout(int widthSpec, int heightSpec, boolean changed, LayoutSize layoutSize) {
    }

    protected void layoutItems(int widthSpec, int heightSpec, boolean changed, LayoutSize layoutSize) {
    }

    protected void onLayoutChanged(int widthSpec, int heightSpec, boolean changed, LayoutSize layoutSize) {
    }

    protected void layoutContent(int widthSpec, int heightSpec, boolean changed, LayoutSize layoutSize) {
    }

    protected void onUpdateLayout(int widthSpec, int heightSpec, boolean changed, LayoutSize layoutSize) {
    }

    protected void onLayoutItem(int widthSpec, int heightSpec, boolean changed, LayoutSize layoutSize) {
    }

    protected void onSetItemSizes(int widthSpec, int heightSpec, boolean changed, LayoutSize layoutSize) {
    }

    protected void onLayoutContent(int widthSpec, int heightSpec, boolean changed, LayoutSize layoutSize) {
    }

    protected void applyLayoutSize(int widthSpec, int heightSpec, boolean changed, LayoutSize layoutSize) {
    }


    // The same step as onLayout, under the names some components use.

    public void layoutElements() {
    }

    public void layoutContent() {
    }

    protected void layoutBackground() {
    }

    protected void onLayoutBackground() {
    }

    protected void layoutDefaultBackground() {
    }

    public void layoutChildren() {
    }

    public void updateLayout() {
    }

    /**
     * Asks for a new measure because the content size changed.
     */
    public void requestInnerSizeChanged() {
        requestLayout();
    }

    /**
     * The area the component draws its content in, in pixels, from its top left corner.
     */
    public void getContentRect(Rect r) {
        // Always the full bounds from the last measure: 300 by 200 gives (0, 0, 300, 200). Before
        // a measure or after resetState the rect is empty.
        r.set(0, 0, getWidth(), getHeight());
    }

    // endregion
}
