/*
 * Back-button handler for the landing page, reporting the click to EventCollector first. If the
 * error view is showing, it hides it, restores the page URL as the title and shows the web view
 * again, and hides the back button when the web view has no history. Otherwise it steps the web
 * view back. Nothing happens when the web view or its inner view is missing.
 */
package com.tencent.adcore.view;

import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

class BackClickListener implements View.OnClickListener {
    final LandingPageView page;

    BackClickListener(LandingPageView landingPageView) {
        this.page = landingPageView;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        if (page.webView != null && page.webView.getWebview() != null) {
            if (page.errorView != null && page.errorView.isShown()) {
                page.errorView.setVisibility(View.GONE);
                if (!page.webView.canGoBack()) {
                    page.backButton.setVisibility(View.GONE);
                }
                page.titleView.setText(page.pageUrl);
                page.webView.getWebview().setVisibility(View.VISIBLE);
            } else {
                page.webView.goBack();
            }
        }
    }
}
