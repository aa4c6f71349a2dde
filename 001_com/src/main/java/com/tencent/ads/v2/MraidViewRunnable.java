/*
 * Builds the rich-media (MRAID) view on the main thread after WaitForActivityThread has finished
 * waiting. It reads the layout, flag, URL and container that thread captured. It needs a live
 * Activity, not just a Context, and stops silently when none is held.
 */
package com.tencent.ads.v2;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.mraid.MraidAdView;

class MraidViewRunnable implements Runnable {
    final WaitForActivityThread thread;

    MraidViewRunnable(WaitForActivityThread waitForActivityThread) {
        this.thread = waitForActivityThread;
    }

    @Override
    public void run() {
        AdLogger.debug("PlayerAdView", "context to createMraidAdView: " + thread.view.context);
        // A missing reference and a collected Activity both end the run with no view created and
        // no error logged.
        if (thread.view.activityRef == null) {
            return;
        }
        Activity activity = thread.view.activityRef.get();
        if (activity == null) {
            return;
        }
        try {
            MraidAdView mraidView = new MraidAdView(activity,
                    thread.view, thread.layout,
                    thread.view.getRichMediaParams(),
                    thread.flag, false);
            mraidView.setInterceptEventByDefault(thread.view.interceptEventByDefault);
            // Stored on the shared view before loading, so the addView call below and other
            // PlayerAdView code reach the same instance.
            thread.view.mraidAdView = mraidView;
            mraidView.loadRichAdUrl(thread.url);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Index 0 puts the rich view beneath any children already in the container, and it
            // fills the container in both directions.
            thread.container.addView(thread.view.mraidAdView, 0, layoutParams);
        } catch (Throwable e) {
            // Any failure in construction, loading or adding is only logged, and by then
            // mraidAdView may already be assigned.
            AdLogger.error("PlayerAdView", e);
        }
    }
}
