package com.tencent.qqlivetv.arch.yjview;

import com.tencent.qqlivetv.widget.CurveAware;
import com.tencent.qqlivetv.widget.CurveHelper;

import componentlayout.LayoutHelper;

/**
 * Curve metrics come from layout size and the curve helper, so subclasses only supply the
 * logo-text parts.
 */
public abstract class AbstractLogoTextCurveComponent extends AbstractLogoTextComponent implements CurveAware {

    @Override
    public int getCurveWidth() {
        // Curve width and height follow the laid-out size, so they change whenever the layout
        // does.
        return LayoutHelper.getWidthFor(this);
    }

    @Override
    public int getCurveHeight() {
        return LayoutHelper.getHeightFor(this);
    }

    @Override
    public int getType() {
        return CurveHelper.curveType(this);
    }

    @Override
    public int getCurveOffset() {
        return CurveHelper.curveOffset(this);
    }

    @Override
    public int getCurveRadius() {
        return CurveHelper.curveRadius(this);
    }
}
