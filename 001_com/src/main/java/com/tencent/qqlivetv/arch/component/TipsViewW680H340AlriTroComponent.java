/*
 * Draws a 680x340 card. A rounded 288-high background holds a left poster, a title of up to two
 * lines, a second line below it and a third line pinned to the bottom. A shadowed tag sits in the
 * band below the background. The text column width comes from the poster's right edge and is
 * recomputed on every layout. The text setters request a layout; setPosterDrawable does not.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TipsViewW680H340AlriTroComponent extends TVBaseComponent {

    ImageComponent backgroundImage;

    ImageComponent posterImage;

    MarqueeTextDrawable titleText;

    MarqueeTextDrawable line2Text;

    MarqueeTextDrawable line3Text;

    //文本属性
    MarqueeTextDrawable bottomTagText;

    @Override
    protected void layoutItems(int width, int height, boolean changed, ComponentLayout.LayoutSize desiredSize) {
        super.layoutItems(width, height, changed, desiredSize);
        backgroundImage.setVisibleBounds(0, 0, 680, 288);
        posterImage.setVisibleBounds(16, 16, 198, 272);
        int rightContentLeftMargin = 32;
        // textleftMargin is 198 + 32 = 230, so maxWidth is 680 - 230 - 32 = 418.
        int textleftMargin = posterImage.getVisibleRight() + rightContentLeftMargin;
        int rightContentRightMargin = 32;
        int maxWidth = 680 - textleftMargin - rightContentRightMargin;
        titleText.setMaxWidthDesign(maxWidth);
        line2Text.setMaxWidthDesign(maxWidth);
        line3Text.setMaxWidthDesign(maxWidth);

        int titleY = 32;
        int titleTextHeight = titleText.getHeightDesign();

        // The title's height is measured, so a two-line title pushes line2 down.
        titleText.setVisibleBounds(textleftMargin, titleY, textleftMargin + maxWidth,
                titleY + titleTextHeight);
        int line2TextMarginTop = 28;

        int line2TextHeight = line2Text.getHeightDesign();
        // e.g. a title height of 80 gives a line2 top of 32 + 80 + 28 = 140.
        int line2TextTop = titleY + titleTextHeight + line2TextMarginTop;
        line2Text.setVisibleBounds(textleftMargin, line2TextTop, textleftMargin + maxWidth,
                line2TextTop + line2TextHeight);

        int line3TextHeight = line3Text.getHeightDesign();
        int line3TextBottom = 256;
        // line3 is anchored by its bottom at 256, 32 above the background's bottom, and is placed
        // independently of line2.
        line3Text.setVisibleBounds(textleftMargin, line3TextBottom - line3TextHeight, textleftMargin + maxWidth,
                line3TextBottom);

        int bottomTagTextTop = 304;
        // The tag band 304..340 lies outside the 288-high background and spans the full width,
        // with its text aligned to the end.
        bottomTagText.setVisibleBounds(0, bottomTagTextTop, 680, bottomTagTextTop + 36);

        //给model指定width height
        desiredSize.setSize(680, 340);
    }

    public ImageComponent getPosterImage() {
        return posterImage;
    }

    public void setBottomTagText(CharSequence text) {
        bottomTagText.setTextIfChanged(text);
        requestLayout();
    }

    public void setTitleText(CharSequence text) {
        titleText.setTextIfChanged(text);
        requestLayout();
    }

    public void setPosterDrawable(Drawable drawable) {
        // There is no requestLayout here, because the poster bounds are constants in layoutItems.
        posterImage.setDrawable(drawable);
    }

    public void setLine2Text(CharSequence text) {
        line2Text.setTextIfChanged(text);
        requestLayout();
    }

    public void setLine3Text(CharSequence text) {
        line3Text.setTextIfChanged(text);
        requestLayout();
    }

    @Override
    public void initViews() {
        super.initViews();
        addElement(backgroundImage, posterImage, titleText, line2Text, line3Text, bottomTagText);
        backgroundImage.setDrawable(TVBaseComponent.loadDrawable(ResourceIds.alriTroBackground));
        backgroundImage.applyRoundType(RoundType.ALL);
        backgroundImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);

        posterImage.applyRoundType(RoundType.ALL);
        posterImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);

        titleText.setTextColor(TVBaseComponent.loadColor(ResourceIds.primaryTextColor));
        titleText.setMaxLines(2);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // Adds 16 design pixels between the title's two lines.
        titleText.setLineSpacingDesign(16.0F, 1.0F);
        titleText.setTextSizeDesign(32.0F);

        line2Text.setTextColor(TVBaseComponent.loadColor(ResourceIds.secondaryTextColor));
        line2Text.setMaxLines(1);
        line2Text.setEllipsize(TextUtils.TruncateAt.END);
        line2Text.setTextSizeDesign(28.0F);

        line3Text.setTextColor(TVBaseComponent.loadColor(ResourceIds.primaryTextColor));
        line3Text.setMaxLines(1);
        line3Text.setEllipsize(TextUtils.TruncateAt.END);
        line3Text.setTextSizeDesign(28.0F);

        bottomTagText.setTextColor(TVBaseComponent.loadColor(ResourceIds.bottomTagColor));
        bottomTagText.setMaxLines(1);
        bottomTagText.setEllipsize(TextUtils.TruncateAt.END);
        bottomTagText.setTextSizeDesign(28.0F);
        bottomTagText.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // The shadow's design-pixel values are converted with designpx2px before they are passed.
        bottomTagText.setShadow(AutoDesignUtils.designpx2px(0.0F), AutoDesignUtils.designpx2px(4.0F), AutoDesignUtils.designpx2px(4.0F),
                DrawableGetter.getColor(ResourceIds.shadowColor));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
