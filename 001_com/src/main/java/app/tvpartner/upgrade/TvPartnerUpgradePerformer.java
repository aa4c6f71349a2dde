/*
 * Implements ITvPartnerUpgradePerformer with no behaviour. loadUpgradeInfo never calls its
 * callback, the listener and bridge setters discard their arguments, and executeCommand returns
 * false. The single instance is built when getInstance first touches the holder class.
 */
package app.tvpartner.upgrade;

import android.os.Bundle;

import com.tencent.qqlivetv.plugincenter.perform.ITvPartnerUpgradePerformer;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeInfoCallback;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradePluginBridge;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeProgressListener;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeRemoteConfig;

public class TvPartnerUpgradePerformer implements ITvPartnerUpgradePerformer {

    @Override
    public void loadUpgradeInfo(
            TvPartnerUpgradeRemoteConfig remoteConfig, TvPartnerUpgradeInfoCallback callback) {
    }

    @Override
    public void setDownloadProgressListener(TvPartnerUpgradeProgressListener listener) {
    }

    @Override
    public void setPluginBridge(TvPartnerUpgradePluginBridge pluginBridge) {
    }

    @Override
    public boolean executeCommand(int cmdId, Bundle params) {
        return false;
    }

    public static TvPartnerUpgradePerformer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private TvPartnerUpgradePerformer() {}

    /**
     * The JVM initialises this class once, on the first read of INSTANCE, so creation is lazy
     * without explicit locking.
     */
    private static class SingletonHolder {
        public static final TvPartnerUpgradePerformer INSTANCE = new TvPartnerUpgradePerformer();
    }
}
