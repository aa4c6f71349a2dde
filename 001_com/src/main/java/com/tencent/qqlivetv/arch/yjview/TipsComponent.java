/*
 * Shows one line of text that fills the whole box offered by the parent's measure specs and is cut
 * with a trailing ellipsis. Color and size set before onCreate are kept in fields and applied when
 * the element is created. After creation, the setters push them straight to the text drawable. A
 * gradient can be laid over the text, and clearText removes it again by restoring the stored plain
 * color. onDestroy puts color and size back to their defaults, so a reused instance starts fresh.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.LinearGradient;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;
import app.util3.MeasureSpecUtils;

public class TipsComponent extends TVBaseComponent {

    MarqueeTextDrawable textView;

    private static final int defaultColorRes = ResourceIds.secondaryText;
    /**
     * Design text size, 28 by default and reset to 28 in onDestroy.
     */
    private int textSize = 28;
    /**
     * Zero means no color has been chosen, so onCreate loads the default secondary color instead;
     * an explicit color whose int value is 0 is therefore replaced.
     */
    private int textColor = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize position) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, position);
        // Only the size part of each spec is read, whatever its mode, so the component always
        // takes the full offered box.
        final int width = MeasureSpecUtils.getSize(widthMeasureSpec);
        final int height = MeasureSpecUtils.getSize(heightMeasureSpec);
        textView.setMaxWidthDesign(width);
        textView.setVisibleBounds(0, 0, width, height);
        position.setSize(width, height);
    }

    public void clearText() {
        // Reapplies the same stored color that setTextGradient passes as its fallback, so text
        // looks plain again after a gradient.
        textView.clearGradient();
        textView.setTextColor(textColor);
    }

    public MarqueeTextDrawable getTextView() {
        return textView;
    }

    public void setText(String text) {
        textView.setTextIfChanged(text);
        requestSizeUpdate();
    }

    public void setTextSelected(boolean selected) {
        textView.setFakeBold(selected);
        requestSizeUpdate();
    }

    public void setTextColor(int color) {
        textColor = color;
        // Before creation only the field changes; onCreate then applies it.
        if (isCreated()) {
            textView.setTextColor(color);
        }
    }

    public void setTextSize(int size) {
        textSize = size;
        if (isCreated()) {
            textView.setTextSizeDesign(size);
            requestSizeUpdate();
        }
    }

    public void setTextGradient(int start, int end, LinearGradient shader) {
        // The current textColor goes along with the gradient, so a later setTextColor does not
        // change this fallback until the gradient is set again.
        textView.setGradientEffect(start, end, shader, textColor);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(textView);

        if (textColor == 0) {
            textColor = DrawableGetter.getColor(defaultColorRes);
        }
        textView.setTextColor(textColor);
        textView.setTextSizeDesign(textSize);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(1);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textColor = 0;
        textSize = 28;
    }
}
