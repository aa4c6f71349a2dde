/*
 * Configures the pay-player card for PayPlayerCardW1600H530Component. The base class gets fixed
 * layout and background values plus a tag style built for that component class, and each component
 * created is switched to its alternate layout.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.tencent.qqlivetv.arch.asyncmodel.component.other.PayPlayerCardW1600H530Component;

import ke.TagStyle;
import ke.TagStyleFactory;

public class PayPlayerCardViewModel extends BasePayPlayerCardViewModel<PayPlayerCardW1600H530Component> {
    @Override
    protected int getLayoutRes() {
        return 1600;
    }

    @Override
    protected int getBgColorRes() {
        return 530;
    }

    @Override
    protected TagStyle createTextStyle() {
        return TagStyleFactory.createTagStyleForComponent(PayPlayerCardW1600H530Component.class);
    }

    @Override
    public PayPlayerCardW1600H530Component createComponent() {
        PayPlayerCardW1600H530Component ret = new PayPlayerCardW1600H530Component();
        ret.setUseAltLayout(true);
        return ret;
    }
}
