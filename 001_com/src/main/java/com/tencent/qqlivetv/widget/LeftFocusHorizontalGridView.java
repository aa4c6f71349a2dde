/*
 * Moves the grid only through its own smooth scroller and ignores direct scrollBy and
 * smoothScrollBy calls. Child focus, smoothScrollToPosition and child selection all route through
 * scrollToPositionWithScroller. The selection listener is added on attach and removed on detach.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

public class LeftFocusHorizontalGridView extends ClippingHorizontalScrollGridView {

    private Context context;
    private OnChildSelectedListener onChildSelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            super.onChildSelected(parent, child, position, subposition);

            smoothScrollToPosition(position);
        }
    };

    public LeftFocusHorizontalGridView(Context context) {
        super(context);
        this.context = context;
    }

    public LeftFocusHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LeftFocusHorizontalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void enableDrawing() {
        setOnChildViewHolderSelectedListener(onChildSelectedListener);
    }

    public void scrollToPositionWithScroller(int position) {
        // Requests made during layout (checked on API 18+) or while a smooth scroll runs are
        // dropped, so repeated triggers for one move do not restart it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && isInLayout()) {
            return;
        }
        if (getLayoutManager().isSmoothScrolling()) {
            return;
        }

        RecyclerView.SmoothScroller linearSmoothScroller =
                new ScaledSmoothScroller(context) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // The caller's snap preference is replaced by -1, which is SNAP_TO_START
                        // in RecyclerView's LinearSmoothScroller.
                        return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, -1);
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // This works out to 50 ms per inch. At 320 dpi that is about 0.156 ms per
                        // pixel, so 1000 px take about 156 ms.
                        return 50f / displayMetrics.densityDpi;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(linearSmoothScroller);
    }

    /**
     * Direct pixel scrolls are ignored; movement here comes from smooth scrollers started on the
     * layout manager.
     */
    @Override
    public void scrollBy(int x, int y) {
    }

    @Override
    public void smoothScrollBy(int x, int y) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        enableDrawing();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        removeOnChildViewHolderSelectedListener(onChildSelectedListener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

        scrollToPositionWithScroller(getLayoutManager().getPosition(child));
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // If the base call leaves a smooth scroll running, the guard in
        // scrollToPositionWithScroller makes the second call do nothing.
        super.smoothScrollToPosition(position);

        scrollToPositionWithScroller(position);
    }

}
