/*
 * Draws a button whose width follows its content: an optional left logo, a text label and an
 * optional right logo in a row from a 24-unit left margin, each vertically centered in the height
 * given to layout. Normal and focus variants of each logo share positions. setBackgroundVisible
 * and setFocusBackgroundVisible each toggle a background together with its matching logos.
 * onFocusChanged uses them to swap sets and also switches the text color. onLayoutElements
 * computes the content width, sizes both backgrounds 20 units past it, and passes that width
 * instead of the given one to the superclass layout.
 */
package com.tencent.qqlivetv.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;

/**
 * logo + text + logo
 * <p/>
 * Canvas elements: left logo, text and right logo in a row; the view width follows the content, also border
 */
public class LogoTextH56WChangableView extends SpecifySizeView {
    private CanvasTextElement text;
    private CanvasDrawableElement leftLogo, rightLogo, leftFocusLogo, rightFocusLogo;

    private CanvasDrawableElement background;
    private CanvasDrawableElement focusBackground;

    public LogoTextH56WChangableView(Context context) {
        super(context);

        text = new CanvasTextElement();
        leftLogo = new CanvasDrawableElement();
        rightLogo = new CanvasDrawableElement();
        leftFocusLogo = new CanvasDrawableElement();
        rightFocusLogo = new CanvasDrawableElement();

        background = new CanvasDrawableElement();
        focusBackground = new CanvasDrawableElement();

        initViews();
    }

    public LogoTextH56WChangableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        text = new CanvasTextElement();
        leftLogo = new CanvasDrawableElement();
        rightLogo = new CanvasDrawableElement();
        leftFocusLogo = new CanvasDrawableElement();
        rightFocusLogo = new CanvasDrawableElement();

        background = new CanvasDrawableElement();
        focusBackground = new CanvasDrawableElement();

