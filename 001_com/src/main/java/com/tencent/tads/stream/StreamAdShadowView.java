package com.tencent.tads.stream;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.view.View;

/**
 * The shadow laid over the left of a stream ad's image: fills the whole view with the gradient
 * set on it (nothing until one is set).
 */
public class StreamAdShadowView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LinearGradient linearGradient;

    public StreamAdShadowView(Context context) {
        super(context);
    }

    public void setLinearGradient(LinearGradient linearGradient) {
        this.linearGradient = linearGradient;
        paint.setShader(linearGradient);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (linearGradient != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }
}
