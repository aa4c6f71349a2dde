package com.tencent.qqlivetv.widget;

import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextCurveComponent;

/**
 * Default curve metrics of a curve (pill) shaped logo-text component, as layout.ViewSizeHelper
 * holds the default measured size: the plain curve type 0, no offset, and a radius of half the
 * curve height, which rounds the two ends into half circles.
 */
public final class CurveHelper {
    private CurveHelper() {
    }

    public static int curveType(AbstractLogoTextCurveComponent component) {
        return 0;
    }

    public static int curveOffset(AbstractLogoTextCurveComponent component) {
        return 0;
    }

    public static int curveRadius(AbstractLogoTextCurveComponent component) {
        return component.getCurveHeight() / 2;
    }
}
