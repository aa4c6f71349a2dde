/*
 * Drives a scroll-position thumb (the container view) for a TextView or RecyclerView (the
 * content), keeping the thumb's translationY proportional to the content's scroll offset. The
 * static bind methods create an instance and hook key, generic-motion, touch and scroll listeners.
 * On every content layout they recompute contentHeight and viewHeight, then size the thumb or hide
 * it. Keys, wheel and rotary events go through handleDirectionKey into a 300 ms ValueAnimator
 * whose frames call applyScrollRatio; touch drags and flings go through the GestureDetector into
 * onScrollDelta and onFling2. Positions are a ratio in [0, 1] of translationY over the thumb's
 * travel (viewHeight minus thumb height), and the content offset is that ratio times contentHeight
 * minus viewHeight.
 */
package app.detail2;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MathUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * 简易的滚动控制类，使用View移动来指示内容的滚动位置
 */
public class ContentScroller implements View.OnKeyListener, View.OnGenericMotionListener, View.OnTouchListener {

    /**
     * Includes the instance hash so log lines from several scrollers on one page can be told
     * apart.
     */
    public final String tag = "Scroller_" + hashCode();
    public final View content; // 内容View
    private final View container; // 容器View

    private final GestureDetector gestureHelper;

    /**
     * Scrollable height of the content minus the offset at both ends; it stays 0 until set, and
     * every scroll path does nothing while it is not positive.
     */
    private float contentHeight = 0F;

    /**
     * Visible height of the content view minus the offset at both ends, refreshed on each layout.
     */
    private float viewHeight = 0F;

    /**
     * The single scroll animation; starting a new one cancels the previous, and while it runs, key
     * and fling input is consumed without scrolling.
     */
    private ValueAnimator animator = null;

    /**
     * Set only around content.scrollBy in applyScrollRatio, so onContentScrolled ignores a scroll
     * callback caused by that call instead of moving the thumb a second time.
     */
    private boolean ignoreScroll = false;

