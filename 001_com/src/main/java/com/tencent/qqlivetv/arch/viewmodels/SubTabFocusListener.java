/*
 * On focus gain, sets the owner's item info to the button's item, as a click does, but without
 * calling onClick.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

class SubTabFocusListener implements View.OnFocusChangeListener {
    final SubTabAttachCallback attachCallback;

    SubTabFocusListener(SubTabAttachCallback callback) {
        this.attachCallback = callback;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            attachCallback.owner.setItemInfo(attachCallback.item);
        }
    }
}
