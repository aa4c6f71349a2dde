/*
 * Answers the module updater's requests for native player libraries by mapping a module or .so
 * file name to one of three plugin names. It then loads the library, or resolves its path, either
 * from the plugin upgrade system or from the app's own lib directory. getPluginName is the shared
 * lookup: when no plugin matches, the load calls fall back to the system library and the
 * update-path call returns null.
 */
package com.tencent.qqlivetv.plugin.load;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.moduleupdate.IModuleUpdateListener;
import com.tencent.qqlivetv.plugincenter.data.PluginItem;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;

import java.io.File;

public class ModuleUpdateListener implements IModuleUpdateListener {
    private static final String TAG = "ModuleUpdateListener";

    @Override
    public boolean LoadSystemLibrary(String moduleName, String fileName) {
        TVCommonLog.i(TAG, "LoadSystemLibrary moduleName:" + moduleName + " fileName:" + fileName);
        if (TextUtils.isEmpty(fileName)) {
            TVCommonLog.e(TAG, "LoadSystemLibrary  fileName is empty");
        }
        return PluginLoader.loadSystemLibrary(moduleName, fileName);
    }

    @Override
    public boolean LoadUpdateLibrary(String moduleName, String fileName) {
        boolean result;
        TVCommonLog.i(TAG, "LoadUpdateLibrary moduleName:" + moduleName + " fileName:" + fileName);
        // A module with no plugin mapping is loaded as a system library, but only if fileName is
        // non-empty; otherwise the method returns false.
        String pluginName = getPluginName(moduleName, fileName);
        if (TextUtils.isEmpty(pluginName)) {
            TVCommonLog.e(TAG, "LoadUpdateLibrary 非可升级插件, moduleName:" + moduleName + " fileName:" + fileName);
            if (!TextUtils.isEmpty(fileName)) {
                result = PluginLoader.loadSystemLibrary(moduleName, fileName);
            } else {
                result = false;
            }
        } else {
            result = PluginLoader.loadLibrary(pluginName, fileName);
        }
        return result;
    }

    @Override
    public String GetSystemFilePath(String moduleName, String fileName) {
        TVCommonLog.i(TAG, "GetSystemFilePath moduleName:" + moduleName + " fileName:" + fileName);
        Context context = QQLiveApplication.getAppContext();
        String pluginName = getPluginName(moduleName, fileName);
        PluginUpgradeManager.getInstance().getPluginItem(pluginName);
        File fileDir = context.getFilesDir();
        // The lib directory is the parent of getFilesDir() plus "lib", for example "/a/b/files"
        // becomes "/a/b/lib/".
        String basePath = (fileDir.getPath().substring(0, fileDir.getPath().lastIndexOf(File.separator)) + File.separator + "lib") + File.separator;
        String libFilePath = basePath + fileName;
        File file = new File(libFilePath);
        // Returns null if the file is absent or is a directory.
        if (!file.exists() || !file.isFile()) {
            TVCommonLog.e(TAG, "GetSystemFilePath libFilePath:" + libFilePath + " 没有找到");
            libFilePath = null;
        } else {
            TVCommonLog.i(TAG, "GetSystemFilePath libFilePath:" + libFilePath);
        }
        return libFilePath;
    }

    @Override
    public String GetUpdateFilePath(String moduleName, String fileName) {
        TVCommonLog.i(TAG, "GetUpdateFilePath moduleName:" + moduleName + " fileName:" + fileName);
        String pluginName = getPluginName(moduleName, fileName);
        PluginItem pluginItem = PluginUpgradeManager.getInstance().getPluginItem(pluginName);
        // Returns null when the name maps to no plugin or the upgrade manager has no item for it;
        // otherwise it returns the item's update file path.
        if (TextUtils.isEmpty(pluginName) || pluginItem == null) {
            TVCommonLog.e(TAG, "GetUpdateFilePath 所需so名称异常, moduleName:" + moduleName + " fileName:" + fileName);
            return null;
        }
        return pluginItem.getUpdateFilePath();
    }

    @Override
    public void checkModuleUpdate(String so, String version) {
        TVCommonLog.i(TAG, "checkModuleUpdate " + so + " version " + version);
        // Looks the name up by module name alone and only logs when there is no mapping or no
        // version.
        String moduleName = getPluginName(so, "");
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(version)) {
            TVCommonLog.e(TAG, "checkModuleUpdate can't find the moduleName " + so);
        }
    }

    /**
     * Parses the trimmed version as a decimal int, for example " 42 " gives 42, and returns 0 when
     * the text is not a number.
     */
    private int p2pVersionToPluginVersion(String version) {
        int result = 0;
        try {
            result = Integer.parseInt(version.trim());
        } catch (NumberFormatException e) {
            TVCommonLog.e(TAG, "p2pVersionToPluginVersion " + version + " fail");
        }
        return result;
    }

    /**
     * moduleName takes precedence whenever it is non-empty, and fileName is consulted only when
     * moduleName is empty. Both empty logs an error and returns null, as does any name matching no
     * rule. Among module names the "p2p" suffix is tested first, so "player_core_p2p" maps to
     * mediaplayerp2p. Among file names, for example, "libckeygenerator.so" maps to
     * mediaplayerckey.
     */
    private String getPluginName(String moduleName, String fileName) {
        String pluginName = null;
        if (!TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(fileName)) {
            if (!TextUtils.isEmpty(moduleName)) {
                if (moduleName.endsWith("p2p")) {
                    pluginName = "mediaplayerp2p";
                } else if (moduleName.startsWith("player_core")) {
                    pluginName = "mediaplayercore";
                } else if (moduleName.startsWith("ckey")) {
                    pluginName = "mediaplayerckey";
                }
            } else {
                TVCommonLog.e(TAG, "getPluginName fail,moduleName:" + moduleName + " fileName:" + fileName);
            }
        } else if (fileName.endsWith("p2pproxy.so")) {
            pluginName = "mediaplayerp2p";
        } else if (fileName.startsWith("libPlayerCore") || fileName.startsWith("libTxCodec")) {
            pluginName = "mediaplayercore";
        } else if (fileName.startsWith("libckeygenerator")) {
            pluginName = "mediaplayerckey";
        }
        TVCommonLog.i(TAG, "getPluginName pluginName:" + pluginName);
        return pluginName;
    }
}
