package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

/**
 * Sizes for a 320x180 card with text on a colored background. All values are in design pixels.
 */
public class PosterW320H180Component extends AbsPosterTextOnPicBgColorBaseComponent {

    @Override
    public int getTopMargin() {
        // 104 + 36 + 40 = 180 = the content top.
        return 104;
    }

    @Override
    public int getHorizontalPadding() {
        return 16;
    }

    public int getTextWidth() {
        return 140;
    }

    public int getSecondaryHeight() {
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

    public int getContentTop() {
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

    public int getContentHeight2() {
        return 180;
    }

    public int getBgTopOffset() {
        return 68;
    }

    public int getPrimaryHeight() {
        return 112;
    }
}
