/*
 * A Button that paints an extra background drawable, taken from the ninePatch attribute or from
 * setNinePatch, behind its text and lets that drawable spill past the view's own bounds. init
 * reads the stretch mode into mFixWidth and mFixHeight, and also reads the focus zoom handler, the
 * drawable and the maximum scale from styled attributes. onDraw draws the drawable first and then
 * the text through super.onDraw. drawNinePatch scales and centres the drawable so that its padding
 * area hangs outside the view. On the first such draw after attach, it also climbs the ancestors
 * and turns off child and padding clipping so the overflow stays visible. refreshDrawableState
 * keeps the drawable's state in step with the button, and onFocusChanged forwards focus changes to
 * the optional highlight handler.
 */
package com.lanvenex.aiagent.base.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.lanvenex.video.R;
import com.lanvenex.aiagent.base.log.ALog;

/**
 * 带背景图的文字按钮
 */
public class NinePatchTextButton extends Button {

    public static final String TAG = "NinePatchTextButton";

    /**
     * init matches these values against the stretchDirection attribute. A fixed axis is drawn at
     * the drawable's intrinsic size, scaled uniformly, while a stretching axis follows the view
     * size plus the drawable's padding.
     */
    public static final int STRETCH_DIRECTION_BOTH = 0;         // 水平和垂直方向都拉伸
    public static final int STRETCH_DIRECTION_HORIZONTAL = 1;   // 水平方向拉伸
    public static final int STRETCH_DIRECTION_VERTICAL = 2;     // 垂直方向拉伸
    public static final int STRETCH_DIRECTION_NONE = 3;         // 水平和垂直方向都不拉伸

    /**
     * init matches these values to pick which FocusHighlightHandler to create; any unknown value
     * acts like NONE.
     */
    public static final int ZOOM_WHEN_FOCUSED_NONE = 0;             // focus时不放大
    public static final int ZOOM_WHEN_FOCUSED_DEFAULT_ZOOM = 1;     // focus时使用默认ItemFocusHighlight动画
    public static final int ZOOM_WHEN_FOCUSED_EASE_BACK_OUT = 2;    // focus时使用EaseBackOutFocusHighlight动画

    public static final float DEFAULT_MAXIMUM_SCALE = 1.1f;

    /**
     * Used only in getDrawBound, where it enlarges the computed bound so the cleared clip area
     * also covers a focus zoom; for example, 1.1 turns a 200 px width into 220 px, 10 px on each
     * side.
     */
    private float mMaximumScale = DEFAULT_MAXIMUM_SCALE; // 控件最大放大倍数

    private Drawable mNinePatchDrawable = null;

    /**
     * True means that axis is not stretched and keeps the drawable's intrinsic size, scaled.
     */
    private boolean mFixHeight = false;
    private boolean mFixWidth = false;
    /**
     * Scratch rect that getPadding overwrites on every call in both getDrawBound and
     * drawNinePatch, so that no rect is allocated per draw.
     */
    private final Rect mPadding = new Rect();

    /**
     * Null when zoomWhenFocused is NONE or an unknown value, which is why onFocusChanged checks
     * for null first.
     */
    private FocusHighlightHandler mFocusHighlightHandler = null;


    public NinePatchTextButton(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public NinePatchTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public NinePatchTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public NinePatchTextButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shared by all four constructors and run after the superclass constructor, so the values read
     * here replace the field initializers.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.NinePatchTextButton, defStyleAttr, defStyleRes);
            // Defaults to BOTH when the attribute is absent, which leaves both fix flags false.
            int stretchDirection = a.getInteger(R.styleable.NinePatchTextButton_stretchDirection, STRETCH_DIRECTION_BOTH);
            switch (stretchDirection) {
                case STRETCH_DIRECTION_NONE:
                    mFixWidth = true;
                    mFixHeight = true;
                    break;
                case STRETCH_DIRECTION_HORIZONTAL:
                    mFixWidth = false;
                    mFixHeight = true;
                    break;
                case STRETCH_DIRECTION_VERTICAL:
                    mFixWidth = true;
                    mFixHeight = false;
                    break;
                case STRETCH_DIRECTION_BOTH:
                default:
                    mFixWidth = false;
                    mFixHeight = false;
                    break;
            }

