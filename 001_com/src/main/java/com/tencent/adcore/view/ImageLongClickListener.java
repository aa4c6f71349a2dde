/*
 * Long-press handler for the landing page web view that offers to save a pressed image. It
 * continues only when the hit is an image or image link and its URL passes AdCoreUtils.isHttpUrl.
 * It then shows a confirm dialog whose OK button hands the URL to SaveImageClickListener.
 */
package com.tencent.adcore.view;

import android.app.AlertDialog;
import android.view.View;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;

class ImageLongClickListener implements View.OnLongClickListener {
    final LandingPageView page;

    ImageLongClickListener(LandingPageView landingPageView) {
        this.page = landingPageView;
    }

    @Override
    public boolean onLongClick(View v) {
        // page.webView is used directly, so the listener assumes the page already has its web
        // view.
        boolean isFictureUrl = page.webView.isHitTestResultInImageOrImageAnchor();
        AdLogger.debug("AdCorePage", "onLongClick, isHitTestResultInImageOrImageAnchor: " + isFictureUrl);
        if (!isFictureUrl) {
            return false;
        }
        String hit = page.webView.getHitTestResultExtra();
        if (!AdCoreUtils.isHttpUrl(hit)) {
            return false;
        }
        AdLogger.debug("AdCorePage", "onLongClick, hit: " + hit);

        AlertDialog.Builder builder = new AlertDialog.Builder(page.context);
        builder.setMessage("是否要保存图片？").setPositiveButton("确定", new SaveImageClickListener(ImageLongClickListener.this, hit)).setNegativeButton("取消"
                , new DismissClickListener(ImageLongClickListener.this)).show();
        // Returns false on every path, so the long press is never consumed and default handling
        // still runs.
        return false;
    }
}
