/*
 * Base view whose size is set in design pixels and whose drawing runs through chains of
 * overridable hooks. setDesignSize stores the size and marks the layout dirty. onMeasure, or
 * onDraw when no measure came first, then runs relayoutWithSize, and onMeasure reports the size
 * through AutoDesignUtils.designpx2px. While focused with element drawing enabled, the view
 * registers with the root's ElementHost, which then draws it through drawTo and takes its
 * invalidations in place of the view system. In draw mode, switched through DrawModeController,
 * draw by default paints only elements with matching draw-mode bits, and relayout waits until the
 * mode ends.
 */
package com.lanvenex.video.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.widget.Recyclable;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.util.ArrayList;

import jq.ColorParser;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.BaseDrawableView;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import app.recycler.RecyclerHelper;
import com.lanvenex.video.R;
import app.ui.component.LayoutToken;
import app.ui.component.TreeHooks;
import app.ui.component.TreeListener;
import app.ui.component.ViewRunner;

@Deprecated
public abstract class SpecifySizeView extends TVCompatView implements TreeListener, Recyclable, DrawElement,
        DrawModeAware, ViewRunner {

    /**
     * Last size passed to setDesignSize, in design pixels; onMeasure and onDraw relayout with it.
     */
    private int designHeight;
    private int designWidth;

    private final DrawModeController drawModeController = new DrawModeController(this);

    /**
     * Size onMeasure reports, in design pixels before conversion; set through setLayoutSize.
     */
    private int layoutHeight;
    private int layoutWidth;

    /**
     * Filled by addDrawElement; recycle releases each element to the pool and empties the list.
     */
    private ArrayList<BaseDrawableView> drawElements = new ArrayList<>();

    private ElementHost drawElementHost;
    /**
     * Stored in real pixels and added to the measured height only.
     */
    private int extraDrawBottomPadding;
    /**
     * Stored in real pixels; onDraw shifts the content down by it, but drawTo does not.
     */
    private int extraDrawTopPadding;

    /**
     * The Animatable members of drawElements, started and stopped as the view is shown or hidden.
     */
    private ArrayList<Animatable> animatables = new ArrayList<>();

    private boolean playing = false;

    /**
     * Must be true before focus or attach can register the view with an ElementHost.
     */
    private boolean elementDrawEnabled;

    private boolean attachedToWindow;

    private boolean layoutDirty;

    /**
     * Invalidated together with this view; dropped on detach.
     */
    private View ghostView;

    /**
     * While set, child changes only mark pendingCanvasInvalidate, and clearing it redraws once if
     * such a change arrived.
     */
    private boolean blockCanvasInvalidate;
    /**
     * True during draw and drawTo, so child changes in that time cause no new invalidate.
     */
    private boolean drawingToCanvas;
    private boolean pendingCanvasInvalidate;

    /**
     * Bit mask from setStateInited; set to 0 whenever a dirty layout is applied.
     */
    private int initedState;

    private boolean recycled;

    public void setElementDrawEnabled(boolean enabled) {
        elementDrawEnabled = enabled;
    }

    public SpecifySizeView(Context context) {
        this(context, null);
    }

    public SpecifySizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getFocusVisionBottom() {
        return getHeight();
    }

    public SpecifySizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawModeController.loadAttributes(context, attrs);
    }

    public SpecifySizeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        drawModeController.loadAttributes(context, attrs);
    }

    @Override
    public void onChildZOrderChanged(LayoutToken layoutToken, int index) {
        TreeHooks.dispatch(this, layoutToken, index);
    }

    /**
     * elementAttached becomes true only when a host is found, so a later focus or attach retries;
     * drawElementHost is stored either way.
     */
    private void attachDrawElement() {
        if (elementDrawEnabled && !elementAttached) {
            final ElementHost host = (ElementHost) ColorParser.findChildById(getRootView(), R.id.elementHostId);
            if (host != null) {
                elementAttached = true;
                host.setDrawElement(this);
            }
            drawElementHost = host;
        }
    }

    /**
     * The flag is cleared first, so invalidate goes back to the view system even when no host is
     * found now.
     */
    private void detachDrawElement() {
        if (elementAttached) {
            elementAttached = false;
            drawElementHost = null;
            final ElementHost host = (ElementHost) ColorParser.findChildById(getRootView(), R.id.elementHostId);
            if (host != null) {
                host.removeElement(this);
            }
        }
    }

    private void applyDirtyLayout() {
        if (layoutDirty) {
            // While relayouting, invalidate returns at once, so the relayout inside onDraw asks
            // for no further redraw.
            relayouting = true;

            layoutDirty = false;
            initedState = 0;
            relayoutWithSize(designWidth, designHeight, true);

            relayouting = false;
        }
    }

    private String getDebugInfo() {
        return "[" + getDesignWidth() + ", " + getDesignHeight() + "], drawEasy: " + isDrawModeActive()
                + ", initedState:" + initedState + ", dirty: " + layoutDirty;
    }

    @Override
    public void unschedule(LayoutToken layoutToken, Runnable action) {
        if (action != null) {
            removeCallbacks(action);
        }
    }

    /**
     * Blocking drops a pending redraw; unblocking redraws once if a child changed meanwhile,
     * unless a draw is in progress.
     */
    protected void setBlockCanvasInvalidate(boolean block) {
        this.blockCanvasInvalidate = block;
        if (block) {
            pendingCanvasInvalidate = false;
        } else if (pendingCanvasInvalidate) {
            pendingCanvasInvalidate = false;
            if (!drawingToCanvas) {
                invalidate();
            }
        }
    }

    @Override
    public void onChildChanged(LayoutToken layoutToken) {
        // 正在写canvas的时候，不需要调用view的invalidate
        if (!drawingToCanvas && isWindowAttached()) {
            // Changes that arrive while the view is detached from the window are dropped.
            if (blockCanvasInvalidate) {
                pendingCanvasInvalidate = true;
            } else {
                invalidate();
            }
        }
    }

    public boolean isWindowAttached() {
        return attachedToWindow;
    }

    public boolean isAttachedToDrawElement() {
        return elementAttached;
    }

    /**
     * Lays the elements out for the given design size, through the chain onLayoutElements,
     * layoutContent, layoutElements, layoutCanvas, onSpecifyLayout, updateLayout.
     */
    public void relayoutWithSize(int width, int height, boolean force) {
        // Stored before the chain runs, so onMeasure reports the new size even when no hook is
        // overridden.
        setLayoutSize(width, height);
        onLayoutElements(width, height, force);
    }

    public void onLayoutElements(int width, int height, boolean changed) {
        layoutContent(width, height, changed);
    }

    public void layoutContent(int width, int height, boolean changed) {
        layoutElements(width, height, changed);
    }

    public void layoutElements(int width, int height, boolean changed) {
        layoutCanvas(width, height, changed);
    }

    public void layoutCanvas(int width, int height, boolean changed) {
        onSpecifyLayout(width, height, changed);
    }

    public void onSpecifyLayout(int width, int height, boolean changed) {
        updateLayout(width, height, changed);
    }

    public void updateLayout(int width, int height, boolean changed) {
        measureSize(width, height, changed);
    }

    public void measureSize(int width, int height, boolean changed) {
        setSize(width, height, changed);
    }

    public void setSize(int width, int height, boolean changed) {
        onLayout(width, height, changed);
    }

    public void onLayout(int width, int height, boolean changed) {
    }

    /**
     * Told when the design size is set, through the chain onDesignSizeChanged, onSizeSpecified,
     * onMeasureElements, onDesignSizeSet, onSpecifySizeChanged.
     */
    public void onDesignSizeChanged(int width, int height) {
        onSizeSpecified(width, height);
    }

    public void onSizeSpecified(int width, int height) {
        onMeasureElements(width, height);
    }

    public void onMeasureElements(int width, int height) {
        onDesignSizeSet(width, height);
    }

    public void onDesignSizeSet(int width, int height) {
        onSpecifySizeChanged(width, height);
    }

    public void onSpecifySizeChanged(int width, int height) {
        onSizeChanged(width, height);
    }

    public void onSizeChanged(int width, int height) {
        onViewSizeChanged(width, height);
    }

    public void onViewSizeChanged(int width, int height) {
        onSizeMeasured(width, height);
    }

    public void onSizeMeasured(int width, int height) {
        setSpecifiedSize(width, height);
    }

    public void setSpecifiedSize(int width, int height) {
    }

    /**
     * Adds elements the view draws, each through addDrawElement.
     */
    public void addElement(BaseDrawableView... elements) {
        for (BaseDrawableView element : elements) {
            addDrawElement(element);
        }
    }

    /**
     * All three only mark the layout dirty and, outside draw mode, request a layout.
     */
    public void requestRelayout() {
        markDirtyAndRequestLayout();
    }

    public void requestSizeUpdate() {
        markDirtyAndRequestLayout();
    }

    public void requestSizeChange() {
        markDirtyAndRequestLayout();
    }

    @Override
    @Deprecated
    public void invalidate() {
        // 布局过程中忽略
        if (relayouting) {
            return;
        }

        // 同步宿主
        if (ghostView != null) {
            ghostView.invalidate();
        }

        // A registered view is redrawn by its ElementHost, so the view system's invalidate is
        // skipped.
        if (elementAttached) {
            if (drawElementHost != null) {
                drawElementHost.invalidateElement(this);
            }
        } else {
            super.invalidate();
        }
    }

    /**
     * Off the main thread, setDesignSize always takes its update branch, even for an unchanged
     * size.
     */
    public boolean isLayoutEnabled() {
        return MainThreadChecker.isMainThread();
    }

    protected boolean isDrawModeActive() {
        return drawModeController.isDrawable();
    }

    /**
     * This boolean overload switches draw mode through the controller; setDrawMode(int) only picks
     * the elements drawn in that mode.
     */
    @Override
    public void setDrawMode(boolean drawMode) {
        this.drawModeController.setDrawMode2(drawMode);
    }

    /**
     * Unlike setDrawMode(false), this clears the flag without an invalidate.
     */
    public void clearDrawActive() {
        this.drawModeController.resetDrawActive();
    }

    @Override
    public void draw(Canvas canvas) {
        // Child changes during the draw then cause no extra invalidate.
        drawingToCanvas = true;
        if (drawModeController.isDrawable()) {
            drawEasyContent(canvas);
        } else if (!isAttachedToDrawElement()) {
            super.draw(canvas);
        }
        drawingToCanvas = false;
    }

    /**
     * Draws the view in draw mode (a quick drawing while the list moves). A subclass overrides
     * one of the hooks of the chain onDrawBackground, drawBackground, onDrawSimple, onDrawDefault,
     * onDrawPlaceholder; each passes on to the next by default.
     */
    protected void drawEasyContent(Canvas canvas) {
        onDrawBackground(canvas);
    }

    protected void onDrawBackground(Canvas canvas) {
        drawBackground(canvas);
    }

    protected void drawBackground(Canvas canvas) {
        onDrawSimple(canvas);
    }

    protected void onDrawSimple(Canvas canvas) {
        onDrawDefault(canvas);
    }

    protected void onDrawDefault(Canvas canvas) {
        onDrawPlaceholder(canvas);
    }

    /**
     * The end of the draw-mode chain draws the elements whose draw mode shares a bit with the
     * view's (see setDrawMode(int)).
     */
    protected void onDrawPlaceholder(Canvas canvas) {
        if (viewDrawMode == 0) {
            return;
        }
        for (BaseDrawableView element : drawElements) {
            // For example, view bits 0b0101 draw an element with 0b0100 but skip one with 0b0010.
            if ((element.getDrawMode() & viewDrawMode) != 0) {
                element.drawIfVisible(canvas);
            }
        }
    }

    /**
     * 0 until setDrawMode(int) is called, so by default draw mode paints no element.
     */
    private int viewDrawMode;

    /**
     * The bits of the elements drawn in draw mode; 0 draws none of them.
     */
    public void setDrawMode(int drawMode) {
        viewDrawMode = drawMode;
    }

    /**
     * The element host draws the focused view whole, through the chain onDrawAll, drawAll,
     * onDrawFull, which ends in drawContent.
     */
    @Override
    public void drawTo(Canvas canvas) {
        // Unlike onDraw, this applies no dirty layout and no top padding.
        drawingToCanvas = true;
        onDrawAll(canvas);
        drawingToCanvas = false;
    }

    protected void onDrawAll(Canvas canvas) {
        drawAll(canvas);
    }

    protected void drawAll(Canvas canvas) {
        onDrawFull(canvas);
    }

    protected void onDrawFull(Canvas canvas) {
        drawContent(canvas);
    }

    /**
     * True only inside applyDirtyLayout's relayout.
     */
    private boolean relayouting;
    /**
     * True while registered with an ElementHost; decides where invalidate and draw go.
     */
    private boolean elementAttached;

    /**
     * Stores the size without running the layout chain; onMeasure uses it in draw mode.
     */
    public void updateSize(int width, int height) {
        setLayoutSize(width, height);
    }

    /**
     * Final, so subclasses cannot override it; the two-argument onSizeChanged belongs to the
     * design-size chain.
     */
    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;

        // A view that is already focused gets no focus change on attach, so it registers here.
        if (isFocused()) {
            attachDrawElement();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;

        // Detach clears the ghost view and unregisters; reattaching registers again only if the
        // view is focused.
        ghostView = null;
        detachDrawElement();
    }

    /**
     * Empty: elements are placed by relayoutWithSize, not by the framework layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // A layout marked dirty with no measure pass since, as after markDirtyAndInvalidate, is
        // applied here.
        applyDirtyLayout();
        final int count = canvas.save();
        if (extraDrawTopPadding != 0) {
            canvas.translate(0, extraDrawTopPadding);
        }
        drawContent(canvas);
        // Restoring to the saved count undoes the top-padding shift before super.onDraw draws.
        canvas.restoreToCount(count);

        super.onDraw(canvas);
    }

    /**
     * Draws the view's content: an underlay, the content, then an overlay. A subclass overrides
     * drawContent itself or one hook of each chain; each hook passes on to the next by default.
     */
    protected void drawContent(Canvas canvas) {
        onDrawUnderlay(canvas);
        onDrawContent(canvas);
        drawForeground(canvas);
    }

    protected void onDrawUnderlay(Canvas canvas) {
        drawBlock(canvas);
    }

    protected void drawBlock(Canvas canvas) {
    }

    protected void onDrawContent(Canvas canvas) {
        onDrawCanvas(canvas);
    }

    protected void onDrawCanvas(Canvas canvas) {
        drawElements(canvas);
    }

    protected void drawElements(Canvas canvas) {
        onDrawElements(canvas);
    }

    /**
     * The content chain ends in the focused or the normal drawing.
     */
    protected void onDrawElements(Canvas canvas) {
        if (isFocused()) {
            onDrawFocused(canvas);
        } else {
            onDrawNormal(canvas);
        }
    }

    protected void onDrawFocused(Canvas canvas) {
        onDrawFocusedElements(canvas);
    }

    protected void onDrawFocusedElements(Canvas canvas) {
        drawFocused(canvas);
    }

    /**
     * The focused and normal paths both end in drawTexts unless a subclass overrides a step.
     */
    protected void drawFocused(Canvas canvas) {
        drawTexts(canvas);
    }

    protected void onDrawNormal(Canvas canvas) {
        onDrawNormalElements(canvas);
    }

    protected void onDrawNormalElements(Canvas canvas) {
        drawNormal(canvas);
    }

    protected void drawNormal(Canvas canvas) {
        drawNormalLayer(canvas);
    }

    protected void drawNormalLayer(Canvas canvas) {
        drawTexts(canvas);
    }

    protected void drawTexts(Canvas canvas) {
    }

    protected void drawForeground(Canvas canvas) {
        onDrawOverlay(canvas);
    }

    protected void onDrawOverlay(Canvas canvas) {
        drawOverlay(canvas);
    }

    protected void drawOverlay(Canvas canvas) {
        drawForegroundLayer(canvas);
    }

    protected void drawForegroundLayer(Canvas canvas) {
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // From API 26 the superclass callback runs. Below it, the superclass is not called, and
        // the pressed state, redraw and focus listener are handled here. In both cases gaining
        // focus registers with the ElementHost and losing it unregisters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            if (gainFocus) {
                attachDrawElement();
            } else {
                detachDrawElement();
            }
        } else {
            if (!gainFocus) {
                if (isPressed()) {
                    setPressed(false);
                }
            }

            invalidate();
            if (mOnFocusChangeListener != null) {
                mOnFocusChangeListener.onFocusChange(this, gainFocus);
            }

            if (gainFocus) {
                attachDrawElement();
            } else {
                detachDrawElement();
            }
        }

    }

    /**
     * In draw mode only the flag is set; it stays set, so a later measure or onDraw outside draw
     * mode applies it.
     */
    protected void markDirtyAndRequestLayout() {
        if (!isDrawModeActive()) {
            requestLayout();
        }
        layoutDirty = true;
    }

    /**
     * Asks only for a redraw, so onDraw applies the layout without a new measure and the measured
     * size stays as it was.
     */
    protected void markDirtyAndInvalidate() {
        layoutDirty = true;
        if (!isDrawModeActive()) {
            invalidate();
        }
    }

    @Override
    public void schedule(LayoutToken layoutToken, Runnable action, long when) {
        if (action != null) {
            // when is in uptime milliseconds; for example, with uptime 10000 and when 10500, the
            // action is posted 500 ms ahead.
            postDelayed(action, when - SystemClock.uptimeMillis());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layoutDirty) {
            initedState = 0;
        }

        // In draw mode only the size is stored and layoutDirty stays true, so the full relayout
        // waits until the mode ends.
        if (layoutDirty && isDrawModeActive()) {
            updateSize(designWidth, designHeight);
        } else {
            if (layoutDirty) {
                relayoutWithSize(designWidth, designHeight, true);
                layoutDirty = false;
            }
        }

        // The measure specs are ignored. Example: a layout height of 100 design px converted to
        // 150 px, plus a bottom padding of 10, gives a measured height of 160.
        setMeasuredDimension(
                AutoDesignUtils.designpx2px(layoutWidth),
                AutoDesignUtils.designpx2px(layoutHeight) + extraDrawBottomPadding);
    }

    /**
     * Marks the view as recycled and releases its draw elements, which their create methods
     * acquire from the recycler pool, back to it.
     */
    @Override
    public void recycle() {
        recycled = true;
        for (BaseDrawableView drawableView : drawElements) {
            RecyclerHelper.release(drawableView);
        }
        drawElements.clear();
        // animatables holds only members of drawElements, so both are emptied together.
        animatables.clear();
        reset();
    }

    /**
     * Clears the content of a recycled view, through the chain reset, resetState, onRecycle,
     * clearContent, resetContent, clearTexts.
     */
    public void reset() {
        resetState();
    }

    public void resetState() {
        onRecycle();
    }

    public void onRecycle() {
        clearContent();
    }

    public void clearContent() {
        resetContent();
    }

    public void resetContent() {
        clearTexts();
    }

    public void clearTexts() {
    }

    public boolean isPlaying() {
        return playing;
    }

    // region tags: a view with corner tags gives them; by default it has none

    public int getTagsContainerWidth() {
        return getDesignWidth();
    }

    public int getTagsContainerHeight() {
        return getDesignHeight();
    }

    public CanvasDrawableElement getLeftTopTag() {
        return null;
    }

    public CanvasDrawableElement getRightTopTag() {
        return null;
    }

    public CanvasDrawableElement getLeftBottomTag() {
        return null;
    }

    public CanvasDrawableElement getRightBottomTag() {
        return null;
    }

    public boolean hasRightTopTag() {
        return getRightTopTag() != null;
    }

    public boolean hasLeftBottomTag() {
        return getLeftBottomTag() != null;
    }

    public boolean hasRightBottomTag() {
        return getRightBottomTag() != null;
    }

    // endregion

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // isShown also checks the ancestors, so each Animatable runs only while the whole chain is
        // visible.
        super.onVisibilityChanged(changedView, visibility);
        // Field initializers run after the superclass constructor, so a call from there would find
        // a null list.
        if (animatables == null) {
            return;
        }
        for (Animatable animatable : animatables) {
            if (isShown()) {
                animatable.start();
            } else {
                animatable.stop();
            }
        }
    }

    @Deprecated
    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * The ghost view is invalidated each time this view invalidates outside relayout.
     */
    public void setGhostView(View ghostView) {
        this.ghostView = ghostView;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final int[] state = getDrawableState();
        boolean anyChange = false;
        // Only stateful elements get the new state; one invalidate covers all of them when any
        // reports a change.
        for (BaseDrawableView drawableView : drawElements) {
            if (drawableView.isStateful()) {
                anyChange |= drawableView.setDrawableState(state);
            }
        }
        if (anyChange) {
            invalidate();
        }
    }

    protected void setLayoutSize(int width, int height) {
        if (layoutWidth != width || layoutHeight != height) {
            layoutWidth = width;
            layoutHeight = height;
        }
    }

    @ViewDebug.ExportedProperty(category = "layout")
    public int getDesignWidth() {
        return designWidth;
    }

    @ViewDebug.ExportedProperty(category = "layout")
    public int getDesignHeight() {
        return designHeight;
    }

    public void setPlayStatusIconDrawable(Drawable drawable) {
    }

    public void setPlayStatusIconVisible(boolean visible) {
    }

    public void setPlayIconAnimation(final int resId) {
    }

    public void setPlayIconAnimationVisible(boolean visible) {
    }

    public void setFocusShadowDrawable(Drawable drawable) {
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Bits are ORed in; for example, masks 1 then 2 give 3, until a dirty layout resets it to 0.
     */
    public void setStateInited(int mask) {
        this.initedState |= mask;
    }

    /**
     * Kept so the branch below API 26 in onFocusChanged can call the listener itself.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener;

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        mOnFocusChangeListener = l;
        super.setOnFocusChangeListener(l);
    }

    public final void setDesignSize(int width, int height) {

        // Besides a real change, -1 in either dimension, a pending dirty layout or a call off the
        // main thread also stores the size, marks it dirty and runs the hooks. Example:
        // setDesignSize(200, 100) called twice on the main thread, with a measure in between, does
        // the work once.
        if (this.designWidth != width || this.designHeight != height
                || width == -1 || height == -1
                || layoutDirty
                || !isLayoutEnabled()) {
            this.designWidth = width;
            this.designHeight = height;
            markDirtyAndRequestLayout();
            onDesignSizeChanged(width, height);

        }
    }

    public void addDrawElement(BaseDrawableView drawableView) {
        // Null is ignored, and an element added twice is drawn twice. Each element gets this view
        // as parent, Animatable ones join the visibility list, and AnimatedDrawableView ones use
        // this view as callback.
        if (drawableView != null) {
            drawElements.add(drawableView);
            drawableView.setParent(this);
            if (drawableView instanceof Animatable) {
                animatables.add((Animatable) drawableView);
            }
            if (drawableView instanceof AnimatedDrawableView) {
                ((AnimatedDrawableView) drawableView).setCallback(this);
            }
        }
    }

    public int getExtraDrawTopPadding() {
        return extraDrawTopPadding;
    }

    public void setExtraDrawTopPadding(int extraDrawTopPadding) {
        // Given in design px but stored converted, so the getter returns pixels, not the value
        // passed in.
        this.extraDrawTopPadding = AutoDesignUtils.designpx2px(extraDrawTopPadding);
    }

    public void setExtraDrawBottomPadding(int extraDrawBottomPadding) {
        this.extraDrawBottomPadding = AutoDesignUtils.designpx2px(extraDrawBottomPadding);
    }
}
