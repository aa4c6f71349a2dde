/*
 * Download listener for the landing page web view that ignores null or empty URLs. In test mode it
 * passes the URL to the host handler's gotoGooglePlay. Otherwise it opens the URL with an
 * ACTION_VIEW intent through ContextOptimizer. User agent, content disposition, MIME type and
 * length play no part.
 */
package com.tencent.adcore.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.adcore.service.ServiceConfig;
import com.tencent.adcore.webview.AdWebViewWrapper;
import com.tencent.caster.context.ContextOptimizer;

class WebUrlHandler implements AdWebViewWrapper.AdDownloadListener {
    final LandingPageView page;

    WebUrlHandler(LandingPageView landingPageView) {
        this.page = landingPageView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (!TextUtils.isEmpty(url)) {
            if (ServiceConfig.getInstance().isTestMode()) {
                ServiceConfig.getInstance().getHandler().gotoGooglePlay(page.getActivity(), url);
            } else {
                // Any Throwable from parsing or starting the activity is logged as a warning and
                // swallowed, so the download callback never throws.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ContextOptimizer.startActivity(page.context, intent);
                } catch (Throwable th) {
                    Log.w("WebUrlHandler", "onDownloadStart: unable to open download url", th);
                }
            }
        }

    }
}
