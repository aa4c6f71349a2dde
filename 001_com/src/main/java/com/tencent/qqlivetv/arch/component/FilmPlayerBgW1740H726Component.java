/*
 * Returns the fixed numbers and gradient stops that BaseFilmPlayerBgW1740H726Component requests
 * through these overrides: 1740 from getContentRight, 726 from getBackgroundHeight, 630 and 1120
 * for the side.
 */
package com.tencent.qqlivetv.arch.component;

public class FilmPlayerBgW1740H726Component extends BaseFilmPlayerBgW1740H726Component {

    /**
     * One static array shared by every instance and returned as is by getGradientPositions.
     */
    private static final float[] GRADIENT_STOPS = {0f, 0.36f, 0.68f, 1f};

    @Override
    protected float[] getGradientPositions() {
        return GRADIENT_STOPS;
    }

    @Override
    protected int getContentX() {
        return 90;
    }

    @Override
    protected int getSubtitleY() {
        return 232;
    }

    @Override
    protected int getBackgroundHeight() {
        return 726;
    }

    @Override
    protected int getSideHeight() {
        return 630;
    }

    @Override
    protected int getSideWidth() {
        return 1120;
    }

    @Override
    protected int getContentRight() {
        return 1740;
    }

    @Override
    protected int getTitleY() {
        return 114;
    }

    @Override
    protected int getTextWidth() {
        return 570;
    }
}
