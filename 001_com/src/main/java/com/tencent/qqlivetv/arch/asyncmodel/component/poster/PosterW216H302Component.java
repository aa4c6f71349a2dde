/*
 * Supplies fixed design-pixel measurements for a 216-wide card to
 * AbsPosterTextOnPicBgColorBaseComponent, which performs the layout itself. Every getter returns a
 * constant, so none depends on state. The focused and unfocused heights are both 302.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

public class PosterW216H302Component extends AbsPosterTextOnPicBgColorBaseComponent {
    @Override
    public int getTopMargin() {
        return 214;
    }

    @Override
    public int getStackedBottomPadding() {
        return 80;
    }

    @Override
    public int getHorizontalPadding() {
        return 16;
    }

    @Override
    public int getStackedTextTop() {
        // Stacked text starts at 258, which is 46 below the stacked background top of 212.
        return 258;
    }

    /**
     * Returns the same value as getStackedTextTop.
     */
    @Override
    public int getVerticalGap() {
        return 258;
    }

    @Override
    public int getTextGap() {
        return 8;
    }

    @Override
    public int getStackedBgHeight() {
        return 48;
    }

    @Override
    public int getBottomPadding() {
        return 40;
    }

    @Override
    public int getUnfocusedHeight() {
        return 302;
    }

    @Override
    public int getBgHeight() {
        return 48;
    }

    @Override
    public int getFocusedHeight() {
        return 302;
    }

    @Override
    public int getStackedBgTop() {
        return 212;
    }

    @Override
    public int getWidth() {
        return 216;
    }
}
