/*
 * Scrolls an immersive menu's content vertically as focus moves, and clips away the upper part of
 * the content while it is scrolled. requestChildFocus picks a target offset: it bottom-aligns the
 * focused child when the focused view sits under a scroll_to_bottom_area view, and returns to 0
 * otherwise. animateScrollTo then drives scrollTo through a ScrollAnimator. computeScroll and the
 * pre-draw listener both call setClipped, which rebuilds clipRect from clipTop, the focused view
 * and minClipTop; the rect is applied with setClipBounds on API 21 and later and in dispatchDraw
 * below that. Children are measured with unbounded height so they can be taller than the viewport.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.R;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

/**
 * 沉浸式菜单的滚动容器
 */
public class ImmerseMenuScrollView extends AutoFrameLayout {

    /**
     * Android 5.0及以上版本使用 setClipBounds 剪裁，否则在 dispatchDraw 中剪裁
     */
    private static final boolean clipBoundsSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * 滚动动画的插值器，先快后慢
     */
    private static final Interpolator scrollInterpolator = t -> easeOutQuint(t);

    /**
     * 限制菜单内容不被剪裁的最小top值
     */
    private static final int minClipTop = AutoDesignUtils.designpx2px(518);

    /**
     * 剪裁的初始top值
     */
    private static final int clipTop = AutoDesignUtils.designpx2px(528);

    /**
     * 焦点View上方额外保留不被剪裁的高度
     */
    private static final int focusPadding = AutoDesignUtils.designpx2px(14);

    /**
     * 当前执行的滚动动画
     */
    private ScrollAnimator scrollAnimator = null;

    /**
     * 是否已进行过剪裁
     */
    private boolean clipped = false;

    /**
     * 是否添加过 preDrawListener
     */
    private boolean preDrawListenerAdded = false;

    /**
     * ViewTree的绘制监听器
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * 剪裁区
     */
    private final Rect clipRect;

    /**
     * Both constructors must assign the final preDrawListener and clipRect fields, so each repeats
     * the same setup before initScrollView.
     */
    public ImmerseMenuScrollView(Context context) {
        super(context);
        preDrawListener = this::refreshClip;
        clipRect = new Rect();
        initScrollView();
    }

