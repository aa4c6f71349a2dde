/*
 * Decides whether a plugin needs updating by comparing the installed plugin's info with the
 * data-source version recorded by DataSourceUtils and the one in the work-flow configuration,
 * deferring to a proxy checker when no data source is known.
 */
package com.evvira.rogers.aid.def;

import android.content.Context;

import com.evvira.rogers.aid.IVPluginUpdateChecker;
import com.evvira.rogers.aid.VPluginDataSource;
import com.evvira.rogers.vplugin.VPlugin;
import com.evvira.rogers.vplugin.VPluginWorkFlowConfig;
import com.evvira.rogers.vplugin.fwk.PluginInfo;

/**
 * Data source update checker for VPlugin.
 */
public class VPluginDataSourceUpdateChecker extends VPluginDataSourceLoader implements IVPluginUpdateChecker {

    // VPlugin configure.
    private final VPluginWorkFlowConfig workFlowConfig;
    private final IVPluginUpdateChecker proxyUpdateChecker;

    public VPluginDataSourceUpdateChecker(Context context, String pluginName, VPluginDataSource dataSource, VPluginWorkFlowConfig workFlowConfig, IVPluginUpdateChecker proxyUpdateChecker) {
        super(context, pluginName, dataSource, proxyUpdateChecker);
        this.proxyUpdateChecker = proxyUpdateChecker;
        this.workFlowConfig = workFlowConfig;
    }

    /**
     * Returns false when there is no plugin file, when reading it fails, or when its version
     * equals the installed version code, in which case the data-source version is recorded as
     * current; otherwise an update is needed.
     */
    private boolean checkPackage(PluginInfo pluginInfo) {
        if (dataSource == null || dataSource.getPluginFile() == null) {
            return false;
        }
        try {
            int apkVersion = DataSourceUtils.getApkVersion(context, dataSource.getPluginFile().getPath());
            if (apkVersion >= 0 && pluginInfo.getVersionCode() == apkVersion) {
                DataSourceUtils.syncVersion(context, pluginName, dataSource.getVersion());
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void updateDataSource() {
        VPluginWorkFlowConfig.PluginConfig2 config = workFlowConfig.getPluginConfig(pluginName);
        if (config != null) {
            this.dataSource = config.dataSource;
        }
    }

    /**
     * Order matters: a plugin with no installed info always needs an update, a missing recorded
     * version falls to checkPackage, and only then is the configured data source reloaded and
     * compared, so recorded 3 against configured 4 returns true.
     */
    @Override
    public boolean needUpdate() {
        PluginInfo info = VPlugin.getPluginInfo(pluginName);
        if (info == null) {
            return true;
        }
        int oldVersion = DataSourceUtils.getOldVersion(this.context, this.pluginName);
        if (oldVersion == -1) {
            return checkPackage(info);
        }
        updateDataSource();
        if (dataSource != null) {
            return dataSource.getVersion() != oldVersion;
        }
        return proxyUpdateChecker != null && proxyUpdateChecker.needUpdate();
    }
}
