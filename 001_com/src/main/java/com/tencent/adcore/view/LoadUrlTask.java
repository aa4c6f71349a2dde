/*
 * Runnable that loads its fixed URL into the landing page's web view when run, skipping the load
 * if the web view is null at that moment.
 */
package com.tencent.adcore.view;

class LoadUrlTask implements Runnable {
    final LandingPageView page;

    final String url;

    LoadUrlTask(LandingPageView landingPageView, String url) {
        this.page = landingPageView;
        this.url = url;
    }

    @Override
    public void run() {
        if (page.webView != null) {
            page.webView.loadUrl(url);
        }
    }
}
