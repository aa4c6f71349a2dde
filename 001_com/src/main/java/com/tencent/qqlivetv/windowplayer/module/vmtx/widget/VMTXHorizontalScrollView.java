/*
 * Horizontal scroll container that replaces the platform's scroll-to-focused-child calculation. A
 * focused item keeps an extra left or right gap from the viewport edge. When the item lies within
 * a minimum distance of either end of the content, the view snaps fully to the start or the end.
 * The gaps and the snap distance come from XML attributes or from the setters, in pixels.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ResourceIds3;

/**
 * 支持焦点边距的 {@link HorizontalScrollView} 扩展
 */
public class VMTXHorizontalScrollView extends HorizontalScrollView {

    /**
     * Fallback snap distance, 100 passed through AutoDesignUtils.designpx2px; the one-argument
     * constructor keeps it because it never reads attributes.
     */
    private static final int DEFAULT_FOCUS_MINI_EDGE = AutoDesignUtils.designpx2px(100.0F);

    private float leftFocusPadding;
    private float rightFocusPadding;
    private float focusRectMiniEdge = DEFAULT_FOCUS_MINI_EDGE;

    public VMTXHorizontalScrollView(Context context) {
        super(context);
    }

    public VMTXHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public VMTXHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // The TypedArray must be recycled after reading; dimensions absent from XML fall back to 0
        // padding and the default snap distance.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds3.VMTXHorizontalScrollView);
        leftFocusPadding = a.getDimension(ResourceIds3.VMTXHorizontalScrollView_leftFocusPadding, 0);
        rightFocusPadding = a.getDimension(ResourceIds3.VMTXHorizontalScrollView_rightFocusPadding, 0);
        focusRectMiniEdge = a.getDimension(ResourceIds3.VMTXHorizontalScrollView_focusRectMiniEdge, DEFAULT_FOCUS_MINI_EDGE);
        a.recycle();
    }


    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (getChildCount() == 0) return 0;

        int width = getWidth();
        int screenLeft = getScrollX();
        int screenRight = screenLeft + width;

        int fadingEdge = getHorizontalFadingEdgeLength();

        // A fading edge is reserved on a side only when the rect does not already touch that end
        // of the content, so items at the very start or end can reach the viewport edge.
        if (rect.left > 0) {
            screenLeft += fadingEdge;
        }

        if (rect.right < getChildAt(0).getWidth()) {
            screenRight -= fadingEdge;
        }

        int scrollXDelta = 0;

        // Item spills past the right edge while its left side is visible. Example: width 1000,
        // scrollX 0, no fading edge, child right 3000, rect 900..1100, right padding 50 gives
        // delta 1100-1000+50=150, capped by 3000-1000=2000. A rect ending at 2950 leaves only 50
        // to the end, under the snap distance, so delta becomes 2000. The compound assignment
        // truncates the float sum to int.
        if (rect.right > screenRight && rect.left > screenLeft) {
            if (rect.width() > width) {
                // item width is larger than screen width
                scrollXDelta += (rect.left - screenLeft);
            } else {
                // item fits in the screen, keep the right focus padding
                scrollXDelta += (rect.right - screenRight + rightFocusPadding);
            }

            int childRight = getChildAt(0).getRight();
            int actualScrollX = childRight - screenRight;

            int widthMin = childRight - rect.right;

            if (widthMin < focusRectMiniEdge) {
                // 接近内容末尾时直接滚动到底
                scrollXDelta = actualScrollX;
            } else {
                scrollXDelta = Math.min(scrollXDelta, actualScrollX);
            }
        } else if (rect.left < screenLeft && rect.right < screenRight) {
            if (rect.width() > width) {
                // item width is larger than screen width
                scrollXDelta -= (screenRight - rect.right);
            } else {
                // item fits in the screen, keep the left focus padding
                scrollXDelta -= (screenLeft - rect.left + leftFocusPadding);
            }

            // 接近内容开头时直接滚动到起点
            if (-screenLeft - scrollXDelta > -focusRectMiniEdge) {
                scrollXDelta = -getScrollX();
            } else {
                scrollXDelta = Math.max(scrollXDelta, -getScrollX());
            }
        }

        // Stays 0 when the rect is already fully visible or overflows both sides at once.
        return scrollXDelta;
    }

    public void setFocusRectMiniEdge(int minEdge) {
        this.focusRectMiniEdge = minEdge;
    }

    public void setLeftFocusPadding(int paddingLeft) {
        this.leftFocusPadding = paddingLeft;
    }

    public void setRightFocusPadding(int paddingRight) {
        this.rightFocusPadding = paddingRight;
    }
}
