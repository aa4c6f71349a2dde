/*
 * Paints the characters it covers with a vertical two-color gradient. One shader is built in the
 * constructor and installed on the text paint each time the text is drawn.
 */
package com.tencent.qqlivetv.statusbar.utils;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * <pre>
 * 本类提供渐变前景色的TextSpan实现
 * 调用该API时，需提供渐变颜色的开始色值startColor，结束色值endColor以及目标色的y方向的长度height。
 * </pre>
 */

public class LinearGradientForegroundSpan extends CharacterStyle implements UpdateAppearance, ParcelableSpan {
    private LinearGradient gradient;

    public LinearGradientForegroundSpan(int startColor, int endColor, int height) {
        // The gradient runs from y = 0 to y = height in drawing coordinates with REPEAT tiling, so
        // with height 40 a pixel at y = 50 gets the same color as one at y = 10.
        gradient = new LinearGradient(0, 0, 0, height, startColor, endColor, Shader.TileMode.REPEAT);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // A null paint is skipped rather than dereferenced.
        if (tp != null) {
            tp.setShader(gradient);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int getSpanTypeId() {
        return 0;
    }

    public int getSpanTypeIdInternal() {
        return 0;
    }

    public void writeToParcelInternal(Parcel dest, int flags) {
    }
}
