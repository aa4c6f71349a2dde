// Stand-in for the player SDK's TVKModuleInfo: one downloadable player module's description.
package com.tencent.qqlive.tvkplayer.moduleupdate.api;

import java.io.Serializable;

/** A player module that can be downloaded: its name, versions, address, checksum and cpu arch. */
public class TVKModuleInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String moduleName;
    private String moduleVersion;
    private String sdkVersion;
    private String url;
    private String md5;
    private String arch;
    private boolean forceUpdate;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getArch() {
        return arch;
    }

    public void setArch(String arch) {
        this.arch = arch;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
