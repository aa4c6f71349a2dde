/*
 * Holds a plugin's configuration as two PluginInfo records: defaultInfo, the default setup, and
 * latestInfo, an update fetched from a download link. Most getters prefer latestInfo and fall back
 * to defaultInfo, or to 0, -1, "" or null. File paths are built from PluginUpgradeManager's base
 * directory plus pluginName. checkAndUpdateDefaultInfo merges a newly read item and can drop
 * latestInfo when the host app's version has grown. verifyUpdatePluginInfo and
 * checkAndResetUpdateFile check that the update files on disk match the config, and toJsonString
 * serializes the item.
 */
package com.tencent.qqlivetv.plugincenter.data;

import android.text.TextUtils;

import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;
import com.lanvenex.video.util.md5.MD5Util;
import com.tencent.qqlivetv.plugincenter.utils.PluginUtils;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 插件配置项，包含默认配置和最新配置
 */
public class PluginItem {
    //插件名字
    public String pluginName;

    //默认插件文件名
    public String defaultFileName;

    //插件下载文件优先级
    public int priority = 0;

    //插件类型
    public int type;

    //插件所需主应用的版本号
    public int hostVersionCode = 0;

    //是否需要覆盖更新
    public boolean isCoverUpdate = false;

    //标记是否需要回滚
    public boolean isNeedRollback = false;

    //上次加载插件时，主应用的版本号
    public int lastLoadHostVersion;

    //默认的插件配置信息
    public PluginInfo defaultInfo;

    //最新的插件配置信息
    public PluginInfo latestInfo;

    public PluginItem() {
    }

    /**
     * 判断是否有默认的插件配置文件
     *
     * @return
     */
    public boolean hasLocalDefaultConfig() {
        if (this.defaultInfo == null) {
            return false;
        }
        // The local default counts only if it has a directory, a parsed pluginConfig, and the
        // parsed version is at least the declared one. For example, parsed 5 against declared 6
        // gives false.
        if (!TextUtils.isEmpty(this.defaultInfo.pluginDir)
                && this.defaultInfo.pluginConfig != null
                && this.defaultInfo.pluginConfig.versionCode >= this.defaultInfo.versionCode) {
            return true;
        }
        return false;
    }

    /**
     * 是否有默认的远程下载的插件配置
     *
     * @return
     */
    public boolean hasDefaultRemoteConfig() {
        if (this.defaultInfo == null) {
            return false;
        }
        // A remote default needs both a download link and a patch MD5. A link alone is not enough.
        if (!TextUtils.isEmpty(this.defaultInfo.link)
                && !TextUtils.isEmpty(this.defaultInfo.patchMd5)) {
            return true;
        }
        return false;
    }

    /**
     * 是否有远程下载
     *
     * @return
     */
    public boolean hasRemotePluginConfig() {
        if (this.latestInfo == null) {
            return false;
        }
        // A latestInfo whose versionCode is -1 gives no remote config, even when link and MD5 are
        // set. hasUpdateInfo below does not make this check.
        if (this.latestInfo.versionCode == -1) {
            return false;
        }
        if (!TextUtils.isEmpty(this.latestInfo.link)
                && !TextUtils.isEmpty(this.latestInfo.patchMd5)) {
            return true;
        }
        return false;
    }

    /**
     * 是否有插件配置信息
     *
     * @return
     */
    public boolean hasPluginConfig() {
        // Any one source is enough. They are tried in order: local default, then default remote,
        // then latest remote.
        if (hasLocalDefaultConfig()) {
            return true;
        }
        if (hasDefaultRemoteConfig()) {
            return true;
        }
        return hasRemotePluginConfig();
    }

    /**
     * 是否含有更新包信息
     *
     * @return
     */
    public boolean hasUpdateInfo() {
        if (this.latestInfo == null) {
            return false;
        }
        if (!TextUtils.isEmpty(this.latestInfo.link)
                && !TextUtils.isEmpty(this.latestInfo.patchMd5)) {
            return true;
        }
        return false;
    }

    /**
     * 获取默认文件md5码
     *
     * @return
     */
    public String getDefaultFileMd5() {
        if (this.defaultInfo != null) {
            return this.defaultInfo.getPluginFileMd5();
        }
        return null;
    }

