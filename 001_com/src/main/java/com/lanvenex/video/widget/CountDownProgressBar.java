/*
 * Draws a fixed-size bar whose highlight shrinks inward from both ends over a given duration.
 * startCountDown drives a Scroller from 0 to half the width. ScrollRunner re-posts itself every
 * frame while the scroller advances, setting scrolling and invalidating the view. onDraw then
 * paints the background and a highlight between the current offset and its mirror.
 */
package com.lanvenex.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.lanvenex.video.R;

public class CountDownProgressBar extends View {

    private boolean scrolling = false;
    private int width;
    private int height;
    private int backgroundColor;
    private int highlightColor;
    private Paint backgroundPaint = new Paint();
    private Paint highlightPaint;
    private Scroller scroller;
    private ScrollRunner scrollRunner;

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CountDownProgressBar);
        // The size comes from the width and height attributes, each defaulting to 0. onDraw paints
        // exactly this area whatever size the view is measured at.
        width = a.getDimensionPixelOffset(R.styleable.CountDownProgressBar_width, 0);
        height = a.getDimensionPixelOffset(R.styleable.CountDownProgressBar_height, 0);
        backgroundColor = a.getColor(R.styleable.CountDownProgressBar_background_color,
                0xcc000000);
        highlightColor = a.getColor(R.styleable.CountDownProgressBar_highlight_color,
                0xffff4b33);
        a.recycle();

        initPaint(context);
    }

    private void initPaint(Context context) {
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(highlightColor);
    }

    public void startCountDown(int duration) {
        if (scrollRunner == null) {
            scrollRunner = new ScrollRunner();
        }
        scrollRunner.start(duration);
    }

    public void stopCountDown() {
        if (scrollRunner != null) {
            scrollRunner.stop();
        }
    }

    private class ScrollRunner implements Runnable {
        public void start(int duration) {
            if (scroller == null) {
                scroller = new Scroller(getContext(), new DecelerateInterpolator());
            }

            // startScroll restarts from offset 0, replacing any running scroll. run() is called
            // directly so the first frame is scheduled at once.
            scroller.startScroll(0, 0, width / 2, 0, duration);
            run();
        }

        public void stop() {
            if (scroller != null) {
                // Aborting marks the scroller finished, so the next posted run() clears scrolling
                // and the highlight is no longer drawn.
                scroller.abortAnimation();
            }
        }

        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrolling = true;
                invalidate();
                post(this);
            } else {
                scrolling = false;
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int left = 0;
        final int right = width;
        final int top = 0;
        final int bottom = height;

        backgroundPaint.setColor(backgroundColor);
        canvas.drawRect(left, top, right, bottom, backgroundPaint);

        if (scrolling) {
            int scrollerWidth = scroller.getCurrX();
            // With width 200, an offset of 40 draws the highlight from 40 to 160. At the final
            // offset of 100 it would be empty.
            canvas.drawRect(scrollerWidth, top, right - scrollerWidth, bottom, highlightPaint);
        }
    }
}
