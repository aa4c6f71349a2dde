/*
 * Draws one segment of a progress bar, covering the progress range from mStartPrg to mEndPrg, in a
 * background color, filled with a progress color up to the current progress. onLayout converts the
 * range and the current progress into pixel coordinates inside the bar's active drawable bounds.
 * onDraw paints using the coordinates from the latest onLayout, so onLayout must run first in each
 * pass. Equality and hashing use the range and background color only.
 */
package com.tencent.qqlivetv.widget.dashdecoratebar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

public class DashDecorate implements IDecorate {
    public static final int NOT_KANTA_PROGRESS_COLOR    = Color.parseColor("#3CFF6633");
    public static final int NOT_KANTA_COLOR             = Color.parseColor("#28FFFFFF");
    public static final int KANTA_COLOR                 = Color.parseColor("#E5FFFFFF");
    public static final int KANTA_PROGRESS_COLOR        = Color.parseColor("#FFEC6735");
    public static final int NOT_KANTA_PROGRESS_VIP_COLOR        = Color.parseColor("#FF67521E");
    public static final int KANTA_PROGRESS_VIP_COLOR           = Color.parseColor("#FFFFCA4E");


    public static final int TYPE_KANTA     = 1;
    public static final int TYPE_NOT_KANTA = 2;


    /**
     * The segment's range in the bar's progress units; the segment is drawn only when end is
     * greater than start (see isVaild).
     */
    public final int mStartPrg;
    public final int mEndPrg;
    public final int mColorBackground;
    public final int mColorProgress;


    private int mType = TYPE_KANTA;

    private float mLeft;
    private float mTop;
    private float mRight;
    private float mBottom;
    private float mProgressPos;

    public DashDecorate(int type, int startPrg, int endPrg, int colorBackground, int colorProgress) {
        mType = type;
        mStartPrg = startPrg;
        mEndPrg = endPrg;
        mColorBackground = colorBackground;
        mColorProgress = colorProgress;
    }


    /**
     * A zero-length or reversed range is invalid, and onLayout then leaves the coordinates
     * untouched.
     */
    public boolean isVaild() {
        return mEndPrg > mStartPrg;
    }

    /**
     * Three cases by progress. At or past the end, the whole segment gets the progress color.
     * Strictly inside, it is split at mProgressPos. At or before the start, it gets the background
     * color. The shared paint's color is set before each rect, since the caller reuses the paint
     * for every decorate.
     */
    @Override
    public void onDraw(Canvas canvas, Paint paint, int targetProgress) {
        boolean isProgressEnd = targetProgress >= mEndPrg;
        boolean isInProgress = targetProgress > mStartPrg && targetProgress < mEndPrg;

        if (isProgressEnd) {
            paint.setColor(mColorProgress);
            canvas.drawRect(mLeft, mTop, mRight, mBottom, paint);
        } else if (isInProgress) {
            paint.setColor(mColorProgress);
            canvas.drawRect(mLeft, mTop, mProgressPos, mBottom, paint);

            paint.setColor(mColorBackground);
            canvas.drawRect(mProgressPos, mTop, mRight, mBottom, paint);
        } else {
            paint.setColor(mColorBackground);
            canvas.drawRect(mLeft, mTop, mRight, mBottom, paint);
        }
    }

    /**
     * Skips a bar with max of zero or less, which also avoids dividing by zero. For example, with
     * max 100, bounds left 10 and width 200, a range of 20 to 50 gives mLeft 50 and mRight 110.
     * Progress 30 gives mProgressPos 0.3*200+10 = 70.
     */
    @Override
    public void onLayout(ProgressBar progressBar, int targetProgress) {
        if (progressBar.getMax() <= 0 || !isVaild()) {
            return;
        }
        Drawable progressDrawable = progressBar.isIndeterminate() ? progressBar.getIndeterminateDrawable() : progressBar.getProgressDrawable();
        Rect drawableBounds = progressDrawable.getBounds();

        boolean isInProgress = targetProgress > mStartPrg && targetProgress < mEndPrg;
        // mProgressPos is only refreshed when progress is inside the range, which is the only case
        // in which onDraw reads it.
        if (isInProgress) {
            mProgressPos = (targetProgress / (float) progressBar.getMax()) * drawableBounds.width() + drawableBounds.left;
        }

        mLeft = (mStartPrg / (float) progressBar.getMax()) * drawableBounds.width() + drawableBounds.left;
        mRight = (mEndPrg / (float) progressBar.getMax()) * drawableBounds.width() + drawableBounds.left;
        mTop = drawableBounds.top;
        mBottom = drawableBounds.bottom;
    }

    @Override
    public float getLeft() {
        return mLeft;
    }

    @Override
    public float getTop() {
        return mTop;
    }

    @Override
    public float getRight() {
        return mRight;
    }

    @Override
    public float getBottom() {
        return mBottom;
    }

    @Override
    public void setDrawer(IDrawer drawer) {

    }

    /**
     * Matches on start, end and background color; type and progress color are ignored, and
     * hashCode uses the same three fields so equal objects hash alike.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = (o == this);
        if (!equals && o instanceof DashDecorate) {
            equals = (mStartPrg == ((DashDecorate) o).mStartPrg);
            equals &= (mEndPrg == ((DashDecorate) o).mEndPrg);
            equals &= (mColorBackground == ((DashDecorate) o).mColorBackground);
        }

        return equals;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * mStartPrg + mEndPrg) + mColorBackground;
    }
}
