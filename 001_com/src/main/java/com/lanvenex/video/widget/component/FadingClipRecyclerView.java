/*
 * RecyclerView that clips its drawing and can fade its left and right edges. Each draw first sets
 * the left and right fade strengths from how far the first and last visible children cross the
 * clip lines. It then lets SmartClipBoundHelper compute bounds when fadeAll is set, and only then
 * draws. The applyClipRect and hasClippingBounds hooks take each side's clip from the helper in
 * fade modes, from the set clipping bounds otherwise, or leave that side open. Fade strengths only
 * apply with a LinearLayoutManager and horizontal fading edges enabled.
 */
package com.lanvenex.video.widget.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.model.line.SmartClipBoundHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.detail.view.ClippingRecyclerView;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.LinearLayoutManager;
import widget.paging.PagingLayoutManager;

/**
 * 可裁剪并支持左右渐变边缘的RecyclerView。
 */
public class FadingClipRecyclerView extends ClippingRecyclerView {

    private static final String TAG = "FadingClipRecyclerView";

    private static final boolean debugEnabled = TVCommonLog.isDebug();
    /**
     * Smallest part of an edge child that must remain inside the clip line for that edge to fade;
     * also passed to the helper.
     */
    private static final int minVisiblePx = AutoDesignUtils.designpx2px(16.0f);
    // 渐变效果，留出16px渐变
    private final static int fadeEdgePx = AutoDesignUtils.designpx2px(16.0f);

    /**
     * Fading edge strengths, only ever 0 or 1, recomputed on every draw.
     */
    private float leftFaded = 0f;
    private float rightFaded = 0f;

    private boolean fadeAll = false;
    private boolean fadeHorizontal = false;
    private boolean fadeVertical = false;
    private final SmartClipBoundHelper fadeHelper;

    public FadingClipRecyclerView(Context context) {
        this(context, null);
    }

