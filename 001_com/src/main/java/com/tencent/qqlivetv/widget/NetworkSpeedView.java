package com.tencent.qqlivetv.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * The speed test dial: a pointer turning over a half circle, drawn above the legend that the
 * activity sets as background. Angle 0 points left (speed 0), 180 points right (the end of the
 * scale); the pointer pivots at the dial's centre moved down by the offset given to initDial.
 */
public class NetworkSpeedView extends View {
    private static final long ANIM_DURATION = 300L;

    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dialWidth;
    private int dialHeight;
    private int offsetY;
    private float pointerAngle;
    private ValueAnimator animator;

    public NetworkSpeedView(Context context) {
        this(context, null);
    }

    public NetworkSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkSpeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sizes the dial and sets the pointer's colour (a colour resource id).
     */
    public void initDial(int width, int height, int offsetY, int colorResId) {
        this.dialWidth = width;
        this.dialHeight = height;
        this.offsetY = offsetY;
        pointerPaint.setColor(getResources().getColor(colorResId));
        pointerPaint.setStrokeWidth(Math.max(2.0f, width / 60.0f));
        requestLayout();
        invalidate();
    }

    /**
     * Turns the pointer to the angle in degrees; animated, it turns from where it stands now.
     */
    public void setPointerAngle(float angle, boolean animated) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animated) {
            pointerAngle = angle;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(pointerAngle, angle);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            pointerAngle = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Brings the pointer back to zero.
     */
    public void resetPointer() {
        setPointerAngle(0.0f, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dialWidth > 0 && dialHeight > 0) {
            setMeasuredDimension(resolveSize(dialWidth, widthMeasureSpec),
                    resolveSize(dialHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pivotX = getWidth() / 2.0f;
        float pivotY = getHeight() / 2.0f + offsetY;
        float length = getWidth() / 2.0f - pointerPaint.getStrokeWidth() * 4;
        if (length <= 0) {
            return;
        }
        // 0 degrees points left, 90 up, 180 right.
        double radians = Math.toRadians(pointerAngle);
        float endX = (float) (pivotX - length * Math.cos(radians));
        float endY = (float) (pivotY - length * Math.sin(radians));
        canvas.drawLine(pivotX, pivotY, endX, endY, pointerPaint);
    }
}
