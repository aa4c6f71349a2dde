package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * An overlay that shows one text bubble pointing at a point given in this view's own coordinates
 * (the bubble sits above the point, centred on it). showBubble shows it for a given time, after
 * which the whole view hides itself (GONE); moveBubble follows a moved point while it shows.
 */
public class BubbleView extends FrameLayout {
    private final TextView bubbleText;
    private int anchorX;
    private int anchorY;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bubbleText = new TextView(context);
        bubbleText.setTextColor(Color.WHITE);
        bubbleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
        bubbleText.setGravity(Gravity.CENTER);
        bubbleText.setPadding(16, 8, 16, 8);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xCC, 0, 0, 0));
        background.setCornerRadius(8);
        bubbleText.setBackground(background);
        addView(bubbleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setBubbleText(CharSequence text) {
        bubbleText.setText(text);
    }

    /**
     * Shows the bubble at the point for durationMs milliseconds; a later call restarts the time.
     */
    public void showBubble(int x, int y, long durationMs) {
        removeCallbacks(hideTask);
        moveBubble(x, y);
        setVisibility(VISIBLE);
        postDelayed(hideTask, durationMs);
    }

    public void moveBubble(int x, int y) {
        anchorX = x;
        anchorY = y;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int w = bubbleText.getMeasuredWidth();
        final int h = bubbleText.getMeasuredHeight();
        final int l = anchorX - w / 2;
        final int t = anchorY - h;
        bubbleText.layout(l, t, l + w, t + h);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideTask);
        super.onDetachedFromWindow();
    }
}
