/*
 * Horizontal scroll grid whose children may draw past its bounds, with an optional horizontal clip
 * added in draw. clipMode picks which edges may be clipped. An enabled edge is always clipped
 * while the grid is unfocused and keepClipOnUnfocus is false. Otherwise it is clipped only while
 * its end item is off-screen or overhangs, or, without a layout manager or items, unless the
 * selected item sits at that end. The setters store the mode, flag or padding and invalidate so
 * the next draw uses them, and requestChildFocus invalidates when focus reaches an end item.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * HorizontalGridView that sets {@link #setClipChildren(boolean)} and {@link #setClipToPadding(boolean)} to false by
 * default.
 */
public class ClippingHorizontalScrollGridView extends FadingHorizontalScrollGridView {
    /**
     * Defaults to 3, so both edges may be clipped.
     */
    private int clipMode = 3;// bit flags: 1 clips the left edge, 2 clips the right edge, 0 disables clipping
    private final Rect clipPadding = new Rect();
    /**
     * When false, an unfocused grid clips every enabled edge regardless of where the items are
     * scrolled.
     */
    private boolean keepClipOnUnfocus = false;
    private OnLayoutListener layoutListener;

    public interface OnLayoutListener {
        void onLayout2(ClippingHorizontalScrollGridView layout);
    }

    public ClippingHorizontalScrollGridView(Context context) {
        super(context);
        initClipping();
    }

    public ClippingHorizontalScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClipping();
    }

    public ClippingHorizontalScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClipping();
    }

    private boolean isLeftClipEnabled() {
        return (clipMode & 1) != 0;
    }

    private boolean isRightClipEnabled() {
        return (clipMode & 2) != 0;
    }

    private void initClipping() {
        setClipChildren(false);
        setClipToPadding(false);
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // A clipMode of 0 draws with no clip and no canvas save at all.
        if (!isAdvancedClipEnabled()) {
            super.draw(canvas);
            return;
        }
        int save = canvas.save();
        RecyclerView.Adapter adapter = getAdapter();
        int measuredWidth = getWidth();
        boolean hasFocus = hasFocus();
        boolean clipLeft = false;
        boolean clipRight = false;

        boolean ignoreHasFocus = !hasFocus && !keepClipOnUnfocus;
        RecyclerView.LayoutManager lm = getLayoutManager();
        boolean leftClipEnabled = isLeftClipEnabled();
        boolean rightClipEnabled = isRightClipEnabled();
        if (ignoreHasFocus) {
            clipLeft = leftClipEnabled;
            clipRight = rightClipEnabled;
        } else if (lm != null && adapter != null && adapter.getItemCount() > 0) {
            if (leftClipEnabled) {
                View v = lm.findViewByPosition(0);
                clipLeft = (v == null || v.getLeft() < 0);
            }
            if (rightClipEnabled) {
                View v = lm.findViewByPosition(adapter.getItemCount() - 1);
                clipRight = v == null || v.getRight() > measuredWidth;
            }
        } else {
            // Fallback when there is no layout manager or no items: each enabled edge is clipped
            // unless the selected position is the item at that end.
            int selPos = getSelectedPosition();
            clipLeft = leftClipEnabled && (adapter == null || selPos != 0);
            clipRight = rightClipEnabled && (adapter == null || selPos != (adapter.getItemCount() - 1));
        }
        // An unclipped edge stays at the integer limit, so only the flagged edges bound the
        // drawing.
        int l = Integer.MIN_VALUE;
        int r = Integer.MAX_VALUE;
        if (clipLeft) {
            l = clipPadding.left;
        }
        if (clipRight) {
            // A positive left padding moves the left clip inward, while a positive right padding
            // moves the right clip outward. With width 1000, left 10 and right 20, the band is
            // 10..1020. Top and bottom padding are not read here.
            r = measuredWidth + clipPadding.right;
        }
        canvas.clipRect(l, Integer.MIN_VALUE, r, Integer.MAX_VALUE);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    public boolean isAdvancedClipEnabled() {
        return clipMode != 0;
    }

    /**
     * Both setAdvancedClip overloads reset keepClipOnUnfocus to false; setClipFlags passes it
     * through.
     */
    public void setAdvancedClip(boolean advancedClip) {
        if (advancedClip) {
            setClipMode(3, false);
        } else {
            setClipMode(0, false);
        }
    }

    /**
     * set clip mode and keep clip on unfocus
     * @param clipMode      bit flags: 1 clips the left edge, 2 clips the right edge, 0 disables clipping
     * @param keepClipOnUnfocus whether edge clipping is still computed from the item positions while unfocused
     */
    public void setClipMode(int clipMode, boolean keepClipOnUnfocus) {
        this.clipMode = clipMode;
        this.keepClipOnUnfocus = keepClipOnUnfocus;
        invalidate();
    }

    /**
     * same to {@link #setClipMode(int, boolean)}, replace true to clipping both edges, false to none
     */
    public void setClipFlags(boolean clip, boolean keepClipOnUnfocus){
        if(clip) {
            setClipMode(3, keepClipOnUnfocus);
        }else{
            setClipMode(0, keepClipOnUnfocus);
        }
    }

    public void setAdvancedClip(int clipMode) {
        setClipMode(clipMode, false);
    }

    public void setAdvancedClipPadding(Rect padding) {
        // A null rectangle means zero padding on every side.
        if (padding == null) {
            setClipPaddingRect(0, 0, 0, 0);
        } else {
            setClipPaddingRect(padding.left, padding.top, padding.right, padding.bottom);
        }
    }

    public void setClipPaddingRect(int l, int t, int r, int b) {
        clipPadding.set(l, t, r, b);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The listener runs after super.onLayout, so it sees the children already positioned.
        if (layoutListener != null) {
            layoutListener.onLayout2(this);
        }
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        this.layoutListener = listener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        Adapter adapter = getAdapter();
        if (adapter != null) {
            ViewHolder vh = findContainingViewHolder(child);
            if (vh != null) {
                int pos = vh.getAdapterPosition();
                // Focus reaching the first or last item can change which edge draw clips, so a
                // redraw is requested.
                if (pos == 0 || pos == adapter.getItemCount() - 1) {
                    invalidate();
                }
            }
        }
    }
}
