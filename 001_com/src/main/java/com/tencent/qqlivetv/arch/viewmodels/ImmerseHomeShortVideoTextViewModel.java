/*
 * Displays a HomeCardData's main and secondary text through an ImmerseHomeTextComponent, at fixed
 * sizes of 44 and 28, on a clickable view sized 1920 by 200. Text is set on each UI update and
 * cleared on lifecycle detach.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.component.ImmerseHomeTextComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import model.HomeCardData;
import app.viewmodel2.BaseComponentViewModel;

public class ImmerseHomeShortVideoTextViewModel extends BaseComponentViewModel<HomeCardData, ImmerseHomeTextComponent> {
    private boolean hasBound = false;

    @Override
    protected Class<HomeCardData> getDataClass() {
        return HomeCardData.class;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setClickable(true);
        setViewSize(1920, 200);
    }

    @Override
    public ImmerseHomeTextComponent createComponent() {
        return new ImmerseHomeTextComponent();
    }

    @Override
    protected boolean onUpdateUI(HomeCardData data) {
        super.onUpdateUI(data);

        // The anchor is set on every update, before the text is bound.
        getComponent().setAnchorView(getRootView());
        bindText(data, false);
        return true;
    }

    private void bindText(HomeCardData data, boolean islocal) {
        // Null data or detail info leaves the previously shown text in place.
        if (data == null || data.detailInfo == null) {
            return;
        }
        getComponent().setTitleSize(44);
        getComponent().setTitleText(data.detailInfo.mainText);

        getComponent().setSubtitleSize(28);
        getComponent().setSubtitleText(data.detailInfo.secondText);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        TVCommonLog.i("ImmerseHomeShortVideoTextViewModel", "onUnbind clear");
        // Empties both texts so the view shows no old card text until the next update.
        clearText();
    }

    public void clearText() {
        getComponent().setTitleText("");
        getComponent().setSubtitleText("");
    }
}
