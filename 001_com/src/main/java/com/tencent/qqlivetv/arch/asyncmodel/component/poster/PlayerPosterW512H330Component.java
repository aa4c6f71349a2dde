/*
 * Gives the base poster class its 512x330 geometry through fixed-value overrides. It also replaces
 * the bottom gradient with a four-stop fade built from a color string.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.GradientDrawable;

import jq.ColorParser;
import colors.ColorHelper;

public class PlayerPosterW512H330Component extends BasePlayerPosterW556H376Component {

    @Override
    protected int getGradientTop() {
        return 187;
    }

    @Override
    public int getPosterHeight() {
        return 330;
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
        return 230;
    }

    /**
     * With no subtitle, the title drops 49 units, from 230 to 279.
     */
    @Override
    protected int getTitleTopWithoutSubtitle() {
        return 279;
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
        return 275;
    }

    @Override
    protected int getCoverHeight() {
        return 82;
    }

    /**
     * Parses the string and builds a bottom-to-top gradient: the full color over the bottom 45%,
     * alpha 153 at 72%, and fully transparent at the top. The previous bottomGradient is passed to
     * obtainGradient, and the result is stored and set on bottomGradientView.
     */
    @Override
    public void setBottomGradientColor(String s) {
        int color = ColorParser.parseColor(s);
        int alphaColor = ColorHelper.withAlpha(color, 0);
        int invColor = ColorHelper.withAlpha(color, 153);
        bottomGradient = obtainGradient(bottomGradient, GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{color, color, invColor, alphaColor}, new float[]{0f, 0.45f, 0.72f, 1f});
        bottomGradientView.setDrawable(bottomGradient);
    }
}
