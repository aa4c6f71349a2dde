package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

public class ShortPosterViewModel extends SVipPanelViewModel {
    @Override
    public void initView(View view) {
        super.initView(view);
        // Fixed size, with wide left padding (328) leaving room to the left of the 240-wide
        // content.
        getComponent().setSize(376, 452);
        getComponent().setPadding(328, 120, 32);
    }

    @Override
    protected boolean bindData(SVipPanelViewModel.SVipPanelData data) {
        getComponent().getContentView().setWidth(240);
        if (data != null && !TextUtils.isEmpty(data.levelPicUrl)) {
            // The level view is narrowed only when a level picture URL exists.
            getComponent().getLevelView().setWidth(150);
        }
        return super.bindData(data);
    }
}
