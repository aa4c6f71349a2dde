package com.evvira.rogers.aid.def;

import android.content.Context;

import com.evvira.rogers.aid.IVPluginResourceLoader;
import com.evvira.rogers.aid.VPluginDataSource;
import com.evvira.rogers.aid.VPluginWorkFlowCallbacks;

import java.io.File;

/**
 * Takes the plugin's apk from the app's data source; its version is recorded as pending until the
 * install (DataSourceUtils). Without a usable file the proxy loader is asked, if there is one.
 */
public class VPluginDataSourceLoader extends VPluginBaseLoader {
    protected final Context context;
    protected VPluginDataSource dataSource;
    private final IVPluginResourceLoader proxyLoader;

    public VPluginDataSourceLoader(Context context, String pluginName, VPluginDataSource dataSource,
                                   IVPluginResourceLoader proxyLoader) {
        super(pluginName);
        this.context = context;
        this.dataSource = dataSource;
        this.proxyLoader = proxyLoader;
    }

    @Override
    public void getPluginResource(VPluginWorkFlowCallbacks<Double, String> callback) {
        File file = dataSource == null ? null : dataSource.getPluginFile();
        if (file != null && file.isFile()) {
            setCallback(callback);
            DataSourceUtils.saveTempVersion(context, pluginName, dataSource.getVersion());
            finish(file.getAbsolutePath());
        } else if (proxyLoader != null) {
            proxyLoader.getPluginResource(callback);
        } else {
            setCallback(callback);
            error("no plugin file for " + pluginName, null);
        }
    }
}
