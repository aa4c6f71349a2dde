/*
 * Draws a horizontal page indicator: mCount dots centred in the view, with the current page shown
 * as a pill two dot spacings wide. Callers build it from a StyleConfig, set the count, then feed
 * pager callbacks. onPageScrolled acts only while animation is on and onPageSelected only while it
 * is off; both go through move, which stores the position and scroll fraction and requests a
 * redraw. onDraw reads that shared state to stretch the pill between neighbouring slots and blend
 * its colour, with a separate layout for the wrap from the last page to the first.
 */
package com.tencent.ams.mosaic.jsengine.component.imagegallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.ams.mosaic.utils.MosaicUtils;

@SuppressLint("ViewConstructor")
public class IndicatorView extends View {
    private float mRadius = 20.0f;
    /**
     * Equals 3 * mRadius * mPercent, so it runs from 0 to one dot spacing as the fraction goes
     * from 0 to 1.
     */
    private float mOffset;
    private int mSelectedColor = -1;
    private int mDefaultColor = 0xb3cfcfcf;
    private float mPercent;
    private boolean mIsLeft;
    /**
     * Updated only when move gets a zero fraction, so it keeps the settled page while mPosition
     * follows the scroll.
     */
    private int mSelectPosition;
    private int mPosition;
    private Paint paintStroke;
    private Paint paintFill;
    private boolean mAnimation = true;
    private boolean mIsInfiniteCircle = true;
    /**
     * Starts at -1, which divides by ten to 0 just as values 0 to 9 do, so the first scroll keeps
     * the stored direction.
     */
    private int lastValue = -1;
    private int mCount;

    /**
     * Style is applied before the paints are created, so both paints start with the configured
     * colours; paintStroke keeps its colour from then on.
     */
    public IndicatorView(Context context, StyleConfig styleConfig) {
        super(context);
        setStyle(styleConfig);
        initPaint();
    }

    private void initPaint() {
        if (paintStroke == null) {
            paintStroke = new Paint();
            paintStroke.setStyle(Paint.Style.FILL);
            paintStroke.setColor(mDefaultColor);
            paintStroke.setAntiAlias(true);
        }

        if (paintFill == null) {
            paintFill = new Paint();
            paintFill.setStyle(Paint.Style.FILL);
            paintFill.setColor(mSelectedColor);
            paintFill.setAntiAlias(true);
        }
    }

    private void setStyle(StyleConfig styleConfig) {
        if (styleConfig != null) {
            // Any colour other than the unset value -1 replaces a default. ARGB colours with
            // alpha 0x80 or more are negative ints and are accepted too.
            if (styleConfig.selectedColor != -1) {
                mSelectedColor = styleConfig.selectedColor;
            }

            if (styleConfig.defaultColor != -1) {
                mDefaultColor = styleConfig.defaultColor;
            }

            // A non-positive radius or count keeps the default; with no count, mCount stays 0 and
            // nothing is drawn until setCount.
            if (styleConfig.radius > 0) {
                mRadius = styleConfig.radius;
            }

            if (styleConfig.count > 0) {
                mCount = styleConfig.count;
            }

            mAnimation = styleConfig.animation;
            mIsInfiniteCircle = styleConfig.isInfiniteCircle;
        }

        invalidate();
    }

    public void move(float mPercent, int mSelectPosition, boolean mIsLeft) {
        if (mPercent == 0) {
            MLog.i("IndicatorView", "move onPageSelected: " + mSelectPosition);
            this.mSelectPosition = mSelectPosition;
        }
        this.mPosition = mSelectPosition;
        this.mPercent = mPercent;
        this.mIsLeft = mIsLeft;
        // Example with radius 20: percent 0.5 gives an offset of 30, half of the 60-unit dot
        // spacing.
        this.mOffset = 3 * mRadius * mPercent;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mCount <= 0) {
            return;
        }

        // Origin moves to the view centre, and slot i sits at i * dValue - 0.5 * mCount * dValue
        // for i from 0 to mCount, one extra slot because the pill takes two. Example: mCount 3 and
        // radius 20 give slots at -90, -30, 30 and 90.
        canvas.translate(getWidth() / 2.0f, getHeight() / 2.0f);
        initPaint();
        float dValue = mRadius * 3;

