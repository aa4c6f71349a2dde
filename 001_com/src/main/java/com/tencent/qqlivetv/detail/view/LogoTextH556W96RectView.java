/*
 * Draws a fixed 556x96 button with a text label, optionally preceded by a logo, centered as one
 * block over a gray background. A separate focus background replaces it when the view gains focus.
 * Focus changes only toggle visibility: onFocusChanged hides the normal background and logo and
 * shows the focus background and focus logo, and does the reverse on losing focus. onDrawContent
 * calls draw on every element and leaves the choice to those flags. onLayoutElements measures the
 * text and logo, computes centered rects in design units, then calls the superclass.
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
 * logo + centered text
 * <p/>
 * Canvas elements: left logo/text pair — centered in view, also border
 */
public class LogoTextH556W96RectView extends SpecifySizeView {
    private CanvasTextElement text;
    private CanvasDrawableElement leftLogo, leftFocusLogo;

    private CanvasDrawableElement background;
    private CanvasDrawableElement focusBackground;

    /**
     * Both constructors create the elements before initViews configures them.
     */
    public LogoTextH556W96RectView(Context context) {
        super(context);

        text = new CanvasTextElement();
        leftLogo = new CanvasDrawableElement();
        leftFocusLogo = new CanvasDrawableElement();
        background = new CanvasDrawableElement();
        focusBackground = new CanvasDrawableElement();

        initViews();
    }

    public LogoTextH556W96RectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        text = new CanvasTextElement();
        leftLogo = new CanvasDrawableElement();
        leftFocusLogo = new CanvasDrawableElement();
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
        addDrawElement(leftFocusLogo);

        text.setMaxLines(1);
        text.setDrawMode(7);
        background.setDrawable(getContext().getResources().getDrawable(R.drawable.common_view_bg_gray));
        focusBackground.setDrawable(getContext().getResources().getDrawable(R.drawable.common_view_bg_normal));
        // The focus background and focus logo start hidden until onFocusChanged shows them.
        focusBackground.setVisible(false);
        leftFocusLogo.setVisible(false);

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
        leftFocusLogo.draw(canvas);
    }


    @Override
    protected void onDrawFocused(Canvas canvas) {
        onDrawContent(canvas);
    }

    @Override
    public void recycle() {
        // Also restores both background drawables set in initViews.
        super.recycle();

        // Visibility flags from the last focus change are left as they are.
        text.setText((CharSequence) null);
        leftLogo.setDrawable(null);
        leftFocusLogo.setDrawable(null);
        background.setDrawable(getContext().getResources().getDrawable(R.drawable.common_view_bg_gray));
        focusBackground.setDrawable(getContext().getResources().getDrawable(R.drawable.common_view_bg_normal));

    }

    @Override
    public void onLayoutElements(int w, int h, boolean resize) {
        int textWidth = text.getTextWidth();
        int textHeight = text.getTextHeight();
        if (leftLogo.hasDrawable()) {
            // Example: a 40x40 logo and 200x30 text give logoLeft (556 - 258) / 2 = 149 and
            // logoTop 28, and the text spans x 207 to 407 from y 33.
            int leftLogoWidth = leftLogo.getDrawableWidth();
            int leftLogoHeight = leftLogo.getDrawableHeight();
            // logo and text are centered as one block in the 556x96 view
            int logoLeft = (556 - (leftLogoWidth + 18 + textWidth)) / 2;
            int logoTop = (96 - leftLogoHeight) / 2;
            int logoRight = logoLeft + leftLogoWidth;
            int logoBottom = leftLogoHeight + logoTop;
            leftLogo.setDesignRect(logoLeft, logoTop, logoRight, logoBottom);

            // The focus logo reuses the rect measured from leftLogo; if only the focus logo is
            // set, this branch is skipped and it gets no rect.
            leftFocusLogo.setDesignRect(logoLeft, logoTop, logoRight, logoBottom);

            int textTop = (96 - textHeight) / 2;
            text.setDesignRect(logoLeft + 18 + leftLogoWidth,
                    textTop,
                    logoRight + 18 + textWidth,
                    textHeight + textTop);
        } else {
            // Example: 200-wide text starts at x 178.
            int textLeft = (556 - textWidth) / 2;
            int textTop = (96 - textHeight) / 2;
            text.setDesignRect(textLeft,
                    textTop,
                    textWidth + textLeft,
                    textHeight + textTop);
        }
        // Both backgrounds reach 20 units past each edge of the 556x96 area.
        background.setDesignRect(-20, -20, 576, 116);
        focusBackground.setDesignRect(-20, -20, 576, 116);


        // Element rects are set before the superclass layout runs.
        super.onLayoutElements(w, h, resize);
    }


    /**
     * Requests layout because centering depends on the text width.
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

    /**
     * Requests layout because the logo width moves the centered block.
     */
    public void setLeftLogo(Drawable d) {
        leftLogo.setDrawable(d);
        markDirtyAndRequestLayout();
    }


    public void setLeftFocusLogo(Drawable d) {
        leftFocusLogo.setDrawable(d);
        markDirtyAndRequestLayout();
    }

    public void setFocusBackgroundDrawble(Drawable backgroundDrawable) {
        focusBackground.setDrawable(backgroundDrawable);
    }

    public void setBackgroundVisible(boolean isVisible) {
        background.setVisible(isVisible);
    }

    public void setFocusBackgroundVisible(boolean isVisible) {
        focusBackground.setVisible(isVisible);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Swaps the normal pair for the focus pair; the text element stays visible in both states.
        if (gainFocus) {
            setBackgroundVisible(false);
            setFocusBackgroundVisible(true);
            leftFocusLogo.setVisible(true);
            leftLogo.setVisible(false);
        } else {
            setBackgroundVisible(true);
            setFocusBackgroundVisible(false);
            leftFocusLogo.setVisible(false);
            leftLogo.setVisible(true);
        }
    }


}
