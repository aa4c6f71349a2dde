/*
 * Scrolls a list of single-line texts upward while the node is focused and visible: each step
 * slides a new text into a bottom band, lifts the current one to a top band and slides the one
 * above out. start lays the items out hidden and posts cycleRunnable on a main-looper Handler;
 * each run calls advance, which picks the animations from nextIndex and shifts previousIndex,
 * currentIndex and nextIndex along. The sequence plays once through the list and stops at its end.
 * stop, reset and setTexts clear queued runs and the three animator fields that isRunning reads.
 */
package app.score;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Interpolator;

import app.animation.CanvasProperties;
import app.interpolator.CubicBezierInterpolator;
import app.recycler.RecyclerHelper;
import app.ui.text.BaseDrawableView;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.ui.animation.CanvasUpAnimator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 文字首尾相接地播放
 */
public class SlidingTextView extends GroupNode {
    /**
     * Copy-on-write list, so setVisibleBounds can remove items while iterating; null when no texts
     * are set.
     */
    public CopyOnWriteArrayList<MarqueeTextDrawable> items;
    private int textColor;
    private int textSpacing;
    private int maxLines;
    private boolean reverse = false;

    /**
     * -1 means no step has run yet; start sets all three indices to 0 and each advance moves them
     * up by one.
     */
    private int previousIndex = -1;
    private int currentIndex = -1;
    public int nextIndex = -1;
    public boolean focused;
    private ObjectAnimator slideInAnimator;
    private ObjectAnimator slideOutAnimator;
    private ObjectAnimator upAnimator;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One easing curve shared by all three animators, so the slide-in, lift and slide-out move in
     * step.
     */
    private final Interpolator interpolator = new CubicBezierInterpolator(0.17, 0.17, 0.0, 1.0);

