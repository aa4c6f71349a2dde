/*
 * Routes taps on the tip view: expandable tips toggle between expanded and collapsed, and
 * otherwise the caller's listener receives the tap.
 */
package com.tencent.ads.v2.view;

import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

class ClickTipClickListener implements View.OnClickListener {
    final AdClickTipView owner;

    ClickTipClickListener(AdClickTipView adClickTipView) {
        owner = adClickTipView;
    }

    @Override
    public void onClick(View view) {
        // Every click is reported to EventCollector before either branch runs.
        EventCollector.getInstance().onViewClicked(view);
        if (owner.expandable) {
            // Cancels the pending auto-collapse so it cannot undo this toggle.
            owner.tipText.removeCallbacks(owner.hideRunnable);
            if (owner.expanded) {
                owner.collapseTip();
                owner.expanded = false;
            } else {
                owner.expandTip();
                owner.expanded = true;
            }
        } else if (owner.userClickListener != null) {
            owner.userClickListener.onClick(view);
        }
    }
}
