/*
 * Auto-collapse task posted on the tip text; it collapses the tip only while the text is visible,
 * then records it as collapsed.
 */
package com.tencent.ads.v2.view;

import android.view.View;

class HideTipTask implements Runnable {
    final AdClickTipView owner;

    HideTipTask(AdClickTipView adClickTipView) {
        owner = adClickTipView;
    }

    @Override
    public void run() {
        if (owner.tipText.getVisibility() != View.VISIBLE) {
            return;
        }
        owner.collapseTip();
        owner.expanded = false;
    }
}
