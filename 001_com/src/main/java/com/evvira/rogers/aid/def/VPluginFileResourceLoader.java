package com.evvira.rogers.aid.def;

import com.evvira.rogers.aid.VPluginWorkFlowCallbacks;

import java.io.File;
import java.net.URI;

/**
 * Takes the plugin's apk, "&lt;plugin name&gt;.apk", from a local folder given as a file uri.
 */
public class VPluginFileResourceLoader extends VPluginBaseLoader {
    protected final String pluginPath;

    public VPluginFileResourceLoader(String pluginName, URI pluginURI) {
        super(pluginName);
        this.pluginPath = new File(pluginURI).getPath();
    }

    @Override
    public void getPluginResource(VPluginWorkFlowCallbacks<Double, String> callback) {
        setCallback(callback);
        File apkFile = new File(pluginPath, pluginName + ".apk");
        if (apkFile.isFile()) {
            finish(apkFile.getAbsolutePath());
        } else {
            error("no plugin file " + apkFile, null);
        }
    }
}
