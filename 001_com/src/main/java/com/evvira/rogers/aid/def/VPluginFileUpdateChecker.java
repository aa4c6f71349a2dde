/*
 * Treats an apk named after the plugin in a separate update directory as a pending update:
 * needUpdate reports whether it exists, and getPluginResource copies it over the current apk
 * before loading.
 */
package com.evvira.rogers.aid.def;

import com.evvira.rogers.aid.IVPluginUpdateChecker;
import com.evvira.rogers.aid.VPluginWorkFlowCallbacks;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.apache.commons.io.FileUtils;

/**
 * File update checker for VPlugin.
 */
public class VPluginFileUpdateChecker extends VPluginFileResourceLoader implements IVPluginUpdateChecker {
    private final File pluginUpdatePath;

    public VPluginFileUpdateChecker(String pluginName, URI pluginURI, File pluginUpdatePath) {
        super(pluginName, pluginURI);
        this.pluginUpdatePath = pluginUpdatePath;
    }

    private File getApkFile(File path) {
        return new File(path, pluginName + ".apk");
    }

    @Override
    public void getPluginResource(VPluginWorkFlowCallbacks<Double, String> callback) {
        // The update file is deleted whether the copy succeeds or fails; on failure, or when no
        // update exists, the callback finishes with an empty path instead of an error.
        File updateApkFile = getApkFile(pluginUpdatePath);
        if (updateApkFile.exists()) {
            File apkFile = new File(this.pluginPath);
            // pluginPath is used as a directory here, so the target is pluginPath/pluginName.apk.
            apkFile = getApkFile(apkFile);
            try {
                FileUtils.copyFile(updateApkFile, apkFile);
                updateApkFile.delete();
                super.getPluginResource(callback);
                return;
            } catch (IOException e) {
            }

            updateApkFile.delete();
        }
        callback.onFinish("");
    }

    @Override
    public boolean needUpdate() {
        try {
            return getApkFile(pluginUpdatePath).exists();
        } catch (Exception e) {
            return false;
        }
    }
}
