/*
 * Dims its whole area with a translucent colour and cuts fully transparent rounded-rectangle holes
 * into that dimming, so chosen regions of the content beneath show through undimmed. Holes are
 * added with addRoundRect and all removed with clear(). Each change invalidates, and draw()
 * repaints the dim layer and then erases every hole in insertion order.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;

import java.util.ArrayList;

public class PeekingMaskView extends View {

    /**
     * Reused on each draw so no rectangle is allocated per frame.
     */
    private final RectF bounds = new RectF();
    private Paint maskPaint;
    private Paint backgroundPaint;
    /**
     * Holes in insertion order; a shape equal by value is not added twice.
     */
    private final ArrayList<Shape> shapes = new ArrayList<>(2);

    public PeekingMaskView(Context context) {
        this(context, null, 0);
    }

    public PeekingMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeekingMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setWillNotDraw(false);
        // The hardware layer gives the view its own buffer, so the CLEAR paint erases only this
        // view's pixels and the holes become transparent over what lies beneath.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        // The colour has no visible effect, because CLEAR wipes destination pixels whatever the
        // source colour.
        maskPaint.setColor(0xFFFFFFFF);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(DrawableGetter.getColor(R.color.common_5e000000));
    }

    private void addShape(Shape shape) {
        if (shape == null) {
            return;
        }

        // Uses RoundRectShape2.equals, so repeating addRoundRect with an equal rectangle and
        // radius neither grows the list nor redraws.
        if (!shapes.contains(shape)) {
            shapes.add(shape);
            invalidate();
        }
    }

    public void clear() {
        shapes.clear();
        invalidate();
    }

    public void addRoundRect(RectF rectF, int radius) {
        // The RectF is stored as passed, not copied; changing it later moves the hole on the next
        // draw.
        addShape(new RoundRectShape2(rectF, radius));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int w = canvas.getWidth();
        int h = canvas.getHeight();
        bounds.set(0, 0, w, h);

        // The dim layer must come first so the holes can erase from it; super.draw before it keeps
        // any view background underneath.
        canvas.drawRect(bounds, backgroundPaint);

        int size = shapes.size();
        for (int i = 0; i < size; i++) {
            Shape shape = shapes.get(i);
            shape.draw(canvas, maskPaint);
        }
    }

    private interface Shape {
        void draw(Canvas canvas, Paint paint);
    }

    private static class RoundRectShape2 implements Shape {
        public final RectF rect;
        public final int cornerRadius;

        private RoundRectShape2(RectF rect, int cornerRadius) {
            this.rect = rect;
            this.cornerRadius = cornerRadius;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        /**
         * Value equality over radius and rectangle, matching hashCode, so contains() finds shapes
         * built from equal inputs.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            RoundRectShape2 that = (RoundRectShape2) o;

            if (cornerRadius != that.cornerRadius)
                return false;
            return rect != null ? rect.equals(that.rect) : that.rect == null;
        }

        @Override
        public int hashCode() {
            int result = rect != null ? rect.hashCode() : 0;
            result = 31 * result + cornerRadius;
            return result;
        }
    }
}
