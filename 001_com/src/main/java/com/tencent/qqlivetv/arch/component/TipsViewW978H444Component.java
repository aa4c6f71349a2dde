/*
 * Draws a 978x444 card. A full-size poster lies beneath a title, a subtitle, a divider, a
 * right-side image, two info lines with an optional badge, a bottom text and a small 52x26 image
 * slot. layoutItems rearranges the two info lines on each pass, depending on which line is empty
 * and whether the badge is active. Every setter requests a layout, so changes to the text or badge
 * reach that arrangement.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TipsViewW978H444Component extends TVBaseComponent {

    ImageComponent backgroundImage;

    ImageComponent posterImage;

    MarqueeTextDrawable titleText;

    MarqueeTextDrawable subtitleText;

    ImageComponent sideImage;

    ImageComponent dividerImage;

    ImageComponent badgeImage;

    MarqueeTextDrawable firstLineText;

    MarqueeTextDrawable secondLineText;

    MarqueeTextDrawable bottomText;


    public void setSubtitleText(CharSequence text) {
        subtitleText.setTextIfChanged(text);
        requestLayout();
    }

    public void setTitleText(CharSequence text) {
        titleText.setTextIfChanged(text);
        requestLayout();
    }

    @Override
    protected void layoutItems(int width, int height, boolean changed, ComponentLayout.LayoutSize desiredSize) {
        super.layoutItems(width, height, changed, desiredSize);
        desiredSize.setSize(978, 444);
        // Emptiness is read from the drawables' current text, so setFirstLineText and
        // setSecondLineText must run before the layout they should affect.
        boolean firstEmpty = TextUtils.isEmpty(firstLineText.getText());
        boolean secondEmpty = TextUtils.isEmpty(secondLineText.getText());
        // Without an active badge, the lines use the full column 124..504 (380 wide). With a
        // badge, a 60 square occupies 124..184 and the text starts at 196 with width 308 (504 -
        // 196).
        if (!badgeImage.isActive()) {
            secondLineText.setMaxWidthDesign(380);
            firstLineText.setMaxWidthDesign(380);
            // With both lines present, each gets one line: 251..287 and 291..321. The max lines
            // and spacing are reset because an earlier pass may have set two lines and extra
            // spacing.
            if (!secondEmpty && !firstEmpty) {
                firstLineText.setMaxLines(1);
                secondLineText.setMaxLines(1);
                firstLineText.setSpacingAddDesign(0.0F);
                secondLineText.setSpacingAddDesign(0.0F);
                firstLineText.setVisibleBounds(124, 251, 504, 287);
                secondLineText.setVisibleBounds(124, 291, 504, 321);
            } else if (firstEmpty) {
                secondLineText.setMaxLines(2);
                secondLineText.setSpacingAddDesign(2.0F);
                secondLineText.setVisibleBounds(124, 251, 504, 321);
            } else if (secondEmpty) {
                firstLineText.setMaxLines(2);
                firstLineText.setSpacingAddDesign(2.0F);
                firstLineText.setVisibleBounds(124, 251, 504, 321);
            }
        } else {
            // Repeats the badge bounds from initViews.
            badgeImage.setVisibleBounds(124, 256, 184, 316);
            firstLineText.setMaxWidthDesign(308);
            secondLineText.setMaxWidthDesign(308);
            if (!secondEmpty && !firstEmpty) {
                firstLineText.setMaxLines(1);
                secondLineText.setMaxLines(1);
                firstLineText.setSpacingAddDesign(0.0F);
                secondLineText.setSpacingAddDesign(0.0F);
                firstLineText.setVisibleBounds(196, 251, 504, 287);
                secondLineText.setVisibleBounds(196, 291, 504, 321);
            } else if (firstEmpty) {
                secondLineText.setMaxLines(2);
                secondLineText.setSpacingAddDesign(2.0F);
                secondLineText.setVisibleBounds(196, 251, 504, 321);
            } else if (secondEmpty) {
                firstLineText.setMaxLines(2);
                firstLineText.setSpacingAddDesign(2.0F);
                firstLineText.setVisibleBounds(196, 251, 504, 321);
            }
        }
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
        requestLayout();
    }

    public ImageComponent getBadgeImage() {
        return badgeImage;
    }

    public ImageComponent getPosterImage() {
        return posterImage;
    }

    public ImageComponent getBackgroundImage() {
        return backgroundImage;
    }

    public ImageComponent getSideImage() {
        return sideImage;
    }

    public void setBadgeDrawable(Drawable drawable) {
        badgeImage.setDrawable(drawable);
        requestLayout();
    }

    public void setFirstLineText(CharSequence text) {
        firstLineText.setTextIfChanged(text);
        requestLayout();
    }

    public void setSecondLineText(CharSequence text) {
        secondLineText.setTextIfChanged(text);
        requestLayout();
    }

    public void setPosterDrawable(Drawable drawable) {
        posterImage.setDrawable(drawable);
        requestLayout();
    }

    public void setBottomText(CharSequence text) {
        bottomText.setTextIfChanged(text);
        requestLayout();
    }

    public void setSideImageDrawable(Drawable drawable) {
        sideImage.setDrawable(drawable);
        requestLayout();
    }

    @Override
    public void initViews() {
        super.initViews();
        setDefaultElement(posterImage, titleText, subtitleText, dividerImage, sideImage, badgeImage, firstLineText, secondLineText, bottomText, backgroundImage);
        addElement(posterImage, titleText, subtitleText, dividerImage, sideImage, badgeImage, firstLineText, secondLineText, bottomText, backgroundImage);
        posterImage.setVisibleBounds(0, 0, 978, 444);
        // This small slot, fed by setBackgroundDrawable, spans 836..888 and 330..356. Its right
        // edge and bottom meet bottomText's right edge and top.
        backgroundImage.setVisibleBounds(836, 330, 836 + 52, 330 + 26);

        titleText.setMaxWidthDesign(380);
        titleText.setFakeBold(true);
        titleText.setTextSizeDesign(36.0F);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));
        titleText.setMaxLines(2);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setSpacingAddDesign(6.0F);
        // A 380-wide, two-line title with 6 extra spacing between its lines.
        titleText.setVisibleBounds(124, 68, 504, 168);

        subtitleText.setMaxWidthDesign(380);
        subtitleText.setTextSizeDesign(24.0F);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.secondaryTextColor));
        subtitleText.setMaxLines(1);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setVisibleBounds(124, 174, 504, 210);

        dividerImage.setVisibleBounds(124, 230, 504, 232);
        dividerImage.setDrawable(DrawableGetter.getDrawable(ResourceIds.dividerLine));
        sideImage.setVisibleBounds(624, 81, 828, 285);

        // These defaults match the badge layout; layoutItems overrides them on every pass.
        badgeImage.setVisibleBounds(124, 256, 184, 316);
        firstLineText.setMaxLines(1);
        firstLineText.setMaxWidthDesign(308);
        firstLineText.setVisibleBounds(196, 251, 504, 287);
        firstLineText.setTextSizeDesign(26.0F);
        firstLineText.setTextColor(DrawableGetter.getColor(ResourceIds.highlightTextColor));
        firstLineText.setEllipsize(TextUtils.TruncateAt.END);
        firstLineText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        secondLineText.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));
        secondLineText.setMaxLines(1);
        secondLineText.setEllipsize(TextUtils.TruncateAt.END);
        secondLineText.setMaxWidthDesign(308);
        secondLineText.setTextSizeDesign(24.0F);
        secondLineText.setVisibleBounds(196, 291, 504, 321);
        secondLineText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);


        bottomText.setTextColor(DrawableGetter.getColor(ResourceIds.bottomTagColor));
        bottomText.setMaxLines(1);
        bottomText.setEllipsize(TextUtils.TruncateAt.END);
        // Within the 804-wide box (84..888), the text is capped at 724 and pushed to the bottom
        // right.
        bottomText.setMaxWidthDesign(724);
        bottomText.setTextSizeDesign(32.0F);
        bottomText.setFakeBold(true);
        bottomText.setVisibleBounds(84, 356, 888, 412);
        bottomText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

    }
}
