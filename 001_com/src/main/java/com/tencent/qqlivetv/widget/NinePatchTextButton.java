/*
 * A button that draws a nine-patch drawable behind its text, sized by the same getDrawBound and
 * drawNinePatch arithmetic as NinePatchFrameLayout, and that disables ancestor clipping so the
 * overflow can show. Layout attributes choose the drawable, the stretch mode, the zoom, the clip
 * flag, a focus listener through setZoomWhenFocused, and whether bound animations are enabled.
 * onDraw runs drawNinePatch before the button's own drawing; when the drawable has padding,
 * drawNinePatch calls applyParentClip once per attachment, and that method reads getDrawBound.
 * When focusSearch finds nowhere to go in an arrow direction, a BoundItemAnimator is started for
 * it and held weakly in animators, and no new one starts while any tracked animator is running.
 */
package com.tencent.qqlivetv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds3;
import com.lanvenex.video.R;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.util.MathUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatButton;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.widget.gridview.ItemFocusListener;

import focus.DefaultFocusAnimation;

import java.lang.ref.WeakReference;

@SuppressLint("AppCompatCustomView")
public class NinePatchTextButton extends TVCompatButton {
    /**
     * When false, applyParentClip returns at once; there is no separate setting that walks the
     * ancestors without changing them.
     */
    private boolean clipParents = true;
    private boolean attrFlag = false;
    /**
     * Factor by which getDrawBound enlarges the computed drawing area about its center.
     */
    private float zoomScale = 1.1f;

    /**
     * Source drawable; null turns off nine-patch drawing, and for a stateful drawable getCurrent()
     * supplies the child matching the current state.
     */
    private Drawable ninePatch = null;

    /**
     * Set only through setStretchDirection; a stretched axis keeps the drawable's intrinsic size
     * and is enlarged by scaling the canvas.
     */
    private boolean stretchVertical = false;
    private boolean stretchHorizontal = false;

    /**
     * Scratch rect filled by getPadding in drawNinePatch and getDrawBound; its contents are only
     * meaningful right after that call.
     */
    private final Rect padding = new Rect(); // used internally

    /**
     * Receives every focus gain and loss from onFocusChanged; setZoomWhenFocused replaces it, and
     * null means there is no focus effect.
     */
    private ItemFocusListener focusListener = null;
    /**
     * Non-null only when the boundAnimation attribute is true, and that non-null value is what
     * enables the focusSearch animations. Entries are keyed by a per-direction id, so each
     * direction keeps only its latest animator; the weak references mean this map does not keep
     * animators alive.
     */
    private SparseArray<WeakReference<BoundItemAnimator>> animators = null;

    /**
     * Set after one ancestor walk and reset in onDetachedFromWindow, so a new parent chain is
     * walked again after reattaching.
     */
    private boolean clipApplied = false;

    public NinePatchTextButton(Context context) {
        this(context, null);
    }

