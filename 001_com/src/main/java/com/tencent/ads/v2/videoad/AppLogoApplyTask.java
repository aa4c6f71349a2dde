/*
 * Runs on the UI thread after an app logo download finishes, and asks the ad's detail view, if one
 * exists, to redraw its icon.
 */
package com.tencent.ads.v2.videoad;

import com.tencent.ads.v2.view.OttVideoAdDetailView;

class AppLogoApplyTask implements Runnable
{
    final AppLogoLoadListener logoListener;

    AppLogoApplyTask(AppLogoLoadListener logoListener)
    {
        this.logoListener = logoListener;
    }

    @Override
    public void run()
    {
        OttVideoAdDetailView appDetailView = logoListener.adView.detailView;
        if (appDetailView != null)
        {
            appDetailView.refreshIcon();
        }
    }
}
