/*
 * Describes one plugin dependency by name, version and host version bounds, and writes it as one
 * JSON object; PluginConfig.toJson adds one such object per entry to its plugin_depend array.
 */
package com.tencent.qqlivetv.plugincenter.data;

import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

import org.json.JSONObject;

public class PluginDepend {
    public String name;
    public int version;
    public int hostMinVersion;
    public int hostMaxVersion;

    public PluginDepend() {

    }

    public PluginDepend(String name) {
        this.name = name;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt leaves out the name key when name is null; the three ints are always written,
            // as 0 when unset.
            jsonObject.putOpt("name", this.name);
            jsonObject.putOpt("version", this.version);
            jsonObject.putOpt("host_min_version", this.hostMinVersion);
            jsonObject.putOpt("host_max_version", this.hostMaxVersion);
        } catch (Exception e) {
            TvLog.e("PluginDepend", "toJsonString Exception = " + e.getMessage());
        }

        return jsonObject;
    }
}
