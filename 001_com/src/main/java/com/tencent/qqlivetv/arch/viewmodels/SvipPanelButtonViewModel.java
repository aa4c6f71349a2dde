/*
 * Renders a VIP panel pay button as a focusable, fixed-size component that grows slightly on
 * focus. onBindData sets fixed style values and then fills in either text or images from the
 * button data.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.tencent.qqlivetv.arch.yjview.SVIPPanelPayLogoTextRectComponent;

import app.ui.VipPanelUtils;
import app.viewmodel2.BaseComponentViewModel;

public class SvipPanelButtonViewModel extends BaseComponentViewModel<VipPanelButton, SVIPPanelPayLogoTextRectComponent> {
    @Override
    public float getFocusScale() {
        // A focus scale of 1.05 enlarges the focused button by 5%.
        return 1.05f;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // The size is fixed at 288 by 122 when the view is set up, not taken from data.
        applyFixedSize();
    }

    @Override
    protected Class<VipPanelButton> getDataClass() {
        return VipPanelButton.class;
    }

    @Override
    public SVIPPanelPayLogoTextRectComponent createComponent() {
        return new SVIPPanelPayLogoTextRectComponent();
    }

    @Override
    protected void onBindData(VipPanelButton data) {
        super.onBindData(data);

        getComponent().setTopOffset(3);
        getComponent().setVipStyle(true);

        bindButtonContent(data);
    }

    protected void bindButtonContent(VipPanelButton data) {
        // With no background image, both title slots get the same title and subtitle. Otherwise
        // only images load, background into the logo and backgroundFocus into the focused
        // background, and no text is set.
        if (TextUtils.isEmpty(data.background)) {
            getComponent().setTitles(data.title, data.title);
            getComponent().setSubtitles(data.subTitle, data.subTitle);
        } else {
            VipPanelUtils.loadImage(data.background, this, getComponent().getLogo(), getComponent()::setLogo, getItemView());
            VipPanelUtils.loadImage(data.backgroundFocus, this, getComponent().getBackground(), getComponent()::setFocusedBackground, getItemView());
        }
    }

    public void applyFixedSize() {
        setViewSize(288, 122);
    }

    public boolean isFocusScaleEnabled() {
        return true;
    }
}
