/*
 * Holds the state of one plugin: its name, package, download link, MD5, directory, ABI and nested
 * PluginConfig. Links and MD5s for 32-bit and 64-bit builds are stored separately through the
 * setters, and link and patchMd5 hold the value for the running ABI only after prepareData copies
 * it in. getPluginFilePath joins pluginDir with the config's first file name. toJson writes the
 * whole state, including the nested config.
 */
package com.tencent.qqlivetv.plugincenter.data;

import android.text.TextUtils;

import com.lanvenex.video.helper.VMCompat;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 插件信息，每种插件都包含这个信息
 *
 */
public class PluginInfo {

    public String pluginName = ""; // 插件名称
    public String packageName = ""; // 插件包名
    public int versionCode; // 宿主apk信息
    public String link = ""; // 下载链接
    public String patchMd5 = ""; // patch或者catch的md5
    public String pluginDir = ""; // 插件根目录

    /**
     * Read only by prepareData; each starts as "", so if the matching ABI's value was never set,
     * link or patchMd5 becomes empty.
     */
    private String m32BitLink = "";
    private String m32BitPatchMd5 = "";
    private String m64BitLink = "";
    private String m64BitPatchMd5 = "";
    public String abiType;

    /** 拓展字段start **/
    public PluginConfig pluginConfig; // 插件配置信息
    public boolean lastLoadError = false;
    public int recordErrorLoad;


    public String getPluginFileMd5() {
        return pluginConfig == null ? null : pluginConfig.getPluginFileMd5();
    }

    public String getPluginFilePath() {
        // Returns null when there is no config, when any listed file lacks a name or MD5, or when
        // pluginDir is null or empty.
        if (pluginConfig == null || pluginConfig.isEmptyPluginFile() || TextUtils.isEmpty(pluginDir)) {
            return null;
        }

        String path = "";
        path += pluginDir;

        // For example, pluginDir /data/p and a first file named a.jar give /data/p/a.jar; a
        // pluginDir that already ends in a separator gives a doubled one.
        path += File.separator + pluginConfig.getPluginFileName();

        return path;
    }

    /**
     * 获取插件版本
     */
    public int getPluginVersion() {
        // A missing config reads as version 0.
        if (pluginConfig != null) {
            return pluginConfig.versionCode;
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // instanceof also rejects null.
        if (!(obj instanceof PluginInfo)) {
            return false;
        }

        PluginInfo other = (PluginInfo) obj;
        boolean b = TextUtils.equals(this.pluginName, other.pluginName)
                && TextUtils.equals(this.link, other.link)
                && (this.pluginDir.contains(other.pluginDir) || other.pluginDir.contains(this.pluginDir))
                && TextUtils.equals(patchMd5, other.patchMd5)
                && this.versionCode == other.versionCode;

        // With no config here, the other must also have none; otherwise PluginConfig.equals
        // decides, and it returns false when the other's config is null.
        if (pluginConfig == null) {
            b &= other.pluginConfig == null;
        } else {
            b &= pluginConfig.equals(other.pluginConfig);
        }

        return b;
    }

    @Override
    public int hashCode() {
        // Uses a subset of the fields equals checks (versionCode and pluginDir are omitted), so
        // equal infos still hash alike.
        return Arrays.hashCode(new Object[]{pluginName, link, patchMd5, pluginConfig});
    }

    public void prepareData() {
        abiType = VMCompat.getRunningBitType();
        // Any ABI other than "arm64", including null, selects the 32-bit link and MD5.
        if (TextUtils.equals(abiType, "arm64")) {
            link = m64BitLink;
            patchMd5 = m64BitPatchMd5;
        } else {
            link = m32BitLink;
            patchMd5 = m32BitPatchMd5;
        }
    }

    public void setPluginName(String pluginName) {
        // 插件名为空时保留原有的插件名
        if (TextUtils.isEmpty(pluginName)) return;
        this.pluginName = pluginName;
    }

    public void setPluginVersion(int versionNumber) {
        // Creates a blank config when needed, so the version can be recorded before any config is
        // filled in; that config's file list stays null.
        if (this.pluginConfig == null) {
            pluginConfig = new PluginConfig();
        }

        this.pluginConfig.versionCode = versionNumber;
    }

    public void set32BitLink(String link) {
        this.m32BitLink = link;
    }

    public void set64BitLink(String link) {
        this.m64BitLink = link;
    }

    public void set32BitMd5(String md5) {
        this.m32BitPatchMd5 = md5;
    }

    public void set64BitMd5(String md5) {
        this.m64BitPatchMd5 = md5;
    }

    public JSONObject toJson() {
        JSONObject config = new JSONObject();
        try {
            // put, unlike putOpt, removes the key when the value is null, so a null abiType
            // (before prepareData runs) leaves abi_type out.
            config.put("name", this.pluginName);
            config.put("package_name", this.packageName);
            config.put("app_version_code", this.versionCode);
            config.put("download_link", this.link);
            config.put("md5", this.patchMd5);
            config.put("plugin_dir", this.pluginDir);
            config.put("abi_type", this.abiType);
            if (this.pluginConfig != null) {
                // The config key is written only when a config exists; its own toJson logs and
                // swallows its errors.
                config.put("config", this.pluginConfig.toJson());
            }

            config.put("last_load_error", this.lastLoadError);
            config.put("record_error_load", this.recordErrorLoad);
        } catch (Exception e) {
            TvLog.e("PluginInfo", "toJsonString Exception = " + e.getMessage());
        }

        return config;
    }
}
