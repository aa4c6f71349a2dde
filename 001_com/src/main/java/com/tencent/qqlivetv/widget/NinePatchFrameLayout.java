/*
 * Draws a nine-patch drawable behind a frame layout's content, enlarged so its padding area spills
 * outside the view, and turns off clipping on ancestor ViewGroups so that overflow can show.
 * Layout attributes supply the drawable, the stretch mode, a zoom factor and two flags that
 * control the ancestor changes. onDraw calls drawNinePatch, which, when the drawable has padding,
 * calls applyParentClip; that method in turn uses getDrawBound to learn how far the drawing
 * reaches. On SDK levels below 18, invalidate also uses getDrawBound so the area outside the view
 * is redrawn. The clipApplied flag limits the ancestor walk to once per attachment and is cleared
 * on detach.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds3;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MathUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.percent.NoClipPercentFrameLayout;

public class NinePatchFrameLayout extends TVCompatFrameLayout {
    /**
     * Factor by which getDrawBound enlarges the computed drawing area about its center; the
     * zoomScale attribute falls back to the same 1.1.
     */
    private float zoomScale = 1.1f;

    /**
     * Source drawable; for a stateful drawable getCurrent() yields the child matching the current
     * state, and null turns off all nine-patch drawing.
     */
    private Drawable ninePatch = null;

    /**
     * Set from the stretch attribute: 1 is vertical only, 2 horizontal only, 3 both, any other
     * value neither. A stretched axis keeps the drawable's intrinsic size and is enlarged by
     * scaling the canvas.
     */
    private boolean stretchVertical = false;
    private boolean stretchHorizontal = false;

    /**
     * Scratch rect filled by getPadding in both drawNinePatch and getDrawBound; its contents only
     * mean something right after that call.
     */
    private final Rect padding = new Rect(); // used internally

    /**
     * When false, applyParentClip still walks the ancestors but leaves their clipping settings
     * unchanged.
     */
    private boolean clipParents = true;
    /**
     * When false, applyParentClip returns at once and no ancestor is visited.
     */
    private boolean adjustParents = true;
    private boolean attrFlag = false;

    /**
     * Set after one ancestor walk so later draws skip it; reset in onDetachedFromWindow so that a
     * new parent chain is walked after reattaching.
     */
    private boolean clipApplied = false;

    public NinePatchFrameLayout(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public NinePatchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public NinePatchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * 返回祖先中 {@link android.R.id#content} 所对应的View.
     *
     * @return 返回对应的View, 没有找到时返回null.
     */
    private View getAndroidContentView() {
        ViewParent parent = this.getParent();
        // Climbs only through parents that are Views, so it ends with null at the first parent
        // that is not a View.
        for (; parent != null && parent instanceof View; parent = parent.getParent()) {
            View parentView = (View) parent;
            if (isAndroidContent(parentView)) {
                return parentView;
            }
        }
        return null;
    }

    /**
     * 根据nine-path的设置, 返回相对当前View的坐标系的Rect. 此Rect内的区域是应由view绘制的区域.
     *
     * @return 返回绘制区域
     */
    private Rect getDrawBound() {
        float width = this.getWidth();
        float height = this.getHeight();
        // Without a drawable, or without a current state drawable, the view's own size is used
        // unchanged.
        if (this.ninePatch != null) {
            Drawable draw = this.ninePatch.getCurrent();
            if (draw != null) {
                draw.getPadding(padding);
                int a = draw.getIntrinsicWidth();      // 原始宽(包含padding)
                int b = draw.getIntrinsicHeight();     // 原始高(包含padding)
                float p = a - padding.left - padding.right;     // 原始宽(去除padding)
                float q = b - padding.top - padding.bottom;     // 原始高(去除padding)

                float ww = this.getWidth();
                float hh = this.getHeight();
                // Per-axis scale that fits the padding-free middle of the drawable to the view; an
                // unstretched axis gives 0, and taking the larger ratio scales both axes equally.
                float rh = stretchHorizontal ? ww / p : 0f;
                float rv = stretchVertical ? hh / q : 0f;

                float ratio = Math.max(rh, rv);
                // With no stretched axis the ratio is 0; it is treated as 1 so the padding is
                // added at its natural size.
                if (MathUtils.isFloatEquals(ratio, 0f)) {
                    ratio = 1f;
                }

                // Example: a=100, b=60, padding 20 on every side, view 300x40, horizontal stretch:
                // p=60, rh=5, ratio=5, so width=500 and height=40+100+100=240; the zoom then gives
                // 550x264.
                width = stretchHorizontal ? (int) (a * ratio) : (int) (ww + padding.left * ratio + padding.right * ratio);
                height = stretchVertical ? (int) (b * ratio) : (int) (hh + padding.top * ratio + padding.bottom * ratio);
            }
        }

        // 按zoomScale放大绘制区域
        width *= zoomScale;
        height *= zoomScale;

        // 补偿的方式
        float dx = (width - getWidth()) / 2f;
        float dy = (height - getHeight()) / 2f;

        Rect drawRect = new Rect(0, 0, (int) width, (int) height);

        // 以当前view为中心偏移
        drawRect.offset((int) -dx, (int) -dy);

        // 将content view的区域映射到当前view的坐标系中,并截取交集
        View androidContent = this.getAndroidContentView();
        if (androidContent != null && androidContent instanceof ViewGroup) {
            try {
                Rect androidRect = new Rect(0, 0, androidContent.getWidth(), androidContent.getHeight());
                ((ViewGroup) androidContent).offsetRectIntoDescendantCoords(this, androidRect);
                // 截取交集
                if (!drawRect.intersect(androidRect)) {
                    drawRect.setEmpty();
                }
            } catch (IllegalArgumentException exp) {
                TVCommonLog.e("NinePatchFrameLayout", "getDrawBound: this view is not a descendant of android.R.id.content!!??",
                        exp);
            }
        }
        return drawRect;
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
        // Zero padding means nothing reaches outside the view, so the drawable is drawn with its
        // existing bounds and no ancestor is changed.
        if (padding.left != 0 || padding.right != 0 || padding.top != 0 || padding.bottom != 0) {
            int a = drawable.getIntrinsicWidth();      // 原始宽(包含padding)
            int b = drawable.getIntrinsicHeight();     // 原始高(包含padding)
            if (a == 0 || b == 0) {
                // ninePatch的尺寸中有一个为0, 则直接绘制
                drawable.draw(canvas);
                return;
            }
            // 关闭父容器的裁剪, 使超出当前View的部分可以绘制出来
            applyParentClip();

            float p = a - padding.left - padding.right;     // 原始宽(去除padding)
            float q = b - padding.top - padding.bottom;     // 原始高(去除padding)

            float ww = this.getWidth();
            float hh = this.getHeight();

            float rh = stretchHorizontal ? ww / p : 0f;
            float rv = stretchVertical ? hh / q : 0f;

            // Scaling the canvas by the ratio and dividing the view size by it puts the following
            // lengths in drawable units: with ratio 5 and a 300x40 view, ww becomes 60 and hh
            // becomes 8.
            float ratio = Math.max(rh, rv);
            if (!MathUtils.isFloatEquals(ratio, 0f)) {
                canvas.scale(ratio, ratio);
                ww /= ratio;
                hh /= ratio;
            }

            Rect r = drawable.getBounds();
            // 范围
            r.top = 0;
            r.left = 0;
            // Continuing the example: right=100 and bottom=8+40=48, so the translate is (-20,-20),
            // which is 100 view pixels up and to the left after scaling.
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
        // A ViewGroup skips onDraw unless this flag is cleared, and the nine-patch is drawn only
        // from onDraw.
        setWillNotDraw(false);
        try {
            // If reading fails, each field keeps whatever value it held when the exception was
            // raised, beginning from its declared default.
            ta = context.obtainStyledAttributes(attrs, ResourceIds3.NinePatchFrameLayout, defStyleAttr, defStyle);
            int stretch = ta.getInteger(ResourceIds3.NinePatchFrameLayout_stretch, 0);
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
            this.ninePatch = ta.getDrawable(ResourceIds3.NinePatchFrameLayout_ninePatch);
            this.zoomScale = ta.getFloat(ResourceIds3.NinePatchFrameLayout_zoomScale, 1.1f);
            this.adjustParents = ta.getBoolean(ResourceIds3.NinePatchFrameLayout_adjustParents, true);
            this.clipParents = ta.getBoolean(ResourceIds3.NinePatchFrameLayout_clipParents, true);
            this.attrFlag = ta.getBoolean(ResourceIds3.NinePatchFrameLayout_attrFlag, false);
        } catch (Exception e) {
            TVCommonLog.e("NinePatchFrameLayout", e);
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

    // 向上关闭父容器的裁剪, 直到绘制区域落在父容器内或到达content view
    private void applyParentClip() {
        if (!adjustParents) {
            return;
        }
        if (clipApplied) {
            return;
        }

        // The drawing area starts in this view's coordinates and is re-expressed in each parent's
        // coordinates as the walk climbs.
        Rect drawRect = getDrawBound();

        Rect objRect = new Rect();
        Rect pintRect = new Rect();

        View child = this;
        for (; child.getParent() != null && child.getParent() instanceof ViewGroup; ) {
            ViewGroup parent = (ViewGroup) child.getParent();
            // A NoClipPercentFrameLayout ends the walk before its clipping is touched.
            if (parent instanceof NoClipPercentFrameLayout) {
                break;
            }
            if (clipParents) {
                parent.setClipChildren(false);
                parent.setClipToPadding(false);
            }

            // The content root has its clipping disabled but is the last ancestor visited.
            if (isAndroidContent(parent)) {
                break;
            }

            // 绘制区域已在父容器内则停止
            pintRect.set(0, 0, parent.getWidth(), parent.getHeight());
            objRect.set(drawRect);
            parent.offsetDescendantRectToMyCoords(child, objRect);

            // Once a parent fully contains the area, the walk stops and no ancestor above it is
            // changed.
            if (pintRect.contains(objRect)) {
                break;
            }
            // 更新最新的rect
            drawRect.set(objRect);
            child = parent;
        }

        // Set even when the walk changed nothing, so the walk runs at most once per attachment.
        clipApplied = true;
    }

    @Override
    public void invalidate() {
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

    public void clearNinePatch() {
        // Later draws skip the nine-patch entirely; any ancestor clipping that was turned off
        // earlier stays off.
        this.ninePatch = null;
        this.invalidate();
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
        // Restoring to the saved count removes the scale and translate applied in drawNinePatch
        // before the superclass draws on the same canvas.
        int SAVE_FLAG = canvas.getSaveCount();
        canvas.save();
        drawNinePatch(canvas);
        canvas.restoreToCount(SAVE_FLAG);

        super.onDraw(canvas);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // Copies the view's current states, such as focused or pressed, into the drawable, and
        // redraws only when setState reports a change.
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
        // When DrawableGetter returns null, the drawable is cleared rather than the previous one
        // being kept.
        Drawable d = DrawableGetter.getDrawable(resId);
        if (d != null) {
            this.ninePatch = d;
            // Setting the state at once makes the new drawable match the current focus and press
            // state without waiting for the next state change.
            if (d.isStateful()) {
                d.setState(this.getDrawableState());
            }
            this.invalidate();
        } else {
            this.ninePatch = null;
            this.invalidate();
        }
    }
}
