/*
 * Adds setters that drive both text layers of the curve chip together, each requesting an
 * invalidate; setTitle gives both states the same label.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

public class LogoTextViewCurveW112H48Component extends LogoTextViewCurveH48Component {

    public void setTitle(String title) {
        primaryText.setTextIfChanged(title);
        secondaryText.setTextIfChanged(title);
        requestInvalidate();
    }

    public void setTextColors(int primaryColor, int secondaryColor) {
        primaryText.setTextColor(primaryColor);
        secondaryText.setTextColor(secondaryColor);
        requestInvalidate();
    }

    public void setTextSize(int size) {
        primaryText.setTextSizeDesign(size);
        secondaryText.setTextSizeDesign(size);
        requestInvalidate();
    }
}
