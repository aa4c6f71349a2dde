/*
 * Plots frame-rate samples as dots on a fixed 0–60 fps scale over a 30-second time window.
 * setSamples stores the list and takes the window end from its last element. onDraw then paints
 * the background, a grid of fps lines and one dot for each sample inside the window. onSizeChanged
 * sets the paddings and label size from the view size, so they are zero until the first layout
 * pass.
 */
package com.tencent.qqlive.tvkplayer.plugin.debuginfo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import jq.ColorParser;
import app.util5.FrameStats;

public class FpsStatsView extends View {

    private static final int backgroundColor = ColorParser.parseColor("#80000000");
    /**
     * Held by reference, so later changes the caller makes to this list show up on the next draw.
     */
    private List<FrameStats> samples;
    /**
     * Window bounds are in the samples' own millisecond timestamps; after setSamples, windowEnd
     * minus windowStart is 30000.
     */
    private long windowStart;
    private long windowEnd;
    private Paint dataPaint;
    private Paint gridPaint;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    public FpsStatsView(Context context) {
        super(context);
        initPaints();
    }

    public FpsStatsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public FpsStatsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Maps fps to a y pixel, with 60 at the top of the content area and 0 at the bottom; values
     * outside 0..60 are clamped. Example: height 200 gives paddings of 10 and a content height of
     * 180, so 30 fps gives fraction 0.5 and y = 10 + 90 = 100.
     */
    private int yForFps(float fps) {
        int h = getContentHeight();
        float fraction = clamp(fps, 60, 0) / 60;
        return paddingTop + (int) (h * (1 - fraction));
    }

    private void drawGrid(Canvas canvas) {
        int w = getWidth();
        float textSize = gridPaint.getTextSize();
        // Grid lines every 5 fps, labels on every other line
        for (int i = 0, l = 61, step = 5, isSolid = 1; i < l; i += step, isSolid ^= 1) {
            // i runs 0, 5, ..., 60 (13 lines) while isSolid starts at 1 and flips on each pass, so
            // labels fall on 0, 10, ..., 60; lines span the full width and ignore padding.
            int y = yForFps(i);
            gridPaint.setColor(Color.GRAY);
            canvas.drawLine(0, y, w, y, gridPaint);
            gridPaint.setColor(Color.RED);
            if (isSolid != 0) {
                // The label starts at mid-width and is moved down by half the text size so it sits
                // roughly on its line.
                canvas.drawText(String.valueOf(i), (float)w / 2, y + textSize / 2, gridPaint);
            }
        }
    }

    private void drawSample(Canvas canvas, FrameStats sample) {
        long timestamp = sample.timestampMs;
        // Samples outside the window are skipped; both ends of the window are inclusive.
        if (timestamp >= windowStart && timestamp <= windowEnd) {
            // Position within the 30 s window as a value from 0 to 1. For example, a timestamp
            // 15000 ms after windowStart gives 0.5, which places the dot at paddingLeft plus half
            // the content width.
            float xFraction = (timestamp - windowStart) * 1.0f / 30000;
            int x = paddingLeft + (int) (getContentWidth() * xFraction);
            canvas.drawCircle(x, yForFps(sample.fps), 3, dataPaint);
        }
    }

    /**
     * Runs from every constructor, so both paints exist before onSizeChanged sets the grid text
     * size and before any draw.
     */
    private void initPaints() {
        dataPaint = new Paint();
        dataPaint.setAntiAlias(true);
        dataPaint.setColor(Color.GREEN);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(2);
    }


    /**
     * The argument order is value, max, min.
     */
    private float clamp(float value, float max, float min) {
        return Math.max(Math.min(value, max), min);
    }

    private int getContentHeight() {
        return getHeight() - paddingBottom - paddingTop;
    }

    private int getContentWidth() {
        return getWidth() - paddingLeft - paddingRight;
    }

    public void setSamples(List<FrameStats> samples) {
        this.samples = samples;
        // The list must be non-empty, since its last element is read as the newest sample and ends
        // the window.
        FrameStats last = samples.get(samples.size() - 1);
        // Plot the 30 seconds ending at the newest sample
        windowEnd = last.timestampMs;
        windowStart = windowEnd - 30 * 1000;
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        // Nothing is drawn, not even the background, until a non-empty list has been set.
        if (samples == null || samples.size() == 0) {
            return;
        }
        canvas.drawColor(backgroundColor);
        drawGrid(canvas);
        for (int i = 0; i < samples.size(); i++) {
            FrameStats sample = samples.get(i);
            drawSample(canvas, sample);
        }
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each padding is 5% of the matching dimension and labels are 8% of the height. For
        // example, a 400x200 view gets 20 px side padding, 10 px top and bottom padding, and 16 px
        // text.
        paddingLeft = paddingRight = (int) (w * 0.05f);
        paddingTop = paddingBottom = (int)(h * 0.05f);
        gridPaint.setTextSize(h * 0.08f);
    }

}
