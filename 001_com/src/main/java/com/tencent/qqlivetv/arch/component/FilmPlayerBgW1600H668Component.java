/*
 * Returns the fixed numbers and gradient stops that BaseFilmPlayerBgW1740H726Component requests
 * through these overrides: 1600 from getContentRight, 668 from getBackgroundHeight, 594 and 1056
 * for the side.
 */
package com.tencent.qqlivetv.arch.component;

public class FilmPlayerBgW1600H668Component extends BaseFilmPlayerBgW1740H726Component {

    /**
     * One static array shared by every instance and returned as is by getGradientPositions.
     */
    private static final float[] GRADIENT_STOPS = {0f, 0.42f, 0.70f, 1f};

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
        return 208;
    }

    @Override
    protected int getBackgroundHeight() {
        return 668;
    }

    @Override
    protected int getSideHeight() {
        return 594;
    }

    @Override
    protected int getSideWidth() {
        return 1056;
    }

    @Override
    protected int getContentRight() {
        return 1600;
    }

    @Override
    protected int getTitleY() {
        return 104;
    }

    @Override
    protected int getTextWidth() {
        return 480;
    }

}
