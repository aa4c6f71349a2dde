/*
 * Gives the base poster class its 512x348 geometry through fixed-value overrides. It replaces both
 * the bottom and the top gradients with fades built from a parsed color string.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.GradientDrawable;

import jq.ColorParser;
import colors.ColorHelper;

public class PlayerPosterW512H348Component extends BasePlayerPosterW556H376Component {

    @Override
    protected int getGradientTop() {
        return 228;
    }

    @Override
    public int getPosterHeight() {
        return 348;
    }

    @Override
    protected int getBackgroundHeight() {
        return 288;
    }

    @Override
    public int getPosterWidth() {
        return 512;
    }

    @Override
    protected int getPaddingLeft() {
        return 24;
    }

    @Override
    protected int getTitleMaxWidth() {
        return 464;
    }

    @Override
    protected int getTitleTopWithSubtitle() {
        // Without a subtitle the title sits 44 units lower (304 versus 260). The tags top is 300.
        return 260;
    }

    @Override
    protected int getTitleTopWithoutSubtitle() {
        return 304;
    }

    @Override
    protected int getBottomTextLeft() {
        return 24;
    }

    @Override
    protected int getTitleFontSize() {
        return 28;
    }

    @Override
    protected int getSubtitleMaxWidth() {
        return 368;
    }

    @Override
    protected int getTagsTop() {
        return 300;
    }

    @Override
    protected int getCoverHeight() {
        return 82;
    }

    /**
     * Works like the bottom gradient of the 330-high variant, but the solid part reaches 48%
     * instead of 45%. Alpha 153 at 72% then fades to transparent at the top.
     */
    @Override
    public void setBottomGradientColor(String gradient) {
        int color = ColorParser.parseColor(gradient);
        int alphaColor = ColorHelper.withAlpha(color, 0);
        int invColor = ColorHelper.withAlpha(color, 153);
        bottomGradient = obtainGradient(bottomGradient, GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{color, color, invColor, alphaColor}, new float[]{0f, 0.48f, 0.72f, 1f});
        bottomGradientView.setDrawable(bottomGradient);
    }

    /**
     * The top fade runs top to bottom: the full color at the top edge, alpha 153 halfway, and
     * transparent at the bottom. It is stored in coverGradient and shown on topGradientView.
     */
    @Override
    public void setTopGradientColor(String gradient) {
        int color = ColorParser.parseColor(gradient);
        int alphaColor = ColorHelper.withAlpha(color, 0);
        int invColor = ColorHelper.withAlpha(color, 153);
        coverGradient = obtainGradient(coverGradient, GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{color, invColor, alphaColor}, new float[]{0f, 0.5f, 1f});
        topGradientView.setDrawable(coverGradient);
    }
}
