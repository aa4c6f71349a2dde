/*
 * Gives BasePayPlayerCardViewModel a PayPlayerCardComponent set to its alternate layout, a tag
 * style made for that component class, and fixed integer values for layout and background color.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.tencent.qqlivetv.arch.asyncmodel.component.other.PayPlayerCardComponent;
import ke.TagStyle;
import ke.TagStyleFactory;

public class PayPlayerCardViewModel2 extends BasePayPlayerCardViewModel<PayPlayerCardComponent> {

    @Override
    protected TagStyle createTextStyle() {
        // The style is looked up by component class, so it matches the component built in
        // createComponent.
        return TagStyleFactory.createTagStyleForComponent(PayPlayerCardComponent.class);
    }

    @Override
    public PayPlayerCardComponent createComponent() {
        PayPlayerCardComponent component = new PayPlayerCardComponent();
        component.setUseAltLayout(true);
        return component;
    }

    @Override
    protected int getLayoutRes() {
        return 576;
    }

    @Override
    protected int getBgColorRes() {
        return 1740;
    }
}
