/*
 * Gaining focus makes the function button's item the view model's current item, so later clicks
 * and reports read it; losing focus changes nothing.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

class FunctionButtonFocusListener implements View.OnFocusChangeListener {
    final FunctionButtonCallback callback;
    FunctionButtonFocusListener(FunctionButtonCallback callback){
        this.callback = callback;
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            callback.viewModel.setCurrentItemInfo(callback.functionButton);
        }
    }
}