    /**
     * Runs first 500 ms after start, then every 1500 ms. It stops rescheduling once nextIndex
     * reaches the list size: with 3 items it steps at 500, 2000 and 3500 ms, and the run at 5000
     * ms ends the sequence without animating.
     */
    public final Runnable cycleRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(cycleRunnable);
            if (!focused) {
                return;
            }
            if (items == null || items.isEmpty() || nextIndex >= items.size()) {
                return;
            }
            // Covers a run reached without start having set nextIndex to 0.
            if (nextIndex == -1) {
                nextIndex = 0;
            }
            advance();
            handler.postDelayed(cycleRunnable, 1500);
        }
    };

    protected SlidingTextView() {
    }

    public static SlidingTextView obtain() {
        return RecyclerHelper.acquire(SlidingTextView.class);
    }

    static {
        RecyclerHelper.registerWithRecycler(SlidingTextView.class,
                SlidingTextView::new, SlidingTextView::reset, BaseDrawableView::recycle);
    }

    /**
     * Hides every item and places it in a 64-high band along the bottom of the visible area, the
     * slot each item slides into; with bottom 200 the band spans 136 to 200.
     */
    private void layoutItems() {
        if (items == null || items.isEmpty()) {
            return;
        }
        final int left = getVisibleLeft();
        final int bottom = getVisibleBottom();
        final int right = getVisibleRight();
        for (MarqueeTextDrawable item : items) {
            item.setVisible(false);
            item.setVisibleBounds(left, bottom - 64, right, bottom);
        }
    }

    public static void release(SlidingTextView item) {
        BaseDrawableView.release(item);
    }

    private void clearItems() {
        if (items != null) {
            for (BaseDrawableView item : items) {
                RecyclerHelper.release(item);
            }
            RecyclerHelper.release(items);
        }
        items = null;
    }

    /**
     * The item starts 64 below its band at alpha 0 and reaches its place at full alpha in 500 ms;
     * it is shown from the first frame. A slide-in still held is cancelled first.
     */
    public void slideIn(MarqueeTextDrawable view) {
        if (slideInAnimator != null) {
            slideInAnimator.cancel();
            slideInAnimator = null;
        }
        ObjectAnimator animator = new ObjectAnimator();
        animator.setValues(PropertyValuesHolder.ofInt(CanvasProperties.transYProperty, 64, 0),
                PropertyValuesHolder.ofInt(CanvasProperties.alphaProperty, 0, 255));
        animator.setTarget(view);
        animator.setDuration(500);
        animator.setInterpolator(interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setTranslationY(64);
                view.setVisible(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisible(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }
        });
        animator.start();
        slideInAnimator = animator;
    }

    /**
     * Lifts the item a further 64 while fading it out. At the end it is hidden, its translation
     * cleared and its bounds set to the visible rect stretched 64 above its top.
     */
    public void slideOut(MarqueeTextDrawable view) {
        if (slideOutAnimator != null) {
            slideOutAnimator.cancel();
            slideOutAnimator = null;
        }
        ObjectAnimator animator = new ObjectAnimator();
        animator.setValues(PropertyValuesHolder.ofInt(CanvasProperties.transYProperty, 0, -64),
                PropertyValuesHolder.ofInt(CanvasProperties.alphaProperty, 255, 0));
        animator.setTarget(view);
        animator.setDuration(500);
        animator.setInterpolator(interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setTranslationY(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(255);
                view.setVisible(false);
                view.setTranslationY(0);
                final Rect rect = getVisibleRect();
                view.setVisibleBounds(rect.left, rect.top - 64, rect.right, rect.bottom);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }
        });
        animator.start();
        slideOutAnimator = animator;
    }

    /**
     * Drives the "up" property of a CanvasUpAnimator wrapping the item from 0 to 84 in 500 ms,
     * found by name through its setter. At the end the item's bounds become a 64-high band at the
     * top of the visible rect, the item slideOut later takes away.
     */
    public void moveUp(MarqueeTextDrawable view) {
        if (upAnimator != null) {
            upAnimator.cancel();
            upAnimator = null;
        }

        ObjectAnimator animator = ObjectAnimator.ofInt(new
                CanvasUpAnimator(view), "up", new int[]{0, 84});
        animator.setDuration(500);
        animator.setInterpolator(interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(255);
                final Rect rect = getVisibleRect();
                view.setVisibleBounds(rect.left, rect.top, rect.right, rect.top + 64);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }
        });
        animator.start();
        upAnimator = animator;
    }

    /**
     * Stored for items made by later setTexts calls and passed to setFakeBold on current ones.
     */
    public void setReverse(boolean reverse) {
        if (items != null) {
            for (MarqueeTextDrawable item : items) {
                item.setFakeBold(reverse);
            }
        }
        this.reverse = reverse;
    }

    /**
     * Called by the pool on reuse; stop runs before clearItems so nothing queued touches released
     * drawables, then the indices return to -1 and the other fields to their defaults.
     */
    @Override
    public void reset() {
        super.reset();
        stop();
        clearItems();
        textColor = 0xffffffff;
        textSpacing = 0;
        maxLines = 0;
        nextIndex = -1;
        currentIndex = -1;
        previousIndex = -1;
        focused = false;
        slideInAnimator = null;
        slideOutAnimator = null;
        upAnimator = null;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Drawing is wrapped in save/restore only while an animator is held; items draw in list
        // order either way.
        if (isRunning()) {
            final int layers = canvas.save();
            for (BaseDrawableView item : items) {
                item.drawIfVisible(canvas);
            }
            canvas.restoreToCount(layers);
        } else {
            for (BaseDrawableView item : items) {
                item.drawIfVisible(canvas);
            }
        }
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChanged(int[] stateSet) {
        super.onStateChanged(stateSet);

        boolean nextState = false;
        for (final int state : stateSet) {
            if (state == android.R.attr.state_focused) {
                nextState = true;
                break;
            }
        }

        if (nextState != focused) {
            focused = nextState;
            if (focused) {
                start();
            } else {
                stop();
            }
            return true;
        }
        return false;
    }

    /**
     * Becoming visible restarts the sequence only if the node is focused and holds no animator,
     * since start checks both; hiding always stops it.
     */
    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if (visible) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Each text becomes one pooled drawable limited to one line, taking the stored colour, size
     * value, fake-bold flag and spacing plus this node's visible rect. All start hidden, and
     * nothing is restarted here.
     */
    public void setTexts(List<CharSequence> texts) {
        stop();
        clearItems();
        if (texts == null || texts.isEmpty()) {
            return;
        }
        final Rect rect = getVisibleRect();
        items = RecyclerHelper.acquire(CopyOnWriteArrayList.class);
        for (int i = 0; i < texts.size(); i++) {
            MarqueeTextDrawable item = MarqueeTextDrawable.obtain();
            item.setParent(this);
            item.setTextIfChanged(texts.get(i));
            item.setTextColor(textColor);
            item.setTextSizeDesign(maxLines);
            item.setMaxLines(1);
            item.setFakeBold(reverse);
            item.setVisible(false);
            item.setMaxWidthDesign(textSpacing);
            item.setVisibleBounds(rect.left, rect.top, rect.right, rect.bottom);
            items.add(item);
        }
    }

    @Override
    public void setVisibleBounds(int left, int top, int right, int bottom) {
        super.setVisibleBounds(left, top, right, bottom);
        if (items == null) {
            return;
        }
        if (items.size() < 1) {
            setVisible(false);
            return;
        }
        if (isRunning()) {
            return;
        }
        for (MarqueeTextDrawable item : items) {
            if (right - left < item.getFirstLineWidth()) {
                items.remove(item);
                continue;
            }
            item.setVisibleBounds(left, bottom - 64, right, bottom);
        }
    }

    /**
     * Animator fields are nulled only by stop and reset, so after the first step this stays true
     * until stop, which also makes start return early.
     */
    @Override
    public boolean isRunning() {
        return slideInAnimator != null || slideOutAnimator != null || upAnimator != null;
    }

    /**
     * Needs focus and no held animator. Lays the items out, sets all indices to 0 and schedules
     * the first step 500 ms later when there is at least one item.
     */
    @Override
    public void start() {
        if (!focused || isRunning()) {
            return;
        }
        layoutItems();
        previousIndex = 0;
        currentIndex = 0;
        nextIndex = 0;
        if (items != null && (!items.isEmpty())) {
            handler.postDelayed(cycleRunnable, 500);
        }
    }

    /**
     * Each animator is ended before its listeners are removed, so the end callbacks still place
     * items. layoutItems then hides them all and moves them back to the bottom band.
     */
    @Override
    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (slideInAnimator != null) {
            slideInAnimator.end();
            slideInAnimator.removeAllListeners();
            slideInAnimator = null;
        }
        if (slideOutAnimator != null) {
            slideOutAnimator.end();
            slideOutAnimator.removeAllListeners();
            slideOutAnimator = null;
        }
        if (upAnimator != null) {
            upAnimator.end();
            upAnimator.removeAllListeners();
            upAnimator = null;
        }
        layoutItems();
    }

    /**
     * Expects items to hold nextIndex, which cycleRunnable checks. Step 0 slides item 0 in; step 1
     * lifts item 0 and slides item 1 in; from step 2 on, the item at previousIndex leaves,
     * currentIndex lifts and nextIndex enters. With 4 items, step 2 slides out 0, lifts 1 and
     * brings in 2, leaving previous 1, current 2, next 3.
     */
    public void advance() {
        if (nextIndex == -1) {
            return;
        }
        if (nextIndex == 0) {
            // currentIndex is assigned inside the call, while previousIndex keeps the 0 that start
            // gave it.
            slideIn(items.get(currentIndex = nextIndex));
        } else if (nextIndex == 1) {
            moveUp(items.get(currentIndex));
            slideIn(items.get(nextIndex));
            previousIndex = currentIndex;
            currentIndex = nextIndex;
        } else {
            slideOut(items.get(previousIndex));
            moveUp(items.get(currentIndex));
            slideIn(items.get(nextIndex));
            previousIndex = currentIndex;
            currentIndex = nextIndex;
        }
        nextIndex = currentIndex + 1;
    }

    public boolean hasNoItems() {
        return items == null || items.isEmpty();
    }

    /**
     * Stored for later setTexts calls and passed to setTextSizeDesign on current items.
     */
    public void setMaxLines(int maxLines) {
        if (items != null) {
            for (MarqueeTextDrawable item : items) {
                item.setTextSizeDesign(maxLines);
            }
        }
        this.maxLines = maxLines;
    }
}
