/*
 * Reuses the 260x376 poster layout with higher title, subtitle and gradient offsets for a shorter
 * card, and shrinks the badge text from 32 to 28.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

public class PosterW240H348Component extends PosterW260H376Component {
    @Override
    protected int getFocusedTitleTop() {
        return 260;
    }

    @Override
    protected int getTitleDefaultTop() {
        return 304;
    }

    @Override
    protected int getBottomGradientHeight() {
        return 110;
    }

    @Override
    protected int getSubtitleTop() {
        return 300;
    }

    @Override
    protected int getTopGradientHeight() {
        return 82;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        badgeText.setTextSize(28.0F);
    }
}
