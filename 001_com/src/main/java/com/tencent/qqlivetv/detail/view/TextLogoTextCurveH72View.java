/*
 * Lays out a row of left text, an optional 40x40 logo and right text, centred as a group on a
 * card, with a second set of text and logo elements drawn only when focused. The text setters
 * store each string in both the normal and focused elements and request layout. layoutContent then
 * measures the texts and places each piece left to right from a centred start. hasLogo reserves
 * the logo slot even without a drawable. onDrawContent draws one set, chosen by isFocused, and
 * uses the focus shadow in place of the gray card while focused.
 */
package com.tencent.qqlivetv.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.ThemeColorProvider;

/**
 * 左文字，logo，右文字组合，上有背景卡片，h=72
 */
public class TextLogoTextCurveH72View extends SpecifySizeView {

    private CanvasDrawableElement background = new CanvasDrawableElement();
    private CanvasDrawableElement focusShadow = new CanvasDrawableElement();
    private CanvasTextElement leftText = new CanvasTextElement();
    private CanvasTextElement rightText = new CanvasTextElement();
    private CanvasDrawableElement logo = new CanvasDrawableElement();
    private CanvasTextElement focusLeftText = new CanvasTextElement();
    private CanvasTextElement focusRightText = new CanvasTextElement();
    private CanvasDrawableElement focusLogo = new CanvasDrawableElement();

    /**
     * When true, the logo slot is reserved even if neither logo element has a drawable, so the row
     * keeps the same width when a drawable is set later.
     */
    private boolean hasLogo = false;

    public TextLogoTextCurveH72View(Context context) {
        // Each constructor chains to the three-argument one, so initView runs exactly once.
        this(context, null);
    }

    public TextLogoTextCurveH72View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextLogoTextCurveH72View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        addDrawElement(background);
        addDrawElement(focusShadow);
        addDrawElement(leftText);
        addDrawElement(rightText);
        addDrawElement(logo);
        addDrawElement(focusLeftText);
        addDrawElement(focusRightText);
        addDrawElement(focusLogo);

        background.setDrawMode(7);
        focusLogo.setDrawMode(6);
        logo.setDrawMode(6);