    /**
     * 获取默认下载的md5码, 增量下载时使用
     *
     * @return
     */
    public String getDefaultDownloadFileMd5() {
        if (this.defaultInfo != null) {
            // The patch MD5 is preferred. The whole plugin file's MD5 is used only when no patch
            // MD5 is set.
            if (!TextUtils.isEmpty(this.defaultInfo.patchMd5)) {
                return this.defaultInfo.patchMd5;
            }
            return this.defaultInfo.getPluginFileMd5();
        }
        return null;
    }

    /**
     * 获取默认文件的存放目录
     *
     * @return
     */
    public String getDefaultFileDir() {
        if (this.defaultInfo != null) {
            return this.defaultInfo.pluginDir;
        }
        return null;
    }

    /**
     * 获取默认文件的路径
     *
     * @return
     */
    public String getDefaultFilePath() {
        // The file name comes from the parsed default config when the local default is valid, and
        // otherwise from defaultFileName. Both paths sit under baseDir/pluginName, and this path
        // is built even when defaultInfo is null.
        if (hasLocalDefaultConfig()) {
            return PluginUpgradeManager.getInstance().getPluginBaseDir() + File.separator + pluginName
                    + File.separator + this.defaultInfo.pluginConfig.getPluginFileName();
        }
        return PluginUpgradeManager.getInstance().getPluginBaseDir() + File.separator + pluginName
                + File.separator + defaultFileName;
    }

    /**
     * 获取默认URL地址
     *
     * @return
     */
    public String getDefaultDownloadLink() {
        if (this.defaultInfo == null) {
            return null;
        }
        return this.defaultInfo.link;
    }

    /**
     * 获取默认配置的插件版本号
     *
     * @return
     */
    public int getDefaultVersionCode() {
        // The parsed local version is used first, then the declared default version, then 0 when
        // there is no defaultInfo.
        if (hasLocalDefaultConfig()) {
            return this.defaultInfo.pluginConfig.versionCode;
        }
        if (this.defaultInfo != null) {
            return this.defaultInfo.versionCode;
        }
        return 0;
    }

    /**
     * 获取包名
     *
     * @return
     */
    public String getPackageName() {
        // An empty package name in latestInfo falls through to the default's package name, which
        // may itself be null.
        if (this.latestInfo != null && !TextUtils.isEmpty(latestInfo.packageName)) {
            return latestInfo.packageName;
        } else if (defaultInfo != null) {
            return defaultInfo.packageName;
        }
        return null;
    }

    /**
     * 获取插件列表md5码
     *
     * @return
     */
    public String getPluginListMd5() {
        // Returns an empty string instead of null when there is no default patch MD5.
        if (this.defaultInfo != null && !TextUtils.isEmpty(this.defaultInfo.patchMd5)) {
            return this.defaultInfo.patchMd5;
        }
        return "";
    }

    /**
     * 获取默认配置的插件类型
     *
     * @return
     */
    public int getPluginType() {
        // An explicit positive type wins. A type of 0 or below defers to the latest parsed config,
        // then the default parsed config, and gives -1 when neither exists.
        if (this.type > 0) {
            return this.type;
        }
        if (this.latestInfo != null && this.latestInfo.pluginConfig != null) {
            return this.latestInfo.pluginConfig.type;
        }
        if (this.defaultInfo != null && this.defaultInfo.pluginConfig != null) {
            return this.defaultInfo.pluginConfig.type;
        }
        return -1;
    }

    /**
     * 是更新时，获取类型
     *
     * @return
     */
    public int getUpdatePluginType() {
        if (this.latestInfo != null && this.latestInfo.pluginConfig != null) {
            return this.latestInfo.pluginConfig.type;
        }
        return -1;
    }

    /**
     * 判断更新版本是否可用（加载失败次数未超过上限）
     *
     * @return
     */
    public boolean checkUpdateUsable() {
        if (this.latestInfo == null) {
            return false;
        }
        // An update is usable while fewer than 3 failed loads are recorded: counts 0, 1 and 2
        // pass, 3 does not.
        return this.latestInfo.recordErrorLoad < 3;
    }

    //获取当前版本号，可能是更新后的，也可能是默认版本号
    public int getCurrentVersion() {
        // The latest parsed config version is used only when latestInfo has a parsed config. A
        // latestInfo without one falls back to the default.
        if (this.latestInfo != null && this.latestInfo.pluginConfig != null) {
            return this.latestInfo.pluginConfig.versionCode;
        }
        return getDefaultAvailableVersionCode();
    }

