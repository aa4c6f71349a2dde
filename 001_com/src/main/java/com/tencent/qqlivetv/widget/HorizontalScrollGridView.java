/*
 * Extends the horizontal grid with key handling, drawing and scroll-speed options read from XML
 * attributes at construction. Key events pass through a long-press helper that sees every event,
 * then the base grid, then a safe-scroll handler built lazily for the chosen strategy, and last a
 * boundary helper that also screens focus search and unhandled moves. With the edge effect on,
 * draw clips to the edge offsets and paints caller-supplied backgrounds beneath the items. Their
 * rectangles are recomputed from the visible children after each scroll and selection change.
 * Other switches suppress drawing, clip dispatchDraw, limit auto-measure and steady long-press
 * scroll speed.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds3;
import com.lanvenex.video.widget.EdgeBackground;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qqlivetv.utils.GridKeyEventHandler;
import com.tencent.qqlivetv.utils.GridLongPressScrollHelper;
import com.tencent.qqlivetv.utils.GridSafeScrollHandler;
import com.tencent.qqlivetv.utils.LongPressScrollHelper;
import com.tencent.qqlivetv.utils.SafeScrollStrategy;
import com.tencent.qqlivetv.utils.SteadyLinearInterpolator;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import ui.listener.ViewKeyListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class HorizontalScrollGridView extends HorizontalGridView {

    private static final String TAG = "HorizontalScrollGridView";

    /**
     * Passed to GridSafeScrollHandler when it is built. setUseFrameLock drops the built handler so
     * a new value takes effect.
     */
    private boolean useFrameLock = true; //使用按帧占的功能
    /**
     * Negative infinity means unset. Only a positive value picks the fixed-speed path in
     * smoothScrollBy.
     */
    private float scrollPxPerFrame = Float.NEGATIVE_INFINITY; //指定每一帧滚动的像素个数
    /**
     * When true, setAdapter turns auto-measure on and the next onLayout turns it off again.
     */
    private boolean autoMeasureOnce = false; //只计算measure一次
    private boolean drawingDisabled = false; //是否禁止drawing
    private boolean edgeEnabled; //是否开启边缘渐隐效果
    private int edgeLeftOffset;  //边缘左侧偏移量，0表示从View的left开始
    private int edgeRightOffset; //边缘右侧偏移量，0表示到View的right结束
    /**
     * Held as passed in. Its drawables get rectangles from updateBgDrawables and are painted by
     * draw only while the edge effect is on.
     */
    private ConcurrentHashMap<String, EdgeBackground> bgDrawableMap;//背景Drawable列表

    /**
     * Used by key dispatch, both focusSearch overloads and dispatchUnhandledMove.
     */
    private BoundaryHelper multiKeyHelper = new BoundaryHelper();
    /**
     * Built on first use by getSafeScrolling. It is reset to null when the strategy or frame-lock
     * setting changes, so the next key event builds a new one.
     */
    private GridSafeScrollHandler safeScrolling = null;
    private SafeScrollStrategy safeScrollStrategy = SafeScrollStrategy.SafeScrolling;
    private LongPressScrollHelper longPressScrolling = null;
    private ViewKeyListener unhandledMoveListener;

    /**
     * Applied in dispatchDraw only while needClip is true. setClipRect stores the caller's Rect
     * object itself.
     */
    private Rect clipRect = new Rect(0, 0, 0, 0);
    private boolean needClip = false;

    /**
     * 控件构造函数
     *
     * @param context Context
     */
    public HorizontalScrollGridView(Context context) {
        super(context, null);
        initAttributes(context, null);
    }

    /**
     * 控件构造函数
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public HorizontalScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initAttributes(context, attrs);
    }

    /**
     * 控件构造函数
     *
     * @param context  Context
     * @param attrs    AttributeSet
     * @param defStyle int
     */
    public HorizontalScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * 初始化自定义属性
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // The boundary helper reads its own attributes from the same set before this class reads
        // its styled attributes.
        multiKeyHelper.loadAttributes(context, attrs);
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, ResourceIds3.HorizontalScrollGridView, 0, 0);
            // The defaults repeat the field initializers, so a view built without attributes ends
            // with the same values.
            useFrameLock = a.getBoolean(ResourceIds3.HorizontalScrollGridView_useFrameLock, true);
            scrollPxPerFrame = a.getFloat(ResourceIds3.HorizontalScrollGridView_scrollPxPerFrame, Float.NEGATIVE_INFINITY);
            autoMeasureOnce = a.getBoolean(ResourceIds3.HorizontalScrollGridView_autoMeasureOnce, false);
            // This call creates the long-press helper during construction.
            setEnableScrollState(a.getBoolean(ResourceIds3.HorizontalScrollGridView_enableScrollState, true));
        } catch (Exception e) {
            // On failure the error is logged, and fields not yet read keep their initial values;
            // the finally block still recycles the array.
            TVCommonLog.e(TAG, e);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    private void updateBgDrawables() {
        // Rectangles are recomputed only when there are backgrounds and at least one child. The
        // invalidate below runs in every case.
        if (bgDrawableMap != null && !bgDrawableMap.isEmpty() && getLayoutManager().getChildCount() > 0) {
            int firstVisiblePos = getFirstVisiblePos();
            int lastVisiblePos = getLastVisiblePos();
            Collection<EdgeBackground> items = bgDrawableMap.values();
            for (EdgeBackground item : items) {
                layoutBgDrawable(firstVisiblePos, lastVisiblePos, item);
            }
        }
        invalidate();
    }

    private void layoutBgDrawable(int firstVisiblePos, int lastVisiblePos, EdgeBackground item) {
        if (item == null || item.iconDrawable == null) {
            return;
        }
        // A child index is the adapter position minus the first visible position. For example,
        // first visible 8 and startPosition 10 give child 2. A null view is treated as off-screen.
        View startView = getLayoutManager().getChildAt(item.startPosition - firstVisiblePos);
        View endView = getLayoutManager().getChildAt(item.endPosition - firstVisiblePos);
        Rect startRect = new Rect();
        if (startView != null) {
            // Starting from an empty rect, this gives the child's top-left corner in this view's
            // coordinates. Adding width and height completes the bounds.
            offsetDescendantRectToMyCoords(startView, startRect);
            startRect.right = startRect.left + startView.getWidth();
            startRect.bottom = startRect.top + startView.getHeight();
        } else {
            // An off-screen item is pinned to rightEdge or leftEdge depending on its side, giving
            // a zero-width rect there. This test compares adapter positions.
            if (item.startPosition > lastVisiblePos) {
                startRect.right = startRect.left = item.endEdge;
            } else {
                startRect.right = startRect.left = item.startEdge;
            }
        }
        Rect endRect = new Rect();
        if (endView != null) {
            offsetDescendantRectToMyCoords(endView, endRect);
            endRect.right = endRect.left + endView.getWidth();
            endRect.bottom = endRect.top + endView.getHeight();
        } else {
            // Same pinning as for the start item, applied to the end item.
            if (item.endPosition > lastVisiblePos) {
                endRect.right = endRect.left = item.endEdge;
            } else {
                endRect.right = endRect.left = item.startEdge;
            }
        }
        item.iconDrawable.setRects(startRect, endRect);
    }

    private int getFirstVisiblePos() {
        if (getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) getLayoutManager()).getFirstVisiblePosition();
        }
        // Without a GridLayoutManager, the first visible position is taken as 0.
        return 0;
    }

    private int getLastVisiblePos() {
        int size = getLayoutManager().getChildCount();
        if (getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) getLayoutManager()).getLastVisiblePosition();
        }
        // Without a GridLayoutManager, the child count is returned, which is one past the last
        // child index.
        return size;
    }

    /**
     * 获取长按滚动帮助类，可用于监听长按滚动
     *
     * @return LongPressScrollHelper
     */
    private LongPressScrollHelper getLongPressScrolling() {
        if (longPressScrolling == null) {
            longPressScrolling = new GridLongPressScrollHelper(this);
        }
        return longPressScrolling;
    }

    /**
     * 安全滚动帮助类，可用在键盘仙子事件处理中处理安全滚动
     *
     * @return GridSafeScrollHandler
     */
    private GridSafeScrollHandler getSafeScrolling() {
        if (safeScrolling == null) {
            // SimpleSafeScrolling gets a GridKeyEventHandler. Every other strategy gets a
            // GridSafeScrollHandler using the current frame-lock setting.
            switch (safeScrollStrategy) {
                case SimpleSafeScrolling:
                    safeScrolling = new GridKeyEventHandler(this);
                    break;
                default:
                    safeScrolling = new GridSafeScrollHandler(this, useFrameLock);
                    break;
            }
        }
        return safeScrolling;
    }

    private void setAutoMeasureEnabled(boolean enabled) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            // With no layout manager set, this does nothing.
            layoutManager.setAutoMeasureEnabled(enabled);
        }
    }

    /**
     * 开启边缘渐隐效果
     */
    public void enableEdgeEffect() {
        edgeEnabled = true;
        // Child and padding clipping are turned off so items can paint over the padding.
        // setWillNotDraw(false) makes the framework call draw, where the edge clip is applied.
        setClipChildren(false);
        setClipToPadding(false);
        setWillNotDraw(false);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        super.addFocusables(views, direction, focusableMode);
    }

    /**
     * 设置距左右边界的偏移值，该功能只在开启了边缘渐隐特效时才有效
     *
     * @param left  int
     * @param right int
     */
    public void setEdgeOffsets(int left, int right) {
        // Read by draw on each frame. Nothing is invalidated here, so the change shows on the next
        // redraw.
        this.edgeLeftOffset = left;
        this.edgeRightOffset = right;
    }

    /**
     * @param enable 是否要允许同时按键
     * @param state  同时按键组合
     */
    public void setMultiKeyState(boolean enable, int state) {
        multiKeyHelper.setBoundaryDirection(enable, state);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (needClip) {
            // Save and restore are paired on the same needClip check, and clipRect is read on
            // every frame.
            canvas.save();
            canvas.clipRect(clipRect);
        }
        super.dispatchDraw(canvas);
        if (needClip) {
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // 长按滚动等处理
        getLongPressScrolling().handleKeyEvent(e);
        TVCommonLog.isDebug();
        boolean ret = super.dispatchKeyEvent(e);
        if (ret) {
            return true;
        }
        // 安全滚动处理处理，在super.dispatchKeyEvent(e)之后
        ret = getSafeScrolling().handleKeyEvent(e);
        if (ret) {
            return true;
        }
        // The boundary helper only observes events that neither handler consumed. Those events are
        // still reported as not consumed.
        multiKeyHelper.onKeyEvent(e);
        return false;
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // The boundary helper is told before and after the base move and may change its result.
        // The listener gets a last chance only if the move is still unhandled.
        multiKeyHelper.onBeforeUnhandledMove(this, focused, direction);
        boolean ret = super.dispatchUnhandledMove(focused, direction);
        ret = multiKeyHelper.onAfterUnhandledMove(ret, focused, direction);
        if (!ret && unhandledMoveListener != null) {
            ret = unhandledMoveListener.onKey(focused, direction);
        }
        return ret;
    }

    @Override
    public void draw(Canvas canvas) {
        if (edgeEnabled) {
            int saveCount = canvas.save();
            Adapter<?> adapter = getAdapter();
            int viewWidth = getWidth();
            boolean hasFocus = hasFocus();
            int selected = getSelectedPosition();
            boolean isFirst = hasFocus && adapter != null && selected == 0;
            boolean isLast = hasFocus && adapter != null && selected == adapter.getItemCount() - 1;
            // Each side is clipped at its offset unless focus is on the item at that end, which
            // leaves that side open. For example, a 1000 px wide view with right offset 60 cuts
            // items at x = 940 unless the last item has focus.
            int clipLeft = isFirst ? Integer.MIN_VALUE : edgeLeftOffset;
            int clipTop = Integer.MIN_VALUE;
            int clipRight = isLast ? Integer.MAX_VALUE : viewWidth - edgeRightOffset;
            int clipBottom = Integer.MAX_VALUE;
            canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);

            // Draw Backgrounds so that they will be behind items
            if (bgDrawableMap != null && !bgDrawableMap.isEmpty()) {
                Collection<EdgeBackground> items = bgDrawableMap.values();
                for (EdgeBackground item : items) {
                    if (item.iconDrawable == null) {
                        continue;
                    }
                    item.iconDrawable.draw(canvas);
                }
            }

            super.draw(canvas);
            // restoreToCount drops the clip along with any saves made above saveCount.
            canvas.restoreToCount(saveCount);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Together with the early return in onDraw, this keeps children and this view's own
        // content from painting while the flag is set.
        if (drawingDisabled) {
            return false;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    @Override
    public View focusSearch(int direction) {
        // The boundary helper can stop a search in a direction, which makes this return null.
        if (multiKeyHelper.interceptFocusSearch(direction)) {
            return null;
        }
        return super.focusSearch(direction);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (multiKeyHelper.interceptFocusSearch(direction)) {
            return null;
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (drawingDisabled) {
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Auto-measure stays on only for the layout that follows setAdapter.
        if (autoMeasureOnce) {
            setAutoMeasureEnabled(false);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "onScrolled dx=" + dx);
        }
        // Background rectangles depend on child positions, so they are recomputed on every scroll.
        updateBgDrawables();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (!edgeEnabled) {
            return;
        }
        Adapter<?> adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        ViewHolder vh = findContainingViewHolder(child);
        if (vh == null) {
            return;
        }
        int position = vh.getAdapterPosition();
        // The draw clip opens at an end when the first or last item has focus, so focus reaching
        // either item forces a redraw.
        if (position == 0 || position == adapter.getItemCount() - 1) {
            invalidate();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (autoMeasureOnce) {
            setAutoMeasureEnabled(true);
        }
    }

    public void setAutoMeasureOnce(boolean autoMeasureOnce) {
        this.autoMeasureOnce = autoMeasureOnce;
    }

    public void setBgDrawableAndEdge(ConcurrentHashMap<String, EdgeBackground> bgMap) {
        this.bgDrawableMap = bgMap;
        updateBgDrawables();
    }

    public void setClipRect(Rect rect) {
        clipRect = rect;
    }

    public void setDrawingDisabled(boolean drawingDisabled) {
        // Redraws only when the value really changes.
        if (this.drawingDisabled != drawingDisabled) {
            this.drawingDisabled = drawingDisabled;
            this.invalidate();
        }
    }

    public void setEnableScrollState(boolean enabled) {
        getLongPressScrolling().setScrollEnabled(enabled);
    }

    public void setNeedClip(boolean needClip) {
        this.needClip = needClip;
    }

    public void setOnLongScrollingListener(LongPressScrollHelper.LongScrollListener listener) {
        getLongPressScrolling().setLongScrollListener(listener);
    }

    public void setOnScrollingListener(LongPressScrollHelper.PressScrollListener listener) {
        getLongPressScrolling().setPressScrollListener(listener);
    }

    public void setSafeScrollStrategy(SafeScrollStrategy safeScrollStrategy) {
        if (this.safeScrollStrategy != safeScrollStrategy) {
            this.safeScrollStrategy = safeScrollStrategy;
            // The built handler is dropped only on a real change. getSafeScrolling builds the new
            // one on the next key event.
            safeScrolling = null;
        }
    }

    public void setScrollPxPerFrame(float scrollPxPerFrame) {
        this.scrollPxPerFrame = scrollPxPerFrame;
    }

    @Override
    public void setSelectedPosition(int position) {
        super.setSelectedPosition(position);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "setSelectedPosition position=" + position);
        }
        // Background rectangles are recomputed here, as they are on scroll.
        updateBgDrawables();
    }

    public void setUnhandledMoveListener(ViewKeyListener listener) {
        this.unhandledMoveListener = listener;
    }

    public void setUseFrameLock(boolean useFrameLock) {
        if (this.useFrameLock != useFrameLock) {
            this.useFrameLock = useFrameLock;
            if (safeScrolling != null) {
                safeScrolling = null;
            }
        }
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        // The base smooth scroll is used unless SteadyLinearInterpolator.isBelowAndroid15() holds
        // and a long-press scroll is running. In that case, a positive scrollPxPerFrame gives a
        // fixed pixels-per-frame scroll, and any other value uses the interpolator's default.
        if (!SteadyLinearInterpolator.isBelowAndroid15() || !getLongPressScrolling().isLongScrolling()) {
            super.smoothScrollBy(dx, dy);
        } else {
            if (scrollPxPerFrame > 0) {
                SteadyLinearInterpolator.smoothScrollWithSpeed(this, dx, dy, scrollPxPerFrame);
            } else {
                SteadyLinearInterpolator.smoothScrollBy(this, dx, dy);
            }
        }
    }
}
