/*
 * Presents a panel button from ButtonData by pushing its colors, icon type, title and subtitle
 * into an adaptive rect component. It also derives an ItemInfo that carries the button's action
 * and report info, so click handling and reporting see them.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

import app.cardstyle.CssColorHelper;
import app.viewmodel2.BaseComponentViewModel;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.arch.yjview.cynezo.VipPanelButtonRectAdaptiveComponent;

import model.ButtonData;

public class VipPanelButtonPresenter extends BaseComponentViewModel<ButtonData, VipPanelButtonRectAdaptiveComponent> {


    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<ButtonData> getDataClass() {
        return ButtonData.class;
    }

    @Override
    public VipPanelButtonRectAdaptiveComponent createComponent() {
        return new VipPanelButtonRectAdaptiveComponent();
    }

    @Override
    protected boolean onUpdateUI(ButtonData data) {
        super.onUpdateUI(data);
        setItemInfo(toItemInfo(data));

        // Missing or unparseable colors fall back to 0; the title and subtitle setters get the
        // same text twice, so only the color differs between the two states.
        int itemTxtColor = CssColorHelper.parseColorOrDefault(data.titleColor,0);
        int txtColor = CssColorHelper.parseColorOrDefault(data.focusTitleColor,0);

        getComponent().setTextColors(itemTxtColor, txtColor);
        getComponent().setIconType(data.iconType);
        getComponent().setTitleTexts(data.title, data.title);
        getComponent().setExtraTexts(data.subtitle, data.subtitle);
        return true;
    }

    /**
     * Null data gives an empty ItemInfo rather than null.
     */
    private ItemInfo toItemInfo(ButtonData data) {
        ItemInfo info = new ItemInfo();
        if (data != null) {
            info.action = data.action;
            info.dtReportInfo = data.dtReportInfo;
        }
        return info;
    }
}