        background.setDrawable(DrawableGetter.getDrawable(R.drawable.common_72_button_gray));
        leftText.setTextSize(32.0f);
        leftText.setTextColor(ThemeColorProvider.getDefaultTextColor());
        rightText.setTextSize(32.0f);
        rightText.setTextColor(ThemeColorProvider.getDefaultTextColor());
        focusLeftText.setTextSize(32.0f);
        focusLeftText.setTextColor(ThemeColorProvider.getDefaultTextColor());
        focusRightText.setTextSize(32.0f);
        focusRightText.setTextColor(ThemeColorProvider.getDefaultTextColor());
    }

    @Override
    public void onDesignSizeChanged(int w, int h) {
        super.onDesignSizeChanged(w, h);

        background.setDesignRect(-20, -20, w + 20, h + 20);
    }

    @Override
    public void onLayoutElements(int left, int top, boolean changed) {
        super.onLayoutElements(left, top, changed);

        // left and top act as the view's width and height, so the card and shadow overhang each
        // edge by 20.
        background.setDesignRect(-20, -20, left + 20, top + 20);
        focusShadow.setDesignRect(-20, -20, left + 20, top + 20);

        layoutContent(left, top);
    }

    private void layoutContent(int left, int top) {
        //measure
        int leftTextWidth = 0;
        int leftTextHeight = leftText.getTextHeight();
        int rightTextWidth = 0;
        int rightTextHeight = rightText.getTextHeight();

        // Total width adds the left text, 48 for the logo (40 plus an 8 gap) and 8 plus the right
        // text. Left 100, logo and right 60 give 216, and in a 400-wide view ww = (400-216)>>1 =
        // 92.
        int w = 0;
        if(leftText.getTextWidth() > 0) {
            leftTextWidth = leftText.getTextWidth();
            w += leftTextWidth;
        }
        if (hasLogo || logo.hasDrawable() || focusLogo.hasDrawable()) {
            w += 48;

        }

        if(rightText.getTextWidth() > 0) {
            rightTextWidth = rightText.getTextWidth();
            w += 8 + rightTextWidth;
        }

        // Clamping to the view width keeps the start offset at 0 or more; content wider than the
        // view starts at 0 and runs past the right edge.
        w = Math.min(w, left);
        int ww = left - w;
        ww = ww >> 1;

        //layout
        if(leftTextWidth > 0) {
            // Centres vertically: in a height of 72, a text 44 high gets y 14..58. In the example
            // above the left text fills 92..192 and ww moves to 200.
            leftText.setDesignRect(ww,
                    (top - leftTextHeight) >> 1,
                    ww + leftTextWidth,
                    (top + leftTextHeight) >> 1);

            focusLeftText.setDesignRect(ww,
                    (top - leftTextHeight) >> 1,
                    ww + leftTextWidth,
                    (top + leftTextHeight) >> 1);
            ww += leftTextWidth + 8;
        }

        if (hasLogo || logo.hasDrawable() || focusLogo.hasDrawable()) {
            // The logo is a 40x40 box centred vertically, y 16..56 at height 72. In the example it
            // fills 200..240, and the right text then starts at 248.
            logo.setDesignRect(ww,(top - 40) >> 1,ww + 40, (top + 40)>> 1);
            focusLogo.setDesignRect(ww,(top - 40) >> 1,ww + 40, (top + 40)>> 1);
            ww += 40 + 8;
        }

        if(rightTextWidth > 0) {
            rightText.setDesignRect(ww,
                    (top - rightTextHeight) >> 1,
                    ww + rightTextWidth,
                    (top + rightTextHeight) >> 1);

            focusRightText.setDesignRect(ww,
                    (top - rightTextHeight) >> 1,
                    ww + rightTextWidth,
                    (top + rightTextHeight) >> 1);
        }
    }

    @Override
    protected void onDrawBackground(Canvas canvas) {
        background.drawBackground(canvas);
    }

    @Override
    protected void onDrawContent(Canvas canvas) {
        // Focused drawing uses the duplicate elements, which can carry a different colour through
        // setTextColors.
        if(isFocused()) {
            focusShadow.draw(canvas);
            focusLeftText.draw(canvas);
            focusLogo.draw(canvas);
            focusRightText.draw(canvas);
        } else {
            background.draw(canvas);
            leftText.draw(canvas);
            logo.draw(canvas);
            rightText.draw(canvas);
        }
    }

    @Override
    protected void onDrawAll(Canvas canvas) {
        onDrawContent(canvas);
    }

    @Override
    public void recycle() {
        super.recycle();

        // Clearing hasLogo and both logos means the next layout reserves no logo slot until one is
        // set again.
        hasLogo = false;
        logo.setDrawable(null);
        focusLogo.setDrawable(null);
        leftText.setText(null);
        rightText.setText(null);
        focusLeftText.setText(null);
        focusRightText.setText(null);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadow.setDrawable(drawable);
    }


    public void setHasLogo(boolean hasLogo) {
        this.hasLogo = hasLogo;
    }

    public void setLeftText(CharSequence text) {
        // Only the normal element's text is compared; the focused copy is always written together
        // with it, so the two stay equal.
        if(!TextUtils.equals(leftText.getText(), text)) {
            leftText.setText(text);
            focusLeftText.setText(text);
            markDirtyAndRequestLayout();
        }
    }

    public void setRightText(CharSequence text) {
        if(!TextUtils.equals(rightText.getText(), text)) {
            rightText.setText(text);
            focusRightText.setText(text);
            markDirtyAndRequestLayout();
        }
    }

    /**
     * Colour does not change measured widths, so no layout is requested here.
     */
    public void setTextColors(int normalColor, int focusColor) {
        leftText.setTextColor(normalColor);
        rightText.setTextColor(normalColor);
        focusLeftText.setTextColor(focusColor);
        focusRightText.setTextColor(focusColor);
    }

    public CanvasDrawableElement getLogo() {
        return logo;
    }

    public void setLogoDrawable(Drawable drawable) {
        logo.setDrawable(drawable);
        // Whether a logo drawable exists changes the row width in layoutContent, so layout is
        // requested rather than just a redraw.
        markDirtyAndRequestLayout();
    }

    public CanvasDrawableElement getFocusLogo() {
        return focusLogo;
    }

    public void setFocusLogoDrawable(Drawable drawable) {
        focusLogo.setDrawable(drawable);
        markDirtyAndRequestLayout();
    }
}
