/*
 * Gives a 1600x530 pay player card its sizes and its left background gradient. The shared base
 * class does the layout from these values and calls setPayLabel for the color.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.GradientDrawable;

import jq.ColorParser;
import color.ColorTools;
import app.shapes.GradientBuilder;

/**
 * 1600x530
 */
public class PayPlayerCardW1600H530Component extends BasePayPlayerCardComponent {

    @Override
    protected int getCardWidth() {
        return 1600;
    }

    @Override
    protected int getCardHeight() {
        return 530;
    }

    @Override
    protected int getContentLeft() {
        return 60;
    }

    @Override
    protected int getContentTop() {
        return 58;
    }

    @Override
    protected int getAltContentTop() {
        return 86;
    }

    @Override
    protected int getLeftBackgroundWidth() {
        return 874;
    }

    @Override
    protected int getIconMarginWidth() {
        return 942;
    }


    @Override
    public void setPayLabel(String payLabel) {
        // Five stops: solid mainColor up to 0.76, then alpha 230 at 0.84, 112 at 0.92 and 0 at
        // 1.0. This gives a more gradual fade than the 1740-wide card's four-stop version. The
        // gradient is built once and reused.
        int mainColor = ColorParser.parseColor(payLabel);
        int endColor = ColorTools.withAlpha(mainColor, 0);
        int midColor = ColorTools.withAlpha(mainColor, 112);
        int startMidColor = ColorTools.withAlpha(mainColor, 230);
        if (stateHolder == null) {
            stateHolder = GradientBuilder.create();
        }
        stateHolder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        stateHolder.setColorsAndPositions(new int[]{mainColor, mainColor, startMidColor, midColor, endColor}, new float[]{0.0f, 0.76f, 0.84f, 0.92f, 1.0f});
        leftBackground.setDrawable(stateHolder);
    }

}