        // In this case the pill covers slots mPosition and mPosition + 1, and slot mPosition + 2
        // holds the next dot, so plain circles fill the slots before and after those three.
        if (mPosition != mCount - 1) {
            int i = mPosition + 3;
            while (i <= mCount) {
                canvas.drawCircle(i * dValue - 0.5f * mCount * dValue, 0, mRadius, paintStroke);
                i++;
            }

            i = mPosition - 1;
            while (i >= 0) {
                canvas.drawCircle(i * dValue - 0.5f * mCount * dValue, 0, mRadius, paintStroke);
                i--;
            }

            // The right edge moves left by mOffset. In the example at mPosition 0 it spans -110 to
            // -10 at percent 0 and narrows toward the circle at -90, and at percent 1 it is not
            // drawn.
            if (mPercent < 1) {
                RectF rect1 = new RectF(mPosition * dValue - 0.5f * mCount * dValue - mRadius,
                        -mRadius,
                        mPosition * dValue - 0.5f * mCount * dValue - mRadius + 2 * mRadius + dValue - mOffset,
                        mRadius);
                paintFill.setColor(MosaicUtils.calculateColor(mSelectedColor, mDefaultColor, mPercent));
                canvas.drawRoundRect(rect1, mRadius, mRadius, paintFill);
            }

            // This shape grows leftward by mOffset from the circle at slot mPosition + 2 into a
            // pill over mPosition + 1 and + 2, with its colour pair in reverse order from the left
            // pill.
            if (mPosition < mCount - 1) {
                RectF rect = new RectF((mPosition + 2) * dValue - 0.5f * mCount * dValue + mRadius - 2 * mRadius - mOffset,
                        -mRadius,
                        (mPosition + 2) * dValue - 0.5f * mCount * dValue + mRadius,
                        mRadius);
                paintFill.setColor(MosaicUtils.calculateColor(mDefaultColor, mSelectedColor, mPercent));
                canvas.drawRoundRect(rect, mRadius, mRadius, paintFill);
            }

        } else {
            // On the wrap from the last page, the pill over slots mCount - 1 and mCount shrinks
            // while the shape at slot 0 grows, and the middle circles shift right by mOffset.
            float startX = -0.5f * mCount * dValue - mRadius;
            float endX = startX + 2 * mRadius + mOffset;
            float top = -mRadius;
            for (int i = 1; i < mCount - 1; i++) {
                float x = endX - mRadius + i * dValue;
                canvas.drawCircle(x, 0.0f, mRadius, paintStroke);
            }

            // At fraction 0 or 1 slot 0 is drawn as a plain circle shifted by mOffset instead of a
            // blended pill.
            if (mPercent < 1 && mPercent > 0) {
                RectF rect1 = new RectF(startX, top, endX, mRadius);
                paintFill.setColor(MosaicUtils.calculateColor(mDefaultColor, mSelectedColor, mPercent));
                canvas.drawRoundRect(rect1, mRadius, mRadius, paintFill);
            } else {
                canvas.drawCircle(endX - mRadius, 0.0f, mRadius, paintStroke);
            }

            float xRight = -0.5f * mCount * dValue + mCount * dValue + mRadius;
            float xLeft = xRight - 2 * mRadius - dValue + mOffset;
            RectF rect = new RectF(xLeft, -mRadius, xRight, mRadius);
            int color = mDefaultColor;
            // The fill depends on the settled page: page 0 uses the inverted fraction, a page
            // equal to mPosition passes the selected colour first, and any other passes it second.
            if (mSelectPosition == 0) {
                color = MosaicUtils.calculateColor(mDefaultColor, mSelectedColor, 1.0f - mPercent);
            } else if (mSelectPosition == mPosition) {
                color = MosaicUtils.calculateColor(mSelectedColor, mDefaultColor, mPercent);
            } else {
                color = MosaicUtils.calculateColor(mDefaultColor, mSelectedColor, mPercent);
            }
            paintFill.setColor(color);
            canvas.drawRoundRect(rect, mRadius, mRadius, paintFill);
        }
    }

    /**
     * Only the tens of value count: lastValue 25 then value 31 gives 2 < 3, so isLeft becomes
     * true; equal tens keep the previous direction.
     */
    public void onPageScrolled(int position, float percent, int value) {
        if (!mAnimation) {
            return;
        }

        boolean isLeft = mIsLeft;
        if (lastValue / 10 > value / 10) {
            isLeft = false;
        } else if (lastValue / 10 < value / 10) {
            isLeft = true;
        }
        // Finite galleries reduce the position modulo mCount; infinite ones pass it unchanged.
        if (mCount > 0 && !mIsInfiniteCircle) {
            int selectPosition = position % mCount;
            move(percent, selectPosition, isLeft);

        } else if (mCount > 0) {
            move(percent, position, isLeft);
        }

        lastValue = value;
    }

    /**
     * Fraction 0 makes the pill jump without stretching and also updates mSelectPosition.
     */
    public void onPageSelected(int position) {
        if (mAnimation) {
            return;
        }

        if (mCount > 0 && !mIsInfiniteCircle) {
            int selectPosition = position % mCount;
            move(0, selectPosition, false);

        } else if (mCount > 0) {
            move(0, position, false);
        }
    }

    /**
     * Replaces any count from the style without checks; zero or negative makes onDraw draw
     * nothing.
     */
    public void setCount(int size) {
        this.mCount = size;
        invalidate();
    }

    /**
     * A value of -1 means unset and keeps the view's default, but setStyle always copies animation
     * and isInfiniteCircle.
     */
    public static class StyleConfig {
        public int selectedColor = -1;
        public int defaultColor = -1;
        public float radius = -1;
        public int indicatorType = -1;
        public float distance = -1f;
        public boolean animation = true;
        public int count = -1;
        public boolean isInfiniteCircle = true;
    }
}
