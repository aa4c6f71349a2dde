/*
 * Click listener for one barrage view. It logs the click with EventCollector, then passes the
 * AdBarrageView bound at construction, not the clicked View, to the owner's onBarrageClicked.
 */
package com.tencent.ads.v2.normalad.barrage;

import android.view.View;

import com.tencent.ads.view.barrage.AdBarrageView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

class BarrageClickListener implements View.OnClickListener {
    final BarrageAdView owner;
    final AdBarrageView view;

    BarrageClickListener(BarrageAdView owner, AdBarrageView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        owner.onBarrageClicked(view);
    }
}
