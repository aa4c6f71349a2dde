/*
 * Draws a horizontally centred row made of a title, an optional 40x40 logo slot and a subtitle.
 * Each text is held twice, as a text element and a shadow copy with the same string.
 * onSetItemSizes spreads two focus images 20 beyond every edge and then calls layoutElements,
 * which measures the row and places it. The setters that change a text or a logo call
 * invalidateLayout, because both the row width and whether the logo slot is reserved depend on
 * them. onInitView splits the elements into a focused set and an unfocused set.
 */
package com.tencent.qqlivetv.detail.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class TextLogoTextCurveH72Component extends TVBaseComponent {

    /**
     * focusBg receives the card shadow drawable in onInitView and belongs to the unfocused set;
     * focusImage belongs to the focused set.
     */
    ImageComponent focusBg;
    ImageComponent focusImage;
    ImageComponent topLogo;

    MarqueeTextDrawable titleText;
    MarqueeTextDrawable titleShadow;

    ImageComponent bottomLogo;

    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable subtitleShadow;

    /**
     * When true, the logo slot is reserved even if neither logo has a drawable. onReset puts it
     * back to false.
     */
    private boolean extraOffsetEnabled = false;

    /**
     * Example: width 400, title 100 wide, a logo present, subtitle 80 wide. The total is 100 + 48
     * + 8 + 80 = 236, so startX is (400 - 236) >> 1 = 82. The title spans 82..182, the logos
     * 190..230 and the subtitle 238..318.
     */
    private void layoutElements(int width, int height) {
        // 1. 计算原始宽度
        int title1Width = titleText.getWidthDesign();
        int title1Height = titleText.getHeightDesign();

        int totalWidth = 0;
        if (title1Width > 0) {
            totalWidth += title1Width;
        }

        // The 48 reserved here covers the 8 gap after the title plus the 40 wide logo.
        if (extraOffsetEnabled || topLogo.hasDrawable() || bottomLogo.hasDrawable()) {
            totalWidth += 16 * 3;
        }

        int title2Width = subtitleText.getWidthDesign();
        int title2Height = subtitleText.getHeightDesign();

        if (title2Width > 0) {
            totalWidth += 8 + title2Width;
        }

        // The clamp only limits the centring offset so startX stays at 0 or more. The elements
        // keep their measured widths.
        totalWidth = Math.min(totalWidth, width);

        // 2. 计算起始位置
        int startX = (width - totalWidth) >> 1;
        int centerY = height >> 1;

        // 3. 布局第一段文字
        if (title1Width > 0) {
            // Shift binds looser than minus, so the top is (height - title1Height) >> 1 and the
            // text is centred vertically.
            titleText.setVisibleBounds(startX, height - title1Height >> 1, startX + title1Width,
                    height + title1Height >> 1);
            titleShadow.setVisibleBounds(startX, height - title1Height >> 1, startX + title1Width,
                    height + title1Height >> 1);
            startX += title1Width + 8;
        }

        if (extraOffsetEnabled || topLogo.hasDrawable() || bottomLogo.hasDrawable()) {
            // 4. 布局中间logo
            int logoWidth = 40;
            int logoSize = 40;
            // Both logos share one rectangle; topLogo is in the unfocused set and bottomLogo in
            // the focused set.
            topLogo.setVisibleBounds(startX, centerY - (logoSize >> 1), startX + logoWidth, centerY + (logoSize >> 1));
            bottomLogo.setVisibleBounds(startX, centerY - (logoSize >> 1), startX + logoWidth,
                    centerY + (logoSize >> 1));
            startX += logoWidth + 8;
        }

        // 5. 布局第二段文字
        if (title2Width > 0) {
            subtitleText.setVisibleBounds(startX, height - title2Height >> 1, startX + title2Width,
                    height + title2Height >> 1);
            subtitleShadow.setVisibleBounds(startX, height - title2Height >> 1, startX + title2Width,
                    height + title2Height >> 1);
        }
    }

    @Override
    protected void onSetItemSizes(int itemW, int itemH, boolean onlyForChild, ComponentLayout.LayoutSize size) {
        super.onSetItemSizes(itemW, itemH, onlyForChild, size);
        int width = getWidth();
        int height = getHeight();
        // The focus images overhang the item by 20 on every side.
        focusBg.setVisibleBounds(-20, -20, width + 20, height + 20);
        focusImage.setVisibleBounds(-20, -20, width + 20, height + 20);
        layoutElements(width, height);
    }

    /**
     * A new logo can change whether the slot is reserved, so the layout is invalidated.
     */
    public void setTopLogo(Drawable topLogo) {
        this.topLogo.setDrawable(topLogo);
        invalidateLayout();
    }

    /**
     * The focus image's bounds do not depend on its drawable, so no relayout is needed.
     */
    public void setFocusBackground(Drawable focusBackground) {
        this.focusImage.setDrawable(focusBackground);
    }

    public void setBottomLogo(Drawable bottomLogo) {
        this.bottomLogo.setDrawable(bottomLogo);
        invalidateLayout();
    }

    public ImageComponent getBottomLogo() {
        return this.bottomLogo;
    }

    public ImageComponent getTopLogo() {
        return this.topLogo;
    }

    /**
     * Does not invalidate the layout; the flag takes effect on the next layout pass.
     */
    public void setExtraOffsetEnabled(boolean enabled) {
        this.extraOffsetEnabled = enabled;
    }

    /**
     * Only titleText is compared; the shadow copy is set alongside it so both keep the same string
     * and size.
     */
    public void setTitle(CharSequence title) {
        if (!TextUtils.equals(titleText.getText(), title)) {
            titleText.setTextIfChanged(title);
            titleShadow.setTextIfChanged(title);
            invalidateLayout();
        }
    }

    public void setSubtitle(CharSequence subtitle) {
        if (!TextUtils.equals(subtitleText.getText(), subtitle)) {
            subtitleText.setTextIfChanged(subtitle);
            subtitleShadow.setTextIfChanged(subtitle);
            invalidateLayout();
        }
    }

    /**
     * The text colour goes to both main texts and the shadow colour to both shadow copies.
     */
    public void setTextColors(int textColor, int shadowColor) {
        titleText.setTextColor(textColor);
        subtitleText.setTextColor(textColor);

        titleShadow.setTextColor(shadowColor);
        subtitleShadow.setTextColor(shadowColor);
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // All eight elements are registered here; the next two calls divide them into the focused
        // and unfocused sets.
        addElement(focusImage, titleShadow, bottomLogo, subtitleShadow, focusBg,
                titleText, topLogo, subtitleText);

        setFocusedElements(focusImage, titleShadow, bottomLogo, subtitleShadow);
        setUnfocusedElements(focusBg, titleText, topLogo, subtitleText);

        focusBg.setDrawable(DrawableGetter.getDrawable(R.drawable.cardShadowBackground));

        // All four texts start at design size 32 with the same colour; setTextColors can replace
        // these colours later.
        titleText.setTextSizeDesign(32.0f);
        titleText.setTextColor(ColorUtils.getBackgroundColor());
        subtitleText.setTextSizeDesign(32.0f);
        subtitleText.setTextColor(ColorUtils.getBackgroundColor());
        titleShadow.setTextSizeDesign(32.0f);
        titleShadow.setTextColor(ColorUtils.getBackgroundColor());
        subtitleShadow.setTextSizeDesign(32.0f);
        subtitleShadow.setTextColor(ColorUtils.getBackgroundColor());
    }

    @Override
    protected void onReset() {
        super.onReset();
        this.extraOffsetEnabled = false;
    }
}
