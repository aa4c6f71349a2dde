/*
 * Runs on its own thread to delay building the rich-media view until an Activity is available. It
 * then hands the captured layout, flag, URL and container to MraidViewRunnable on the main looper.
 * Blocking here rather than on the UI thread keeps the UI responsive while attachTo is pending.
 */
package com.tencent.ads.v2;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tencent.adcore.utility.AdLogger;

import java.util.concurrent.CountDownLatch;

class WaitForActivityThread extends Thread {
    final PlayerAdView view;
    final FrameLayout layout;
    final boolean flag;
    final String url;
    final FrameLayout container;

    WaitForActivityThread(PlayerAdView adView, FrameLayout frameLayout, boolean flag, String url, FrameLayout adContainer) {
        this.view = adView;
        this.layout = frameLayout;
        this.flag = flag;
        this.url = url;
        this.container = adContainer;
    }

    @Override
    public void run() {
        // Without an activity yet, block until attachTo supplies one.
        if (view.activityRef == null || view.activityRef.get() == null) {
            try {
                // Read once into a local. If the latch is null, the thread does not wait and posts
                // straight away, so the runnable may find no Activity and do nothing.
                CountDownLatch countDownLatch = view.attachLatch;
                if (countDownLatch != null) {
                    AdLogger.debug("PlayerAdView", "waiting for attachto be called, insure context = activity.");
                    countDownLatch.await();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            AdLogger.debug("PlayerAdView", "no need to wait attachto.");
        }

        // Posted to the main looper because Android views may only be created and added on that
        // thread.
        new Handler(Looper.getMainLooper()).post(new MraidViewRunnable(this));
    }
}
