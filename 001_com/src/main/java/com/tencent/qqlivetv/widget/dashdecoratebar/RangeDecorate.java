/*
 * Paints one span from start to end of the bar's progress range as a rectangle over the track. The
 * part reached by progress is drawn in progressColor and the rest in backgroundColor. updateBounds
 * turns start, end and progress into pixel positions from the drawable bounds and stores them.
 * draw then only reads those stored values, so updateBounds must run first.
 */
package com.tencent.qqlivetv.widget.dashdecoratebar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

/**
 * 自定义进度条范围
 */
public class RangeDecorate implements Decorate {
    /**
     * The range is in the same units as the bar's progress and max.
     */
    public final int start;
    public final int end;
    public final int backgroundColor;
    public final int progressColor;

    public RangeDecorate(int type, int start, int end, int backgroundColor, int progressColor) {
        this.start = start;
        this.end = end;
        this.backgroundColor = backgroundColor;
        this.progressColor = progressColor;
    }

    private float left;
    private float top;
    private float right;
    private float bottom;
    private float splitX;

    @Override
    public void bindListener(DecorateListener listener) {
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int progress) {
        // progress >= end fills the whole range with progressColor, start < progress < end splits
        // it at splitX, and progress <= start fills it with backgroundColor.
        boolean progressLarger = progress >= end;
        boolean progressBetween = progress > start && progress < end;
        if (progressLarger) {
            paint.setColor(progressColor);
            canvas.drawRect(left, top, right, bottom, paint);
        } else if (progressBetween) {
            paint.setColor(progressColor);
            canvas.drawRect(left, top, splitX, bottom, paint);
            paint.setColor(backgroundColor);
            canvas.drawRect(splitX, top, right, bottom, paint);
        } else {
            paint.setColor(backgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void updateBounds(ProgressBar progressBar, int progress) {
        // If max is not positive or end is not greater than start, nothing is updated and draw
        // reuses the previous bounds, which are all zero before the first update.
        if (progressBar.getMax() > 0 && isValidRange()) {
            Drawable drawable = progressBar.isIndeterminate() ? progressBar.getIndeterminateDrawable() : progressBar.getProgressDrawable();
            Rect rect = drawable.getBounds();
            boolean progressBetween = progress > start && progress < end;
            if (progressBetween) {
                // splitX only changes under the same condition draw uses to read it. Example:
                // bounds left 0, width 200, max 100, start 10, end 30 and progress 20 give left
                // 20, right 60 and splitX 40.
                splitX = rect.left + ((float)progress) / progressBar.getMax() * rect.width();
            }
            left = rect.left + ((float)start) / progressBar.getMax() * rect.width();
            right = rect.left + ((float)end) / progressBar.getMax() * rect.width();
            this.top = rect.top;
            bottom = rect.bottom;
        }
    }

    public boolean isValidRange() {
        return end > start;
    }

    /**
     * Equality, like hashCode, uses start, end and backgroundColor; progressColor is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof RangeDecorate)) {
            return false;
        }

        boolean eq = true;

        RangeDecorate that = (RangeDecorate) obj;

        eq &= this.start == that.start;
        eq &= this.end == that.end;
        eq &= this.backgroundColor == that.backgroundColor;

        return eq;
    }

    @Override
    public int hashCode() {
        int code = start;
        code = code * 31 + end;
        code = code * 31 + backgroundColor;
        return code;
    }
}
