/*
 * Fixes the dimensions of a 1740x576 pay player card and supplies its left background gradient and
 * its description-and-tag column. The base class reads these size hooks and calls
 * layoutDescriptionAndTags during layout. setPayLabel turns a color string into a left-to-right
 * fade that is solid for the first three quarters.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import jq.ColorParser;
import color.ColorTools;
import app.shapes.GradientBuilder;

/**
 * 1740x576
 */
public class PayPlayerCardComponent extends BasePayPlayerCardComponent {
    @Override
    protected int getCardWidth() {
        return 1740;
    }

    @Override
    protected int getCardHeight() {
        return 576;
    }

    @Override
    protected int getContentLeft() {
        return 80;
    }

    @Override
    protected int getContentTop() {
        return 72;
    }

    @Override
    protected int getAltContentTop() {
        return 100;
    }

    @Override
    protected int getLeftBackgroundWidth() {
        return 950;
    }

    @Override
    protected int getIconMarginWidth() {
        return 1024;
    }

    @Override
    public void setPayLabel(String payLabel) {
        // Stops: solid mainColor up to 0.75, the color at alpha 165 at 0.88, alpha 0 at 1.0. The
        // gradient object is created once and reused on later calls.
        int mainColor = ColorParser.parseColor(payLabel);
        int endColor = ColorTools.withAlpha(mainColor, 0);
        int midColor = ColorTools.withAlpha(mainColor, 165);
        if (stateHolder == null) {
            stateHolder = GradientBuilder.create();
        }
        stateHolder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        stateHolder.setColorsAndPositions(new int[]{mainColor, mainColor, midColor, endColor}, new float[]{0.0f, 0.75f, 0.88f, 1.0f});
        leftBackground.setDrawable(stateHolder);
    }

    @Override
    protected void layoutDescriptionAndTags(int contentLeft, int contentRight, int top) {
        // Column width for the tags and subtitle; the description width comes from contentLeft to
        // contentRight instead.
        int textWidth = 690;
        // Example: top = 200 gives nextTop 240. With 36-high second tags it becomes 300. A 70-high
        // description then spans 300..370, and the next row starts at 394.
        int nextTop = top + 40;

        // 次级标签
        if (secondTagList.isVisibleFlag()) {
            nextTop += layoutSecondTags(nextTop, contentLeft, textWidth) + 24;
        }

        // 简介
        int descHeight = descriptionText.getTextHeight();
        descriptionText.setVisibleBounds(contentLeft, nextTop, contentRight, nextTop + descHeight);

        // 主tag
        nextTop += descriptionText.getTextHeight() + 24;
        if (firstTagList.isVisibleFlag()) {
            layoutFirstTags(nextTop, contentLeft, textWidth);
        } else {
            // Without first tags, the subtitle takes their row, but only when it has text. Its
            // width is capped at 690 and its box fits the measured text.
            if (!TextUtils.isEmpty(subtitleText.getText())) {
                subtitleText.setVisible(true);
                subtitleText.setMaxWidthDesign(textWidth);
                int height = subtitleText.getTextHeight();
                subtitleText.setVisibleBounds(contentLeft, nextTop, contentLeft + subtitleText.getTextWidth(), nextTop + height);
            }
        }
    }

}
