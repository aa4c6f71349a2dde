/*
 * Implements the tv-partner upgrade performer by way of the app store. loadUpgradeInfo checks a
 * global switch and then either reports failure code 13 or turns the remote config into upgrade
 * info through UpgradeDataUtil. setDownloadProgressListener starts TvPartnerUpgrader.upgrade with
 * this performer and the listener. setPluginBridge keeps the bridge in a field.
 */
package app.upgrade.tvpartner;

import android.os.Bundle;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.plugincenter.perform.ITvPartnerUpgradePerformer;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeGlobalConfig;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeInfo;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeInfoCallback;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradePluginBridge;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeProgressListener;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeRemoteConfig;

import tvpartner.TvPartnerUpgrader;

class CommonUpgradePerformer implements ITvPartnerUpgradePerformer {
    private TvPartnerUpgradePluginBridge pluginBridge;

    @Override
    public void loadUpgradeInfo(TvPartnerUpgradeRemoteConfig upgradeConfig, TvPartnerUpgradeInfoCallback callback) {
        TVCommonLog.i("TvPartnerUpgradeCommonPerformer", "loadUpgradeInfo");
        // When the global config turns off app-store upgrades, the callback gets onFailed with
        // code 13 and onUpgradeInfo is not called; otherwise it gets exactly one onUpgradeInfo
        // call.
        if (!TvPartnerUpgradeGlobalConfig.getInstance().isSupportAppStoreUpgrade()) {
            TVCommonLog.i("TvPartnerUpgradeCommonPerformer", "loadUpgradeInfo, config not support app_store upgrade");
            callback.onFailed(13, "config not support app_store upgrade");
            return;
        }
        TvPartnerUpgradeInfo upgradeInfo = UpgradeDataUtil.buildUpgradeInfo(upgradeConfig);
        callback.onUpgradeInfo(upgradeInfo);
    }

    @Override
    public void setPluginBridge(TvPartnerUpgradePluginBridge pluginBridge) {
        this.pluginBridge = pluginBridge;
    }

    @Override
    public void setDownloadProgressListener(TvPartnerUpgradeProgressListener progressListener) {
        // Setting the listener is what starts the upgrade: TvPartnerUpgrader.upgrade receives this
        // performer together with the listener.
        TvPartnerUpgrader.upgrade(this, progressListener);
    }

    @Override
    public boolean executeCommand(int command, Bundle extra) {
        TVCommonLog.i("TvPartnerUpgradeCommonPerformer", "executeCommand, command=" + command + " extra=" + extra);
        // No command is handled here; every command is logged and reported as unhandled by
        // returning false.
        return false;
    }
}
