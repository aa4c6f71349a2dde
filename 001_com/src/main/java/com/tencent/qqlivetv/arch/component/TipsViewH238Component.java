/*
 * Draws a tip card whose width follows its text. layoutItems measures the title, subtitle and
 * detail texts, adds the icon column and padding, and reports that width with a fixed 238-unit
 * height. The card body is 183 units high and a footer strip fills the rest, aligned bottom-right.
 * Each setter updates one element and invalidates.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class TipsViewH238Component extends TVBaseComponent {
    ImageComponent backgroundImage;
    ImageComponent borderImage;
    ImageComponent iconImage;

    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable detailText;
    MarqueeTextDrawable footerText;

    @Override
    public void initViews() {
        super.initViews();
        setUnfocusedElements(backgroundImage, borderImage, iconImage, titleText, subtitleText, detailText, footerText);
        addElement(backgroundImage, borderImage, iconImage, titleText, subtitleText, detailText, footerText);

        backgroundImage.setRoundType(RoundType.ALL);
        backgroundImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        backgroundImage.setDrawable(DrawableGetter.getDrawable(ResourceIds.tips_background));

        borderImage.setRoundType(RoundType.ALL);
        borderImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        borderImage.setDrawable(DrawableGetter.getDrawable(ResourceIds.tips_border));

        // The icon is a fixed 80x80 box set once here, because its position does not depend on the
        // measured width.
        iconImage.setVisibleBounds(32, 32, 112, 112);

        titleText.setMaxLines(1);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.text_emphasis));
        titleText.setTextSizeDesign(32);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxWidthDesign(720);

        subtitleText.setMaxLines(1);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.tips_subtitle));
        subtitleText.setTextSizeDesign(24);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxWidthDesign(720);
        subtitleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        detailText.setMaxLines(1);
        detailText.setTextSizeDesign(24);
        detailText.setEllipsize(TextUtils.TruncateAt.END);
        detailText.setTextColor(DrawableGetter.getColor(ResourceIds.text_primary));
        detailText.setMaxWidthDesign(720);

        footerText.setTextSizeDesign(32);
        footerText.setTextColor(DrawableGetter.getColor(ResourceIds.text_emphasis));
        footerText.setMaxLines(1);
        footerText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
    }

    @Override
    protected void layoutItems(int width, int height, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.layoutItems(width, height, changed, layoutSize);

        int titleWidth = titleText.getWidthDesign();
        int detailWidth = detailText.getWidthDesign();
        int subtitleWidth = subtitleText.getWidthDesign();
        // The card is the widest of the three texts plus 168 units: 32 of left padding, a 104-unit
        // icon column and 32 of right padding. Example: a 500-wide title gives 668; the 720 text
        // limit caps the card at 888. The footer is not measured.
        int contentWidth = Math.max(Math.max(titleWidth, detailWidth), subtitleWidth) + 32 + 104 + 32;
        layoutSize.setSize(contentWidth, 238);

        // The border sits 1 unit inside the background, which ends at 183 where the footer strip
        // begins at 182.
        borderImage.setVisibleBounds(1, 1, contentWidth - 1, 182);
        backgroundImage.setVisibleBounds(0, 0, contentWidth, 183);

        // The text rows start at 136 (32 + 104), clear of the icon, and end 32 units from the
        // right edge.
        titleText.setVisibleBounds(136, 24, contentWidth - 32, 24+45);
        subtitleText.setVisibleBounds(136, 77, contentWidth - 32, 77+34);
        detailText.setVisibleBounds(136, 122, contentWidth - 32, 122+36);

        // The footer spans the full width below the body, and its bottom-right gravity keeps it
        // against the card's lower right corner.
        footerText.setVisibleBounds(0, 182, contentWidth, 238);
    }

    public void setIconDrawable(Drawable drawable) {
        iconImage.setDrawable(drawable);
        requestInvalidate();
    }

    public ImageComponent getIconImage() {
        return iconImage;
    }

    public void setFooterText(String text) {
        footerText.setTextIfChanged(text);
        requestInvalidate();
    }

    public void setTitleText(CharSequence title) {
        titleText.setTextIfChanged(title);
        requestInvalidate();
    }

    public void setSubtitleText(CharSequence subtitle) {
        subtitleText.setTextIfChanged(subtitle);
        requestInvalidate();
    }

    public void setDetailText(CharSequence detail) {
        detailText.setTextIfChanged(detail);
        requestInvalidate();
    }
}
