/*
 * Holds the settings of an upgrade activity dialog, filled by Gson from the JSON keys named in the
 * SerializedName annotations and handed between components as a Parcelable. isActivityOnline
 * decides whether the dialog may show by combining the need_show flag, isEmpty and a start/end day
 * window checked against RenbeLixManager's current time.
 */
package com.tencent.qqlivetv.upgrade;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

@Keep
public class UpgradeDialogInfo implements Parcelable {


    @SerializedName("activity_id")
    public String activityId;

    @SerializedName("entry_id")
    public String entryId;

    @SerializedName("btn_desc")
    public String btnText;

    @SerializedName("need_show")
    public boolean isNeedShow;

    @SerializedName("logo_url")
    public String logoUrl;

    @SerializedName("start_time")
    public String startTime;

    @SerializedName("end_time")
    public String endTime;


    @SerializedName("exit_upgrade_title")
    public String exitUpgradeTitle;
    @SerializedName("exit_upgrade_left_btn")
    public String exitUpgradePosBtnText;
    @SerializedName("exit_upgrade_right_btn")
    public String exitUpgradeNegBtnText;

    /**
     * Returns false at once when need_show is off or both logo and button text are empty. Both
     * times parse as yyyy-MM-dd in the default time zone, giving midnight at the start of that
     * day. Both parses share one try block: if startTime is null or unparseable, endTime is never
     * parsed, both stay 0, the window is skipped and the result is true. If only endTime fails,
     * endTimestamp becomes 0 while startTimestamp is positive, and the check then returns false.
     */
    public boolean isActivityOnline() {
        if(!isNeedShow || isEmpty())
            return false;
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        long startTimestamp = 0L;
        long endTimestamp;
        try {
            startTimestamp = formatter.parse(startTime).getTime();
            endTimestamp = formatter.parse(endTime).getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            endTimestamp = 0L;
        }
        if(startTimestamp > 0 || endTimestamp > 0) {
            long currentTime = RenbeLixManager.getInstance().getCurrentTimeSync();
            TVCommonLog.i("UpgradeDialogInfo", "startTime = " + startTimestamp
                    + "endTime = " + endTimestamp + "currentTime = " + currentTime);
            // Both bounds are inclusive: a current time equal to the start or end value still
            // passes.
            if(currentTime < startTimestamp || currentTime > endTimestamp) {
                return false;
            }
        }
        return isNeedShow;
    }

    /**
     * True only when both fields are empty; a logo alone or button text alone is enough to count
     * as content.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(logoUrl) && TextUtils.isEmpty(btnText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes must match the reads in the Parcel constructor, since a Parcel
     * carries no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityId);
        dest.writeString(this.entryId);
        dest.writeString(this.btnText);
        dest.writeString(this.logoUrl);
        dest.writeByte(this.isNeedShow ? (byte) 1 : (byte) 0);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
    }

    public UpgradeDialogInfo() {
    }

    protected UpgradeDialogInfo(Parcel in) {
        this.activityId = in.readString();
        this.entryId = in.readString();
        this.btnText = in.readString();
        this.logoUrl = in.readString();
        this.isNeedShow = in.readByte() != 0;
        this.startTime = in.readString();
        this.endTime = in.readString();
    }

    public static final Parcelable.Creator<UpgradeDialogInfo> CREATOR = new Parcelable.Creator<UpgradeDialogInfo>() {
        @Override
        public UpgradeDialogInfo createFromParcel(Parcel source) {
            return new UpgradeDialogInfo(source);
        }

        @Override
        public UpgradeDialogInfo[] newArray(int size) {
            return new UpgradeDialogInfo[size];
        }
    };
}
