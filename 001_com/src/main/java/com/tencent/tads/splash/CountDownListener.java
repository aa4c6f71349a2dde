/*
 * Receives countdown ticks from the splash manager and, when the countdown view exists, posts each
 * value to the view's handler as a CountDownUiRunnable.
 */
package com.tencent.tads.splash;

class CountDownListener implements SplashManager.OnSplashPlayingListener {

    final OttSplashAdView view;

    CountDownListener(OttSplashAdView view) {
        this.view = view;
    }

    @Override
    public void onCountDown(int time) {
        System.out.println("countDown: " + time);
        if (view.countdownView != null) {
            view.handler.post(new CountDownUiRunnable(this, time));
        }
    }

    @Override
    public void onCountDownStoped() {

    }
}
