/*
 * Holds the limits for upgrade prompts, mapped from config JSON by Gson and passable as a
 * Parcelable. The field initializers act as defaults: no daily or per-version cap, no quiet days,
 * both return triggers off and a 60-day reset interval. The strategies set fromRemote themselves
 * after parsing or local assignment.
 */
package com.lanvenex.video.upgrade.self.strategy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 升级策略配置信息
 */
public class UpgradeStrategyInfo implements Parcelable {

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<UpgradeStrategyInfo> CREATOR = new Parcelable.Creator<UpgradeStrategyInfo>() {
        @Override
        public UpgradeStrategyInfo createFromParcel(Parcel source) {
            return new UpgradeStrategyInfo(source);
        }

        @Override
        public UpgradeStrategyInfo[] newArray(int size) {
            return new UpgradeStrategyInfo[size];
        }
    };

    /**
     * 是否来自配置中心
     */
    public boolean fromRemote = false;

    /**
     * 升级框一天内最大弹出次数
     */
    @SerializedName("max_show_count_per_day")
    int maxShowCountPerDay = Integer.MAX_VALUE;

    /**
     * 升级框一个版本最大弹出次数
     */
    @SerializedName("max_show_count_per_version")
    int maxShowCountPerVersion = Integer.MAX_VALUE;

    /**
     * 取消升级后的免打扰时长(单位天)
     */
    @SerializedName("ignore_days_after_cancel")
    int ignoreDaysAfterCancel = 0;

    /**
     * 升级后的免打扰时长(单位天)
     */
    @SerializedName("ignore_days_after_upgrade")
    int ignoreDaysAfterUpgrade = 0;

    /**
     * 从详情页返回时是否显示升级对话框
     */
    @SerializedName("show_after_detail_back")
    boolean showAfterDetailBack = false;

    /**
     * 从屏保返回时是否显示升级对话框
     */
    @SerializedName("show_after_screen_saver_back")
    boolean showAfterScreenSaverBack = false;

    /**
     * 距最后一次弹出升级框后重置弹出次数的间隔(单位天)
     */
    @SerializedName("max_show_count_reset_interval_day")
    int maxShowCountResetIntervalDay = 60;

    /**
     * Gson uses this no-argument constructor, so keys missing from the JSON keep the defaults
     * above.
     */
    public UpgradeStrategyInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order, with booleans as single bytes. The Parcel
        // constructor must read them back in exactly this order, or every later value shifts.
        dest.writeByte(this.fromRemote ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxShowCountPerDay);
        dest.writeInt(this.maxShowCountPerVersion);
        dest.writeInt(this.ignoreDaysAfterCancel);
        dest.writeInt(this.ignoreDaysAfterUpgrade);
        dest.writeByte(this.showAfterDetailBack ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showAfterScreenSaverBack ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxShowCountResetIntervalDay);
    }

    protected UpgradeStrategyInfo(Parcel in) {
        this.fromRemote = in.readByte() != 0;
        this.maxShowCountPerDay = in.readInt();
        this.maxShowCountPerVersion = in.readInt();
        this.ignoreDaysAfterCancel = in.readInt();
        this.ignoreDaysAfterUpgrade = in.readInt();
        this.showAfterDetailBack = in.readByte() != 0;
        this.showAfterScreenSaverBack = in.readByte() != 0;
        this.maxShowCountResetIntervalDay = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }
}
