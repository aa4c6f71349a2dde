/*
 * Holds three device level strings, each empty until set, that RunningInfoUtils fills on refresh
 * and writes under device_info. toString renders them with the same dev_level, dev_static_level
 * and pic_level keys used in that JSON.
 */
package app.network3;

public class DeviceInfo2 {
    private String devLevel = "";
    private String devStaticLevel = "";
    private String picLevel = "";

    public String getDevLevel() {
        return this.devLevel;
    }

    public String getDevStaticLevel() {
        return this.devStaticLevel;
    }

    public String getPicLevel() {
        return this.picLevel;
    }

    public void setDevLevel(String devLevel) {
        this.devLevel = devLevel;
    }

    public void setDevStaticLevel(String devStaticLevel) {
        this.devStaticLevel = devStaticLevel;
    }

    public void setPicLevel(String picLevel) {
        this.picLevel = picLevel;
    }

    @Override
    public String toString() {
        return "{dev_level='" + this.devLevel + "', dev_static_level='" + this.devStaticLevel + "', pic_level='" + this.picLevel + "'}";
    }
}