    public NinePatchTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so initAttributes runs exactly once per instance.
     */
    public NinePatchTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    private void drawNinePatch(Canvas canvas) {
        if (this.ninePatch == null) {
            return;
        }
        // A stateful drawable draws through its current child, with the drawable itself used when
        // there is none.
        Drawable drawable = this.ninePatch.getCurrent();
        if (drawable == null) {
            drawable = this.ninePatch;
        }
        drawable.getPadding(padding);
        // With zero padding nothing extends past the view, so the drawable is drawn with its
        // current bounds and no ancestor is changed.
        if (padding.left != 0 || padding.right != 0 || padding.top != 0 || padding.bottom != 0) {
            int a = drawable.getIntrinsicWidth();      // 原始宽(包含padding)
            int b = drawable.getIntrinsicHeight();     // 原始高(包含padding)
            if (a == 0 || b == 0) {
                // ninePatch的尺寸中有一个为0, 则直接绘制
                drawable.draw(canvas);
                return;
            }

            // Ancestor clipping is turned off only on this path, where the drawing can extend
            // beyond the view.
            applyParentClip();

            float p = a - padding.left - padding.right;     // 原始宽(去除padding)
            float q = b - padding.top - padding.bottom;     // 原始高(去除padding)

            float ww = this.getWidth();
            float hh = this.getHeight();

            float rh = stretchHorizontal ? ww / p : 0f;
            float rv = stretchVertical ? hh / q : 0f;

            // The larger of the per-axis ratios scales the canvas, and the view size is divided by
            // it so the lengths below are in drawable units; with no stretched axis the ratio is 0
            // and no scaling occurs.
            float ratio = Math.max(rh, rv);
            if (!MathUtils.isFloatEquals(ratio, 0f)) {
                canvas.scale(ratio, ratio);
                ww /= ratio;
                hh /= ratio;
            }

            // copyBounds returns a new Rect, so the drawable's bounds change only through the
            // setBounds call below.
            Rect r = drawable.copyBounds();

            // 范围
            r.top = 0;
            r.left = 0;
            // A stretched axis uses the intrinsic size, and an unstretched axis wraps the view
            // plus its padding; the translate then centers that box over the view, so the padding
            // hangs outside it.
            r.right = stretchHorizontal ? a : (int) (ww + padding.left + padding.right);
            r.bottom = stretchVertical ? b : (int) (hh + padding.top + padding.bottom);
            // 偏移
            canvas.translate((ww - r.right) * 0.5f, (hh - r.bottom) * 0.5f); // 居中
            // 应用
            drawable.setBounds(r);
        }

        drawable.draw(canvas);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyle) {
        TypedArray ta = null;
        try {
            // Any failure is logged and the later attributes keep their defaults; setters that ran
            // before the failure have already taken effect.
            ta = context.obtainStyledAttributes(attrs, ResourceIds3.NinePatchTextButton, defStyleAttr, defStyle);

            int stretch = ta.getInteger(ResourceIds3.NinePatchTextButton_stretch, 0);
            setStretchDirection(stretch);

            int zoomWhenFocused = ta.getInteger(ResourceIds3.NinePatchTextButton_zoomWhenFocused, 0);
            setZoomWhenFocused(zoomWhenFocused);

            // Creating the map is what turns bound animations on; while it is null, focusSearch
            // never starts one.
            if (ta.getBoolean(ResourceIds3.NinePatchTextButton_boundAnimation, false)) {
                this.animators = new SparseArray<>();
            }
            this.ninePatch = ta.getDrawable(ResourceIds3.NinePatchTextButton_ninePatch);
            this.zoomScale = ta.getFloat(ResourceIds3.NinePatchTextButton_zoomScale, 1.1f);
            this.clipParents = ta.getBoolean(ResourceIds3.NinePatchTextButton_clipParents, true);
            this.attrFlag = ta.getBoolean(ResourceIds3.NinePatchTextButton_attrFlag, false);
        } catch (Exception e) {
            TVCommonLog.e("NinePatchTextButton", e);
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }

        if (this.ninePatch != null) {
            invalidate();
        }
    }

    /**
     * 判断此 View 是否是 Android 的内容根: {@link android.R.id#content}.
     *
     * @param v 需要判断的View,没有处理null安全.
     * @return 返回判断结果
     */
    private static boolean isAndroidContent(View v) {
        return android.R.id.content == v.getId();
    }

    // 是否为老版本sdk
    private static boolean isLegacySdk() {
        return Build.VERSION.SDK_INT < 18;
    }

    // 是否有正在运行的动画
    private boolean hasRunningAnimation() {
        if (this.animators == null) {
            return false;
        }
        int M = this.animators.size();
        for (int i = 0; i < M; i++) {
            WeakReference<BoundItemAnimator> r = this.animators.valueAt(i);
            // A reference whose animator has been collected counts as not running.
            BoundItemAnimator animator = (r == null) ? null : r.get();
            if (animator != null && animator.isAnimationRunning()) {
                return true;
            }
        }
        return false;
    }

    // 向上关闭父容器的裁剪, 直到绘制区域落在父容器内或到达content view
    private void applyParentClip() {
        // Every parent visited has its clipping disabled, and only the content root or a parent
        // that contains the area ends the walk.
        if (!clipParents) {
            return;
        }
        if (clipApplied) {
            return;
        }

        // The area starts in this view's coordinates and is mapped into each parent's coordinates
        // as the walk climbs.
        Rect drawRect = getDrawBound();

        Rect objRect = new Rect();
        Rect pintRect = new Rect();

        View child = this;
        for (; child.getParent() != null && child.getParent() instanceof ViewGroup; ) {
            ViewGroup parent = (ViewGroup) child.getParent();
            parent.setClipChildren(false);
            parent.setClipToPadding(false);

            if (isAndroidContent(parent)) {
                break;
            }

            // 绘制区域已在父容器内则停止
            pintRect.set(0, 0, parent.getWidth(), parent.getHeight());
            objRect.set(drawRect);
            parent.offsetDescendantRectToMyCoords(child, objRect);

            // Once a parent fully contains the area, the walk stops and no higher ancestor is
            // changed.
            if (pintRect.contains(objRect)) {
                break;
            }
            // 更新最新的rect
            drawRect.set(objRect);
            child = parent;
        }

        // Set even when nothing changed, so the walk runs at most once per attachment.
        clipApplied = true;
    }

