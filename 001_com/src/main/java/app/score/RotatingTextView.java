/*
 * Shows a list of pooled text drawables one at a time in the same area, swapping them every 3000
 * ms with a 500 ms fade while the node is focused. Focus changes reach onStateChanged, which calls
 * start or stop. start shows the first item and posts cycleRunnable on a main-looper Handler. Each
 * run advances currentIndex and calls switchTo, which pairs crossFade on the outgoing item with
 * fadeIn on the incoming one. The run count, indices and the two animator fields are shared by
 * these paths and cleared by stop and reset, and instances come from and return to a recycler
 * pool.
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
import android.text.TextUtils;

import app.animation.CanvasProperties;
import app.recycler.RecyclerHelper;
import app.ui.text.BaseDrawableView;
import app.ui.text.MarqueeTextDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字首尾相接地播放
 */
public class RotatingTextView extends GroupNode {
    /**
     * Pooled list holding one drawable per text, built by setTexts; it is null when no texts are
     * set, and every method that uses it checks for that.
     */
    public List<MarqueeTextDrawable> items;
    private int textColor;
    private int textSpacing;
    private int maxLines;
    private TextUtils.TruncateAt ellipsize;
    private int textAlignment;
    /**
     * Total rotation time in milliseconds; cycleDuration / 3000 gives how many 3000 ms switches
     * cycleRunnable makes before it stops rescheduling.
     */
    public int cycleDuration;
    public int currentIndex;
    public int previousIndex;
    public boolean focused;
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;
    /**
     * Number of cycleRunnable runs since start; it is counted before the null check on items, so a
     * run with no items still adds one.
     */
    public int cycleCount;
    /**
     * Main-looper handler, so every scheduled switch and the animators it starts run on the UI
     * thread; stop clears everything queued on it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * With cycleDuration 10000, 10000 / 3000 = 3, so runs 1 to 3 (at 3000, 6000 and 9000 ms after
     * start) switch and reschedule. Run 4 at 12000 ms advances the indices once more and, if the
     * item still showing is not index 0, posts a last switchTo back to item 0 after 10000 - 3 *
     * 3000 = 1000 ms. It posts no further run, so the rotation ends there.
     */
    public final Runnable cycleRunnable = new Runnable() {
        @Override
        public void run() {
            if (!focused) {
                return;
            }
            cycleCount++;
            if (items == null) {
                return;
            }
            // Drops any other pending copy of this run before it may repost itself, so only one
            // chain of runs is queued.
            handler.removeCallbacks(cycleRunnable);
            // previousIndex becomes the item now on screen; the index then wraps, so with 3 items
            // it goes 0, 1, 2, 0.
            previousIndex = currentIndex;
            currentIndex++;
            if (currentIndex >= items.size()) {
                currentIndex = 0;
            }
            if (cycleCount <= cycleDuration / 3000) {
                switchTo(currentIndex, previousIndex);
                handler.postDelayed(cycleRunnable, 3000);
            } else if (cycleCount == cycleDuration / 3000 + 1 && previousIndex != 0) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        switchTo(0, previousIndex);
                    }
                };
                // Here cycleCount - 1 equals cycleDuration / 3000, so the delay is cycleDuration
                // modulo 3000 for a non-negative duration and never negative.
                handler.postDelayed(runnable, cycleDuration - (cycleCount - 1) * 3000);
            }
        }
    };

    protected RotatingTextView() {
    }

    /**
     * Takes an instance from the recycler pool instead of constructing one; the pool builds new
     * ones with the protected constructor registered below.
     */
    public static RotatingTextView obtain() {
        return RecyclerHelper.acquire(RotatingTextView.class);
    }

    static {
        // Registers factory, reset and recycle callbacks with the pool when the class loads,
        // before any obtain call can need them.
        RecyclerHelper.registerWithRecycler(RotatingTextView.class,
                RotatingTextView::new, RotatingTextView::reset, BaseDrawableView::recycle);
    }

    public static void release(RotatingTextView item) {
        BaseDrawableView.release(item);
    }

    /**
     * Returns every drawable and then the list itself to the pool, then nulls the field. Callers
     * run stop first so no animator or queued run still points at released drawables.
     */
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
     * Moves the outgoing item 24 up while its alpha goes from 255 to 0 over 500 ms. A fade-out
     * still held is cancelled first, so fadeOutAnimator refers to one animation at a time. When it
     * ends the item is hidden and its translation set back to 0, ready to fade in again on a later
     * switch.
     */
    public void crossFade(MarqueeTextDrawable previous, MarqueeTextDrawable next) {
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
        ObjectAnimator animator = new ObjectAnimator();
        animator.setValues(PropertyValuesHolder.ofInt(CanvasProperties.transYProperty, 0, -24),
                PropertyValuesHolder.ofInt(CanvasProperties.alphaProperty, 255, 0));
        animator.setTarget(previous);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                previous.setTranslationY(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                previous.setVisibility(255);
                previous.setVisible(false);
                previous.setTranslationY(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }
        });
        animator.start();
        fadeOutAnimator = animator;
    }

    /**
     * Stores the colour for items made by later setTexts calls and applies it to current items,
     * which this loop also hides.
     */
    public void setTextColor(int color) {
        if (items != null) {
            for (MarqueeTextDrawable drawable : items) {
                drawable.setTextColor(color);
                drawable.setVisible(false);
            }
        }
        textColor = color;
    }

    public void setCycleDuration(int cycleDuration) {
        this.cycleDuration = cycleDuration;
    }

    /**
     * Does nothing unless the indices fit the list and there are at least two items; a single item
     * was already shown by start and has nothing to rotate to. The outgoing and incoming
     * animations start together, so the two texts overlap during the 500 ms.
     */
    public void switchTo(int currentIndex, int previousIndex) {
        if (items == null || currentIndex < 0 || currentIndex >= items.size()) {
            return;
        }
        if (previousIndex >= items.size()) {
            return;
        }
        if (items.size() > 1) {
            crossFade(items.get(previousIndex), items.get(currentIndex));
            fadeIn(items.get(currentIndex));
        }

    }

    /**
     * Called by the pool on reuse. stop runs before clearItems so no queued run or animator
     * touches released drawables, then each field goes back to its default, with text colour
     * opaque white.
     */
    @Override
    public void reset() {
        super.reset();
        stop();
        clearItems();
        textColor = 0xffffffff;
        textSpacing = 0;
        maxLines = 0;
        ellipsize = null;
        textAlignment = 0;
        cycleDuration = 0;
        currentIndex = 0;
        previousIndex = 0;
        focused = false;
        fadeInAnimator = null;
        fadeOutAnimator = null;
        cycleCount = 0;
    }

    /**
     * Stores the three layout values for later setTexts calls and pushes them to current items
     * through the same setters setTexts uses.
     */
    public void setTextLayout(int maxLines, TextUtils.TruncateAt ellipsize, int textAlignment) {
        if (items != null) {
            for (MarqueeTextDrawable drawable : items) {
                drawable.setTextSizeDesign(maxLines);
                drawable.setEllipsize(ellipsize);
                drawable.setMaxLines(textAlignment);
            }
        }
        this.maxLines = maxLines;
        this.ellipsize = ellipsize;
        this.textAlignment = textAlignment;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Drawing is wrapped in save/restore with onBeforeChildren/onAfterChildren only while an animator is held,
        // because moving items can leave the bounds.
        if (isRunning()) {
            final int layers = canvas.save();
            onBeforeChildren(canvas);
            for (BaseDrawableView item : items) {
                item.drawIfVisible(canvas);
            }
            onAfterChildren(canvas);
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

    /**
     * Focus is the only state read: the rotation starts when state_focused appears in the set and
     * stops when it leaves. Returns true only when focus actually changed, so a repeated state
     * triggers neither start nor stop.
     */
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

    @Override
    public void setVisibleBounds(int left, int top, int right, int bottom) {
        super.setVisibleBounds(left, top, right, bottom);
        if (items != null) {
            for (MarqueeTextDrawable item : items) {
                item.setVisibleBounds(left, top, right, bottom);
            }
        }
    }

    /**
     * True whenever an animator field is set. Those fields are cleared only in stop and reset, not
     * when an animation ends, so after the first switch this stays true until stop and drawContent
     * keeps its save/restore path.
     */
    @Override
    public boolean isRunning() {
        return fadeInAnimator != null
                || fadeOutAnimator != null;
    }

    /**
     * Needs focus, and restarts from the first item with cycleCount 0. A single item is just shown
     * and never rotated; with more, items 1 and up are hidden, item 0 is shown and the first
     * switch comes after 3000 ms.
     */
    @Override
    public void start() {
        if (!focused) {
            return;
        }
        currentIndex = 0;
        previousIndex = 0;
        cycleCount = 0;
        if (items != null) {
            if (items.size() == 1) {
                items.get(0).setVisible(true);
            } else {
                for (int i = items.size() - 1; i >= 1; i--) {
                    items.get(i).setVisible(false);
                }
                items.get(0).setVisible(true);
                handler.postDelayed(cycleRunnable, 3000);
            }
        }
    }

    /**
     * Clears all queued runs, including a pending last switch back to item 0. Each animator is
     * ended before its listeners are removed, so the end callbacks still run and leave the
     * drawables at their final state; then every item is hidden.
     */
    @Override
    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (fadeInAnimator != null) {
            fadeInAnimator.end();
            fadeInAnimator.removeAllListeners();
            fadeInAnimator = null;
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.end();
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator = null;
        }
        if (items != null) {
            for (MarqueeTextDrawable item : items) {
                item.setVisible(false);
            }
        }
    }

    /**
     * Stops and releases the current items before building new ones, so nothing scheduled refers
     * to the old list; null or empty input leaves items null. Each new item copies the stored
     * colour, layout values and spacing and takes this node's current visible rect. All start
     * hidden and nothing is restarted here.
     */
    public void setTexts(List<String> texts) {
        stop();
        clearItems();
        if (texts == null || texts.isEmpty()) {
            return;
        }
        final Rect rect = getVisibleRect();
        items = RecyclerHelper.acquire(ArrayList.class);
        for (int i = 0; i < texts.size(); i++) {
            MarqueeTextDrawable item = MarqueeTextDrawable.obtain();
            item.setParent(this);
            item.setTextIfChanged(texts.get(i));
            item.setTextColor(textColor);
            item.setTextSizeDesign(maxLines);
            item.setEllipsize(ellipsize);
            item.setMaxLines(textAlignment);
            item.setVisible(false);
            item.setMaxWidthDesign(textSpacing);
            item.setVisibleBounds(rect.left, rect.top, rect.right, rect.bottom);
            items.add(item);
        }
    }

    /**
     * The stored value goes to setMaxWidthDesign on current items and on items made by later
     * setTexts calls.
     */
    public void setTextSpacing(int textSpacing) {
        if (items != null) {
            for (MarqueeTextDrawable item : items) {
                item.setMaxWidthDesign(textSpacing);
            }
        }
        this.textSpacing = textSpacing;
    }

    /**
     * Counterpart of crossFade: the item starts 24 below its place at alpha 0 and rises to offset
     * 0 at full alpha over 500 ms. It is made visible in onAnimationStart so the first frame
     * draws, and stays visible at the end. A fade-in still held is cancelled first.
     */
    public void fadeIn(MarqueeTextDrawable view) {
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }
        ObjectAnimator animator = new ObjectAnimator();
        animator.setValues(PropertyValuesHolder.ofInt(CanvasProperties.transYProperty, 24, 0),
                PropertyValuesHolder.ofInt(CanvasProperties.alphaProperty, 0, 255));
        animator.setTarget(view);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setTranslationY(24);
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
        fadeInAnimator = animator;
    }
}
