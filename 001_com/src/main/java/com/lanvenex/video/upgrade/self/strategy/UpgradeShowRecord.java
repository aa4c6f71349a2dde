/*
 * A Gson-mapped entry for one show or hide event, holding the calendar year, day of year, an
 * optional hide type and the version pending when the entry was created.
 */
package com.lanvenex.video.upgrade.self.strategy;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.upgrade.UpgradePreference;

public class UpgradeShowRecord {
    /**
     * 记录的year
     */
    @SerializedName("year")
    public int year;

    /**
     * 记录的day
     */
    @SerializedName("day")
    public int day;

    /**
     * 隐藏类别：点击取消/点击升级
     */
    @SerializedName("hide_type")
    public String hideType;

    /**
     * 记录所属版本
     */
    @SerializedName("version")
    public String version;

    public UpgradeShowRecord(int year, int day) {
        this(year, day, null);
    }

    public UpgradeShowRecord(int year, int day, String hideType) {
        this.year = year;
        this.day = day;
        this.hideType = hideType;
        // The pending version is read at construction, so per-version counts group shows by the
        // version offered at that moment.
        this.version = UpgradePreference.getInstance().getValue("new_version_name", "");
    }
}
