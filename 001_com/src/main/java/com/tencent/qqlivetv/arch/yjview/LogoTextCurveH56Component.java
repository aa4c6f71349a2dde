/*
 * Draws a 56-unit-high button with an optional square logo and a one-line title, and sizes its
 * width to the title. onInitialize registers the canvases and assigns each to a focus state. The
 * setters store drawables or text and request a new layout. onLayoutContent puts the logo at the
 * left and the title after it, and stretches both backgrounds past the content. Focus switches the
 * title between marquee scrolling and an end ellipsis. onReset makes the button background visible
 * again and sets the width and margin overrides back to -1.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import app.shapes.CornerBitmapDrawable;
import com.lanvenex.video.util.DrawableGetter;

public class LogoTextCurveH56Component extends AbstractLogoTextCurveComponent {
    ImageCanvas logoShadow;
    ImageCanvas buttonBg;
    TextCanvas titleText;
    ImageCanvas logoImage;
    ImageCanvas focusBg;

    private boolean buttonFocused = true;
    private int textMarginOverride = -1;
    private int textMaxWidth = -1;

    @Override
    public void onInitialize() {
        super.onInitialize();

        // focusBg comes first; the order of the array sets the draw order, so the title is
        // drawn over the logo and the button background.
        addElement(focusBg, new Element[]{logoShadow, buttonBg, logoImage, titleText});
        // focusBg and logoShadow are tied to the focused state and buttonBg to the unfocused
        // state, so the two backgrounds swap as focus changes.
        setFocusedElement(focusBg, logoShadow);
        setUnFocusElement(new Element[]{buttonBg});

        buttonBg.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_gray));

        // textMaxWidth is still -1 here, the same value onReset later passes to setTextMaxWidth.
        titleText.setMaxWidth(textMaxWidth);
        titleText.setTextSize(28.0f);
        titleText.setTextColor(DrawableGetter.getColor(R.color.color_main_text_normal));
        // A repeat limit of -1 lets the marquee run without end once onFocusChanged switches the
        // ellipsize mode to MARQUEE.
        titleText.setMarqueeRepeatLimit(-1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
    }

    @Override
    protected void onLayoutContent(int viewWidth, int viewHeight, boolean changed, ComponentLayout.LayoutSize layValue) {
        super.onLayoutContent(viewWidth, viewHeight, changed, layValue);

        getDesignWidth();
        int contentHeight = getDesignHeight();
        int titleTextWidth = titleText.getTextWidth();
        // Centers the title vertically: a content height of 56 and a text height of 36 give a top
        // of (56 - 36) / 2 = 10.
        int titleTextTop = (contentHeight - titleText.getTextHeight()) / 2;

        // Either drawable alone reserves the 56x56 logo slot and moves the title start from 30 to
        // 72.
        boolean hasLogo = logoImage.hasDrawable() || logoShadow.hasDrawable();

        // logo部分
        if (hasLogo) {
            logoImage.setDesignRect(0, 0, 56, 56);
            logoShadow.setDesignRect(0, 0, 56, 56);
        }

        // 文字部分
        int startX = hasLogo ? 72 : 30;
        // A negative override falls back to the default right margin of 30; onReset sets the
        // override back to -1.
        int marginEnd = textMarginOverride >= 0 ? textMarginOverride : 30;
        // 如果文字为空，marginEnd也为空
        int endX = titleTextWidth != 0 ? startX + titleTextWidth + marginEnd : 56;
        int rectX = endX;

        // Both backgrounds overhang the content by 20 on the left, top and bottom, and the focus
        // background reaches 2 further to the right.
        buttonBg.setDesignRect(-20, -20, rectX + 20, contentHeight + 20);
        focusBg.setDesignRect(-20, -20, rectX + 22, contentHeight + 20);
        titleText.setDesignRect(startX, titleTextTop, startX + titleTextWidth, contentHeight - titleTextTop);

        // The reported size leaves out the overhang, so the backgrounds draw outside the
        // component's own bounds.
        layValue.setSize(rectX, contentHeight);
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // The full title scrolls while focused and is cut with an ellipsis otherwise.
        if (focused) {
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            titleText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        setButtonFocused(true);
        setTextMaxWidth(-1);
        setTextMarginOverride(-1);
        setTextMaxWidth(-1);
    }

    public void setTitle(CharSequence value) {
        // Skips unchanged text, so binding the same title again does not trigger a layout; the
        // content description follows the title.
        if (!TextUtils.equals(value, titleText.getText())) {
            setContentDescription(value);
            titleText.setText(value);
            requestLayout();
        }
    }

    public void setTitleColor(ColorStateList color) {
        titleText.setColorStateList(color);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusBg.setDrawable(drawable);
    }

    @Override
    public void setLogoDrawable(Drawable drawable) {
        // Bitmap drawables are wrapped in a CornerBitmapDrawable; other drawables are used as they
        // are.
        Drawable d = drawable;
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            d = new CornerBitmapDrawable(bitmap, null, 0.0F);
        }
        logoImage.setDrawable(d);
        requestLayout();
    }

    @Override
    public void setFocusLogoDrawable(Drawable drawable) {
        Drawable logoShadowDrawable = drawable;
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            logoShadowDrawable = new CornerBitmapDrawable(bitmap, null, 0.0F);
        }
        logoShadow.setDrawable(logoShadowDrawable);

        // With a focus logo set, the plain logo moves to the unfocused set so the two logos swap
        // on focus; without one, the plain logo joins the normal set.
        if (logoShadowDrawable != null) {
            setUnFocusElement(new Element[]{logoImage});
        } else {
            setNormalElement(new Element[]{logoImage});
        }
        requestLayout();
    }

    public void setButtonFocused(boolean selected) {
        this.buttonFocused = selected;
        // The gray button background's visibility follows the flag; onReset turns it back on.
        buttonBg.setVisible(selected);
    }

    public void setTextMaxWidth(int maxTextWidth) {
        // Requests a layout only when the limit actually changes.
        if (titleText.getMaxWidthDesign() != maxTextWidth) {
            titleText.setMaxWidth(maxTextWidth);
            requestLayout();
        }
    }

    public void setTextMarginOverride(int textMarginOverride) {
        // Stored without requesting a layout, so it takes effect at the next layout pass.
        this.textMarginOverride = textMarginOverride;
    }

    /**
     * Ignores the request; this component has no red dot element.
     */
    public void showRedDot(boolean show) {
    }

}
