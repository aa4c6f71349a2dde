/*
 * Text view that shows one of two colors depending on a remembered focus flag. The colors and a
 * width come from the CssTextViewLayout XML attributes at construction, and each color setter
 * reapplies whichever color matches the current flag. The flag changes only through
 * updateTextColor, because onFocusChanged just delegates to the superclass, so callers must call
 * updateTextColor when focus changes for the color to follow.
 */
package com.tencent.qqlivetv.statusbar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public class CssTextView extends TVCompatTextView {
    private int focusColor = 0;
    private int unFocusColor = 0;
    private int textWidth = 0;
    private boolean focused = false;

    public CssTextView(Context context) {
        this(context, null);
    }

    public CssTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CssTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes missing from XML read as 0, which for the colors is fully transparent, so the
        // text stays invisible until a color is supplied.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CssTextViewLayout);
        focusColor = typedArray.getColor(R.styleable.CssTextViewLayout_focusColor, 0);
        unFocusColor = typedArray.getColor(R.styleable.CssTextViewLayout_unFocusColor,0);
        // This stored width is not passed to setWidth here, unlike in setTextWidth.
        textWidth = typedArray.getDimensionPixelSize(R.styleable.CssTextViewLayout_textWidth, 0);
        typedArray.recycle();
        // focused is still false at this point, so the unfocused color is applied first.
        updateTextColor(focused);
        // Only the ellipsize mode present at construction is checked, so switching to MARQUEE
        // later does not change the layer type.
        if (getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void updateTextColor(boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            setTextColor(focusColor);
        } else {
            setTextColor(unFocusColor);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The current state is reapplied, so a new focus color shows at once while focused, and
     * otherwise only on the next updateTextColor(true).
     */
    public void setFocusColor(int focusColor) {
        this.focusColor = focusColor;
        updateTextColor(focused);
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
        setWidth(textWidth);
    }

    public void setUnFocusColor(int unFocusColor) {
        this.unFocusColor = unFocusColor;
        updateTextColor(focused);
    }
}
