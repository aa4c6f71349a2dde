/*
 * Base for lightweight drawable elements held in a tree of TreeListener parents rather than being
 * Android views. Each element keeps its bounds twice: visibleRect in design pixels, set through
 * the many setBounds-style aliases, and rect in real pixels derived from it by
 * AutoDesignUtils.designpx2px, with onRectChanged telling subclasses. Being shown needs both the
 * visible flag and enabled, which a StateColor handler derives from the drawable state; a change
 * calls onVisibilityChanged and asks the parent to redraw via onChildChanged. drawIfVisible
 * advances any Animation2 against the Transform property before drawing, and reset restores
 * defaults for pooling.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.StateSet;
import android.view.Gravity;
import android.view.animation.AnimationUtils;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.BaseApplicationConfig;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;
import com.tencent.qqlivetv.uikit.widget.Recyclable;

import java.util.Arrays;

import animation.Animation2;
import animation.AnimationTarget;
import animation.Rect2;

import app.ui.component.LayoutToken;
import app.ui.component.TreeHooks;
import app.ui.component.TreeListener;
import app.ui.component.ViewRunner;
import app.util3.StateColor;

public abstract class BaseDrawableView implements Recyclable, LayoutToken, TreeListener, Rect2, AnimationTarget,
        com.lanvenex.video.hive.base.Element, com.lanvenex.video.hive.common.Element,
        com.lanvenex.video.hive.element.Element,
        com.lanvenex.video.hive.base.UIElement, com.lanvenex.video.hive.base.Node {

    public interface OnZOrderChangeListener {

        void onZOrderChanged(int newZOrder);
    }

    /**
     * Bounds in real pixels, derived from visibleRect by setVisibleBounds; both rects come from
     * the recycler pool and are handed back in recycle.
     */
    private final Rect rect = RecyclerUtils.acquire(Rect.class);
    // bounds in design pixels
    private final Rect visibleRect = RecyclerUtils.acquire(Rect.class);
    /**
     * Non-null means attached: setParent fires onDetach and onAttach on changes, and redraw
     * requests and z-order changes go up through it.
     */
    private TreeListener parent;
    private boolean visible = true;
    /**
     * Not set directly: it follows the state handler's verdict on the drawable state, and is true
     * when there is no handler.
     */
    private boolean enabled = true;
    /**
     * Starts as the wildcard state set; setDrawableState replaces it only when the contents
     * differ.
     */
    private int[] drawableState = StateSet.WILD_CARD;

    private StateColor stateHandler;
    protected OnZOrderChangeListener listener;

    private Object tag;
    private int gravity = Gravity.TOP | Gravity.START;
    private final Rect tempRect = new Rect();

    private int viewId;
    /**
     * -1 has every bit set, which gives the default of drawing in all modes.
     */
    private int drawMode = -1;
    private int zOrder;

    private Animation2 animator;
    private boolean animationEnabled;

    /**
     * Holds alpha, scale, translation, rotation, pivot and size; animators advance it directly and
     * the getters read it.
     */
    protected Transform property = new PivotTransform(this);

    protected BaseDrawableView() {}

    public static void release(BaseDrawableView view) {
        // Null-safe; the view is only reset here.
        if (view != null) view.reset();
    }

    @Override
    public float getAlpha() {
        return property.alpha;
    }

    /**
     * The current horizontal scale; scale animations set both axes alike.
     */
    @Override
    public float getScale() {
        return property.scaleX;
    }

    @Override
    public boolean hasStateHandler() {
        return stateHandler != null;
    }

    protected final boolean runAnimator(Animation2 animator) {
        if (supportsAnimation()) {
            // The result is or-ed into drawIfVisible's return as animation dirtiness. Animation
            // must be enabled with setAnimationEnabled, or supportsAnimation overridden, before
            // startAnimator, otherwise the next draw throws.
            return animator.advance(AnimationUtils.currentAnimationTimeMillis(), property);
        }
        throw new RuntimeException("not support yet");
    }

    public void reset() {
        rect.setEmpty();
        visibleRect.setEmpty();
        // Runs onDetach while still attached, so subclasses stop their work before the remaining
        // fields are cleared.
        setParent(null);
        setCallback(null);
        visible = true;
        enabled = true;
        stateHandler = null;
        drawableState = StateSet.WILD_CARD;
        listener = null;
        if (animator != null) {
            // No redraw is requested here, unlike cancelAnimator, since the parent has already
            // been cleared.
            animator.end();
            animator = null;
        }
        property.reset();
        viewId = 0;
        gravity = Gravity.TOP | Gravity.START;
        tag = null;
        animationEnabled = false;
    }

    public final void cancelAnimator() {
        Animation2 animator = this.animator;
        if (animator != null) {
            animator.end();
            this.animator = null;
            // Unlike reset, this asks the parent to redraw once the animator has ended.
            notifyInvalidate();
        }
    }

    /**
     * Elements run animators only once animation is enabled on them, unless their class supports
     * it anyway.
     */
    protected boolean supportsAnimation() {
        return animationEnabled;
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    @Override
    public final boolean drawIfVisible(Canvas canvas) {
        // Returns true when another frame is wanted, because onDraw asks for one or the animator
        // is still dirty. Hidden or disabled elements skip their animator, so it does not advance
        // while hidden.
        if (isVisibleFlag() && isShown()) {
            // check animation dirty first
            boolean isAnimationDirty = false;
            Animation2 animator = this.animator;
            if (animator != null) {
                // The animator runs first, so the transform it updates is in place before
                // drawContent.
                isAnimationDirty = runAnimator(animator);
            }
            drawContent(canvas);
            return onDraw(canvas) || isAnimationDirty;
        }
        return false;
    }

    protected void drawContent(Canvas canvas) {}

    public final void drawCanvas(Canvas canvas) {
        // Draws the content only, with no visibility check, animation step or onDraw.
        drawContent(canvas);
    }

    public Context getContext() {
        return BaseApplicationConfig.getAppContext();
    }

    public int getVisibleBottom() {
        return visibleRect.bottom;
    }

    public int getVisibleLeft() {
        return visibleRect.left;
    }

    public Rect getVisibleRect() {
        return visibleRect;
    }

    public int getVisibleRight() {
        return visibleRect.right;
    }

    public int getVisibleTop() {
        return visibleRect.top;
    }

    public int getGravity() {
        return gravity;
    }

    public Resources getResources() {
        return BaseApplicationConfig.getResources();
    }

    public final int[] getDrawableState() {
        return drawableState;
    }

    public void notifyInvalidate() {
        // Without a parent this does nothing, so changes made before attaching are not reported.
        if (parent != null) {
            parent.onChildChanged(this);
        }
    }

    public boolean isShown() {
        // Example: visible true with a state handler inactive for the current state gives false.
        return visible && enabled;
    }

    public boolean hasParent() {
        return parent != null;
    }

    public boolean isVisibleFlag() {
        return visible;
    }

    public boolean isVisibleNow() {
        return isShown();
    }

    public void offsetX(int px) {
        // Moves both edges by the same amount, so the width is kept; going through
        // setVisibleBounds also updates the real-pixel rect.
        setVisibleBounds(visibleRect.left + px, visibleRect.top, visibleRect.right + px, visibleRect.bottom);
    }

    public void offsetY(int px) {
        setVisibleBounds(visibleRect.left, visibleRect.top + px, visibleRect.right, visibleRect.bottom + px);
    }

    protected void onAttach() {
    }

    protected void onDetach() {
    }

    @Override
    public int getLeft() {
        return rect.left;
    }

    @Override
    public void setTranslationX(float translationX) {
        property.setTranslationX(translationX);
        notifyInvalidate();
    }

    protected void onRectChanged(Rect rect) {
        property.onRectChanged();
    }

    protected boolean onStateChanged(int[] state) {
        // Matters only with a state handler; returns true when the shown state flipped, and that
        // result is what setDrawableState returns. Unlike setVisible it requests no redraw itself.
        if (stateHandler != null) {
            final boolean preShouldShown = isShown();
            enabled = stateHandler.isActive(state);
            if (preShouldShown != isShown()) {
                onVisibilityChanged(isShown());
                return true;
            }
        }
        return false;
    }

    protected boolean onDraw(Canvas canvas) {
        return false;
    }

    protected void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void setCallback(ViewRunner callback) {
        // default implementation needn't
    }

    @Override
    public int getTop() {
        return rect.top;
    }

    @Override
    public void setTranslationY(float translationY) {
        property.setTranslationY(translationY);
        notifyInvalidate();
    }

    public void setListener(OnZOrderChangeListener listener) {
        this.listener = listener;
    }

    public void setVisibleBounds(int left, int top, int right, int bottom) {
        // Unchanged bounds return early, so repeating the same layout does not call onRectChanged;
        // each edge is converted from design to real pixels on its own.
        if (left != visibleRect.left || top != visibleRect.top || right != visibleRect.right || bottom != visibleRect.bottom) {
            visibleRect.set(left, top, right, bottom);
            setRectInternal(AutoDesignUtils.designpx2px(left), AutoDesignUtils.designpx2px(top), AutoDesignUtils.designpx2px(right), AutoDesignUtils.designpx2px(bottom));
        }
    }

    public void setVisibleRect(Rect rect) {
        if (rect == null) {
            // A null rect becomes empty bounds at the origin.
            setVisibleBounds(0, 0, 0, 0);
        } else {
            setVisibleBounds(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    public Rect getRect() {
        return rect;
    }

    @Override
    public int getWidth() {
        return property.width;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public float getPivotX() {
        return property.getPivotX();
    }

    public void setPivotX(float pivotX) {
        property.setPivotX(pivotX);
    }

    public void setPivotY(float pivotY) {
        property.setPivotY(pivotY);
    }

    /**
     * Takes real pixels and leaves visibleRect untouched, so a caller using it directly, as
     * ViewConfig2.setRectOf does, makes the two rects disagree.
     */
    void setRectInternal(int left, int top, int right, int bottom) {
        if (left != rect.left || top != rect.top || right != rect.right || bottom != rect.bottom) {
            rect.set(left, top, right, bottom);
            onRectChanged(rect);
        }
    }

    @Override
    public float getPivotY() {
        return property.pivotY;
    }

    @Override
    public void setParent(TreeListener parent) {
        // The same parent is a no-op; moving between two parents detaches from the old one before
        // attaching to the new.
        if (this.parent != parent) {
            if (this.parent != null) {
                onDetach();
            }
            this.parent = parent;
            if (parent != null) {
                onAttach();
            }
        }
    }

    public void setVisible(boolean visible) {
        // Callbacks and the redraw fire only when isShown changes: for example, hiding an element
        // already disabled by its state handler fires nothing.
        final boolean preShouldShown = isShown();
        this.visible = visible;
        if (preShouldShown != isShown()) {
            onVisibilityChanged(isShown());
            notifyInvalidate();
        }
    }

    /**
     * The same as setVisible.
     */
    public void setShown(boolean shown) {
        setVisible(shown);
    }

    public final void startAnimator(Animation2 animator) {
        this.animator = animator;
        // The animator is rewound before the redraw request whose draw pass runs its first step in
        // drawIfVisible.
        animator.setStartTime(-1);
        animator.reset();
        notifyInvalidate();
    }

    @Override
    public int getBottom() {
        return rect.bottom;
    }

    @Override
    public void onChildChanged(LayoutToken child) {
        // Child changes bubble up as this element's own redraw request.
        notifyInvalidate();
    }

    @Override
    public final void setStateHandler(StateColor stateHandler) {
        final boolean visible = isShown();
        this.stateHandler = stateHandler;
        if (this.stateHandler != null) {
            // The new handler is applied at once against the current drawable state.
            this.enabled = this.stateHandler.isActive(getDrawableState());
        } else {
            this.enabled = true;
        }
        if (visible != isShown()) {
            onVisibilityChanged(isShown());
            notifyInvalidate();
        }
    }

    @Override
    public void setZOrder(int zOrder) {
        // The parent hears only of a real change; without a parent the order is just stored.
        if (this.zOrder != zOrder) {
            this.zOrder = zOrder;
            if (this.parent != null) {
                this.parent.onChildZOrderChanged(this, zOrder);
            }
        }
    }

    @Override
    public void setRotation(float rotation) {
        property.setRotation(rotation);
        notifyInvalidate();
    }

    @Override
    public final boolean setDrawableState(int[] states) {
        // Compared by contents, so an equal new array changes nothing and returns false; a
        // different array is kept by reference, not copied.
        if (!Arrays.equals(states, drawableState)) {
            this.drawableState = states;
            return onStateChanged(states);
        }
        return false;
    }

    @Override
    public void recycle() {
        // Returns both pooled rects; reset does not, so only recycle ends their use.
        RecyclerUtils.release(rect);
        RecyclerUtils.release(visibleRect);
    }

    @Override
    public void setVisibility(int visibility) {
        property.setVisibility(visibility);
        notifyInvalidate();
    }

    @Override
    public void setScaleX(float scaleX) {
        property.setScaleX(scaleX);
        notifyInvalidate();
    }

    @Override
    public String toString() {
        // The rect shown is the design-pixel one.
        return getClass().getSimpleName() + "{" +
            "rect=" + getVisibleRect() +
            ", visible=" + isShown() +
            ", id=" + viewId +
            ", zOrder=" + zOrder +
            '}';
    }

    @Override
    public float getTranslationX() {
        return property.translationX;
    }

    @Override
    public float getHeight() {
        return property.height;
    }

    @Override
    public float getScaleY() {
        return property.scaleY;
    }

    @Override
    public float getTranslationY() {
        return property.translationY;
    }

    @Override
    public float getRotation() {
        return property.rotation;
    }

    @Override
    public void onChildZOrderChanged(LayoutToken child, int newZOrder) {
        TreeHooks.dispatch(this, child, newZOrder);
    }

    /**
     * Returns the horizontal centre of the rect in real pixels.
     */
    @Override
    public int getCenterX() {
        return rect.centerX();
    }

    /**
     * Returns the vertical centre of the rect in real pixels.
     */
    @Override
    public int getCenterY() {
        return rect.centerY();
    }

    @Override
    public void setScaleY(float scaleY) {
        property.setScaleY(scaleY);
        notifyInvalidate();
    }

    @Override
    public int getRight() {
        return rect.right;
    }

    /**
     * Whether the element follows the drawable state, so its host must pass state changes on.
     */
    public boolean isStateful() {
        // Same test as hasStateHandler.
        return stateHandler != null;
    }

    public int getRectWidth() {
        return rect.width();
    }

    public int getRectHeight() {
        return rect.height();
    }

    // region design rect: the bounds in design pixels

    public void setDesignRect(int left, int top, int right, int bottom) {
        // This and the other design-rect setters forward to setVisibleBounds, so they take design
        // pixels.
        setVisibleBounds(left, top, right, bottom);
    }

    public void setDesignRect(Rect designRect) {
        setVisibleRect(designRect);
    }

    public Rect getDesignRect() {
        return visibleRect;
    }

    public int getDesignLeft() {
        return visibleRect.left;
    }

    public int getDesignTop() {
        return visibleRect.top;
    }

    public int getDesignRight() {
        return visibleRect.right;
    }

    public int getDesignBottom() {
        return visibleRect.bottom;
    }

    public void setRect(int left, int top, int right, int bottom) {
        // Despite the name this takes design pixels, unlike getRect, which returns real pixels.
        setVisibleBounds(left, top, right, bottom);
    }

    public void setBounds(int left, int top, int right, int bottom) {
        setVisibleBounds(left, top, right, bottom);
    }

    // endregion

    /**
     * Draws the element onto a canvas view's canvas when it is shown.
     */
    public void draw(Canvas canvas) {
        // The redraw hint from drawIfVisible is dropped; callers that need it must call
        // drawIfVisible.
        drawIfVisible(canvas);
    }

    /**
     * The same as draw, under the name some views call it by.
     */
    public void render(Canvas canvas) {
        draw(canvas);
    }

    public void drawBackground(Canvas canvas) {
        drawIfVisible(canvas);
    }

    public void drawElement(Canvas canvas) {
        drawIfVisible(canvas);
    }

    public void drawUnderlay(Canvas canvas) {
        drawIfVisible(canvas);
    }

    public void drawDefault(Canvas canvas) {
        drawIfVisible(canvas);
    }

    public void setDrawEnabled(boolean enabled) {
        // Maps to the visible flag, not to the state-driven enabled flag.
        setVisible(enabled);
    }

    /**
     * In which of the host's drawing modes the element is drawn (bit flags; all by default).
     */
    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    public int getDrawMode() {
        return drawMode;
    }

    public void setDrawFlags(int drawMode) {
        setDrawMode(drawMode);
    }

    public void setDrawLevel(int drawMode) {
        setDrawMode(drawMode);
    }

    public void setLevel(int drawMode) {
        setDrawMode(drawMode);
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The alpha the element is drawn with, 0 to 255.
     */
    public void setAlpha(int alpha) {
        if (property.alpha != alpha) {
            // An unchanged alpha skips the redraw request.
            property.setAlpha(alpha);
            notifyInvalidate();
        }
    }

    @Deprecated
    public interface OnAttachListener {
        void onAttach(BaseDrawableView view);
    }
}
