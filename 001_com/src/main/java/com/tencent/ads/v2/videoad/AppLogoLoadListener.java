/*
 * Receives a downloaded app logo, stores it on the download info, then schedules an icon refresh
 * on the UI thread.
 */
package com.tencent.ads.v2.videoad;

import android.graphics.Bitmap;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdDownloadInfo;
import com.tencent.ads.service.ImageLoad;

class AppLogoLoadListener implements ImageLoad.LoadListener
{
    final VideoAdView adView;
    final ImageLoad imageLoader;
    final AdDownloadInfo logoAdData;

    AppLogoLoadListener(VideoAdView adView, ImageLoad imageLoader, AdDownloadInfo logoAdData)
    {
        this.adView = adView;
        this.imageLoader = imageLoader;
        this.logoAdData = logoAdData;
    }

    @Override
    public void onReceived(Bitmap bitmap)
    {
        // A stopped loader means the result is no longer wanted, so nothing is applied.
        if (imageLoader.isStopped())
        {
            return;
        }
        if (bitmap != null)
        {
            AdLogger.debug("VideoAdView", "downloadAppLogo done");
            logoAdData.appLogo = bitmap;
        }
        // Posted even for a null bitmap, redrawing with the stored logo.
        adView.runOnUiThread(new AppLogoApplyTask(this));
    }
}
