/*
 * Fixed-size status bar button drawn on a canvas, made of a background, an optional logo and one
 * line of text, each kept as a normal and a focused copy. Changing the text or the logo requests a
 * relayout. layoutElements then puts the logo at the left, caps the text width and places both
 * text copies using normalText's measurements. Drawing picks one set of three elements based on
 * the view's selected state.
 */
package com.tencent.qqlivetv.statusbar.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class StatusBarH56W180View extends SpecifySizeView {

    private CanvasTextElement normalText = new CanvasTextElement();

    private CanvasTextElement focusText = new CanvasTextElement();

    private CanvasDrawableElement background = new CanvasDrawableElement();

    private CanvasDrawableElement focusShadow = new CanvasDrawableElement();

    private CanvasDrawableElement logo = new CanvasDrawableElement();

    /**
     * Drawn in place of logo when selected; it has no size logic of its own and receives logo's
     * bounds in layoutElements.
     */
    private CanvasDrawableElement focusLogo = new CanvasDrawableElement();

    public StatusBarH56W180View(Context context) {
        super(context);
        initView();
    }

    public StatusBarH56W180View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StatusBarH56W180View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        addDrawElement(focusShadow);
        addDrawElement(background);
        addDrawElement(normalText);
        addDrawElement(focusText);
        addDrawElement(logo);
        addDrawElement(focusLogo);

        normalText.setMaxLines(1);
        normalText.setTextSize(28);
        normalText.setTextColor(DrawableGetter.getColor(R.color.ui_common_level_six));
        normalText.setGravity(7);

        focusText.setMaxLines(1);
        focusText.setTextSize(28);
        focusText.setTextColor(DrawableGetter.getColor(R.color.ui_common_level_two));
        focusText.setGravity(7);

        background.setDrawable(getContext().getResources().getDrawable(R.drawable.common_56_button_gray));

        focusShadow.setDrawable(getContext().getResources().getDrawable(R.drawable.common_56_button_normal));

        // The fixed offsets in layoutElements (30 left inset, 140 shared by logo and text, 20 side
        // margins) are laid out against this 180-wide design.
        setDesignSize(180, 98);
    }

    /**
     * Chooses by isSelected, not focus: a selected view draws shadow, focus logo and focus text,
     * while any other view draws background, logo and normal text.
     */
    @Override
    protected void onDrawElements(Canvas canvas) {
        if (isSelected()) {
            focusShadow.draw(canvas);
            focusLogo.draw(canvas);
            focusText.draw(canvas);
        } else {
            background.draw(canvas);
            logo.draw(canvas);
            normalText.draw(canvas);
        }
    }

    /**
     * Both focus-state hooks delegate here, so only the selected flag decides what is drawn.
     */
    @Override
    protected void onDrawFocusedElements(Canvas canvas) {
        onDrawElements(canvas);
    }

    @Override
    protected void onDrawNormalElements(Canvas canvas) {
        onDrawElements(canvas);
    }

    /**
     * Clears both texts and all four drawables, including the background and shadow, which this
     * class loads only in initView.
     */
    @Override
    public void recycle() {
        super.recycle();
        normalText.setText(null);
        focusText.setText(null);
        focusLogo.setDrawable(null);
        logo.setDrawable(null);
        background.setDrawable(null);
        focusShadow.setDrawable(null);
    }

    /**
     * Gives background and shadow the full size, then splits the 140-unit budget between logo and
     * text.
     */
    @Override
    public void layoutElements(int w, int h, boolean changed) {
        super.layoutElements(w, h, changed);

        background.setBounds(0, 0, w, h);
        focusShadow.setBounds(0, 0, w, h);

        int textStartX;
        // Width and height come from normalText only; focusText is given the same bounds.
        int textW = normalText.getTextWidth();
        int textH = normalText.getTextHeight();
        // Example with h 98 and a 60x40 logo: the width is capped to 48, logoTop is (98-40)/2 =
        // 29, the logo spans x 30 to 78, and text starts at 78 with at most 140-48 = 92 units.
        if (logo.hasDrawable()) {
            int logoW = logo.getDrawableWidth();
            int logoH = logo.getDrawableHeight();
            int logoTop = (h - logoH) / 2;
            if (logoW > 48) {
                logoW = 48;
            }
            int maxTextWidth = 140 - logoW;
            if (textW > maxTextWidth) {
                textW = maxTextWidth;
            }
            normalText.setMaxWidth(140 - logoW);
            focusText.setMaxWidth(140 - logoW);

            logo.setBounds(30, logoTop, 30 + logoW, h - logoTop);
            focusLogo.setBounds(30, logoTop, 30 + logoW, h - logoTop);
            textStartX = 30 + logoW;
        } else {
            // Without a logo the text is centred between 20-unit margins: a 100-wide text in w 180
            // starts at (180-40-100)/2+20 = 40 and ends at 140.
            if (textW > 140) {
                textW = 140;
            }
            normalText.setMaxWidth(140);
            focusText.setMaxWidth(140);
            textStartX = (w - 20 - 20 - textW) / 2 + 20;
        }
        int textTop = (h - textH) / 2;
        int textEndX = textStartX + textW;
        normalText.setBounds(textStartX, textTop, textEndX, h - textTop);
        focusText.setBounds(textStartX, textTop, textEndX, h - textTop);
    }

    /**
     * Sets both copies, then requests a relayout because the text bounds depend on the measured
     * width.
     */
    public void setText(CharSequence text) {
        normalText.setText(text);
        focusText.setText(text);
        markDirtyAndRequestLayout();
    }

    /**
     * The colour, alpha and size setters change only normalText; focusText keeps its own colour
     * and size.
     */
    public void setTextColor(int color) {
        normalText.setTextColor(color);
    }

    public void setTextColorAlpha(int alpha) {
        normalText.setTextColorList(normalText.getTextColors().withAlpha(alpha));
    }

    public void setTextSize(int textSize) {
        normalText.setTextSize(textSize);
    }

    /**
     * A relayout is needed because the presence of a logo switches layoutElements to the
     * left-aligned branch.
     */
    public void setLogoDrawable(Drawable drawable) {
        logo.setDrawable(drawable);
        markDirtyAndRequestLayout();
    }

    public void setLogoDrawableAlpha(int alpha) {
        logo.setAlpha(alpha);
    }

    /**
     * No relayout here; the focus logo reuses the bounds computed from logo, so it appears at
     * logo's size and position.
     */
    public void setFocusLogoDrawable(Drawable drawable) {
        focusLogo.setDrawable(drawable);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadow.setDrawable(drawable);
    }

    public void setFocusTextColor(int color) {
        focusText.setTextColor(color);
    }

}
