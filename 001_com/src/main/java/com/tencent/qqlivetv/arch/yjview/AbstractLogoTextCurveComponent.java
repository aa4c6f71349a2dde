package com.tencent.qqlivetv.arch.yjview;

import com.tencent.qqlivetv.widget.CurveAware;
import com.tencent.qqlivetv.widget.CurveHelper;

import componentlayout.LayoutHelper;

/**
 * Curve metrics come from layout size and the curve helper, so subclasses only supply the
 * logo-text parts.
 */
public abstract class AbstractLogoTextCurveComponent extends AbstractLogoTextComponent implements CurveAware {

    public int getCurveWidth() {
        // Curve width and height follow the laid-out size, so they change whenever the layout
        // does.
        return LayoutHelper.getWidthFor(this);
    }

    public int getCurveHeight() {
        return LayoutHelper.getHeightFor(this);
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
