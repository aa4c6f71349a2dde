package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

public class ShortPosterViewModel extends SVipPanelViewModel {
    @Override
    public void initView(View view) {
        super.initView(view);
        // A smaller card than the component's defaults (canvas 408x480, button 360x142 set 30
        // above the bottom): canvas 376x452, button 328x120 set 32 above the bottom.
        getComponent().setCanvasSize(376, 452);
        getComponent().setButtonSize(328, 120, 32);
    }

    @Override
    protected boolean bindData(SVipPanelViewModel.SVipPanelData data) {
        getComponent().getSubtitle().setMaxWidthDesign(240);
        if (data != null && !TextUtils.isEmpty(data.levelPicUrl)) {
            // The level view is narrowed only when a level picture URL exists.
            getComponent().getTitle().setMaxWidthDesign(150);
        }
        return super.bindData(data);
    }
}
