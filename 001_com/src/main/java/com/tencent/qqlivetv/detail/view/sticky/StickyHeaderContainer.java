/*
 * A view group that shows the sticky group header. It takes no focus, touch or generic motion
 * events, and hands layout and child drawing to a StickyHeaderLayoutManager created once by
 * setStickyHeaderAdapter. Its top padding is set to the styled sticky region bound. onDraw paints
 * an optional dynamic background over the header strip, whose height follows updateStickyOffset or
 * falls back to the styled default height. Until an adapter is set, children are not drawn and
 * onLayout does nothing.
 */
package com.tencent.qqlivetv.detail.view.sticky;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds3;
import com.tencent.qqlivetv.uikit.widget.TVCompatViewGroup;

import tv.detail.sticky.StickyHeaderHost;

public class StickyHeaderContainer extends TVCompatViewGroup {

    /**
     * Null until setStickyHeaderAdapter runs and again after clearStickyPresenter. Every use in
     * this class checks for null first.
     */
    protected StickyHeaderLayoutManager stickyPresenter = null;
    private Drawable dynamicBackground = null;
    private int dynamicBgPaddingRight = 0;
    private int defaultStickyHeight = 0;

    private int stickyRegionBound = 0;

    /**
     * Strip height taken from updateStickyOffset. A value of 0 or less means the default height is
     * used.
     */
    private int stickyOffset = 0;

    public StickyHeaderContainer(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public StickyHeaderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public StickyHeaderContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        //粘性分组初始化

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds3.StickyHeaderContainer);
            stickyRegionBound = a.getDimensionPixelOffset(ResourceIds3.StickyHeaderContainer_sticky_region_bound, 0);
            dynamicBackground = a.getDrawable(ResourceIds3.StickyHeaderContainer_sticky_dynamic_background);
            defaultStickyHeight = a.getDimensionPixelOffset(ResourceIds3.StickyHeaderContainer_sticky_default_height, 0);
            a.recycle();
        }

        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(false);
        setLongClickable(false);
        // A ViewGroup skips onDraw unless willNotDraw is false, so the dynamic background depends
        // on this line.
        setWillNotDraw(false);
        //设置区域边距
        setPadding(getPaddingLeft(), stickyRegionBound, getPaddingRight(), getPaddingBottom());
    }

    /**
     * 不处理触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * 不处理鼠标等通用事件
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return false;
    }

    /**
     * @param view 需要显示的粘性View
     */
    void addStickyView(View view) {
        // With preventRequestLayout set to true, the header is added without requesting a new
        // layout, which suits additions made during a layout pass.
        addViewInLayout(view, -1, view.getLayoutParams(), true);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Every child draw goes through the presenter. With no presenter, children are skipped and
        // false is returned.
        if (stickyPresenter != null) {
            return stickyPresenter.drawStickyChild(canvas, child, drawingTime);
        } else {
            return false;
        }
    }

    public void clearStickyPresenter() {
        stickyPresenter = null;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof ViewGroup.MarginLayoutParams) {
            return p;
        } else {
            return new ViewGroup.MarginLayoutParams(p);
        }
    }

    public int getStickyPosition() {
        return stickyPresenter != null ? stickyPresenter.getCurrentPosition() : -1;
    }

    public int getStickyRegionBound() {
        return stickyRegionBound;
    }

    public void updateStickyOffset(int l, int t, int r, int b) {
        // Only the vertical extent is kept; l and r are ignored. For example, t 20 and b 92 give a
        // 72 pixel strip. postInvalidate allows the call from any thread.
        stickyOffset = Math.abs(t - b);
        postInvalidate();
    }

    public void clearStickyCache() {
        if (stickyPresenter != null) stickyPresenter.headerManager.clearCache();
    }

    boolean drawChildWithoutSticky(Canvas canvas, View child, long drawingTime) {
        // Gives package code the plain ViewGroup child drawing, bypassing the presenter-routed
        // drawChild above.
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No background is drawn while the container has no child.
        if (getChildCount() <= 0) return;
        Drawable drawable = dynamicBackground;
        if (drawable == null) return;
        int save = canvas.save();
        // Example: stickyOffset 0, default height 60, top padding 24 and bottom padding 0 give an
        // 84 pixel strip. It is clipped and drawn from the left edge to the width minus
        // dynamicBgPaddingRight.
        int temp = stickyOffset <= 0 ? defaultStickyHeight : stickyOffset;
        int dirty = temp + getPaddingTop() + getPaddingBottom();
        canvas.clipRect(0, 0, getWidth() - dynamicBgPaddingRight, dirty);
        drawable.setBounds(0, 0, getWidth() - dynamicBgPaddingRight, dirty);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The presenter positions the children. The container's own bounds are not passed to it.
        if (stickyPresenter != null) stickyPresenter.layoutStickyHeader();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize is given the spec size itself, so the container measures to the offered
        // size in every spec mode.
        setMeasuredDimension(getDefaultSize(Math.max(0, MeasureSpec.getSize(widthMeasureSpec)), widthMeasureSpec),
                getDefaultSize(Math.max(0, MeasureSpec.getSize(heightMeasureSpec)), heightMeasureSpec));
    }

    public void setDynamicBgPaddingRight(int dynamicBgPaddingRight) {
        this.dynamicBgPaddingRight = dynamicBgPaddingRight;
        postInvalidate();
    }

    public void setEnableZeroHeaderIndex(boolean enable) {
        if (stickyPresenter == null) return;
        stickyPresenter.setEnabled(enable);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // WRAP_CONTENT in either dimension throws when TVCommonLog reports debug. Otherwise both
        // dimensions are set to MATCH_PARENT, changing the passed params object in place.
        if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT || params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (TVCommonLog.isDebug()) {
                throw new IllegalArgumentException("Unsupported Layout Params!");
            }
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        super.setLayoutParams(params);
    }

    public void setStickyHeaderAdapter(StickyHeaderHost adapter) {
        // A second call is ignored, even with a different adapter, unless clearStickyPresenter ran
        // in between. A new presenter immediately requests a container layout.
        if (stickyPresenter != null) return;
        stickyPresenter = new StickyHeaderLayoutManager(this, adapter);
        stickyPresenter.requestContainerLayout();
    }
}
