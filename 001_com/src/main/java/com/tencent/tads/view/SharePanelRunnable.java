package com.tencent.tads.view;

/**
 * Shows the host app's share panel for a pending share request; posted to the activity's UI
 * thread.
 */
public class SharePanelRunnable implements Runnable {

    final CommonAdServiceHandler handler;
    final CommonAdServiceHandler.ShareRequest request;

    public SharePanelRunnable(CommonAdServiceHandler handler, CommonAdServiceHandler.ShareRequest request) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public void run() {
        handler.delegate.showSharePanel(request.activity, request.title, request.summary,
                request.imageUrl, request.shareUrl, request.loadImage, request.listener);
    }
}
