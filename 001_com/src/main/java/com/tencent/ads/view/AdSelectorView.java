package com.tencent.ads.view;

import android.content.Context;
import android.view.KeyEvent;

public class AdSelectorView {


    public AdSelectorView(Context context, AdViewOld adViewOld1) {
    }
    // from com/tencent/ads/view/AdViewOld.java: keyTriggerView = new AdSelectorView(context, this);

    public void destroy() {
    }  // keyTriggerView.destroy();

    public Object onKeyEvent(KeyEvent keyEvent) {
        return null;
    }  // TYPE?  // handled = keyTriggerView.onKeyEvent(event);
}
