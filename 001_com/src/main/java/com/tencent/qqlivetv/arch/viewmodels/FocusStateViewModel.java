package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.ResourceIds;

public class FocusStateViewModel extends NewsItemViewModel {

    @Override
    protected void updateBackground(int state) {
        // Only state 1 is handled; any other state leaves the background unchanged.
        switch (state) {
            case 1:
                // The focused colour is set with alpha 0, so it stays invisible; only state flag 1
                // shows a fully opaque colour.
                if (isSelectedState()) {
                    getComponent().setColorRes(ResourceIds.colorFocused);
                    getComponent().setAlphaValue(0.0f);
                } else if (isStateSet(1)) {
                    getComponent().setColorRes(ResourceIds.colorSelected);
                    getComponent().setAlphaValue(1.0f);
                } else {
                    getComponent().setColorRes(ResourceIds.colorNormal);
                    getComponent().setAlphaValue(0.0f);
                }
                break;
        }
    }
}
