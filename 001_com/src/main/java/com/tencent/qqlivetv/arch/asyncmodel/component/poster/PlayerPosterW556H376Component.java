/*
 * Gives the base poster class its 556x376 geometry through fixed-value overrides. Every other
 * behavior, gradients included, comes from the base class unchanged.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

public class PlayerPosterW556H376Component extends BasePlayerPosterW556H376Component {

    @Override
    protected int getGradientTop() {
        return 240;
    }

    @Override
    public int getPosterHeight() {
        return 376;
    }

    @Override
    protected int getBackgroundHeight() {
        return 312;
    }

    @Override
    public int getPosterWidth() {
        return 556;
    }

    @Override
    protected int getPaddingLeft() {
        return 16;
    }

    @Override
    protected int getTitleMaxWidth() {
        // 556 - 2 * 24 = 508, so the title spans the width between the 24-unit bottom text
        // margins. The subtitle limit is 96 less, at 412.
        return 508;
    }

    @Override
    protected int getTitleTopWithSubtitle() {
        return 288;
    }

    @Override
    protected int getTitleTopWithoutSubtitle() {
        return 332;
    }

    @Override
    protected int getBottomTextLeft() {
        return 24;
    }

    @Override
    protected int getTitleFontSize() {
        return 32;
    }

    @Override
    protected int getSubtitleMaxWidth() {
        return 412;
    }

    @Override
    protected int getTagsTop() {
        return 328;
    }

    @Override
    protected int getCoverHeight() {
        return 160;
    }
}
