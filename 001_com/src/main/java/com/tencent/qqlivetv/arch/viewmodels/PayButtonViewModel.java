/*
 * Binds button data to a pay-button component. initView makes the view focusable, and
 * createComponent supplies the component. bindData copies the title, parses the title colour from
 * the data, and takes the subtitle colour from a fixed resource.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

import app.viewmodel2.BaseComponentViewModel;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.PayButtonLogoTextCurve72Component;

import jq.ColorParser;
import model.ButtonData;

public class PayButtonViewModel extends BaseComponentViewModel<ButtonData, PayButtonLogoTextCurve72Component> {


    @Override
    public void initView(View view) {
        super.initView(view);
        // Focusable in touch mode too, so the button can take focus on touch input as well as key
        // input.
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
    }

    @Override
    protected Class<ButtonData> getDataClass() {
        return ButtonData.class;
    }

    @Override
    public PayButtonLogoTextCurve72Component createComponent() {
        return new PayButtonLogoTextCurve72Component();
    }

    @Override
    protected boolean bindData(ButtonData data) {
        // Null data binds nothing and reports false to the base class.
        if (data == null) {
            return false;
        }
        getComponent().setText(data.title);
        getComponent().setTitleColor(ColorParser.parseColor(data.titleColor));
        getComponent().setSubtitleColor(DrawableGetter.getColor(ResourceIds.paySubtitleColor));
        return true;
    }
}