            int zoom = a.getInteger(R.styleable.NinePatchTextButton_zoomWhenFocused, ZOOM_WHEN_FOCUSED_NONE);
            switch (zoom) {
                case ZOOM_WHEN_FOCUSED_DEFAULT_ZOOM:
                    mFocusHighlightHandler = new FocusHighlightHelper.DefaultItemFocusHighlight(false);
                    break;
                case ZOOM_WHEN_FOCUSED_EASE_BACK_OUT:
                    mFocusHighlightHandler = new EaseBackOutFocusHighlight(false);
                    break;
                case ZOOM_WHEN_FOCUSED_NONE:
                default:
                    mFocusHighlightHandler = null;
                    break;
            }

            // Null when the attribute is not set; in that case drawNinePatch returns without
            // drawing anything extra.
            mNinePatchDrawable = a.getDrawable(R.styleable.NinePatchTextButton_ninePatch);
            mMaximumScale = a.getFloat(R.styleable.NinePatchTextButton_maximumScale, DEFAULT_MAXIMUM_SCALE);
        } catch (Exception e) {
            ALog.e(TAG, e);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        if (mNinePatchDrawable != null) {
            invalidate();
        }
    }

    /**
     * Sets the background ninePatch to <var>resid</var>.  Replaces
     * current background and invalidates the view.
     *
     * @param resid The identifier of the resource.
     */
    @SuppressLint("ResourceType")
    public void setNinePatch(int resid) {
        // The new drawable replaces the current one and takes the button's present drawable state
        // at once, so a pressed or focused look shows without waiting for the next
        // refreshDrawableState. The stretch flags from init are kept.
        Drawable d = getContext().getResources().getDrawable(resid);
        if (d != null) {
            mNinePatchDrawable = d;
            if (mNinePatchDrawable.isStateful()) {
                mNinePatchDrawable.setState(getDrawableState());
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 隔一次绘制才重绘根View，避免无限重绘
        if (mCalledSuperInvalidate) {
            mCalledSuperInvalidate = false;
        } else {
            // Invalidating the root causes this view to draw again, so the flag alternates. Draw 1
            // invalidates the root and sets the flag, and draw 2, caused by draw 1, only clears
            // it.
            superInvalidate();
            mCalledSuperInvalidate = true;
        }
        // The saved count lets restoreToCount undo the scale and translate applied in
        // drawNinePatch before the text is drawn unscaled on top.
        int layerCount = canvas.getSaveCount();
        canvas.save();
        drawNinePatch(canvas);
        canvas.restoreToCount(layerCount);
        super.onDraw(canvas);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();

        int[] drawableState = getDrawableState();

        Drawable ninePatchDrawable = mNinePatchDrawable;
        if (ninePatchDrawable != null && ninePatchDrawable.isStateful()) {
            // setState returns true only when the new state changes how the drawable looks, so a
            // redraw is requested only then.
            if (ninePatchDrawable.setState(drawableState)) {
                invalidate();
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (mFocusHighlightHandler != null) {
            // The handler gets this view and whether focus was gained or lost; any zoom is carried
            // out by the handler.
            mFocusHighlightHandler.onItemFocused(this, gainFocus);
        }
    }

    /**
     * Computes the area the drawable may cover, in this view's coordinates, enlarged by
     * mMaximumScale and clipped to the content view. Example: a 200x80 view, a 120x60 drawable
     * with 10 px padding on each side, and only height fixed. Then scale = 80/40 = 2, width =
     * 200+20+20 = 240 and height = 60*2 = 120. After multiplying by 1.1 this gives 264x132, and
     * centring gives the rect (-32,-26,232,106).
     */
    private Rect getDrawBound() {
        float scaledDrawWidth = getWidth();
        float scaledDrawHeight = getHeight();
        Drawable background = mNinePatchDrawable;
        if (background != null) {
            Drawable currentDrawable = background.getCurrent();
            if (currentDrawable != null) {
                currentDrawable.getPadding(mPadding);
                int actualDrawWidth = currentDrawable.getIntrinsicWidth();
                int actualDrawHeight = currentDrawable.getIntrinsicHeight();
                float validActualDrawWidth = actualDrawWidth - mPadding.left - mPadding.right;
                float validActualDrawHeight = actualDrawHeight - mPadding.top - mPadding.bottom;
                float currentWidth = getWidth();
                float currentHeight = getHeight();

                float scale = Math.max(mFixWidth ? currentWidth / validActualDrawWidth : 0f,
                        mFixHeight ? currentHeight / validActualDrawHeight : 0f);

                // The scale is 0 only when both axes stretch, because both operands are then 0;
                // using 1 adds the padding unscaled.
                if (scale == 0f) {
                    scale = 1f;
                }
                scaledDrawWidth = mFixWidth ? (int) (actualDrawWidth * scale) : (int) (currentWidth + mPadding.left * scale + mPadding.right * scale);
                scaledDrawHeight = mFixHeight ? (int) (actualDrawHeight * scale) : (int) (currentHeight + mPadding.top * scale + mPadding.bottom * scale);
            }
        }

        scaledDrawWidth *= mMaximumScale;
        scaledDrawHeight *= mMaximumScale;

        // Half of the extra size on each axis, so the enlarged rect is centred on the view.
        float deltaWidth = (scaledDrawWidth - getWidth()) / 2;
        float deltaHeight = (scaledDrawHeight - getHeight()) / 2;

        Rect rect = new Rect(0, 0, (int) scaledDrawWidth, (int) scaledDrawHeight);
        rect.offset((int) -deltaWidth, (int) -deltaHeight);

        View decorView = getAndroidContentView();
        if (decorView != null && decorView instanceof ViewGroup) {
            try {
                // The content view's frame is converted into this view's coordinates so the two
                // rects can be intersected.
                Rect decorFrame = new Rect(0, 0, decorView.getWidth(), decorView.getHeight());
                ViewGroup decorViewGroup = (ViewGroup) decorView;
                decorViewGroup.offsetRectIntoDescendantCoords(this, decorFrame);
                // Trims the bound to the visible content area; if they do not overlap at all, the
                // bound is emptied.
                if (!rect.intersect(decorFrame)) {
                    rect.setEmpty();
                }
            } catch (IllegalArgumentException e) {
                // The conversion throws when this view is not a descendant; the bound is then
                // returned unclipped.
                ALog.e(TAG, "getDrawBound: this view is not a descendant of android.R.id.content!!??", e);
            }
        }

        return rect;
    }

    private void drawNinePatch(Canvas canvas) {
        // Without a drawable, neither the clip walk nor any drawing happens.
        if (mNinePatchDrawable == null) {
            return;
        }

        // For a state-list drawable, getCurrent gives the image actually shown, so padding and
        // intrinsic size come from that image.
        Drawable currentDrawable = mNinePatchDrawable.getCurrent();
        if (currentDrawable == null) {
            currentDrawable = mNinePatchDrawable;
        }
        currentDrawable.getPadding(mPadding);

        // A drawable with no padding skips the sizing and is drawn with the bounds it already
        // holds.
        if (mPadding.left != 0 || mPadding.right != 0 || mPadding.top != 0 || mPadding.bottom != 0) {
            int actualDrawWidth = currentDrawable.getIntrinsicWidth();
            int actualDrawHeight = currentDrawable.getIntrinsicHeight();

            // 没有固有尺寸时不调整bounds，直接绘制
            // A fixed axis also needs a positive intrinsic size (-1 means none), or the scale turns
            // negative.
            if (actualDrawWidth != 0 && actualDrawHeight != 0
                    && (!mFixWidth || actualDrawWidth > 0) && (!mFixHeight || actualDrawHeight > 0)) {
                // Runs its ancestor walk at most once per attach, on the first draw that reaches
                // this point.
                recursivelyDisableClipChildrenAndClipPadding();

                float validActualDrawWidth = actualDrawWidth - mPadding.left - mPadding.right; // 去除left和right的padding之后的宽度
                float validActualDrawHeight = actualDrawHeight - mPadding.top - mPadding.bottom; // 去除top和bottom的padding之后的高度
                float currentWidth = getWidth(); // 当前View的宽度
                float currentHeight = getHeight(); // 当前View的高度

                // Same example as in getDrawBound: scale = 80/40 = 2, so the canvas is scaled by 2
                // and the view becomes 100x40 in drawable units. The bounds are 120 wide
                // (100+10+10) and 60 high, and the translate is (-10,-10), that is 20 px. The
                // padding then hangs outside the view and the content area fills it.
                float scale = Math.max(mFixWidth ? currentWidth / validActualDrawWidth : 0f,
                        mFixHeight ? currentHeight / validActualDrawHeight : 0f);

                if (scale != 0f) { // scale为0说明两个方向都拉伸,无需缩放
                    canvas.scale(scale, scale);
                    currentWidth /= scale;
                    currentHeight /= scale;
                }

                // copyBounds returns a new rect, so editing it does not affect the drawable until
                // setBounds.
                Rect bounds = currentDrawable.copyBounds();

                bounds.top = 0;
                bounds.left = 0;

                // 如果宽度方向不拉伸,那么就按照mNinePatchDrawable的实际宽度描绘
                // 如果宽度方向拉伸,那么就按照view的宽度描绘
                bounds.right = mFixWidth ? actualDrawWidth : (int) (currentWidth + mPadding.left + mPadding.right);

                // 如果高度方向不拉伸,那么就按照mNinePatchDrawable的实际高度描绘
                // 如果高度方向拉伸,那么就按照view的高度描绘
                bounds.bottom = mFixHeight ? actualDrawHeight : (int) (currentHeight + mPadding.top + mPadding.bottom);

                // 把mNinePatchDrawable居中
                canvas.translate((currentWidth - bounds.right) * 0.5f, (currentHeight - bounds.bottom) * 0.5f);

                currentDrawable.setBounds(bounds);
            }
        }

        currentDrawable.draw(canvas);
    }

    /**
     * 取消ViewGroup的clipChildren，在最外层取消父亲ViewGroup的clipChildren和clibToPadding；
     * 这是实现外发光效果必须进行的操作，否则底下的ViewGroup会挡住最上层ViewGroup的外发光效果
     */
    private void recursivelyDisableClipChildrenAndClipPadding() {

        // onDetachedFromWindow()中会将mDidRecursivelyDisableClip置为false
        if (mDidRecursivelyDisableClip) {
            // 每次attach之后只执行一次
            return;
        }

        // The bound starts in this view's coordinates and is moved into each parent's coordinates
        // as the loop climbs.
        Rect drawBound = getDrawBound();
        Rect parentRect = new Rect();
        Rect dstRect = new Rect();

        View leafView = this;
        while (leafView.getParent() != null && leafView.getParent() instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) leafView.getParent();
            // Every ancestor visited, including the one where the loop stops, gets both clipping
            // flags turned off.
            parentView.setClipChildren(false);
            parentView.setClipToPadding(false);

            if (isAndroidContentView(parentView)) { // 只处理到android.R.id.content为止
                break;
            }

            parentRect.set(0, 0, parentView.getWidth(), parentView.getHeight());
            dstRect.set(drawBound);
            parentView.offsetDescendantRectToMyCoords(leafView, dstRect);

            // Once a parent fully contains the bound, no higher ancestor can clip the overflow, so
            // the walk ends there.
            if (parentRect.contains(dstRect)) {
                break;
            }
            drawBound.set(dstRect);
            leafView = parentView;
        }

        mDidRecursivelyDisableClip = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A re-attached view may sit under different ancestors, so clearing the flag lets the next
        // draw walk the new chain.
        mDidRecursivelyDisableClip = false;
    }

    private static boolean isAndroidContentView(View view) {
        // Matches by id alone, so any view that carries the content id counts.
        return android.R.id.content == view.getId();
    }

    /**
     * android.R.id.content
     *
     * @return android.R.id.content对应的祖先View，找不到时为null
     */
    private View getAndroidContentView() {
        // Checks parents from nearest to farthest and returns the nearest match; the loop ends at
        // the first parent that is not a View.
        for (ViewParent child = getParent(); child != null && child instanceof View; child = child.getParent()) {
            View parent = (View) child;
            if (isAndroidContentView(parent)) {
                return parent;
            }
        }
        return null;
    }

    /**
     * 重绘根View，使超出自身范围的绘制区域也能得到更新
     */
    private void superInvalidate() {
        View rootView = getRootView();
        if (rootView != null) {
            rootView.invalidate();
        } else {
            // When no root is returned, only this view is redrawn, so any overflow outside its
            // bounds may stay stale.
            invalidate();
        }
    }

    private boolean mCalledSuperInvalidate = false;

    private boolean mDidRecursivelyDisableClip = false;
}