    // 返回祖先中 android.R.id.content 所对应的View, 没有找到时返回null
    private View getAndroidContentView() {
        ViewParent parent = this.getParent();
        for (; parent != null && parent instanceof View; parent = parent.getParent()) {
            View parentView = (View) parent;
            if (isAndroidContent(parentView)) {
                return parentView;
            }
        }
        return null;
    }

    /**
     * Return the rect which should be used by this view to draw
     */
    private Rect getDrawBound() {
        float width = this.getWidth();
        float height = this.getHeight();
        // Without a drawable, or without a current state drawable, the view's own size is used.
        if (this.ninePatch != null) {
            Drawable draw = this.ninePatch.getCurrent();
            if (draw != null) {
                draw.getPadding(padding);
                int a = draw.getIntrinsicWidth();
                int b = draw.getIntrinsicHeight();
                float p = a - padding.left - padding.right;
                float q = b - padding.top - padding.bottom;

                float hh = this.getHeight();
                float ww = this.getWidth();
                float rh = stretchHorizontal ? ww / p : 0f;
                float rv = stretchVertical ? hh / q : 0f;

                float ratio = Math.max(rh, rv);
                if (MathUtils.isFloatEquals(ratio, 0f)) {
                    ratio = 1f;
                }

                // Example: a=40, b=100, padding 10 on every side, view 200x160, vertical stretch:
                // q=80, rv=2, ratio=2, so width=200+20+20=240 and height=200; the zoom then gives
                // 264x220.
                width = stretchHorizontal ? (int) (a * ratio) : (int) (ww + padding.left * ratio + padding.right * ratio);
                height = stretchVertical ? (int) (b * ratio) : (int) (hh + padding.top * ratio + padding.bottom * ratio);
            }
        }

        width *= zoomScale;
        height *= zoomScale;

        // 补偿的方式
        float dx = (width - getWidth()) / 2f;
        // The result is centered by splitting the growth: dx=32 and dy=30, giving
        // (-32,-30,232,190) for that example.
        float dy = (height - getHeight()) / 2f;

        Rect drawRect = new Rect(0, 0, (int) width, (int) height);

        // 以当前view为中心偏移
        drawRect.offset((int) -dx, (int) -dy);

        // 将content view的区域映射到当前view的坐标系中,并截取交集
        View androidContent = this.getAndroidContentView();
        // The area is limited to the content root; if the two do not overlap, an empty rect is
        // returned.
        if (androidContent != null && androidContent instanceof ViewGroup) {
            try {
                Rect androidRect = new Rect(0, 0, androidContent.getWidth(), androidContent.getHeight());
                ((ViewGroup) androidContent).offsetRectIntoDescendantCoords(this, androidRect);
                // 截取交集
                if (!drawRect.intersect(androidRect)) {
                    drawRect.setEmpty();
                }
            } catch (IllegalArgumentException exp) {
                TVCommonLog.e("NinePatchTextButton", "getDrawBound: this view is not a descendant of android.R.id.content!!??",
                        exp);
            }
        }
        return drawRect;
    }

    // 动画相关

    /**
     * 此方法是上下左右四方的跳转处理, 包括动画触发
     *
     * @param direction one of {@link android.view.View#FOCUS_UP}, {@link android.view.View#FOCUS_DOWN},
     *                  {@link android.view.View#FOCUS_LEFT}, {@link android.view.View#FOCUS_RIGHT},
     *                  or 0 for not applicable
     * @return 搜索到的View
     */
    @Override
    public View focusSearch(int direction) {
        View ret = super.focusSearch(direction);
        // Acts only when the search returned this view or nothing, meaning focus cannot leave in
        // that direction, and no tracked animator is still running, so repeated key presses do not
        // stack animations.
        if (animators != null && (ret == this || ret == null) && !hasRunningAnimation()) {
            BoundItemAnimator.Boundary boundary = null;
            int animId = -1;
            // Any direction other than the four arrows leaves animId at -1, and no animator is
            // started.
            switch (direction) {
                case FOCUS_LEFT:
                    boundary = BoundItemAnimator.Boundary.LEFT;
                    animId = R.id.bound_anim_left;
                    break;
                case FOCUS_RIGHT:
                    boundary = BoundItemAnimator.Boundary.RIGHT;
                    animId = R.id.bound_anim_right;
                    break;
                case FOCUS_DOWN:
                    boundary = BoundItemAnimator.Boundary.DOWN;
                    animId = R.id.bound_anim_down;
                    break;
                case FOCUS_UP:
                    boundary = BoundItemAnimator.Boundary.UP;
                    animId = R.id.bound_anim_up;
                    break;
            }
            if (animId != -1) {
                // The animator goes into the map before it starts, so the next search sees it as
                // running; the search result is returned unchanged in every case.
                BoundItemAnimator anim = new BoundItemAnimator(this, 1000 / 1, boundary, null);
                animators.put(animId, new WeakReference<>(anim));
                anim.startAnimation();
            }
        }
        return ret;
    }

