/*
 * Lays out a ranking list header with these parts: a full-size background, a placeholder image
 * that shows while no background drawable is set, a rank image at the top-left, a title on the
 * left, and a name with an optional subtitle on the right. setLayoutMode picks one of two padding
 * sets and setWideLayout caps the title at 432; both, like the text setters, request a layout.
 * layoutElements then measures the name and subtitle widths to decide whether the name takes the
 * whole right slot or shares it with the subtitle.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class FilmListRankBgComponent extends TVBaseComponent {
    ImageComponent backgroundImage;
    ImageComponent rankImage;
    private ImageComponent placeholderElement;

    MarqueeTextDrawable titleText;
    // 影响头部水平空间分配
    private boolean wideLayout;
    MarqueeTextDrawable nameText;
    MarqueeTextDrawable subtitleText;
    private int horizontalPadding;
    private int topPadding;
    private int badgeSpacing;
    private int rightPadding;
    /**
     * The last mode passed to setLayoutMode. Null means none has been recorded, so the next call
     * always applies its mode.
     */
    private Boolean cachedLayoutMode = null;

    /**
     * Compact mode uses 24, 24, 34 and 24 for left padding, top padding, badge spacing and right
     * padding. The normal mode uses 38, 36, 46 and 36.
     */
    private void applyLayoutMode(boolean compact) {
        if (compact) {
            horizontalPadding = 24;
            topPadding = 24;
            badgeSpacing = 34;
            rightPadding = 24;
        } else {
            horizontalPadding = 38;
            topPadding = 36;
            badgeSpacing = 46;
            rightPadding = 36;
        }
    }

    @Override
    protected void layoutDefaultBackground() {
        super.layoutDefaultBackground();
        int w = getWidth();
        int h = getHeight();
        // The placeholder overhangs the component by 20 on each side, so a 600 by 200 component
        // gives it bounds (-20, -20, 620, 220).
        placeholderElement.setVisibleBounds(-20, -20, w + 20, h + 20);
    }

    @Override
    public void layoutElements() {
        super.layoutElements();
        int w = getWidth();
        int h = getHeight();

        backgroundImage.setVisibleBounds(0, 0, w, h);
        rankImage.setVisibleBounds(0, 0, 222, 187);

        // In wide layout the title is capped at 432. Otherwise it spans the width minus the left
        // padding on both sides, for example 600 - 76 = 524 in normal mode.
        int mw = wideLayout ? 432 : (getWidth() - horizontalPadding * 2);
        titleText.setMaxWidthDesign(mw);
        titleText.setVisibleBounds(horizontalPadding, topPadding, horizontalPadding + mw, topPadding + 48);

        // Widths are measured from the current texts at sizes 24 and 36, the same sizes set in
        // onCreate.
        int subtitleWidth = DesignUIUtils.measureTextWidth((String) subtitleText.getText(), 24);
        int nameWidth = DesignUIUtils.measureTextWidth((String) nameText.getText(), 36);
        int maxWidth = 288;
        // The subtitle's 32-tall box runs from badgeSpacing down to badgeSpacing + 32.
        int bottom = badgeSpacing + 32;
        // A name wider than 288 is fixed at 288 wide against the right padding, ellipsized, and
        // the subtitle is hidden.
        if (nameWidth > maxWidth) {
            int left = w - rightPadding - maxWidth;
            nameText.setMaxWidthDesign(maxWidth);
            nameText.setVisibleBounds(left, topPadding, left + maxWidth, topPadding + 48);
            subtitleText.setVisible(false);
        } else {
            subtitleText.setVisible(true);
            // Otherwise the name and subtitle are right-aligned together, but the name never
            // starts left of the 288 slot. With width 600, right padding 36, name 150 and subtitle
            // 200, left would be 214, so it is raised to 276.
            int left = w - subtitleWidth - nameWidth - rightPadding;
            if (left < (w - maxWidth - rightPadding)) {
                left = w - maxWidth - rightPadding;
            }
            nameText.setVisibleBounds(left, topPadding, left + nameWidth, topPadding + 48);

            // The subtitle gets whatever remains between the name's right edge and the right
            // padding. With left 276 and name 150, that is 600 - 36 - 426 = 138.
            mw = w - rightPadding - (left + nameWidth);
            subtitleText.setMaxWidthDesign(mw);
            subtitleText.setVisibleBounds(left + nameWidth, bottom - 32, w - rightPadding, bottom);
        }
    }


    @Override
    protected void onCreatePlaceholder() {
        super.onCreatePlaceholder();

        // The placeholder is created here, registered, set as the easy-draw element, and given the
        // rank background drawable.
        addElement(placeholderElement = ImageComponent.create());

        setEasyDrawElement(placeholderElement);
        placeholderElement.setDrawable(DrawableGetter.getDrawable(R.drawable.rankBackground));
    }

    public ImageComponent getBackgroundImage() {
        return backgroundImage;
    }

    public ImageComponent getRankImage() {
        return rankImage;
    }


    public void setBackgroundDrawable(Drawable background) {
        backgroundImage.setDrawable(background);
        // The placeholder hides once a background drawable is set and shows again when null is
        // passed.
        placeholderElement.setVisible(background == null);
        requestLayout();
    }

    public void setWideLayout(boolean value) {
        this.wideLayout = value;
        requestLayout();
    }

    public void setLayoutMode(boolean compact) {
        // An unchanged mode skips both the padding update and the layout request.
        if (this.cachedLayoutMode == null || this.cachedLayoutMode != compact) {
            this.cachedLayoutMode = compact;
            applyLayoutMode(compact);
            requestLayout();
        }
    }

    public void setTitle(CharSequence desc) {
        titleText.setTextIfChanged(desc);

        requestLayout();
    }

    public void setName(String name) {
        this.nameText.setTextIfChanged(name);
        requestLayout();
    }

    public void setRankDrawable(Drawable drawable) {
        rankImage.setDrawable(drawable);
        requestLayout();
    }

    public void setSubtitle(CharSequence text) {
        this.subtitleText.setTextIfChanged(text);
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundImage, rankImage, titleText, nameText, subtitleText);

        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdLowerF0));
        titleText.setTextSizeDesign(36);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxWidthDesign(432);
        titleText.setMaxLines(1);
        titleText.setFakeBold(true);

        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdLowerV));
        subtitleText.setTextSizeDesign(24);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxWidthDesign(288);
        subtitleText.setMaxLines(1);
        subtitleText.setFakeBold(true);

        backgroundImage.applyRoundType(RoundType.ALL);
        backgroundImage.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        backgroundImage.setDrawable(DrawableGetter.getDrawable(ResourceIds.resourceIdLowerQ));

        rankImage.applyRoundType(RoundType.TOP_LEFT);
        rankImage.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);

        nameText.setTextSizeDesign(36);
        nameText.setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdLowerV));
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setMaxLines(1);

        // Starts with non-compact padding but leaves cachedLayoutMode null, so a later
        // setLayoutMode(false) still requests a layout.
        applyLayoutMode(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the cached mode makes the next setLayoutMode call apply its values again.
        cachedLayoutMode = null;
    }
}
