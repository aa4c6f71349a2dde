package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.GradientDrawable;

import colors.ColorHelper;
import app.shapes.GradientBuilder;

/**
 * Resizes the history card to 376×210 by overriding every geometry getter, and replaces the
 * gradient with a three-step alpha fade.
 */
public class HomeChildHistoryMaskW376H210PosterComponent extends HomeChildHistoryMaskPosterComponent {

    private static final float[] GRADIENT_STOPS2 = new float[]{0, 0.38f, 0.69f, 1};

    @Override
    public void setGradientColor(int color) {
        // The same RGB is used at three alphas: opaque up to 38%, 0x66 at 69%, and fully
        // transparent at the top.
        int color1 = ColorHelper.withAlpha(color, 0xff);
        int color2 = ColorHelper.withAlpha(color, 0x66);
        int color3 = ColorHelper.withAlpha(color, 0x00);

        GradientBuilder gb = new GradientBuilder();
        gb.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        gb.setColorsAndPositions(new int[]{color1, color1, color2, color3}, GRADIENT_STOPS2);
        gradientView.setDrawable(gb);
    }

    @Override
    public int getDesignHeight() {
        return 210;
    }


    @Override
    public int getDesignWidth() {
        return 376;
    }

    @Override
    public int getTitleMaxWidth() {
        return 228;
    }

    @Override
    protected int getGradientHeight() {
        return 96;
    }

    @Override
    protected int getSubtitleMaxWidth() {
        return 156;
    }

    @Override
    protected int getTextAreaWidth() {
        return 320;
    }

    @Override
    protected int getMaskHeight() {
        return 210;
    }

    @Override
    protected int getTextTopOffset() {
        // Text bottoms sit at 190-14 = 176, and the posterView strip spans y 190..194.
        return 190;
    }
}
