/*
 * Holds one plugin's name, version code, version name, API version and path in public mutable
 * fields. The constructor sets all of them together, and callers read them directly.
 */
package com.lanvenex.pluginload;

public class AvePluginInfo {

    public String name;
    public int versionCode;
    public String versionName;
    public int apiVersion;
    public String path;
    public AvePluginInfo(String name, int versionCode, String versionName, int apiVersion, String path) {
        this.name = name;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apiVersion = apiVersion;
        this.path = path;
    }
}
