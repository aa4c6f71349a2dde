package com.tencent.qqlivetv.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.tencent.qqlivetv.detail.view.sticky.StickyHost;

/**
 * The list of a detail page. It hosts a sticky header region (see StickyHeaderLayoutManager) and
 * can clip what it draws at the top.
 */
public class DetailRecyclerView extends ItemRecyclerView implements StickyHost {
    // clip flags of setAdvancedClip
    private static final int CLIP_TOP = 1;
    private static final int CLIP_BOTTOM = 2;

    private int advancedClip = 0;
    private int immerseClipTop = 0;
    private int clipLeft = 0;
    private final Rect stickyBounds = new Rect();
    private LayoutRequestListener layoutRequestListener;
    private Adapter unboundAdapter;

    public DetailRecyclerView(Context context) {
        super(context);
    }

    public DetailRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Flags: 1 clips children to the top padding, 2 to the bottom padding; 0 turns clipping off.
     */
    public void setAdvancedClip(int advancedClip) {
        this.advancedClip = advancedClip;
        invalidate();
    }

    /**
     * Children are not drawn above this offset (used under an immersive header).
     */
    public void setImmerseClipTop(int clipTop) {
        if (immerseClipTop == clipTop) {
            return;
        }
        immerseClipTop = clipTop;
        invalidate();
    }

    /**
     * Children are not drawn left of this offset while clipping (setAdvancedClip or
     * setImmerseClipTop) is on.
     */
    public void setClipLeft(int clipLeft) {
        if (this.clipLeft == clipLeft) {
            return;
        }
        this.clipLeft = clipLeft;
        invalidate();
    }

    public void setBoundaryFocusEnabled(boolean enabled, int direction) {
        setScrollBoundaryState(enabled, direction);
    }

    /**
     * Puts back the adapter that unbind took away.
     */
    public void bind() {
        if (unboundAdapter != null && getAdapter() == null) {
            setAdapter(unboundAdapter);
        }
        unboundAdapter = null;
    }

    /**
     * Takes the adapter away so the item views are released; bind puts it back.
     */
    public void unbind() {
        if (getAdapter() != null) {
            unboundAdapter = getAdapter();
            setAdapter(null);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (advancedClip == 0 && immerseClipTop == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int top = getScrollY() + Math.max(immerseClipTop, (advancedClip & CLIP_TOP) != 0 ? getPaddingTop() : 0);
        int bottom = getScrollY() + getHeight() - ((advancedClip & CLIP_BOTTOM) != 0 ? getPaddingBottom() : 0);
        int save = canvas.save();
        canvas.clipRect(getScrollX() + clipLeft, top, getScrollX() + getWidth(), bottom);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (layoutRequestListener != null) {
            layoutRequestListener.onLayoutRequested();
        }
    }

    @Override
    public void setLayoutRequestListener(LayoutRequestListener listener) {
        layoutRequestListener = listener;
    }

    @Override
    public void updateBounds(int originalX, int originalY, int width, int height) {
        stickyBounds.set(originalX, originalY, originalX + width, originalY + height);
    }

    @Override
    public ItemRecyclerView getRecyclerView() {
        return this;
    }

    @Override
    public void invalidateSticky() {
        invalidate();
    }
}
