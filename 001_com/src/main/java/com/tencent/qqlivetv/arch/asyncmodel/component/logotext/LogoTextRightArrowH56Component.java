/*
 * Draws a 56-high button made of a text label followed by a small arrow, with a normal and a
 * focused copy of every layer stacked in the same place. The focused set holds the bold subtitle,
 * the focused background and the focused arrow; the unfocused set holds the title, the normal
 * background and the normal arrow. setTitle writes the same string into both texts, and onLayout
 * sizes the button from the title's measured width.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextRightArrowH56Component extends AbstractLogoTextComponent {

    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;
    ImageComponent iconLeft;
    ImageComponent iconRight;
    ImageComponent backgroundLeft;
    ImageComponent backgroundRight;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundLeft, backgroundRight, titleView, subtitleView, iconLeft, iconRight);
        setFocusedElement(subtitleView, backgroundRight, iconRight);
        setUnFocusElement(titleView, backgroundLeft, iconLeft);

        titleView.setTextSizeDesign(26);
        titleView.setTextColor(DrawableGetter.getColor(R.color.white));
        titleView.setMaxLines(1);
        subtitleView.setTextSizeDesign(26);
        subtitleView.setTextColor(DrawableGetter.getColor(R.color.text_focused));
        subtitleView.setFakeBold(true);
        subtitleView.setMaxLines(1);
        iconLeft.setDrawable(DrawableGetter.getDrawable(R.drawable.arrow_right_normal));
        iconRight.setDrawable(DrawableGetter.getDrawable(R.drawable.arrow_right_focused));
        backgroundLeft.setDrawable(DrawableGetter.getDrawable(R.drawable.button_background_normal));
        backgroundRight.setDrawable(DrawableGetter.getDrawable(R.drawable.button_background_focused));
    }

    /**
     * Uses requestLayout rather than an invalidate because the background width and arrow position
     * depend on the text width.
     */
    public void setTitle(String title) {
        titleView.setTextIfChanged(title);
        subtitleView.setTextIfChanged(title);
        requestLayout();
    }

    @Override
    public void onLayout() {
        super.onLayout();
        final int contentHeight = 56;
        int textWidth = titleView.getWidthDesign();
        int textHeight = titleView.getHeightDesign();
        final int textPadding = 23;
        final int arrowPadding = 7;
        final int iconPadding = 10;
        // The width is the text plus 63 of fixed spacing, e.g. a 100-wide text gives 23 + 100 + 10
        // + 7 + 23 = 163.
        final int bgWidth = textPadding + textWidth + iconPadding + arrowPadding + textPadding;
        backgroundLeft.setVisibleBounds(0, 0, bgWidth, contentHeight);
        backgroundRight.setVisibleBounds(0, 0, bgWidth, contentHeight);
        // Vertical centering, e.g. a 34-high text starts at (56 - 34) / 2 = 11.
        int textTopPadding = (contentHeight - textHeight) / 2;
        titleView.setVisibleBounds(textPadding, textTopPadding, textPadding + textWidth, textTopPadding + textHeight);
        subtitleView.setVisibleBounds(textPadding, textTopPadding, textPadding + textWidth, textTopPadding + textHeight);
        final int arrowSize = 16;
        // The 16-high arrow starts at y 20, is 7 wide and sits 10 after the text end; with
        // 100-wide text it spans x 133..140.
        final int arrowTopPadding = (contentHeight - arrowSize) / 2;
        iconLeft.setVisibleBounds(textPadding + textWidth + iconPadding, arrowTopPadding, textPadding + textWidth + iconPadding + arrowPadding, arrowTopPadding + arrowSize);
        iconRight.setVisibleBounds(textPadding + textWidth + iconPadding, arrowTopPadding, textPadding + textWidth + iconPadding + arrowPadding, arrowTopPadding + arrowSize);

    }

    public void setIconVisible(boolean visible) {

    }

    public void setIconColorStateList(ColorStateList iconColorStateList) {

    }


    /**
     * Replaces the unfocused arrow; setFocusIconDrawable replaces the focused one.
     */
    public void setIconDrawable(Drawable drawable) {
        iconLeft.setDrawable(drawable);
        requestInvalidate();
    }

    public void setFocusIconDrawable(Drawable drawable) {
        iconRight.setDrawable(drawable);
        requestInvalidate();
    }
}
