/*
 * Fixes the H72 text-logo-text card at 160 by 72; binding is all inherited.
 */
package com.tencent.qqlivetv.detail.vm;

import android.view.View;

public class TextLogoTextCurveW160H72ViewModel extends AbstractTextLogoTextCurveH72ViewModel {
    @Override
    public void initView(View view) {
        super.initView(view);
        setViewSize(160, 72);
    }
}
