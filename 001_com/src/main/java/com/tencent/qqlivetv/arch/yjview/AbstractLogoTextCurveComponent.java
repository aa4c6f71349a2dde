/*
 * Gives logo-text components curve geometry: width and height come straight from the component's
 * own size, while curve type, offset and radius are all worked out by CurveHelper from this
 * component.
 */
package com.tencent.qqlivetv.arch.yjview;

import com.tencent.qqlivetv.widget.CurveHelper;

public abstract class AbstractLogoTextCurveComponent extends AbstractLogoTextComponent {

    public int getCurveWidth() {
        return getWidth();
    }

    public int getCurveHeight() {
        return getHeight();
    }

    public int getType() {
        return CurveHelper.curveType(this);
    }

    public int getCurveOffset() {
        return CurveHelper.curveOffset(this);
    }

    public int getCurveRadius() {
        return CurveHelper.curveRadius(this);
    }
}
