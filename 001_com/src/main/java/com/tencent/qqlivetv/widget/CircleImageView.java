package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;

/**
 * A network image view that shows its image cropped to a circle, ringed by a border whose colour
 * the list sets from its selection and focus state.
 */
public class CircleImageView extends NetworkImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCircle(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(AutoDesignUtils.designpx2px(2.0F));
        borderPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * Colour of the ring drawn round the circle; transparent draws none.
     */
    public void setBorderColor(int color) {
        if (borderPaint.getColor() != color) {
            borderPaint.setColor(color);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Color.alpha(borderPaint.getColor()) == 0) {
            return;
        }
        float stroke = borderPaint.getStrokeWidth();
        float radius = (Math.min(getWidth(), getHeight()) - stroke) / 2.0f;
        if (radius > 0) {
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, borderPaint);
        }
    }
}
