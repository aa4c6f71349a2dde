/*
 * Wide, focusable status bar message row drawn on a canvas, made of a background, an optional logo
 * and one line of text, each kept as a normal and a focused copy. Unfocused text ends in an
 * ellipsis, while focused text scrolls as a marquee. Changing the text or the logo requests a
 * relayout. layoutElements puts the logo at the left and fits the text into the rest of the row,
 * and drawing picks one element set based on focus.
 */
package com.tencent.qqlivetv.statusbar.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class StatusBarMessageView extends SpecifySizeView {

    private CanvasTextElement normalText = new CanvasTextElement();

    private CanvasTextElement focusText = new CanvasTextElement();

    private CanvasDrawableElement background = new CanvasDrawableElement();

    private CanvasDrawableElement focusShadow = new CanvasDrawableElement();

    private CanvasDrawableElement logo = new CanvasDrawableElement();

    private CanvasDrawableElement focusLogo = new CanvasDrawableElement();

    public StatusBarMessageView(Context context) {
        super(context);
        initView();
    }

    public StatusBarMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StatusBarMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Made focusable and clickable so the view can take focus itself, which onDrawElements
        // uses to switch element sets.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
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
        normalText.setEllipsize(TextUtils.TruncateAt.END);

        focusText.setMaxLines(1);
        focusText.setTextSize(28);
        focusText.setTextColor(DrawableGetter.getColor(R.color.ui_common_level_two));
        focusText.setGravity(7);
        focusText.setMarqueeRepeatLimit(-1); // 无限滚动
        focusText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        background.setDrawable(getContext().getResources().getDrawable(R.drawable.common_56_button_gray));

        focusShadow.setDrawable(getContext().getResources().getDrawable(R.drawable.common_56_button_normal));

        // layoutElements uses the constant 740 when computing the text limit, so that limit is
        // tied to this design width.
        setDesignSize(740, 98);
    }

    /**
     * Chooses by isFocused: a focused view draws shadow, focus logo and marquee text; otherwise it
     * draws background, logo and ellipsized text.
     */
    @Override
    protected void onDrawElements(Canvas canvas) {
        if (isFocused()) {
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
     * Both focus-state hooks delegate here, so the element set depends only on isFocused.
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
     * Clears both texts and all four drawables, including the background and shadow, which are
     * loaded only in initView.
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

    @Override
    public void layoutElements(int w, int h, boolean changed) {
        super.layoutElements(w, h, changed);

        background.setBounds(0, 0, w, h);
        focusShadow.setBounds(0, 0, w, h);

        int textStartX;
        int textH = normalText.getTextHeight();
        // Example with a 50x36 logo and h 98: the width caps at 40, logoTop is 31, the logo spans
        // x 32 to 72, and text starts at 80 after an 8-unit gap, with a limit of 740-80-40 = 620.
        if (logo.hasDrawable()) {
            int logoW = logo.getDrawableWidth();
            int logoH = logo.getDrawableHeight();
            int logoTop = (h - logoH) / 2;
            if (logoW > 40) {
                logoW = 40;
            }
            logo.setBounds(32, logoTop, 32 + logoW, h - logoTop);
            focusLogo.setBounds(32, logoTop, 32 + logoW, h - logoTop);
            textStartX = 32 + logoW + 8;


            // The limit comes from the 740 design width rather than w; at w 740 it ends exactly at
            // w-40, where the text box ends.
            int textWidth = 740 - textStartX - 40;
            {
                normalText.setMaxWidth(textWidth);
                focusText.setMaxWidth(textWidth);
            }
        } else {
            // Without a logo the text runs from 20 to w-40; at w 740 that is 680 units, which
            // matches this limit.
            normalText.setMaxWidth(680);
            focusText.setMaxWidth(680);
            textStartX = 20;
        }
        int textTop = (h - textH) / 2;
        // The text box always reaches w-40 whatever the measured text width, leaving the full row
        // for the ellipsis or the marquee.
        int textEndX = w - 40;
        normalText.setBounds(textStartX, textTop, textEndX, h - textTop);
        focusText.setBounds(textStartX, textTop, textEndX, h - textTop);
    }

    /**
     * Sets both copies and requests a relayout so the text height and bounds are recomputed.
     */
    public void setText(CharSequence text) {
        normalText.setText(text);
        focusText.setText(text);
        markDirtyAndRequestLayout();
    }

    /**
     * The colour, alpha and size setters touch only normalText; focused text keeps the colour from
     * initView or setFocusTextColor.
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
     * A relayout is needed because a logo moves the text start and shrinks its limit.
     */
    public void setLogoDrawable(Drawable drawable) {
        logo.setDrawable(drawable);
        markDirtyAndRequestLayout();
    }

    public void setLogoDrawableAlpha(int alpha) {
        logo.setAlpha(alpha);
    }

    /**
     * No relayout; focusLogo takes the bounds computed from logo.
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
