/*
 * Draws text with a dark outline by keeping a second, plain TextView that renders the same text
 * with a stroke paint beneath this view's own text. The overridden setters, measure and layout
 * pass the same values to the outline view so both keep the same size and shape, and onDraw paints
 * the outline first. Text set through setViewText reaches both views at once; text set any other
 * way is copied to the outline view on the next measure.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class TVKStrokeTextView extends AppCompatTextView {
    /**
     * Any overridden method reached while the superclass constructor runs still sees this field as
     * null, which is why every use checks it.
     */
    private TextView outlineTextView = null;

    public TVKStrokeTextView(Context context) {
        super(context);
        outlineTextView = new TextView(context);
        updateOutlinePaint();
    }

    public TVKStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineTextView = new TextView(context, attrs);
        updateOutlinePaint();
    }

    public TVKStrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        outlineTextView = new TextView(context, attrs, defStyle);
        updateOutlinePaint();
    }

    /**
     * Makes the outline a black stroke of width 1 at half opacity and copies this view's current
     * gravity. Later gravity changes reach it through setGravity.
     */
    public void updateOutlinePaint() {
        if (outlineTextView != null) {
            TextPaint paint = outlineTextView.getPaint();
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            outlineTextView.setAlpha(0.5f);
            outlineTextView.setTextColor(Color.BLACK);
            outlineTextView.setGravity(getGravity());
        }
    }

    /**
     * The int values are widened to float for setLineSpacing on both views, where add is the extra
     * spacing and mult the multiplier.
     */
    public void setOutlineLineSpacing(int add, int mult) {
        if (outlineTextView != null) {
            outlineTextView.setLineSpacing(add, mult);
        }
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outlineTextView != null) {
            // Drawn before super, so this view's text lands on top of the stroke.
            outlineTextView.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (outlineTextView != null) {
            // The outline view gets the same bounds that were passed to this view.
            outlineTextView.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (outlineTextView != null) {
            CharSequence content = outlineTextView.getText();
            // Copies the text to the outline view only when it differs, then requests a redraw so
            // the new outline is painted.
            if (content == null || !content.equals(getText())) {
                outlineTextView.setText(getText());
                postInvalidate();
            }
            outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        if (outlineTextView != null) {
            outlineTextView.setEllipsize(where);
        }
        super.setEllipsize(where);
    }

    @Override
    public void setGravity(int gravity) {
        if (outlineTextView != null) {
            outlineTextView.setGravity(gravity);
        }
        super.setGravity(gravity);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (outlineTextView != null) {
            outlineTextView.setLayoutParams(params);
        }
        super.setLayoutParams(params);
    }

    @Override
    public void setLines(int lines) {
        if (outlineTextView != null) {
            outlineTextView.setLines(lines);
        }
        super.setLines(lines);
    }

    @Override
    public void setTextSize(int unit, float size) {
        if (outlineTextView != null) {
            outlineTextView.setTextSize(unit, size);
        }
        super.setTextSize(unit, size);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        if (outlineTextView != null) {
            outlineTextView.setTypeface(typeface);
        }
        super.setTypeface(typeface);
    }

    public void setViewText(CharSequence s) {
        if (outlineTextView != null) {
            outlineTextView.setText(s);
        }
        super.setText(s);
    }
}
