/*
 * Draws a 534x160 tip card with a rounded fill, a border layer, a one-line title, a two-line
 * description and a tag. Most bounds are fixed in initViews. layoutItems only reflows the tag so
 * that its right edge stays at 510 whatever its measured width. The text setters store the text
 * and request a layout.
 */
package com.tencent.qqlivetv.arch.component;

import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TipsViewW534H160Component extends TVBaseComponent {

    ImageComponent backgroundImage;

    ImageComponent coverImage;

    MarqueeTextDrawable titleText;

    MarqueeTextDrawable descText;

    MarqueeTextDrawable tagText;


    @Override
    protected void layoutItems(int width, int height, boolean changed, ComponentLayout.LayoutSize desiredSize) {
        super.layoutItems(width, height, changed, desiredSize);
        int tagWidth = tagText.getWidthDesign();
        // Right-aligns the tag at 510, e.g. a width of 100 gives 410..510. The 389 left edge set
        // in initViews is only a starting value.
        tagText.setVisibleBounds(510 - tagWidth, 28, 510, 60);
        desiredSize.setSize(534, 160);
    }

    public void setTagText(String text) {
        tagText.setTextIfChanged(text);
        requestLayout();
    }

    public void setTitleText(String text) {
        titleText.setTextIfChanged(text);
        requestLayout();
    }

    public void setDescText(CharSequence text) {
        descText.setTextIfChanged(text);
        requestLayout();
    }


    @Override
    public void initViews() {
        super.initViews();
        addElement(backgroundImage, coverImage, titleText, descText, tagText);
        setDefaultElement(backgroundImage, coverImage, titleText, descText, tagText);
        // coverImage carries the card fill at the full size. backgroundImage carries the border
        // drawable, set one pixel larger on every side (-1,-1,535,161) so that the border rims the
        // fill.
        coverImage.setVisibleBounds(0, 0, 534, 160);
        coverImage.setRoundType(RoundType.ALL);
        coverImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        coverImage.setDrawable(DrawableGetter.getDrawable(ResourceIds.cardBackground));
        backgroundImage.setVisibleBounds(-1, -1, 535, 161);
        backgroundImage.setRoundType(RoundType.ALL);
        backgroundImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        backgroundImage.setDrawable(DrawableGetter.getDrawable(ResourceIds.cardBorder));
        titleText.setMaxLines(1);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));
        titleText.setTextSizeDesign(32.0F);
        // 364 equals the title box width, 388 minus 24.
        titleText.setMaxWidthDesign(364);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.TOP | Gravity.LEFT);
        titleText.setVisibleBounds(24, 28, 388, 76);
        titleText.setFakeBold(true);
        descText.setMaxLines(2);
        descText.setTextColor(DrawableGetter.getColor(ResourceIds.secondaryTextColor));
        descText.setTextSizeDesign(24.0F);
        // The box spans 24..510, which is 486 wide; the text is capped at 485 and wraps to two
        // lines before ellipsizing.
        descText.setMaxWidthDesign(485);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        descText.setSpacingAddDesign(2.0F);
        descText.setVisibleBounds(24, 76, 510, 132);
        tagText.setTextSizeDesign(24.0F);
        tagText.setTextColor(DrawableGetter.getColor(ResourceIds.secondaryTextColor));
        tagText.setMaxLines(1);
        tagText.setGravity(Gravity.TOP);
        tagText.setVisibleBounds(389, 28, 510, 60);
    }

}
