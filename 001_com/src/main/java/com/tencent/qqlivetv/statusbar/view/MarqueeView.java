/*
 * Draws one line of text and, when that text is wider than the width given by setTextWidth,
 * scrolls it left in an endless loop. setText measures the text, decides whether it overflows, and
 * sets the gap between copies and the content width, which is the text plus the gap. A negative
 * right margin of one content width lets the view reach past its parent's right edge. onDraw
 * paints copies one content width apart, and each animator cycle moves the view by translationX
 * from 0 to minus one content width, so every restart puts the second copy where the first began.
 * Scrolling runs only after startScroll.
 */
package com.tencent.qqlivetv.statusbar.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.lanvenex.video.R;

public class MarqueeView extends View {
    private String debugTag;
    private String logTag = "MarqueeView";
    private String text;
    private TextPaint textPaint;

    private int viewWidth;

    private boolean overflowing = false;
    private int textSpacing;
    private float textLength;
    /**
     * One text copy plus its gap; this is both the distance of one scroll cycle and the step
     * between drawn copies.
     */
    public float contentWidth;

    /**
     * Scroll speed in pixels per second, 40 by default.
     */
    private int speed;

    public float offset;
    /**
     * Translation at fraction 0 of a cycle; stopping and idle text changes reset it to 0.
     */
    private float baseOffset;
    private long elapsedTime = 0;
    private TimeInterpolator interpolator;
    public ValueAnimator animator;
    public boolean running;
    private float lastOffset = 0f;
    private int focusColor = 0;
    private int unfocusColor = 0;
    private boolean focused = false;

    public ScrollListener scrollListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        baseOffset = offset = 0;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);
        speed = a.getDimensionPixelSize(R.styleable.MarqueeView_speed, 40);

        int textSize = a.getDimensionPixelSize(R.styleable.MarqueeView_text_size, 24);
        int shadowColor = a.getColor(R.styleable.MarqueeView_text_shadowColor, 0);
        float shadowRadius = a.getFloat(R.styleable.MarqueeView_txt_radius, 0f);
        float shadowDx = a.getFloat(R.styleable.MarqueeView_txt_dx, 0f);
        float shadowDy = a.getFloat(R.styleable.MarqueeView_txt_dy, 0f);
        textSpacing = a.getDimensionPixelOffset(R.styleable.MarqueeView_txt_spacing, 0);
        focusColor = a.getColor(R.styleable.MarqueeView_color_focus, 0);
        unfocusColor = a.getColor(R.styleable.MarqueeView_color_unfocus, 0);
        a.recycle();

        textPaint.setTextSize(textSize);
        textPaint.setColor(unfocusColor);
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    /**
     * Builds an endlessly restarting 0-to-1 animator. It is linear unless an interpolator was set
     * before creation, since setInterpolator does not touch an existing animator.
     */
    private void createAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(interpolator != null ? interpolator : new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(animation -> updateOffset(animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                if (scrollListener != null) {
                    scrollListener.onScrollRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                running = false;
                // onScrollOnceEnd fires only when repeats were set to 0 through setAnimRepeatCount
                // and the last update left the offset exactly one content width to the left, which
                // is the end of a full single pass.
                if (animator.getRepeatCount() == 0 && (offset + contentWidth) == 0 && scrollListener != null) {
                    scrollListener.onScrollOnceEnd();
                }
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }
        });
    }

    private void updateOffset(ValueAnimator animation) {
        // Example: contentWidth 700 and fraction 0.5 give offset -350, and the last frame reaches
        // -700.
        float fraction = animation.getAnimatedFraction();
        offset = baseOffset - (fraction * contentWidth);
        if (offset < -contentWidth) {
            offset += contentWidth;
        }
        setTranslationX(offset);
    }

    public void setText(String text) {
        if (running && !TextUtils.equals(this.text, text)) {
            stopScroll();
        }
        this.text = text;
        this.textLength = textPaint.measureText(this.text);
        // Example: viewWidth 400 and text measuring 600 overflow, so the gap is 100 and
        // contentWidth is 700; text that fits gets no gap.
        if (textLength > viewWidth) {
            overflowing = true;
            textSpacing = (viewWidth / 4);
        } else {
            overflowing = false;
            textSpacing = 0;
        }
        // A running scroll is restarted from offset 0 for the new text, or stopped if the text now
        // fits.
        if (running && !overflowing) {
            stopScroll();
        } else if (running && overflowing) {
            stopScroll();
            startScroll();
        } else if (!running) {
            baseOffset = offset = 0;
            setTranslationX(offset);
        }
        this.contentWidth = textLength + textSpacing;

        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) getLayoutParams();
        if (param != null) {
            param.rightMargin = -(int) this.contentWidth;
            setLayoutParams(param);
        }

        invalidate();
    }

    public void setTextWidth(int width) {
        // A width change runs setText again, because overflow, gap and content width all depend on
        // it; empty text is skipped.
        if (viewWidth != width) {
            viewWidth = width;
            if (!TextUtils.isEmpty(text)) {
                setText(text);
            }
        }
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(text) || contentWidth == 0f) return;
        // Repeat the text across the width only while it overflows
        for (float x = 0; x < getWidth(); x += contentWidth) {
            // The baseline sits one ascent below the top padding; ascent() is negative, so
            // subtracting it moves down.
            canvas.drawText(text, x, getPaddingTop() - textPaint.ascent(), textPaint);
            if (!overflowing) break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is one line of text plus vertical padding; width takes the spec size as given.
        int height = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingBottom() + getPaddingTop();

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    /**
     * Creates the animator if needed, so the count can be set before startScroll; stopScroll
     * discards the animator, so the count lasts only until the next stop.
     */
    public void setAnimRepeatCount(final int repeatCount) {
        if (animator == null) {
            createAnimator();
        }
        animator.setRepeatCount(repeatCount);
    }

    public void startScroll() {
        // Text that fits never scrolls, and a call while a scroll is running leaves the current
        // pass alone.
        if (!overflowing) return;

        if (animator == null) createAnimator();
        if (running) {
            return;
        }
        running = true;

        // Duration in ms is contentWidth * 1000 / speed: 700 px at 40 px per second takes 17500 ms
        // per cycle.
        animator.setDuration((long) (contentWidth * 1000f / speed));
        animator.start();
        elapsedTime = 0;
    }

    public boolean stopScroll() {
        // Cancelling runs onAnimationEnd, which clears running; the animator is dropped so the
        // next start builds a new one. The return value tells whether a scroll was in progress.
        if (animator != null) {
            animator.cancel();
            baseOffset = offset = 0;
            setTranslationX(offset);
            animator = null;
            elapsedTime = 0;
        }
        boolean wasRunning = running;
        running = false;
        return wasRunning;
    }

    public void setFocusColor(int color) {
        // Applying the current focus state again makes a new color show at once when it matches
        // that state.
        this.focusColor = color;
        setFocused(focused);
    }

    public void setUnFocusColor(int color) {
        this.unfocusColor = color;
        setFocused(focused);
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        if(focused){
            setTextColor(focusColor);
        }else{
            setTextColor(unfocusColor);
        }
    }

    public interface ScrollListener {
        void onScrollOnceEnd();

        void onScrollRepeat();
    }

    public int getTextColor() {
        if (textPaint == null) return 0;
        return textPaint.getColor();
    }

    public void setOnScrollOnceEndListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setDebugTag(String tag) {
        this.debugTag = tag;
        // Each call adds the prefix again in front of the existing logTag.
        logTag = this.debugTag + "-" + logTag;
    }
}
