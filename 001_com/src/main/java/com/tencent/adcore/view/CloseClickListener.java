/*
 * Close-button handler that reports the click. When the page runs inside its own activity
 * (inActivity) it finishes that activity; otherwise it asks the page to finishLanding.
 */
package com.tencent.adcore.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

class CloseClickListener implements View.OnClickListener {
    final LandingPageView page;

    CloseClickListener(LandingPageView landingPageView) {
        this.page = landingPageView;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        if (page.inActivity) {
            Context context = page.context;
            // If inActivity is set but the context is not an Activity, the click only gets
            // reported.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else {
            page.finishLanding();
        }
    }
}
