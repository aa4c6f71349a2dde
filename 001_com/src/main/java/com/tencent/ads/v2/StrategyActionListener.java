/*
 * Reacts to actions from the secret-view controller for one PlayerAdView. It can show the secret
 * view, force a config reload, or toggle the video info display. Any other action value is
 * ignored.
 */
package com.tencent.ads.v2;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.service.AdConfig;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.policy.SecretViewController;

class StrategyActionListener implements SecretViewController.SecretActionListener {
    final PlayerAdView view;

    StrategyActionListener(PlayerAdView adView) {
        this.view = adView;
    }

    @Override
    public void onAction(AdStrategyManager.Action action) {
        // The outer check admits only the three handled actions, and since they are distinct
        // values at most one branch below runs.
        if (action == AdStrategyManager.Action.openSecret || action == AdStrategyManager.Action.openSilver
                || action == AdStrategyManager.Action.openInfo) {
            if (action == AdStrategyManager.Action.openSecret) {
                view.showSecretView();
                // The report item is skipped, not deferred, when no ad utility is registered.
                if (AdManager.getAdUtil() != null) {
                    AdManager.getAdUtil().addReportItem(0, 902);
                }
            }
            if (action == AdStrategyManager.Action.openSilver) {
                // Reloads the global AdConfig singleton rather than anything owned by this view,
                // so the change reaches every user of that singleton.
                AdConfig.getInstance().reload(true, false);
                if (AdManager.getAdUtil() != null) {
                    AdManager.getAdUtil().addReportItem(0, 905);
                }
            }
            if (action == AdStrategyManager.Action.openInfo) {
                // A static flag, so toggling it here affects every reader of
                // AdLogger.isVideoInfoOn; refreshVideoInfo then lets this view catch up.
                AdLogger.isVideoInfoOn = !AdLogger.isVideoInfoOn;
                view.refreshVideoInfo();
            }
        }
    }
}