    @Override
    public void invalidate() {
        // Below SDK 18 the dirty area covers the drawing outside the view and the root is
        // invalidated too; newer levels use a plain invalidate.
        if (isLegacySdk()) {
            // 老版本中nine-path的绘制区域可能超出当前view的区域, 因此合并绘制区域和view区域进行刷新
            Rect drawRect = this.getDrawBound();
            // 合并
            drawRect.union(0, 0, getWidth(), getHeight());
            super.invalidate(drawRect);
            // 同时刷新根view
            View root = getRootView();
            if (root != null && root != this) {
                root.invalidate();
            }
        } else {
            super.invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttachedHook();
    }

    private void onAttachedHook() {
        // do nothing;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clipApplied = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count removes the scale and translate from drawNinePatch before
        // the button draws its text on the same canvas.
        int SAVE_FLAG = canvas.getSaveCount();
        canvas.save();
        drawNinePatch(canvas);
        canvas.restoreToCount(SAVE_FLAG);

        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // Runs after the superclass has updated focus, so the listener sees the view's new focus
        // state.
        if (this.focusListener != null) {
            this.focusListener.onItemFocused(this, gainFocus);
        }
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // Copies the view's states into the drawable and redraws only when setState reports a
        // change.
        int[] states = getDrawableState();

        Drawable ninePatch = this.ninePatch;
        if (ninePatch != null && ninePatch.isStateful()) {
            // 更新ninePatch的状态
            if (ninePatch.setState(states)) {
                this.invalidate(); // 刷新
            }
        }
    }

    @SuppressLint("ResourceType")
    public void setNinePatch(int resId) {
        // Only a non-null drawable replaces the current one, and its state is synced at once so it
        // matches the current focus and press state.
        Drawable d = this.getContext().getResources().getDrawable(resId);
        if (d != null) {
            this.ninePatch = d;
            if (d.isStateful()) {
                d.setState(this.getDrawableState());
            }
            this.invalidate();
        }
    }

    /**
     * Takes the same codes as the stretch attribute: 1 vertical, 2 horizontal, 3 both, anything
     * else none. It only sets the flags, so the new mode shows on the next redraw.
     */
    public void setStretchDirection(int stretch) {
        switch (stretch) {
            case 1:
                stretchVertical = true;
                stretchHorizontal = false; // 纵向拉伸
                break;
            case 2:
                stretchVertical = false;
                stretchHorizontal = true; // 横向拉伸
                break;
            case 3:
                stretchVertical = true;
                stretchHorizontal = true; // 双向拉伸
                break;
            default:
                stretchVertical = false;
                stretchHorizontal = false; // 不拉伸
                break;
        }
    }

    /**
     * 1 selects DefaultFocusAnimation, 2 a FocusScaleAnimation built with false, and any other
     * value removes the listener; the choice takes effect on the next focus change.
     */
    public void setZoomWhenFocused(int zoomMode) {
        switch (zoomMode) {
            case 1:
                this.focusListener = new DefaultFocusAnimation();
                break;
            case 2:
                this.focusListener = new FocusScaleAnimation(false);
                break;
            default:
                this.focusListener = null;
                break;
        }
    }

    @SuppressLint("ResourceType")
    public void setNinePatch(Drawable drawable) {
        // A null argument leaves the current drawable in place; a stateful drawable is synced to
        // the view's states before the redraw.
        if (drawable != null) {
            this.ninePatch = drawable;
            if (drawable.isStateful()) {
                drawable.setState(this.getDrawableState());
            }
            this.invalidate();
        }
    }

}
