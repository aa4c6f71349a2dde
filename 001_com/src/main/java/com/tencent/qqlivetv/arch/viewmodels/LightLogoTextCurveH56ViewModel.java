/*
 * Binds ButtonData to a focusable light logo-text button that is 56 tall, setting its width from
 * the icon type and its text from the title.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

import com.lanvenex.video.data.TextIconType;
import com.tencent.qqlivetv.arch.yjview.LightLogoTextCurveH56Component;

import app.viewmodel2.BaseComponentViewModel;

import model.ButtonData;

public class LightLogoTextCurveH56ViewModel extends BaseComponentViewModel<ButtonData, LightLogoTextCurveH56Component> {
    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<ButtonData> getDataClass() {
        return ButtonData.class;
    }

    @Override
    public LightLogoTextCurveH56Component createComponent() {
        return new LightLogoTextCurveH56Component();
    }

    @Override
    protected boolean onUpdateUI(ButtonData data) {
        if (data == null) {
            return false;
        }

        // Only the two label-button icon types change the width, to 168 or 204. Any other type
        // keeps whatever width the component already has.
        if (data.iconType == TextIconType.TIT_LABEL_BUTTON_168X56) {
            getComponent().setWidth(168);
        } else if (data.iconType == TextIconType.TIT_LABEL_BUTTON_204X56) {
            getComponent().setWidth(204);
        }

        getComponent().setText(data.title);

        return true;
    }
}
