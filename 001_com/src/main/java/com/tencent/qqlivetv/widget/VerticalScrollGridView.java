/*
 * Extends VerticalGridView for TV screens with several additions. Children are drawn through an
 * EdgeDrawHelper, edge background drawables are positioned over visible rows, and an optional clip
 * rectangle is applied in draw. Mouse-wheel and rotary scroll events become focus moves. Key
 * events pass in order through a long-press scroll helper, the grid itself, a safe-scroll handler
 * and a BoundaryHelper. While a long-press scroll is running below Android 15, smooth scrolling
 * uses a steady interpolator, optionally at a fixed pixel speed. Each constructor reads the XML
 * attributes that set the safe-scroll flag and that speed.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.MathUtils;
import com.lanvenex.video.widget.EdgeBackground;
import com.lanvenex.video.widget.TvRecyclerViewGroup;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qqlivetv.utils.GridSafeScrollHandler;
import com.tencent.qqlivetv.utils.LongPressScrollHelper;
import com.tencent.qqlivetv.utils.SteadyLinearInterpolator;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

import draw.EdgeDrawHelper;

import java.util.concurrent.ConcurrentHashMap;

public class VerticalScrollGridView extends VerticalGridView {

    /**
     * Set only by disableClipping, and it makes draw apply the custom clip rectangle.
     */
    private boolean customClipEnabled;
    /**
     * The top and bottom clip offsets are pixels trimmed in draw unless the first or last row
     * holds the selection.
     */
    private int clipTopOffset;
    private int clipBottomOffset;

    /**
     * The map values are positioned by updateBgDrawables and drawn in draw when custom clipping is
     * on.
     */
    private ConcurrentHashMap<String, EdgeBackground> edgeBgMap;

    private boolean safeScrollingEnabled = true;
    /**
     * NEGATIVE_INFINITY means no speed was given, and smoothScrollBy uses the value only when it
     * is greater than 0.
     */
    private float scrollPxPerFrame = Float.NEGATIVE_INFINITY;

    private BoundaryHelper boundaryHelper = new BoundaryHelper();

    public VerticalScrollGridView(Context context) {
        // With null attrs the attribute read simply keeps the default values.
        super(context, null);
        readStyleAttributes(context, null);
    }

    public VerticalScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        readStyleAttributes(context, attrs);
    }

    public VerticalScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleAttributes(context, attrs);
    }

    /**
     * Field initializers run before any constructor body, so this helper and boundaryHelper
     * already exist when readStyleAttributes runs.
     */
    private EdgeDrawHelper edgeHelper = new EdgeDrawHelper(this);

    /**
     * 处理自定义属性
     *
     * @param context
     *            context
     * @param attrs
     *            attrs
     */
    private void readStyleAttributes(Context context, AttributeSet attrs) {
        // The boundary helper is loaded before the try block, so it is configured even if the
        // styled-attribute read fails.
        boundaryHelper.loadAttributes(context, attrs);

        TypedArray a = null;
        // On any exception the error is logged and both fields keep their defaults, true and
        // NEGATIVE_INFINITY.
        try {
            a = context.obtainStyledAttributes(attrs, ResourceIds.VerticalScrollGridView, 0, 0);
            safeScrollingEnabled = a.getBoolean(ResourceIds.VerticalScrollGridView_vertical_safe_scrolling_enable, true);
            scrollPxPerFrame = a.getFloat(ResourceIds.VerticalScrollGridView_vertical_smooth_scroller_px_per_frame, Float.NEGATIVE_INFINITY);
        } catch (Exception e) {
            TVCommonLog.e("VerticalScrollGridView", e);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    /**
     * 获取绘制帮助类
     *
     * @return 绘制帮助类
     */
    public EdgeDrawHelper getEdgeHelper() {
        return edgeHelper;
    }

    /**
     * Lets the edge helper's callback draw the children through ViewGroup.dispatchDraw without
     * re-entering this class's override.
     */
    private void superDispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * 设置边框和背景
     *
     * @param edgeBgMap
     *            边框和背景集合
     */
    public void setBgDrawableAndEdge(ConcurrentHashMap<String, EdgeBackground> edgeBgMap) {
        this.edgeBgMap = edgeBgMap;
        // The rectangles are recomputed from the current layout straight away, and the view is
        // then invalidated.
        updateBgDrawables();
    }

    private void updateBgDrawables() {
        if (edgeBgMap != null && !edgeBgMap.isEmpty()) {
            // Rectangles are updated only when children are laid out, but invalidate runs in every
            // case, including an empty or null map.
            if (getLayoutManager().getChildCount() > 0) {
                int start = getFirstVisiblePos();
                int end = getLastVisiblePos();
                for (EdgeBackground bgObj : edgeBgMap.values()) {
                    updateBgRect(start, end, bgObj);
                }
            }
        }
        invalidate();
    }

    /**
     * 计算背景首尾位置对应的矩形
     *
     * @param start
     *            起始位置
     * @param end
     *            最后位置
     * @param bg
     *            背景属性
     */
    private void updateBgRect(int start, int end, EdgeBackground bg) {
        if (bg == null || bg.iconDrawable == null) {
            return;
        }
        // Adapter positions are turned into child indexes by subtracting the first visible
        // position. For example, first visible 4 and startPosition 6 gives child index 2.
        View firstV = getLayoutManager().getChildAt(bg.startPosition - start);
        View lastV = getLayoutManager().getChildAt(bg.endPosition - start);
        Rect first = new Rect();
        if (firstV != null) { // 首位置可见
            // The rectangle starts empty, so the offset call yields the child's top-left corner in
            // this view's coordinates. Adding the width and height then gives the full bounds.
            offsetDescendantRectToMyCoords(firstV, first);
            first.right = first.left + firstV.getWidth();
            first.bottom = first.top + firstV.getHeight();
        } else {
            // The first and last positions are compared against the absolute last visible position
            // using their absolute values.
            if (bg.startPosition > end) {
                first.right = first.left = bg.endEdge;
            } else {
                first.right = first.left = bg.startEdge;
            }
        }
        Rect last = new Rect();
        if (lastV != null) {
            offsetDescendantRectToMyCoords(lastV, last);
            last.right = last.left + lastV.getWidth();
            last.bottom = last.top + lastV.getHeight();
        } else { // 最后位置不可见
            // The same rule applies to the end position: beyond the last visible row it uses
            // endEdge, and otherwise startEdge.
            if (bg.endPosition > end) {
                last.right = last.left = bg.endEdge;
            } else {
                last.right = last.left = bg.startEdge;
            }
        }

        bg.iconDrawable.setRects(first, last);
    }

    private int getFirstVisiblePos() {
        if (getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else {
            // Returns 0 for any other layout manager, so positions are then treated as child
            // indexes.
            return 0;
        }
    }

    private int getLastVisiblePos() {
        // The child count is the fallback when the layout manager is not a GridLayoutManager.
        int end = getLayoutManager().getChildCount();
        if (getLayoutManager() instanceof GridLayoutManager) {
            end = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        }
        return end;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The edge helper decides when, and around what, the children are drawn.
        edgeHelper.dispatchDraw(canvas, () -> superDispatchDraw(canvas));
    }

    @Override
    protected boolean dispatchGenericPointerEvent(MotionEvent event) {
        final RecyclerView.LayoutManager lm = getLayoutManager();
        boolean handled = false;
        // Wheel handling is skipped with no layout manager or while layout is frozen, and the
        // event then goes to super.
        if (null != lm && !isLayoutFrozen()) {
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                float vscroll = 0;
                float hscroll = 0;
                // Pointer devices negate AXIS_VSCROLL, so a wheel turned toward the user (a
                // negative axis value) becomes a positive vscroll and moves focus down. Rotary
                // encoders negate AXIS_SCROLL in the same way.
                if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                    if (lm.canScrollVertically()) {
                        vscroll = -event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    }
                } else if ((event.getSource() & InputDevice.SOURCE_ROTARY_ENCODER) != 0) {
                    hscroll = event.getAxisValue(MotionEvent.AXIS_SCROLL);
                    if (lm.canScrollVertically()) {
                        vscroll = -hscroll;
                    }
                }
                if (!MathUtils.isFloatEquals(vscroll, 0)) {
                    View focusView = findFocus();
                    // If this grid has no focused view, the window's focus is used. If there is
                    // none at all, the grid itself requests focus.
                    if (null == focusView) {
                        focusView = getRootView().findFocus();
                    }
                    if (null == focusView) {
                        requestFocus();
                    } else if (vscroll > 0) {
                        final View findNextFocusWrapAround = focusView.focusSearch(View.FOCUS_DOWN);
                        if (null != findNextFocusWrapAround) {
                            findNextFocusWrapAround.requestFocus();
                        }
                    } else if (vscroll < 0) {
                        final View findNextFocusWrapAround = focusView.focusSearch(View.FOCUS_UP);
                        if (null != findNextFocusWrapAround) {
                            findNextFocusWrapAround.requestFocus();
                        }
                    }
                    // The event counts as handled even when no next view was found, so super never
                    // scrolls the grid for it.
                    handled = true;
                }
            }
        }
        if (!handled && !super.dispatchGenericPointerEvent(event)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The long-press helper sees every key event before the grid, whether or not anything
        // later consumes it.
        getLongPressScrolling().handleKeyEvent(event);
        if (super.dispatchKeyEvent(event)) {
            return true;
        }

        // Safe scrolling gets only the events the grid left unconsumed, and the boundary helper
        // gets only those that safe scrolling also declined.
        if (getSafeScrolling().handleKeyEvent(event)) {
            return true;
        }

        boundaryHelper.onKeyEvent(event);
        return false;
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        boundaryHelper.onBeforeUnhandledMove(this, focused, direction);
        return boundaryHelper.onAfterUnhandledMove(super.dispatchUnhandledMove(focused, direction), focused, direction);
    }

    @Override
    public void draw(Canvas canvas) {
        if (customClipEnabled) {
            int index = canvas.save();
            // Clipping example: with height 1080, clipTopOffset 40, clipBottomOffset 60 and a
            // middle row selected, drawing is limited to y from 40 to 1020. Selecting row 0
            // removes the top limit, and selecting the last row removes the bottom limit.
            int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
            int top = getHeight();
            boolean topFocus = hasFocus() && getAdapter() != null && getSelectedPosition() == 0;
            boolean bottomFocus = hasFocus() && getAdapter() != null && getSelectedPosition() == (count - 1);
            canvas.clipRect(Integer.MIN_VALUE, topFocus ? Integer.MIN_VALUE : clipTopOffset, Integer.MAX_VALUE, bottomFocus ? Integer.MAX_VALUE : top - clipBottomOffset);
            // Edge backgrounds are drawn inside the clip and before super.draw, so the content is
            // painted over them.
            if (edgeBgMap != null && !edgeBgMap.isEmpty()) {
                for (EdgeBackground bg : edgeBgMap.values()) {
                    if (bg.iconDrawable == null) {
                        continue;
                    }
                    bg.iconDrawable.draw(canvas);
                }
            }
            super.draw(canvas);
            // Restores to the saved count, undoing the clip before the method returns.
            canvas.restoreToCount(index);
        } else {
            super.draw(canvas);
        }
    }

    /**
     * Turns on the custom clip flag and turns off child and padding clipping.
     * setWillNotDraw(false) makes sure draw runs for this view group.
     */
    public void disableClipping() {
        customClipEnabled = true;
        setClipChildren(false);
        setClipToPadding(false);
        setWillNotDraw(false);
    }

    //**************************************safeScroll**************************************


    private GridSafeScrollHandler safeScrolling = null;
    private LongPressScrollHelper longPressScrolling = null;

    private LongPressScrollHelper getLongPressScrolling() {
        if (longPressScrolling == null) {
            longPressScrolling = new LongPressScrollHelper(this);
        }
        return longPressScrolling;
    }

    private GridSafeScrollHandler getSafeScrolling() {
        if (safeScrolling == null) {
            // safeScrollingEnabled is read once, when the handler is first created, so later
            // changes to the field do not reach it.
            safeScrolling = new GridSafeScrollHandler(this, safeScrollingEnabled);
        }
        return safeScrolling;
    }


    /**
     * @param position RecyclerView对应的item position
     * @return 获取position对应的View的ViewHolder，只支持TvRecyclerViewGroup或者RecyclerView，其他类型返回null
     */
    public RecyclerView.ViewHolder getNestedViewHolder(int position, int childPosition) {
        // Returns null when the outer position is not laid out, and otherwise looks up the inner
        // position in a TvRecyclerViewGroup or a RecyclerView child.
        View nestedView = getViewByPosition(position);
        if (nestedView == null) {
            return null;
        }
        if (nestedView instanceof TvRecyclerViewGroup) {
            return ((TvRecyclerViewGroup) nestedView).getViewHolderAt(childPosition);
        }
        if (nestedView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) nestedView;
            View child = rv.getLayoutManager().findViewByPosition(childPosition);
            return child != null ? rv.getChildViewHolder(child) : null;
        }
        return null;
    }

    public void setBoundaryEnd(boolean boundaryEnd, int boundaryOffset) {
        boundaryHelper.setBoundaryDirection(boundaryEnd, boundaryOffset);
    }

    @Override
    public View focusSearch(int direction) {
        return boundaryHelper.interceptFocusSearch(direction) ? null : super.focusSearch(direction);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return boundaryHelper.interceptFocusSearch(direction) ? null : super.focusSearch(focused, direction);
    }

    public int getFirstVisibleIndex() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return -1;
    }

    public int getLastVisibleIndex() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }

    public int getFirstChildVisibleIndex(int boundIndex) {
        View boundView = getViewByPosition(boundIndex);
        if (boundView == null) {
            return -1;
        }
        if (boundView instanceof TvRecyclerViewGroup) {
            // A TvRecyclerViewGroup reports 0 when it holds any view and -1 when empty, while a
            // RecyclerView reports its GridLayoutManager's first visible position.
            return ((TvRecyclerViewGroup) boundView).getViewCount() > 0 ? 0 : -1;
        } else if (boundView instanceof RecyclerView) {
            LayoutManager layoutManager = ((RecyclerView) boundView).getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                return ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
        }
        return -1;
    }

    public int getLastChildVisibleIndex(int boundIndex) {
        View boundView = getViewByPosition(boundIndex);
        if (boundView == null) {
            return -1;
        }
        if (boundView instanceof TvRecyclerViewGroup) {
            // Returns the view count minus 1, which gives -1 for an empty group.
            return ((TvRecyclerViewGroup) boundView).getViewCount() - 1;
        } else if (boundView instanceof RecyclerView) {
            LayoutManager layoutManager = ((RecyclerView) boundView).getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        }
        return -1;
    }

    public View getViewByPosition(int position) {
        return getLayoutManager().findViewByPosition(position);
    }

    public void setScrollPxPerFrame(float scrollPxPerFrame) {
        this.scrollPxPerFrame = scrollPxPerFrame;
    }

    public void setOnLongScrollingListener(LongPressScrollHelper.LongScrollListener longScrollListener) {
        getLongPressScrolling().setLongScrollListener(longScrollListener);
    }

    public void setOnScrollingListener(LongPressScrollHelper.PressScrollListener listener) {
        getLongPressScrolling().setPressScrollListener(listener);
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        // The steady interpolator is used only below Android 15 and only while a long-press scroll
        // is running. A positive scrollPxPerFrame selects the fixed-speed variant.
        if (SteadyLinearInterpolator.isBelowAndroid15() && getLongPressScrolling().isLongScrolling()) {
            if (scrollPxPerFrame > 0) {
                SteadyLinearInterpolator.smoothScrollWithSpeed(this, dx, dy, scrollPxPerFrame);
            } else {
                SteadyLinearInterpolator.smoothScrollBy(this, dx, dy);
            }
        } else {
            super.smoothScrollBy(dx, dy);
        }
    }
}