    public ImmerseMenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preDrawListener = this::refreshClip;
        clipRect = new Rect();
        initScrollView();
    }

    /**
     * Quintic ease-out: with f = t - 1 the result is f^5 + 1, which gives 0 at t = 0 and 1 at t =
     * 1. At t = 0.5 it is 1 - 0.03125 = 0.96875, so nearly the whole distance is covered in the
     * first half of the duration.
     */
    private static float easeOutQuint(float t) {
        float f = t - 1f;
        return f * f * f * f * f + 1.0f;
    }

    /**
     * The container itself never takes focus; with FOCUS_AFTER_DESCENDANTS focus lands on
     * descendants, and that is what reaches requestChildFocus.
     */
    private void initScrollView() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Updates clipRect and the clipped flag. It returns early without touching clip bounds or
     * invalidating when nothing changed, because refreshClip runs it before every draw. Every Rect
     * taken from RecyclerUtils.acquire is released on each exit path.
     */
    private void setClipped(boolean clipped) {
        if (clipped) {
            Rect r = RecyclerUtils.acquire(Rect.class);
            // The base clip keeps everything from clipTop down to the bottom of the view, in
            // coordinates relative to the visible area.
            r.set(0, clipTop, getWidth(), getHeight());
            View focus = findFocus();
            if (focus != null) {
                Rect view = RecyclerUtils.acquire(Rect.class);
                // The focused view's rect is extended upward by focusPadding so a strip above it
                // stays visible.
                view.set(0, -focusPadding, focus.getWidth(), focus.getHeight());
                ViewUtils.offsetDescendantRectToTargetCoords(focus, this, view);
                // Subtracting the scroll offset makes the focus rect relative to the visible area,
                // like r; dispatchDraw adds the offset back on the canvas path.
                view.offset(0, -getScrollY());
                r.union(view);
                // Union can only lower r.top, and this clamp stops it at minClipTop, so with a
                // focused view the top lies between minClipTop and clipTop. For example, a focus
                // rect starting at 300 design px yields 518, and one starting at 600 leaves 528.
                r.top = Math.max(r.top, minClipTop);
                RecyclerUtils.release(view);
            }
            // When the rect is unchanged, reapplying it is skipped to avoid a redundant
            // invalidation on each pre-draw pass.
            if (clipRect.equals(r)) {
                RecyclerUtils.release(r);
                return;
            }
            clipRect.set(r);
            RecyclerUtils.release(r);
        } else if (clipRect.isEmpty()) {
            return;
        } else {
            clipRect.setEmpty();
        }
        this.clipped = clipped;
        // API 21 and later hand the rect to the framework; older versions only invalidate, so that
        // dispatchDraw redraws with the clip.
        if (clipBoundsSupported) {
            if (clipped) {
                setClipBounds(clipRect);
            } else {
                setClipBounds(null);
            }
        } else {
            invalidate();
        }
    }

    /**
     * Walks from the given view, itself included, up through its parents. It stops at this
     * container or when a parent's cast yields null, and returns true once any view on the way has
     * id scroll_to_bottom_area.
     */
    private boolean hasTargetAncestor(View view) {
        while (view != null && view != this) {
            if (view.getId() == R.id.scroll_to_bottom_area) {
                return true;
            }
            view = TvVideoUtils.castIfInstance(view.getParent(), View.class);
        }
        return false;
    }

    /**
     * Registered as the pre-draw listener; it reapplies the current clipped state so clipRect
     * follows focus moves even when scrollY is unchanged. Returning true lets the draw proceed.
     */
    @SuppressWarnings("UnusedReturnValue")
    private boolean refreshClip() {
        setClipped(this.clipped);
        return true;
    }

    private void scrollToAnimatedValue(ValueAnimator animation) {
        scrollTo(0, (Integer) animation.getAnimatedValue());
    }

    private void animateScrollTo(int newScrollY) {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            // Repeated focus requests with the same target keep the running animation instead of
            // restarting it.
            if (scrollAnimator.endValue == newScrollY) {
                return;
            }
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        // This is read after any cancel, so a redirected scroll starts from wherever the previous
        // animation stopped.
        int scrollY = getScrollY();
        if ((newScrollY - scrollY) == 0) {
            return;
        }
        scrollAnimator = new ScrollAnimator(scrollY, newScrollY);
        scrollAnimator.setInterpolator(scrollInterpolator);
        // The duration is 0.75 ms per pixel of distance: scrolling from 0 to 400 takes 300 ms, and
        // so does 400 back to 0.
        scrollAnimator.setDuration((long) Math.abs(.75f * (newScrollY - scrollY)));
        scrollAnimator.addUpdateListener(this::scrollToAnimatedValue);
        scrollAnimator.start();
    }

    private void cancelScrollAnimation() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Clipping is on only while scrolled down; at scrollY 0 the clip is cleared and the full
        // content shows.
        setClipped(getScrollY() > 0);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // On the pre-API-21 path the canvas is already translated by the scroll, so the
        // viewport-relative clipRect is shifted by scrollY before clipping the children. The
        // canvas state is restored afterwards.
        if (!clipBoundsSupported && clipped) {
            final int count = canvas.save();
            Rect r = RecyclerUtils.acquire(Rect.class);
            r.set(clipRect);
            r.offset(0, getScrollY());
            canvas.clipRect(r);
            RecyclerUtils.release(r);
            super.dispatchDraw(canvas);
            canvas.restoreToCount(count);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec,
                                int parentHeightMeasureSpec) {
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
            getPaddingLeft() + getPaddingRight(), lp.width);
        final int childHeightMeasureSpec;
        // Height is UNSPECIFIED so children may be taller than this container and be scrolled;
        // width still follows the parent spec and the child's layout width.
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        final MarginLayoutParams lp =
            (MarginLayoutParams) child.getLayoutParams();
        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
            getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                + widthUsed, lp.width);
        // As in measureChild, the parent height spec and heightUsed are ignored; only the margins
        // are passed, with an UNSPECIFIED height.
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
            lp.topMargin + lp.bottomMargin, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag keeps the listener from being added twice, and lets detach remove it only when
        // it was added.
        if (!preDrawListenerAdded) {
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            preDrawListenerAdded = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (preDrawListenerAdded) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            preDrawListenerAdded = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (super.onRequestFocusInDescendants(direction, previouslyFocusedRect)) {
            return true;
        }
        // Fallback when the default search finds nothing: focus is offered to each child in index
        // order, stopping at the first that accepts.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View it = getChildAt(i);
            if (it != null && it.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // When hidden, any scroll animation is dropped and the content returns to the top, so the
        // next showing starts unscrolled and computeScroll clears the clip.
        if (visibility != View.VISIBLE) {
            cancelScrollAnimation();
            scrollTo(0, 0);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (hasTargetAncestor(focused)) {
            // Scrolls so the direct child's bottom meets this view's bottom, never below 0. A
            // child bottom of 1200 in a 1080-high view gives 120; a child ending at 900 gives 0.
            animateScrollTo(Math.max(0, child.getBottom() - getHeight()));
        } else {
            animateScrollTo(0);
        }
    }

    /**
     * A ValueAnimator over int scroll offsets that keeps its end value so animateScrollTo can
     * compare targets.
     */
    private static class ScrollAnimator extends ValueAnimator {

        public final int endValue;

        public ScrollAnimator(int start, int end) {
            super();
            setIntValues(start, end);
            this.endValue = end;
        }
    }

}
