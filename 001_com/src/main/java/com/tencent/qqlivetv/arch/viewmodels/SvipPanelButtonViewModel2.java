/*
 * Shows a fixed 340 by 72 SVIP panel button. Its content is either a pair of background images or
 * a text title.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;

import app.ui.VipPanelUtils;

import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.tencent.qqlivetv.arch.yjview.SVIPPanelPayLogoTextRectComponent;

public class SvipPanelButtonViewModel2 extends SvipPanelButtonViewModel {
    @Override
    protected void onBindData(VipPanelButton data) {
        super.onBindData(data);
        // Runs after the superclass bind, so the top offset ends up at zero.
        getComponent().setTopOffset(0);
    }

    @Override
    protected void bindButtonContent(VipPanelButton data) {
        // 如果配置背景图，展示图片
        if (!TextUtils.isEmpty(data.background)) {
            // With a background, the normal image loads into the logo slot and the focus image
            // into the background slot. These casts need the component to be an
            // SVIPPanelPayLogoTextRectComponent.
            VipPanelUtils.loadImage(data.background, this, getComponent().getLogo(), ((SVIPPanelPayLogoTextRectComponent) getComponent())::setLogo, getItemView());
            VipPanelUtils.loadImage(data.backgroundFocus, this, getComponent().getBackground(), ((SVIPPanelPayLogoTextRectComponent) getComponent())::setFocusedBackground, getItemView());
        } else {
            // 没有背景图，显示文字
            getComponent().setTitles(data.title, data.title);
        }
    }

    @Override
    public void applyFixedSize() {
        setViewSize(340, 72);
    }
}