    @SuppressLint("ClickableViewAccessibility")
    public static void bindTextContent(View container, TextView content, float offset) {
        var cls = new ContentScroller(container, content);
        // The thumb starts hidden; the layout listener shows it only once the text proves taller
        // than its view.
        container.setVisibility(View.INVISIBLE);
        container.setOnKeyListener(cls);
        container.setOnGenericMotionListener(cls);
        content.setOnGenericMotionListener(cls);
        // Only the content gets the touch listener, so drags and flings are recognised on the text
        // itself while keys arrive through the container.
        content.setOnTouchListener(cls);

        content.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                updateTextLayout(content, container, offset, cls, v, left, top, right, bottom, oldLeft, oldTop,
                        oldRight, oldBottom));

    }

    public static void bindRecyclerContent(View container, RecyclerView content, float allHeight, float offset) {
        var cls = new ContentScroller(container, content);
        // For a list the content height is fixed once from allHeight less the offset at both ends;
        // layout changes refresh only viewHeight.
        final float viewHeight = allHeight - offset - offset;
        cls.setContentHeight(viewHeight);
        container.setVisibility(View.INVISIBLE);
        container.setOnKeyListener(cls);
        container.setOnGenericMotionListener(cls);

        // Any vertical scroll the list reports is mirrored onto the thumb through
        // onContentScrolled.
        content.addOnScrollListener(cls.scrollListener);
        content.setOnGenericMotionListener(cls);

        content.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                updateRecyclerLayout(content, offset, cls, viewHeight, container, v, left, top, right, bottom,
                        oldLeft, oldTop, oldRight, oldBottom));

    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
            // Horizontal dx is ignored; only the vertical delta moves the thumb.
            onContentScrolled(dy);
        }
    };

    private ContentScroller(View container, View content) {
        this.container = container;
        this.content = content;
        gestureHelper = new GestureDetector(container.getContext(), gestureListener);
        // Long press is disabled so that holding still before a drag still yields onScroll
        // callbacks.
        gestureHelper.setIsLongpressEnabled(false);
        TVCommonLog.i(tag, "Scroller: content = [" + content + "]");
    }

    /**
     * Thumb height is the view height times view/content; for example, 400 px shown of 1000 px
     * gives 400 × 0.4 = 160 px.
     */
    private static void applyHeight(View view, float boxHeight, float scaleY) {
        view.setVisibility(View.VISIBLE);
        ViewUtils.setLayoutHeight(view, (int) (boxHeight * scaleY));
    }

    private static void updateRecyclerLayout(RecyclerView content, float offset, ContentScroller cls, float finalContentHeight, View container, View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        float viewHeight = content.getHeight() - offset - offset;
        cls.setViewHeight(viewHeight);
        // A near-zero height on either side forces an infinite scale, so the thumb is hidden
        // rather than dividing by zero.
        float scaleY = finalContentHeight < 0.0001 || viewHeight < 0.0001 ? Float.POSITIVE_INFINITY : viewHeight / finalContentHeight;
        if (scaleY < 1f) {
            // Posted so the layout-param change runs after the current layout pass instead of
            // inside this layout callback.
            container.post(() -> applyHeight(container, viewHeight, scaleY));
        } else {
            container.setVisibility(View.INVISIBLE);
        }
    }

    private static void applyTextHeight(View view, float boxHeight, float scaleY) {
        view.setVisibility(View.VISIBLE);
        ViewUtils.setLayoutHeight(view, (int) (boxHeight * scaleY));
    }

    private static void updateTextLayout(TextView content, View container, float offset, ContentScroller cls, View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Until the TextView has built its text layout there is no text height to compare, so the
        // thumb stays hidden.
        if (content.getLayout() == null) {
            container.setVisibility(View.INVISIBLE);
            return;
        }
        // Full laid-out text height, which exceeds the view's own height when the text overflows.
        float contentHeight = content.getLayout().getHeight() - offset - offset;
        cls.setContentHeight(contentHeight);

        float viewHeight = content.getHeight() - offset - offset;
        cls.setViewHeight(viewHeight);
        final float boxHeight = viewHeight;
        float scaleY = contentHeight < 0.0001 || boxHeight < 0.0001 ? Float.POSITIVE_INFINITY : boxHeight / contentHeight;
        // A scale below 1 means the text is taller than its view and needs a thumb; for example,
        // 1000 px of text in a 400 px view gives 0.4.
        if (scaleY < 1f) {
            container.post(() -> applyTextHeight(container, boxHeight, scaleY));
        } else {
            container.setVisibility(View.INVISIBLE);
        }
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        // Each frame carries an absolute target ratio, and applyScrollRatio turns it into the step
        // from the current position.
        Object animatedValue = animation.getAnimatedValue();
        if (animatedValue instanceof Number number) {
            float value = number.floatValue();
            applyScrollRatio(value);
        }
    }

    private boolean handleDirectionKey(int keyCode) {
        // 内容需要Scroll否则不处理
        if (contentHeight <= 0f || viewHeight <= 0f) {
            return KeyEvent.KEYCODE_DPAD_UP == keyCode || KeyEvent.KEYCODE_DPAD_DOWN == keyCode;
        }
        float totalScrollDelta = contentHeight - viewHeight;
        if (totalScrollDelta <= 0f) {
            return false;
        }

        // Keys arriving mid-animation, including held-key repeats, are consumed and dropped so
        // steps do not stack.
        if (isAnimating()) {
            return true;
        }
        // 每次按键滚动可见高度的90%
        float jump = viewHeight * 0.9f / totalScrollDelta;
        if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
            return smoothScrollBy(-jump);
        } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
            return smoothScrollBy(jump);
        }
        return false;
    }

    /**
     * Moves content and thumb so the thumb sits at ratio. With the thumb at 0, travel 240 and
     * scroll range 600, ratio 0.3 gives a distance of 180 px, and the thumb moves 180 / 600 × 240
     * = 72 px, which is 0.3 of its travel.
     */
    private void applyScrollRatio(float ratio) {
        float contentHeight = this.contentHeight;
        float viewHeight = this.viewHeight;
        int boxHeight = container.getHeight();
        if (contentHeight > 0f && viewHeight > 0f && boxHeight > 0) {
            // available is the thumb's travel and totalScrollDelta the content's; the two ranges
            // map linearly onto each other.
            float available = viewHeight - boxHeight;
            float totalScrollDelta = contentHeight - viewHeight;
            float value = ratio - container.getTranslationY() / available;
            int distance = (int) (value * totalScrollDelta);
            ignoreScroll = true;
            content.scrollBy(0, distance);
            // The thumb moves by the truncated pixel distance, not the requested ratio, so it
            // stays matched to what the content actually scrolled.
            container.setTranslationY(container.getTranslationY() + distance / totalScrollDelta * available);
            ignoreScroll = false;
        }
    }

    private void setContentHeight(float contentHeight) {
        TVCommonLog.i(tag, "setContentHeight: contentHeight = [" + contentHeight + "]");
        this.contentHeight = contentHeight;
    }

    private void setViewHeight(float viewHeight) {
        TVCommonLog.i(tag, "setViewHeight: viewHeight = [" + viewHeight + "]");
        this.viewHeight = viewHeight;
    }

    /**
     * progress is a signed ratio change. The target is clamped to [0, 1], and when it equals the
     * current ratio (already at an edge), false is returned so the key goes unhandled.
     */
    private boolean smoothScrollBy(float progress) {
        TVCommonLog.i(tag, "smoothScrollBy: deltaRatio = [" + progress + "]");
        float viewHeight = this.viewHeight;
        int boxHeight = container.getHeight();
        if (viewHeight > 0f && boxHeight > 0) {
            float available = viewHeight - boxHeight;
            if (available > 0) {
                final float fromRatio = container.getTranslationY() / available;

                float nextProgress = fromRatio + progress;
                nextProgress = TvVideoUtils.clampFloat(nextProgress, 0f, 1f);
                if (!MathUtils.isFloatEquals(fromRatio, nextProgress)) {
                    return smoothScrollTo(nextProgress);
                }
            }
        }
        return false;
    }

    private boolean smoothScrollTo(float toRatio) {
        return animateScrollTo(toRatio, null);
    }

    /**
     * Animates over 300 ms from the thumb's current ratio to toRatio, cancelling any running
     * animation first. It returns false and starts nothing when either height is unknown or the
     * thumb fills the whole view.
     */
    private boolean animateScrollTo(float toRatio, TimeInterpolator interpolator) {
        TVCommonLog.i(tag, "smoothScrollTo: targetRatio = [" + toRatio + "]");

        float viewHeight = this.viewHeight;
        int boxHeight = container.getHeight();
        if (viewHeight > 0f && boxHeight > 0) {
            float available = viewHeight - boxHeight;
            if (available > 0) {
                final float fromRatio = container.getTranslationY() / available;
                if (animator != null) {
                    animator.cancel();
                }
                animator = ValueAnimator.ofFloat(fromRatio, toRatio);
                animator.setDuration(300);
                if (interpolator == null) {
                    interpolator = new AccelerateDecelerateInterpolator();
                }
                animator.setInterpolator(interpolator);
                animator.addUpdateListener(this::onAnimationUpdate);
                animator.start();
                return true;
            }
        }
        return false;
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            TVCommonLog.i(tag, "onFling: velocityY = [" + velocityY + "]");

            // Flings during a running animation are consumed but ignored.
            if (isAnimating()) {
                return true;
            }
            onFling2(velocityY);

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the finger's movement since the last event, positive when moving up,
            // and is applied one-to-one as content scroll.
            onScrollDelta(distanceY);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap is turned into a click on the content view.
            return content.performClick();
        }
    };

    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        float scroll;
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            float vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            scroll = -vScroll;
        } else if ((event.getSource() & InputDevice.SOURCE_ROTARY_ENCODER) != 0) {
            scroll = -event.getAxisValue(MotionEvent.AXIS_SCROLL);
        } else {
            scroll = 0f;
        }
        if (scroll > 0) {
            // 上滚
            return handleDirectionKey(KeyEvent.KEYCODE_DPAD_DOWN);
        } else if (scroll < 0f) {
            // 下滚
            return handleDirectionKey(KeyEvent.KEYCODE_DPAD_UP);
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled; key-up always returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return handleDirectionKey(keyCode);
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureHelper.onTouchEvent(event);
    }

    ////////////////////////////////
    /* 内容滚动，Handle惯性滚动 */
    //////////////////////////////

    /**
     * 由recyclerView滚动来更新位置
     */
    public void onContentScrolled(int dy) {
        // Zero deltas are skipped, and so are scrolls made by applyScrollRatio itself, since that
        // method already moved the thumb.
        if (dy == 0) {
            return;
        }
        if (ignoreScroll) {
            return;
        }
        // 内容需要Scroll否则不处理
        float contentHeight = this.contentHeight;
        float viewHeight = this.viewHeight;
        int boxHeight = container.getHeight();
        if (contentHeight > 0 && viewHeight > 0f && boxHeight > 0) {
            float available = viewHeight - boxHeight;
            float totalScrollDelta = contentHeight - viewHeight;
            float translationY = container.getTranslationY();
            // Content pixels map to thumb pixels by available / totalScrollDelta; for example, dy
            // 60 with 240 / 600 moves the thumb 24 px, then the result is clamped to [0,
            // available].
            float nextTop = translationY + dy / totalScrollDelta * available;
            if (nextTop < 0f) {
                container.setTranslationY(0f);
            } else if (nextTop > available) {
                container.setTranslationY(available);
            } else {
                container.setTranslationY(nextTop);
            }
        }
    }

    /**
     * 由手势惯性滑动来动画更新位置
     *
     * @param velocityY 纵向速度
     */
    public void onFling2(float velocityY) {
        if (!MathUtils.isFloatEquals(velocityY, 0f)) {
            final float animateTime = 300f;

            // The fling distance is a third of what 300 ms at that speed would cover, negated
            // because an upward fling has negative velocityY but scrolls content down. For
            // example, velocityY −3000 px/s gives 300 px, which with range 600 and travel 240
            // moves the thumb 120 px.
            final float translate = -(velocityY * animateTime / 1000f / 3f);
            float contentHeight = this.contentHeight;
            float viewHeight = this.viewHeight;
            int boxHeight = container.getHeight();
            if (contentHeight > 0 && viewHeight > 0f && boxHeight > 0) {
                float available = viewHeight - boxHeight;
                float totalScrollDelta = contentHeight - viewHeight;
                if (available > 0 && totalScrollDelta > 0) {
                    float nextTop = container.getTranslationY() + translate / totalScrollDelta * available;
                    final float toRatio = TvVideoUtils.clampFloat(nextTop / available, 0f, 1f);
                    // 3x − 3x² + x³ equals 1 − (1 − x)³, so the motion starts fast and eases to a
                    // stop at the target.
                    animateScrollTo(toRatio, x -> {
                        return x * x * x - 3 * x * x + 3 * x;
                    });
                }
            }
        }
    }

    /**
     * 1V1转换，由手势滚动来更新位置
     *
     * @param distanceY 纵向滚动距离
     */
    public void onScrollDelta(float distanceY) {
        // 内容需要Scroll否则不处理
        float contentHeight = this.contentHeight;
        float viewHeight = this.viewHeight;
        int boxHeight = container.getHeight();
        if (contentHeight > 0 && viewHeight > 0f && boxHeight > 0) {
            float available = viewHeight - boxHeight;
            float totalScrollDelta = contentHeight - viewHeight;
            if (available > 0 && totalScrollDelta > 0) {
                float translationY = container.getTranslationY();
                // Finger distance in content pixels converts to thumb pixels as in
                // onContentScrolled, then back to a clamped ratio for applyScrollRatio.
                float nextTop = translationY + distanceY / totalScrollDelta * available;
                float progress = TvVideoUtils.clampFloat(nextTop / available, 0f, 1f);

                applyScrollRatio(progress);
            }
        }
    }
}
