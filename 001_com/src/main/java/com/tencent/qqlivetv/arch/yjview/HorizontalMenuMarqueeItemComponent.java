/*
 * Draws one horizontal menu entry: a single-line text, a background image shown only while
 * focused, and an indicator under the text that shows only when the entry is selected but not
 * focused. Focus, selection and pressed changes go through invalidateState, which marks the state
 * dirty and requests a redraw. onPreDraw then runs applyState once to pick the text colour and
 * visibilities, so several changes before a frame cost one update. onMeasure either wraps the text
 * with padding or centres it in an exact size.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View.MeasureSpec;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.util3.MeasureSpecUtils;
import layout.ComponentLayout;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class HorizontalMenuMarqueeItemComponent extends TVBaseComponent {
    ImageComponent backgroundImage;
    MarqueeTextDrawable textView;
    ImageComponent indicator;
    /**
     * Set by invalidateState and cleared by applyState; onPreDraw reads it to decide whether
     * colours and visibilities must be recomputed before drawing.
     */
    private boolean stateDirty;

    /**
     * Vertical distance from the text's bottom edge to the indicator's top; setIndicatorGap
     * requests layout only when the value changes.
     */
    private int indicatorGap = 12;
    /**
     * Used only on an axis whose measure spec is not EXACTLY, where the padding is added on both
     * sides of the text.
     */
    private int horizontalPadding = 24;
    private int verticalPadding = 20;

    private int marqueeSpeed = 200;
    private int selectedColor;
    private int normalColor;
    private int focusedColor;
    private int disabledColor;
    /**
     * applyState reads this only when the item is neither focused nor selected, and then picks
     * disabledColor.
     */
    private boolean pressed;

    @Override
    protected void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
        // The colour and indicator update is deferred to the next onPreDraw rather than applied
        // here.
        invalidateState();
        if (gainFocus) {
            // Each focus gain sets loop count -1 together with MARQUEE ellipsizing; losing focus
            // restores END ellipsizing, the state onCreate sets.
            textView.setLoopCount(-1);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
        else {
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean widthChanged, ComponentLayout.LayoutSize out) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, widthChanged, out);

        final int expandWidth = 20;
        final int expandHeight = 20;
        int left, top, right, bottom, width, height;
        int textWidth = textView.getWidthDesign();
        int textHeight = textView.getHeightDesign();
        width = getWidth();
        height = getHeight();

        // Non-exact width wraps the text: a text 100 wide with padding 24 gives width 148, with
        // the text spanning 24..124.
        if (MeasureSpecUtils.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            left = horizontalPadding;
            width = horizontalPadding * 2 + textWidth;
            right = left + textWidth;
        }
        else {
            // Exact width clamps the text to the available width and centres it: width 300 and
            // text 100 give 100..200.
            textWidth = Math.min(textWidth, width);
            left = (width - textWidth) / 2;
            right = (width + textWidth) / 2;
        }
        // The same rule applies vertically: with padding 20 and text 40 tall, the wrapped height
        // is 80 and the text spans 20..60.
        if (MeasureSpecUtils.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            top = verticalPadding;
            height = verticalPadding * 2 + textHeight;
            bottom = top + textHeight;
        }
        else {
            textHeight = Math.min(textHeight, height);
            top = (height - textHeight) / 2;
            bottom = (height + textHeight) / 2;
        }
        textView.setVisibleBounds(left, top, right, bottom);
        // The background reaches 20 beyond every edge of the measured size, so it draws outside
        // the component's own box.
        backgroundImage.setVisibleBounds(-expandWidth, -expandHeight, width + expandWidth, height + expandHeight);

        // The indicator starts indicatorGap below the text and is centred horizontally. With the
        // default padding 20 and gap 12 in wrap mode, it starts 8 above the bottom edge and can
        // extend past the reported height.
        top = bottom + indicatorGap;
        left = (width - indicator.getDrawableWidth()) / 2;
        right = (indicator.getDrawableWidth() + width) / 2;
        bottom = top + indicator.getDrawableHeight();
        indicator.setVisibleBounds(left, top, right, bottom);
        out.setSize(width, height);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // backgroundImage is registered as the focused element, and applyState also toggles its
        // visibility by focus.
        addElement(backgroundImage, textView, indicator);
        setFocusedElement(backgroundImage);

        focusedColor = DrawableGetter.getColor(ResourceIds.colorTextFocused);
        normalColor = DrawableGetter.getColor(ResourceIds.colorTextNormal);
        selectedColor = DrawableGetter.getColor(ResourceIds.colorTextSelected);
        disabledColor = DrawableGetter.getColor(ResourceIds.colorTextHighlighted);

        textView.setTextSizeDesign(32);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(1);
        textView.setMaxWidthDesign(marqueeSpeed);

        // Applies the initial colour and visibility at once instead of waiting for the first
        // onPreDraw.
        applyState();
    }
    public void setFocusedColor(int color) {
        focusedColor = color;
        // The colour is pushed to the text at once only when the item is selected and focused; in
        // other states the new value waits for the next applyState.
        if (isSelected() && isFocused()) {
            textView.setTextColor(focusedColor);
        }
    }

    public void setIndicatorGap(int indicatorGap) {
        if (this.indicatorGap != indicatorGap) {
            this.indicatorGap = indicatorGap;
            requestLayout();
        }
    }

    public void refreshSelected(boolean selected) {
        // Does not change the selected flag itself; it only schedules applyState when the argument
        // differs from isSelected().
        if (isSelected() != selected) {
            invalidateState();
        }
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        // The colour is applied at once only when the item is selected and not focused; otherwise
        // applyState picks it up later.
        if (isSelected() && !isFocused()) {
            textView.setTextColor(selectedColor);
        }
    }

    public void setPadding(int horizontal, int vertical) {
        if (horizontalPadding != horizontal || verticalPadding != vertical) {
            horizontalPadding = horizontal;
            verticalPadding = vertical;
            requestLayout();
        }
    }

    public void setIconStyle(int style) {
        // Any style other than 1 or 2 leaves the current background drawable unchanged.
        switch (style) {
            case 1:
                backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.backgroundStyleOne));
                break;
            case 2:
                backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.backgroundStyleTwo));
                break;
        }
    }

    public void setTextAndSize(String text, int fontSize) {
        setContentDescription(text);
        // The width is sampled before the text and size change, so layout is requested only when
        // the resulting design width differs.
        final int oldWidth = textView.getWidthDesign();
        textView.setTextIfChanged(text);
        textView.setTextSizeDesign(fontSize);
        if (textView.getWidthDesign() != oldWidth) {
            requestLayout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs applyState with whatever focus and selection the component reports after
        // super.onDestroy, which also clears stateDirty.
        applyState();
    }

    /**
     * The priority is focused, then selected, then pressed, then normal. Only the selected,
     * unfocused case shows the indicator, and only focus shows the background.
     */
    private void applyState() {
        backgroundImage.setVisible(isFocused());
        if (isFocused()) {
            textView.setTextColor(focusedColor);
            indicator.setVisible(false);
        } else if (isSelected()) {
            textView.setTextColor(selectedColor);
            indicator.setVisible(true);
        } else if (pressed) {
            textView.setTextColor(disabledColor);
            indicator.setVisible(false);
        } else {
            textView.setTextColor(normalColor);
            indicator.setVisible(false);
        }
        stateDirty = false;
    }

    private void invalidateState() {
        stateDirty = true;
        invalidate();
    }

    @Override
    public void onPreDraw() {
        if (stateDirty) {
            applyState();
        }
        super.onPreDraw();
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        // The focus shadow writes the same element that setIconStyle writes, so whichever call
        // comes later wins.
        backgroundImage.setDrawable(drawable);
    }

    public void setPressed(boolean value) {
        if (pressed != value) {
            pressed = value;
            invalidateState();
        }
    }

}
