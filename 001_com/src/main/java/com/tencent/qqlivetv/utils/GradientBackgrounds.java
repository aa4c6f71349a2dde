/*
 * Builds the app's page background drawables. When pure backgrounds are configured, each builder
 * returns a single resource drawable; otherwise it returns a GradientBuilder with a fixed set of
 * colour stops.
 */
package com.tencent.qqlivetv.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;

import app.config5.CommonCfgUtils;
import app.shapes.GradientBuilder;

public class GradientBackgrounds {

    /**
     * The pure-background case returns the page_bg_end drawable, which matches the colour where
     * the left-to-right gradient ends.
     */
    public static Drawable createPageBackground() {
        if (CommonCfgUtils.isSupportPureBg()) {
            return DrawableGetter.getDrawable(ResourceIds.page_bg_end);
        }

        //app背景渐变
        GradientBuilder gradientDrawable = GradientBuilder.create();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        int[] colors = new int[]{
                DrawableGetter.getColor(ResourceIds.page_bg_start),
                DrawableGetter.getColor(ResourceIds.page_bg_end)
        };
        // Positions pair with colours index by index, so page_bg_start sits at the left edge and
        // page_bg_end at the right edge.
        float[] positions = new float[]{0f, 1f};
        gradientDrawable.setColorsAndPositions(colors, positions);
        return gradientDrawable;
    }

    /**
     * top bottom gradient background
     */
    public static Drawable createTopBottomGradient() {
        if (CommonCfgUtils.isSupportPureBg()) {
            // The pure-background case uses the edge resource, which is the colour the gradient
            // below begins and ends with.
            return DrawableGetter.getDrawable(ResourceIds.vertical_bg_edge);
        }

        //app背景渐变
        GradientBuilder gradientDrawable = GradientBuilder.create();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        int[] colors = new int[]{
                DrawableGetter.getColor(ResourceIds.vertical_bg_edge),
                DrawableGetter.getColor(ResourceIds.vertical_bg_quarter),
                DrawableGetter.getColor(ResourceIds.vertical_bg_middle),
                DrawableGetter.getColor(ResourceIds.vertical_bg_edge),
        };
        // Top to bottom, the gradient goes from edge at 0 to quarter at 0.25 to middle at 0.5,
        // then fades back to edge at 1. The top half reaches the middle colour in half the height
        // that the bottom half takes to return.
        float[] positions = new float[]{0f, 0.25f, 0.5f, 1f};
        gradientDrawable.setColorsAndPositions(colors, positions);
        return gradientDrawable;
    }
}
