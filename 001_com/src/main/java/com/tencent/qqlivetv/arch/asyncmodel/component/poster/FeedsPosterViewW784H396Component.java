/*
 * Sizes a base feeds poster for a 784-by-396 card and builds its three background gradients from
 * one color string. Each getter returns a fixed design value for the base to read. setTagsSource
 * derives the left and right backgrounds from the parsed color, while the bottom mask stays a
 * fixed dark fade.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.GradientDrawable;

import jq.ColorParser;
import app.shapes.GradientBuilder;

public class FeedsPosterViewW784H396Component extends BaseCPFeedsPosterViewW852H432Component {
    @Override
    public int getTitleTextSize() {
        return 32;
    }

    @Override
    public int getLongTitleTextSize() {
        return 28;
    }

    // These getters override the base's abstract ones in its declaration order (title top, then
    // bottom mask width); getExpandedHeight below is 440 over 396, the base's 480 over 432 ratio.
    @Override
    public int getTitleTop() {
        return 24;
    }

    @Override
    public int getBottomMaskWidth() {
        return 396;
    }

    @Override
    public void setTagsSource(String color) {
        // If parsing throws, intColor stays 0, so both derived gradients come out fully
        // transparent.
        int intColor = 0;
        try {
            intColor = ColorParser.parse(color);
        } catch (Throwable ignored) {
        }

        GradientBuilder leftRoundedBgDrawable = GradientBuilder.create();
        leftRoundedBgDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // Keeps only the RGB bits. For example, 0xFF3366CC gives 0x003366CC, so the left gradient
        // fades to alpha 0. The right gradient adds 0x80 alpha and ends at 0x803366CC.
        int colorTotalAlpha = intColor & 0xFFFFFF;
        leftRoundedBgDrawable.setColorsAndPositions(new int[]{intColor, intColor, (0 & 0xFF) << 24 | colorTotalAlpha},
                new float[]{0.0f, 0.25f, 1.0f});
        leftRoundedBg.setDrawable(leftRoundedBgDrawable);

        GradientBuilder bottomMaskDrawable = GradientBuilder.create();
        bottomMaskDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        bottomMaskDrawable.setColorsAndPositions(new int[]{0xFF101010, 0xB2101010, 0x00101010},
                new float[]{0.0f, 0.5f, 1.0f});
        bottomMask.setDrawable(bottomMaskDrawable);

        final int maxAlpha = 0x80000000;
        GradientBuilder rightRoundBgDrawable = GradientBuilder.create();
        rightRoundBgDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        rightRoundBgDrawable.setColorsAndPositions(new int[]{intColor, intColor, maxAlpha | colorTotalAlpha},
                new float[]{0.0f, 0.25f, 1.0f});
        rightRoundedBg.setDrawable(rightRoundBgDrawable);
    }

    @Override
    public int getExpandedHeight() {
        return 440;
    }

    @Override
    public int getPosterHeight() {
        return 396;
    }

    @Override
    public int getHeight() {
        return getPosterHeight();
    }

    @Override
    public int getContentWidth() {
        return 784;
    }
}
