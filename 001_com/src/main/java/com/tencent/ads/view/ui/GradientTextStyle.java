/*
 * A character style that paints text with a two-colour linear gradient, whose end point callers
 * set through setEndX and setEndY.
 */
package com.tencent.ads.view.ui;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

class GradientTextStyle extends CharacterStyle implements UpdateAppearance {

    private int endX;
    private int endY;
    private int startColor;
    private int endColor;

    public GradientTextStyle(int startColor,int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    @Override
    public void updateDrawState(TextPaint tp) {

        if (tp != null) {
            // A new shader is built on each draw-state update, running from (0,0) to (endX, endY)
            // and mirrored beyond that end point.
            tp.setShader(new LinearGradient(0f, 0f, endX, endY, startColor, endColor, Shader.TileMode.MIRROR));
        }
    }
}
