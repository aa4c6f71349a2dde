/*
 * Supplies fixed design-pixel metrics for a 320 by 180 poster to
 * AbsPosterTextOnPicBgColorBaseComponent, with the same 180 height focused and unfocused.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

public class PosterW320H180Component extends AbsPosterTextOnPicBgColorBaseComponent {

    @Override
    public int getTopMargin() {
        // 104 + 36 + 40 = 180 = the unfocused height.
        return 104;
    }

    @Override
    public int getHorizontalPadding() {
        return 16;
    }

    @Override
    public int getStackedTextTop() {
        return 140;
    }

    @Override
    public int getStackedBottomPadding() {
        return 40;
    }

    @Override
    public int getBgHeight() {
        return 36;
    }

    @Override
    public int getVerticalGap() {
        return 136;
    }

    @Override
    public int getTextGap() {
        return 2;
    }

    @Override
    public int getUnfocusedHeight() {
        return 180;
    }

    @Override
    public int getWidth() {
        return 320;
    }

    @Override
    public int getBottomPadding() {
        return 40;
    }

    @Override
    public int getFocusedHeight() {
        return 180;
    }

    @Override
    public int getStackedBgHeight() {
        return 68;
    }

    @Override
    public int getStackedBgTop() {
        return 112;
    }
}