    private int getDefaultAvailableVersionCode() {
        //1.如果有本地默认配置，则取本地版本号；2.否则存在下载链接或插件目录时，取defaultInfo的版本号
        if (hasLocalDefaultConfig()) {
            return this.defaultInfo.pluginConfig.versionCode;
        } else {
            // Without a valid local default, the declared version counts only if the default has a
            // link or a directory to obtain the plugin from. Otherwise the result is 0.
            if (defaultInfo != null && (!TextUtils.isEmpty(defaultInfo.link) || !TextUtils.isEmpty(defaultInfo.pluginDir))) {
                return this.defaultInfo.versionCode;
            }
        }
        return 0;
    }

    //获取当前版本号对应的版本名字
    public String getCurrentVersionName() {
        // Gives "" when neither side has a parsed config. The versionName is not checked for
        // emptiness.
        if (this.latestInfo != null && this.latestInfo.pluginConfig != null) {
            return this.latestInfo.pluginConfig.versionName;
        } else if (this.defaultInfo != null && this.defaultInfo.pluginConfig != null) {
            return this.defaultInfo.pluginConfig.versionName;
        }
        return "";
    }

    public String getCurrentPluginDir() {
        // The choice here depends only on whether latestInfo exists, not on its contents. An empty
        // latestInfo therefore hides the default directory, and getCurrentAbiType below works the
        // same way.
        if (this.latestInfo != null) {
            return this.latestInfo.pluginDir;
        } else if (this.defaultInfo != null) {
            return this.defaultInfo.pluginDir;
        }
        return null;
    }

    public String getCurrentAbiType() {
        if (this.latestInfo != null) {
            return this.latestInfo.abiType;
        } else if (this.defaultInfo != null) {
            return this.defaultInfo.abiType;
        }
        return "";
    }

    //如果要设置新的插件名字
    public void setCurrentPluginName(String pluginName) {
        // Does nothing without latestInfo. setCurrentPluginVersionCode below creates one instead.
        if (this.latestInfo == null) {
            return;
        }
        this.latestInfo.pluginName = pluginName;
    }

    public void setCurrentPluginVersionCode(int versionCode) {
        if (this.latestInfo == null) {
            // Creating an empty PluginInfo here makes latestInfo non-null, which shifts
            // getCurrentPluginDir, getCurrentAbiType and getPackageName toward it.
            this.latestInfo = new PluginInfo();
        }
        this.latestInfo.setPluginVersion(versionCode);
    }


    //检查当前更新文件是否存在，不存在则清空更新信息
    public boolean checkAndResetUpdateFile() {
        boolean isNeed = false;
        // Only items with update info are checked. The update is dropped if its directory is
        // missing or if any file listed in its config is absent. The return value is true exactly
        // when latestInfo was cleared.
        if (hasUpdateInfo()) {
            String updateDir = getUpdatePluginDir();
            if (TextUtils.isEmpty(updateDir) || !new File(updateDir).exists()) {
                isNeed = true;
            } else if (this.latestInfo.pluginConfig != null
                    && !this.latestInfo.pluginConfig.isEmptyPluginFile()) {
                for (PluginFile pluginFile : this.latestInfo.pluginConfig.pluginFiles) {
                    String updatePath = updateDir + File.separator + pluginFile.fileName;
                    if (!new File(updatePath).exists()) {
                        isNeed = true;
                        break;
                    }
                }
            }
        }
        if (isNeed) {
            this.latestInfo = null;
        }
        return isNeed;
    }

    /**
     * 获取默认配置中，插件的路径
     *
     * @return
     */
    public String getDefaultPluginFilePath() {
        if (this.defaultInfo != null) {
            final String pluginDir = getBasePluginDir();
            // Both the base plugin directory and defaultFileName must be non-empty. Otherwise the
            // result is null.
            if (!TextUtils.isEmpty(pluginDir) && !TextUtils.isEmpty(this.defaultFileName)) {
                return pluginDir + File.separator + this.defaultFileName;
            }
        }
        return null;
    }

    public String getBasePluginDir() {
        if (this.defaultInfo != null) {
            // The base directory is given only when defaultInfo exists, even though the path
            // itself does not use defaultInfo.
            return PluginUpgradeManager.getInstance().getPluginBaseDir() + File.separator + pluginName;
        }
        return null;
    }

