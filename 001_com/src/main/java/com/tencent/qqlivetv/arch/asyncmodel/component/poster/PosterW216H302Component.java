package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

/**
 * 216x302 poster with text on a colored background. It only supplies the design constants read by
 * the base class.
 */
public class PosterW216H302Component extends AbsPosterTextOnPicBgColorBaseComponent {
    @Override
    public int getTopMargin() {
        return 214;
    }

    public int getSecondaryHeight() {
        return 80;
    }

    @Override
    public int getHorizontalPadding() {
        return 16;
    }

    public int getTextWidth() {
        return 258;
    }

    /**
     * Returns the same value as getTextWidth.
     */
    @Override
    public int getVerticalGap() {
        return 258;
    }

    @Override
    public int getTextGap() {
        return 8;
    }

    public int getBgTopOffset() {
        return 48;
    }

    @Override
    public int getBottomPadding() {
        return 40;
    }

    public int getContentTop() {
        return 302;
    }

    @Override
    public int getBgHeight() {
        return 48;
    }

    public int getContentHeight2() {
        return 302;
    }

    public int getPrimaryHeight() {
        return 212;
    }

    @Override
    public int getWidth() {
        return 216;
    }
}
