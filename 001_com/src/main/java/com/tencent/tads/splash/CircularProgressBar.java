/*
 * Draws a square countdown badge: a thin outline ring over a translucent filled disc, a progress
 * arc starting at the top, and the current countdown number centred in orange. onMeasure sets the
 * size and the two rectangles that onDraw reuses. The arc sweep comes from the countdown and
 * duration fields. setCountdown redraws the view and the setters restyle it. startCountdown runs a
 * linear animator from 99.9 to 0 over the given duration and sends its updates to a
 * ProgressAnimatorListener.
 */
package com.tencent.tads.splash;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.tencent.adcore.utility.AdLogger;

public class CircularProgressBar extends View {

    private RectF ovalBounds;
    private RectF arcBounds;
    /**
     * initPaints sets this to 0. setProgress caps it at 100 and getProgress returns it, but onDraw
     * does not read it.
     */
    float progress = 100;

    // Outline ring
    private Paint outlinePaint;

    // Ring background
    private Paint fillPaint;

    /**
     * Integer.MAX_VALUE is 0x7FFFFFFF, which as an ARGB colour is white at about half opacity.
     */
    private static final int ALPHA_LIGHT = Integer.MAX_VALUE;

    // Progress Ring
    private Paint progressPaint;
    private float textSize = 30;
    private float strokeWidth = 3;
    private Paint textPaint;
    private int startAngle = -90;

    public CircularProgressBar(Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {

        this.ovalBounds = new RectF();
        this.arcBounds=new RectF();
        this.progress = 0;

        //外圈
        this.outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.outlinePaint.setColor(0x33FFFFFF);
        this.outlinePaint.setStyle(Style.STROKE);
        this.outlinePaint.setStrokeWidth(1);

        //背景
        this.fillPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setColor(0x33000000);
        this.fillPaint.setStyle(Style.FILL);

        //圆环
        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progressPaint.setColor(ALPHA_LIGHT);
        this.progressPaint.setStyle(Style.STROKE);
        this.progressPaint.setStrokeWidth(strokeWidth);


        //倒计时文字
        this.textPaint = new Paint();
        this.textPaint.setColor(0xFFFF7000);
        textPaint.setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //外圈
        canvas.drawOval(ovalBounds, this.outlinePaint);
        // 背景
        canvas.drawOval(ovalBounds, this.fillPaint);
        // 文字
        String text=countdown+"";
        // Example: duration 5000 and countdown 5 give 4*360*1000/5000 = 288 degrees, and countdown
        // 1 gives 0, so the ring loses 72 degrees per countdown step. The math is float, so a
        // duration of 0 gives infinity or NaN rather than an exception.
        float sweep=(countdown-1)*360*1000.0f/duration;
        //圆环
        canvas.drawArc(this.arcBounds, startAngle, sweep, false, progressPaint);
        RectF textBounds=new RectF(ovalBounds);
        // right and bottom briefly hold the text width and height. left and top are then moved by
        // half the spare space, which centres the text inside ovalBounds.
        textBounds.right=textPaint.measureText(text,0,text.length());
        textBounds.bottom=textPaint.descent()-textPaint.ascent();
        textBounds.left+=(ovalBounds.width()-textBounds.right)/2.0f;
        textBounds.top+=(ovalBounds.height()-textBounds.bottom)/2.0f;
        // ascent is negative, so top minus ascent lowers the baseline until the glyph tops sit at
        // textBounds.top.
        canvas.drawText(text,textBounds.left,textBounds.top-textPaint.ascent(),textPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width= getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int height= getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The smaller side is used for both dimensions so the rings stay circular.
        width=Math.min(width, height);
        this.setMeasuredDimension(width,width);
        // The oval is inset by strokeWidth - 1 on every side. With the default width 3 and a side
        // of 100 it spans 2 to 98, while the arc spans 1 to 99. This runs only on measure, so a
        // later setStrokeWidth changes the arc paint but not these insets until the next measure.
        this.ovalBounds.set(this.strokeWidth-1, this.strokeWidth-1, width-this.strokeWidth + 1, width-this.strokeWidth + 1);
        this.arcBounds.set(1, 1,width-1, width-1);

    }

    public void setProgress(float progress) {
        AdLogger.debug(this.getClass().getName(), "set progress:"+progress);
        // The negated test also catches NaN, which becomes 100. Negative values pass through
        // unchanged.
        if(!(progress<=100)){
            progress=100;
        }

        this.progress = progress;
        this.invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        if(this.progressPaint!=null)
            this.progressPaint.setStrokeWidth(strokeWidth);
    }

    int duration=5000;
    int countdown=5;
    public void startCountdown(final int duration) {
        AdLogger.debug(this.getClass().getName(),"start progress:"+duration);
        // Storing duration first keeps the sweep formula in onDraw in step with the animator's
        // length.
        this.duration=duration;
        ValueAnimator anim = ValueAnimator.ofFloat(99.9f, 0);
        anim.addUpdateListener(new ProgressAnimatorListener(this));
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(duration);
        anim.start();
    }
    public void setCountdown(int countdown) {

        this.countdown = countdown;
        // Only triggers a redraw, and the sweep in onDraw follows directly from this value.
        this.invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // Until this is called the paint keeps its default text size, not the field's initial 30.
        if(this.textPaint!=null)
            this.textPaint.setTextSize(textSize);
    }

    public float getProgress() {
        return progress;
    }

    public void setDuration(int duration) {
        // Changes the sweep scale on the next redraw only; it does not touch an animator that is
        // already running.
        this.duration=duration;
    }

}