    public String getUpdatePluginDir() {
        if (this.latestInfo != null) {
            return this.latestInfo.pluginDir;
        }
        return null;
    }

    public String getUpdateFilePath() {
        if (this.latestInfo != null) {
            String filePath = this.latestInfo.getPluginFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                return filePath;
            }
        }
        return null;
    }

    public String getUpdateFileMd5() {
        if (this.latestInfo != null && this.latestInfo.pluginConfig != null) {
            return this.latestInfo.pluginConfig.getPluginFileMd5();
        }
        return null;
    }

    public boolean compareRemotePluginInfo(PluginItem item) {
        // Two updates match only if link, patch MD5 and declared versionCode are all equal and
        // this item's downloaded file still passes MD5 verification. Any null along the way gives
        // false.
        if (item != null && item.latestInfo != null && this.latestInfo != null
                && this.latestInfo.pluginConfig != null) {
            if (TextUtils.equals(this.latestInfo.link, item.latestInfo.link)
                    && TextUtils.equals(this.latestInfo.patchMd5, item.latestInfo.patchMd5)
                    && this.latestInfo.versionCode == item.latestInfo.versionCode) {
                return verifyUpdatePluginInfo();
            }
        }
        return false;
    }

    /**
     * 是否是合法的更新信息
     *
     * @return
     */
    public boolean verifyUpdatePluginInfo() {
        if (!hasUpdateInfo()) {
            return false;
        }
        if (this.latestInfo != null && this.latestInfo.pluginConfig != null) {
            // The MD5 expected by the config is compared case-insensitively with the MD5 computed
            // from the update file on disk. An empty MD5 or an empty path fails the check.
            String configMd5 = this.latestInfo.getPluginFileMd5();
            if (TextUtils.isEmpty(configMd5)) {
                return false;
            }
            final String filePath = this.latestInfo.getPluginFilePath();
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }
            String fileMd5 = MD5Util.md5ForFile(filePath);
            return configMd5.equalsIgnoreCase(fileMd5);
        }
        return false;
    }

    /**
     * 检查默认配置和更新配置的正确性
     *
     * @param newItem
     * @return
     */
    public boolean checkAndUpdateDefaultInfo(PluginItem newItem) {

        if (TvLog.isDebug()) {
            TvLog.i("PluginItem", "checkAndUpdateDefaultInfo pluginName = " + pluginName);
        }
        boolean isPluginUpdate = false;
        // The host-version check runs only when an update exists, and it may clear latestInfo
        // before the default fields are merged below.
        if (latestInfo != null) {
            isPluginUpdate = checkPluginHostVersion(newItem);
        }
        // A missing new default clears defaultInfo but leaves defaultFileName and type unchanged.
        // The result then reflects only the host-version check.
        if (newItem == null || newItem.defaultInfo == null) {
            TvLog.i("PluginItem", "checkAndUpdateDefaultInfo defaultItem = null");
            defaultInfo = null;
            return isPluginUpdate;
        }
        if (!TextUtils.equals(defaultFileName, newItem.defaultFileName)) {
            defaultFileName = newItem.defaultFileName;
            isPluginUpdate = true;
        }
        // The new type is adopted only while the current type is not positive, so an explicit
        // positive type is never overwritten here.
        if (type <= 0 && type != newItem.type) {
            type = newItem.type;
            isPluginUpdate = true;
        }
        // Each changed field sets isPluginUpdate, so the result reports whether anything in this
        // item changed.
        if (defaultInfo == null || !defaultInfo.equals(newItem.defaultInfo)) {
            defaultInfo = newItem.defaultInfo;
            isPluginUpdate = true;
        }
        return isPluginUpdate;
    }

    /**
     * 主应用版本号变大时：
     * 1.如果默认配置发生变化，则清空更新信息，使用默认的配置
     * 2.如果默认配置相同，则不清空
     *
     * @return true:PluginItem has been updated
     */
    private boolean checkPluginHostVersion(PluginItem newItem) {
        // For example, a stored hostVersionCode of 0 with any positive app version passes this
        // test. Because a reset writes 0 back, later calls pass it again until hostVersionCode is
        // set elsewhere.
        if (AppSettingProxy.getInstance().getAppVersionCode() > hostVersionCode) {
            // The update is kept only when the default config is unchanged. A missing default or a
            // changed default discards it and sets isCoverUpdate.
            if (this.defaultInfo == null || newItem == null || !this.defaultInfo.equals(newItem.defaultInfo)) {
                TvLog.i("PluginItem", "checkAndUpdateDefaultInfo remove current info~~");
                this.latestInfo = null;
                this.isCoverUpdate = true;
                this.hostVersionCode = 0;
                return true;
            }
        }
        return false;
    }


    public boolean isMultiPluginFile() {
        if (this.latestInfo != null && this.latestInfo.pluginConfig != null
                && this.latestInfo.pluginConfig.pluginFiles != null) {
            // Counts as multi-file only when the latest parsed config lists more than one plugin
            // file.
            return this.latestInfo.pluginConfig.pluginFiles.size() > 1;
        }
        return false;
    }

    public String getPluginFilePath(String fileName) {
        // With several files and a name, the path is latestInfo's directory plus that name, or
        // null if the directory is empty. In every other case fileName is ignored and the
        // single-file path is used.
        if (isMultiPluginFile() && !TextUtils.isEmpty(fileName)) {
            if (!TextUtils.isEmpty(this.latestInfo.pluginDir)) {
                return this.latestInfo.pluginDir + File.separator + fileName;
            }
        } else {
            return getPluginFilePath();
        }
        return null;
    }

    private String getPluginFilePath() {
        // An empty update path falls back to the default's file path.
        if (this.latestInfo != null) {
            String updatePath = latestInfo.getPluginFilePath();
            if (!TextUtils.isEmpty(updatePath)) {
                return updatePath;
            }
        }
        if (defaultInfo != null) {
            return defaultInfo.getPluginFilePath();
        }
        return null;
    }

    public int getInfoVersionCode() {
        if (this.latestInfo != null) {
            // Returns the declared versionCode of latestInfo, not the parsed config version that
            // getCurrentVersion uses.
            return this.latestInfo.versionCode;
        }
        return 0;
    }


    //判断是否是库类型
    public boolean isLibraryType() {
        final int pluginType = getPluginType();
        // Plugin types 3 and 4 are treated as library types, with the type resolved through
        // getPluginType.
        return pluginType == 3
                || pluginType == 4;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality covers pluginName, defaultFileName, defaultInfo and latestInfo only. Priority,
        // type, host versions and the flags are ignored, and nulls are matched on both sides.
        if (!(obj instanceof PluginItem)) {
            return false;
        }
        PluginItem other = (PluginItem) obj;
        if (!TextUtils.equals(pluginName, other.pluginName)
                || !TextUtils.equals(defaultFileName, other.defaultFileName)) {
            return false;
        }
        if (defaultInfo != null && !defaultInfo.equals(other.defaultInfo)) {
            return false;
        } else if (defaultInfo == null && other.defaultInfo != null) {
            return false;
        }

        if (latestInfo != null && !latestInfo.equals(other.latestInfo)) {
            return false;
        } else if (latestInfo == null && other.latestInfo != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only the fields that equals compares.
        return Arrays.hashCode(new Object[]{
                pluginName,
                defaultFileName,
                defaultInfo,
                latestInfo
        });
    }

    public String toJsonString() {
        // Type and isCoverUpdate are not written. The default and data keys appear only when their
        // info is non-null, and an exception is logged and the JSON built so far is still
        // returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", pluginName);
            jsonObject.put("file_name", defaultFileName);
            jsonObject.put("priority", priority);
            jsonObject.put("host_version_code", hostVersionCode);
            jsonObject.put("need_rollback", isNeedRollback);
            jsonObject.put("last_load_host_version", lastLoadHostVersion);
            if (defaultInfo != null) {
                jsonObject.put("default", defaultInfo.toJson());
            }
            if (latestInfo != null) {
                jsonObject.put("data", latestInfo.toJson());
            }
        } catch (Exception e) {
            TvLog.e("PluginItem", "toJsonString Exception " + e.getMessage());
        }
        return jsonObject.toString();
    }

    public boolean isAveAppType() {
        // An item counts as Ave type when its resolved plugin type is 6 or PluginUtils reports its
        // name as an Ave plugin.
        return getPluginType() == 6
                || PluginUtils.isAvePlugin(pluginName);
    }
}