    public FadingClipRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingClipRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = null;
        // If reading fails, the flags keep their false defaults; the TypedArray is recycled either
        // way.
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.FadingClipRecyclerView, 0, 0);
            fadeAll = a.getBoolean(R.styleable.FadingClipRecyclerView_fadeAll, false);
            fadeHorizontal = a.getBoolean(R.styleable.FadingClipRecyclerView_fadeHorizontal, false);
            fadeVertical = a.getBoolean(R.styleable.FadingClipRecyclerView_fadeVertical, false);
        } catch (Exception e) {
            TVCommonLog.w(TAG, "recycled resource " + e);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
        fadeHelper = new SmartClipBoundHelper(this);
        fadeHelper.setEnabled(true);
    }

    private void updateFadeSize() {
        // Bounds are computed only when fadeAll is set and the helper reports them as invalid.
        if (fadeAll && !fadeHelper.isBoundsValid()) {
            fadeHelper.updateBounds(fadeEdgePx, minVisiblePx);
        }
    }

    private void updateFadingEdges() {
        // Without horizontal fading edges both strengths are forced to 0, so applyClipRect uses
        // the normal bounds.
        if (!isHorizontalFadingEdgeEnabled()) {
            leftFaded = 0;
            rightFaded = 0;
            return;
        }
        LinearLayoutManager layoutManager = TvVideoUtils.castIfInstance(getLayoutManager(), LinearLayoutManager.class);
        if (layoutManager == null) {
            TVCommonLog.w(TAG, "only support " + "linearLayoutManager");
            leftFaded = 0;
            rightFaded = 0;
            return;
        }
        final int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        final int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        if (debugEnabled) {
            TVCommonLog.i(TAG, "setFadingOnItemClipped : fistVisiblePosition = " + firstVisiblePosition
                    + " " + "lastVisiblePosition = " + lastVisiblePosition);
        }
        View child = layoutManager.findViewByPosition(firstVisiblePosition);
        if (child != null) {
            // The left clip line sits at minus the left clipping bound. Example: a bound of 20
            // puts it at -20, and a child spanning -50 to 30 gives leftDiff 30 and rightDiff 50,
            // so with minVisiblePx 16 the left edge fades. A null child leaves the old strength.
            int padding = -Math.max(0, getClippingBoundLeft());
            int leftDiff = padding - child.getLeft();
            int rightDiff = child.getRight() - padding;
            if (debugEnabled) {
                TVCommonLog.i(TAG, "setFadingOnItemClipped: paddingLeft = " + padding + "  itemLeft = " + child.getLeft());
            }
            if (leftDiff > 0 && rightDiff >= minVisiblePx) {
                leftFaded = 1f;
            } else {
                leftFaded = 0;
            }
        }

        child = layoutManager.findViewByPosition(lastVisiblePosition);
        if (child != null) {
            // The right clip line is the width plus the right clipping bound. The edge fades when
            // the last child runs past it and at least minVisiblePx of that child lies before the
            // line.
            int padding = getWidth() + Math.max(0, getClippingBoundRight());
            int leftDiff = child.getRight() - padding;
            int rightDiff = padding - child.getLeft();
            if (debugEnabled) {
                TVCommonLog.i(TAG, "setFadingOnItemClipped: width = " + padding + "  itemRight = " + child.getRight());
            }
            if (leftDiff > 0 && rightDiff >= minVisiblePx) {
                rightFaded = 1f;
            } else {
                rightFaded = 0;
            }
        }
    }

    private int getActualClipBottom() {
        // Fade modes take the bound from the helper; otherwise a positive clipping bound is used,
        // and with none the side stays open through an extreme value.
        if (fadeAll || fadeVertical) {
            return fadeHelper.getSmartBottomBound(fadeEdgePx, minVisiblePx);
        } else if (getClippingBoundBottom() > 0) {
            return getClippingBoundBottom();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    private int getActualClipLeft() {
        if (fadeAll || fadeHorizontal) {
            return fadeHelper.getSmartLeftBound(fadeEdgePx, minVisiblePx);
        } else if (getClippingBoundLeft() > 0) {
            // Left and top bounds are negated, which puts the clip line outside the view.
            return -getClippingBoundLeft();
        } else {
            return Integer.MIN_VALUE;
        }
    }

    private int getActualClipRight() {
        if (fadeAll || fadeHorizontal) {
            return fadeHelper.getSmartRightBound(fadeEdgePx, minVisiblePx);
        } else if (getClippingBoundRight() > 0) {
            return getClippingBoundRight();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    private int getActualClipTop() {
        if (fadeAll || fadeVertical) {
            return fadeHelper.getSmartTopBound(fadeEdgePx, minVisiblePx);
        } else if (getClippingBoundTop() > 0) {
            return -getClippingBoundTop();
        } else {
            return Integer.MIN_VALUE;
        }
    }

    @Override
    protected boolean hasClippingBounds() {
        // fadeAll turns clipping on even when no clipping bounds are set.
        return super.hasClippingBounds() || fadeAll;
    }

    @Override
    protected void applyClipRect(Canvas canvas) {
        // A faded side is clipped exactly at the view edge, 0 or getWidth(), instead of at its
        // computed bound.
        final int clipLeft = leftFaded > 0 ? 0 : getActualClipLeft();
        final int clipRight = rightFaded > 0 ? getWidth() : getActualClipRight();
        final int clipTop = getActualClipTop();
        final int clipBottom = getActualClipBottom();
        if (debugEnabled) {
            TVCommonLog.i(TAG, "performClip: " + clipLeft + ", " + clipTop + ", " + clipRight + ", " + clipBottom);
        }
        canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
    }

    public void setItemSelectedListener(ComponentItemListener listener) {
        // Other layout managers ignore the listener, and nothing here removes it later.
        if (getLayoutManager() instanceof PagingLayoutManager) {
            ((PagingLayoutManager) getLayoutManager()).addSelectionListener(listener);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Fade strengths and helper bounds are refreshed before super.draw so the current frame
        // uses them.
        updateFadingEdges();
        updateFadeSize();
        super.draw(canvas);
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        // Read by View's fading-edge drawing when horizontal fading edges are enabled.
        return leftFaded;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return rightFaded;
    }
}
