package com.tencent.qqlivetv.arch.yjview;

/**
 * Curve metrics come from the layout size, so subclasses only supply the logo-text parts.
 */
public abstract class AbstractLogoTextCurveComponent extends AbstractLogoTextComponent {

    public int getCurveWidth() {
        // Curve width and height follow the laid-out size, so they change whenever the layout
        // does.
        return getWidth();
    }

    public int getCurveHeight() {
        return getHeight();
    }
}
