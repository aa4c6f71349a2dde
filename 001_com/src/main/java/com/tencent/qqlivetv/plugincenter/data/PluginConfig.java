/*
 * Holds one plugin's configuration (name, versions, its files, host version bounds, type and
 * dependencies) and turns it into JSON. The file-name and MD5 accessors read only the first entry
 * of pluginFiles, while isEmptyPluginFile checks every entry. Equality and hashing cover name,
 * both versions, files, host bounds and type but not pluginDependList, so two configs that differ
 * only in dependencies compare equal.
 */
package com.tencent.qqlivetv.plugincenter.data;

import android.text.TextUtils;

import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * plugin的配置信息
 *
 */
public class PluginConfig {
    public String name;// 插件名称
    public int versionCode;
    public String versionName;
    public List<PluginFile> pluginFiles;
    public int hostMinVersion;
    public int hostMaxVersion;

    public List<PluginDepend> pluginDependList;

    public PluginConfig() {

    }

    public int type;

    public String getPluginFileName() {
        if (pluginFiles != null && !pluginFiles.isEmpty()) {
            // Only the first file counts: for files [a.jar, b.so] this returns a.jar, and
            // getPluginFileMd5 below likewise returns a.jar's MD5.
            return pluginFiles.get(0).fileName;
        }

        return null;
    }

    public String getPluginFileMd5() {
        if (pluginFiles != null && !pluginFiles.isEmpty()) {
            return pluginFiles.get(0).fileMD5;
        }

        return null;
    }

    public boolean isEmptyPluginFile() {
        // A null or empty list counts as empty, and so does a list where any single file lacks a
        // name or MD5.
        if (pluginFiles == null || pluginFiles.isEmpty()) {
            return true;
        }

        for (PluginFile pluginFile : pluginFiles) {
            if (pluginFile.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal configs hash alike;
        // pluginDependList is left out of both.
        return Arrays.hashCode(new Object[]{name, versionCode, versionName, pluginFiles,
                        hostMinVersion, hostMaxVersion, type});
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) {
            return false;
        }

        PluginConfig that = (PluginConfig) o;
        // pluginFiles must be non-null here, so a config whose file list is null equals only
        // itself, through the identity check above.
        return TextUtils.equals(name, that.name)
                && TextUtils.equals(versionName, that.versionName)
                && pluginFiles != null
                && pluginFiles.equals(that.pluginFiles)
                && versionCode == that.versionCode
                && hostMinVersion == that.hostMinVersion
                && hostMaxVersion == that.hostMaxVersion
                && type == that.type;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // putOpt skips null values, so a null name or versionName produces no key; the int
            // fields are always written, as 0 when unset.
            jsonObject.putOpt("name", this.name);
            jsonObject.putOpt("version_code", this.versionCode);
            jsonObject.putOpt("version_name", this.versionName);

            // The plugin_files key appears only when there is at least one file, and plugin_depend
            // below follows the same rule.
            if (this.pluginFiles != null && !this.pluginFiles.isEmpty()) {
                JSONArray jsonPluginFileArray = new JSONArray();
                for (int i = 0; i < pluginFiles.size(); i++) {
                    jsonPluginFileArray.put(i, pluginFiles.get(i).toJson());
                }
                jsonObject.putOpt("plugin_files", jsonPluginFileArray);
            }

            jsonObject.putOpt("host_min_version", this.hostMinVersion);
            jsonObject.putOpt("host_max_version", this.hostMaxVersion);
            jsonObject.putOpt("type", this.type);
            if (this.pluginDependList != null && !this.pluginDependList.isEmpty()) {
                JSONArray jsonPluginDependArray = new JSONArray();
                for (int i = 0; i < pluginDependList.size(); i++) {
                    jsonPluginDependArray.put(i, pluginDependList.get(i).toJson());
                }
                jsonObject.putOpt("plugin_depend", jsonPluginDependArray);
            }


        } catch (Exception e) {
            // Logs the exception and falls through, so the caller gets whatever keys were added
            // before the failure.
            TvLog.e("PluginConfig", "toJsonString Exception = " + e.getMessage());
        }

        return jsonObject;
    }

}
