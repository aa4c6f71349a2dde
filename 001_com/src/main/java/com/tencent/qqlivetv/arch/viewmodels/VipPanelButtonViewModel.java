/*
 * Binds ButtonData to a panel button component. The title goes to the left text pair and the
 * subtitle to the right pair, and two icons load through the image service. An icon with no URL is
 * cleared rather than left showing an earlier image.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.yjview.cynezo.VipPanelButtonRectW376H150Component;

import model.ButtonData;

import app.viewmodel2.BaseComponentViewModel;

public class VipPanelButtonViewModel extends BaseComponentViewModel<ButtonData, VipPanelButtonRectW376H150Component> {
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Also focusable in touch mode, so the button can hold focus and show its focused state.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<ButtonData> getDataClass() {
        return ButtonData.class;
    }

    @Override
    public VipPanelButtonRectW376H150Component createComponent() {
        return new VipPanelButtonRectW376H150Component();
    }

    @Override
    protected boolean bindData(ButtonData data) {
        super.bindData(data);
        // Each text pair gets the same value for both of its entries.
        getComponent().setLeftTexts(data.title, data.title);
        getComponent().setRightTexts(data.subtitle, data.subtitle);
        // An empty normal URL clears the left icon, so a reused view does not keep its old one.
        if (!TextUtils.isEmpty(data.normalImageUrl)) {
            GlideServiceHelper.getGlideService().into(this, data.normalImageUrl, getComponent().getLeftIcon(),
                    ((VipPanelButtonRectW376H150Component) getComponent())::setLeftIconDrawable);
        } else {
            getComponent().setLeftIconDrawable(null);
        }
        // The right icon falls back to normalImageUrl when focusedImageUrl is empty; if both are
        // empty, it is cleared.
        String icon = TextUtils.isEmpty(data.focusedImageUrl) ? data.normalImageUrl : data.focusedImageUrl;
        if (!TextUtils.isEmpty(icon)){
            GlideServiceHelper.getGlideService().into(this, icon, getComponent().getRightIcon(),
                    ((VipPanelButtonRectW376H150Component) getComponent())::setRightIconDrawable);
        } else {
            getComponent().setRightIconDrawable(null);
        }
        return true;
    }
}
