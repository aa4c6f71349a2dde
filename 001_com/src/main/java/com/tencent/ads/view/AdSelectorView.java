package com.tencent.ads.view;

import android.content.Context;
import android.view.KeyEvent;

public class AdSelectorView {

    public AdSelectorView(Context context, AdViewOld adViewOld1) {
    }

    public void destroy() {
    }

    public Object onKeyEvent(KeyEvent keyEvent) {
        return null;
    }
}