        initViews();
    }

    private void initViews() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);

        addDrawElement(focusBackground);
        addDrawElement(background);
        addDrawElement(text);
        addDrawElement(leftLogo);
        addDrawElement(rightLogo);
        addDrawElement(leftFocusLogo);
        addDrawElement(rightFocusLogo);

        text.setMaxLines(1);
        text.setDrawMode(7);
        text.setTextColor(getResources().getColor(R.color.app_main_text_color_d1));
        background.setDrawable(getContext().getResources().getDrawable(R.drawable.common_56_button_gray));
        focusBackground.setDrawable(getContext().getResources().getDrawable(R.drawable.common_56_button_normal));
        // Starts with the focus background and focus logos hidden.
        setFocusBackgroundVisible(false);

    }


    @Override
    protected void onDrawBackground(Canvas canvas) {
        background.drawBackground(canvas);
    }


    @Override
    protected void onDrawContent(Canvas canvas) {
        focusBackground.draw(canvas);
        background.draw(canvas);
        text.draw(canvas);
        leftLogo.draw(canvas);
        rightLogo.draw(canvas);
        leftFocusLogo.draw(canvas);
        rightFocusLogo.draw(canvas);
    }


    @Override
    protected void onDrawFocused(Canvas canvas) {
        onDrawContent(canvas);
    }

    @Override
    public void recycle() {
        super.recycle();

        // Restores the default focus background and keeps the gray background from initViews.
        text.setText((CharSequence) null);
        // With the logos cleared, the next layout gives a width of text plus 48 only.
        leftLogo.setDrawable(null);
        rightLogo.setDrawable(null);
        leftFocusLogo.setDrawable(null);
        rightFocusLogo.setDrawable(null);

        focusBackground.setDrawable(getContext().getResources().getDrawable(R.drawable.common_56_button_normal));

    }

    @Override
    public void onLayoutElements(int w, int h, boolean resize) {
        // Width is text + 48 (24 margin each side) plus the left and right logo widths. Example:
        // text 100x30, left logo 30, right logo 20, h 56 gives width 198, left logo x 24 to 54,
        // text 54 to 154, right logo 154 to 174, text y 13 to 43.
        int leftMargin = 24;
        int textWidth = text.getTextWidth();
        int textHeight = text.getTextHeight();
        int width = textWidth + 48;
        if (leftLogo.hasDrawable()) {
            int leftLogoWidth = leftLogo.getDrawableWidth();
            int leftLogoHeight = leftLogo.getDrawableHeight();
            width += leftLogoWidth;
            leftLogo.setDesignRect(leftMargin,
                    (h - leftLogoHeight) >> 1,
                    leftMargin + leftLogoWidth,
                    (h + leftLogoHeight) >> 1);

            // The text starts directly at the logo's right edge, with no gap.
            text.setDesignRect(leftLogo.getDesignRect().right,
                    (h - textHeight) >> 1,
                    leftLogo.getDesignRect().right + textWidth,
                    (h + textHeight) >> 1);
        }else{
            text.setDesignRect(leftMargin,
                    (h - textHeight) >> 1,
                    leftMargin + textWidth,
                    (h + textHeight) >> 1);
        }
        if (rightLogo.hasDrawable()) {
            int rightLogoWidth = rightLogo.getDrawableWidth();
            int rightLogoHeight = rightLogo.getDrawableHeight();
            // Reads the text rect set above, so the text must be positioned before the right logo.
            rightLogo.setDesignRect(text.getDesignRect().right,
                    (h - rightLogoHeight) >> 1,
                    text.getDesignRect().right + rightLogoWidth,
                    (h + rightLogoHeight) >> 1);
            width += rightLogoWidth;
        }
        // Focus logos are positioned from their own sizes but add nothing to width; only the
        // normal logos count.
        if (leftFocusLogo.hasDrawable()) {
            int leftLogoWidth = leftFocusLogo.getDrawableWidth();
            int leftLogoHeight = leftFocusLogo.getDrawableHeight();
            leftFocusLogo.setDesignRect(leftMargin,
                    (h - leftLogoHeight) >> 1,
                    leftMargin + leftLogoWidth,
                    (h + leftLogoHeight) >> 1);

        }

        if (rightFocusLogo.hasDrawable()) {
            int leftLogoWidth = rightFocusLogo.getDrawableWidth();
            int leftLogoHeight = rightFocusLogo.getDrawableHeight();
            rightFocusLogo.setDesignRect(text.getDesignRect().right,
                    (h - leftLogoHeight) >> 1,
                    text.getDesignRect().right + leftLogoWidth,
                    (h + leftLogoHeight) >> 1);
        }
        // Background bottom is fixed at 76, whatever h is.
        background.setDesignRect(-20, -20, width + 20, 76);
        focusBackground.setDesignRect(-20, -20, width + 20, 76);

        // Passes the computed content width to the superclass instead of w.
        super.onLayoutElements(width, h, resize);

    }


    /**
     * Requests layout because the width and the right logo position depend on the text width.
     */
    public void setText(CharSequence var) {
        text.setText(var);
        markDirtyAndRequestLayout();
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void setTextSize(int size) {
        text.setTextSize((float) size);
    }

    public void setLeftLogo(Drawable d) {
        leftLogo.setDrawable(d);
        markDirtyAndRequestLayout();
    }

    public void setRightLogo(Drawable d) {
        rightLogo.setDrawable(d);
        markDirtyAndRequestLayout();
    }

    public void setLeftFocusLogo(Drawable d) {
        leftFocusLogo.setDrawable(d);
        markDirtyAndRequestLayout();
    }


    public void setRightFocusLogo(Drawable d) {
        rightFocusLogo.setDrawable(d);
        markDirtyAndRequestLayout();
    }

    public void setFocusBackgroundDrawble(Drawable backgroundDrawable) {
        focusBackground.setDrawable(backgroundDrawable);
    }

    /**
     * Hides or shows the normal logos along with the background, so one call switches the whole
     * unfocused set.
     */
    public void setBackgroundVisible(boolean isVisible) {
        background.setVisible(isVisible);
        leftLogo.setVisible(isVisible);
        rightLogo.setVisible(isVisible);
    }

    public void setFocusBackgroundVisible(boolean isVisible) {
        focusBackground.setVisible(isVisible);
        leftFocusLogo.setVisible(isVisible);
        rightFocusLogo.setVisible(isVisible);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(gainFocus){
            setBackgroundVisible(false);
            setFocusBackgroundVisible(true);
            // Each focus change overwrites any color given through setTextColor; losing focus
            // restores the color initViews sets.
            setTextColor(getResources().getColor(2131034332));
        }else{
            setBackgroundVisible(true);
            setFocusBackgroundVisible(false);
            setTextColor(getResources().getColor(R.color.app_main_text_color_d1));

        }
    }
}
