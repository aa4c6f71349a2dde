/*
 * Holds timing, retry and server details for one network response report and carries them between
 * processes as a Parcelable. Integer fields start at -1 or 0 and string fields at empty text until
 * a constructor or the parcel fills them.
 */
package com.tencent.qqlivetv.capability.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseReportData implements Parcelable {

    /**
     * 连接所用时间
     */
    public int connectCastTime = -1;

    /**
     * 数据传输所用时间
     */
    public int transferCastTime = -1;

    /**
     * 操作码
     */
    public int opType = 0;

    /**
     * 引用码
     */
    public String refer = "";

    /**
     * svrip地址
     */
    public String svrip = "";

    /**
     * 传输码率
     */
    public int ptRate = -1;

    /**
     * retry标记
     */
    public int retryFlag = 0;

    /**
     * retry链路的第几步
     */
    public int retryStep = 0;

    /**
     * 所属模块id
     */
    public int moduleId = -1;

    /**
     * 额外信息
     */
    public String extraTag = "";

    public ResponseReportData() {
    }

    /** Arguments follow the field order above. */
    public ResponseReportData(int connectCastTime, int transferCastTime, int opType, String refer, String svrip,
            int ptRate, int retryFlag, int retryStep, int moduleId, String extraTag) {
        this.connectCastTime = connectCastTime;
        this.transferCastTime = transferCastTime;
        this.opType = opType;
        this.refer = refer;
        this.svrip = svrip;
        this.ptRate = ptRate;
        this.retryFlag = retryFlag;
        this.retryStep = retryStep;
        this.moduleId = moduleId;
        this.extraTag = extraTag;
    }

    @Override
    public String toString() {
        return "ResponseReportData [connectCastTime=" + connectCastTime + ", transferCastTime=" + transferCastTime
                + ", opType=" + opType + ", refer=" + refer + ", ptRate=" + ptRate
                + ", retryFlag=" + retryFlag + ", retryStep=" + retryStep + ", moduleId=" + moduleId
                + ",svrip=" + svrip + "]";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    /**
     * Parcel looks up a static field named CREATOR to rebuild this type.
     */
    public static final Parcelable.Creator<ResponseReportData> CREATOR = new Parcelable.Creator<ResponseReportData>()
    {
        @Override
        public ResponseReportData createFromParcel(Parcel in)
        {
            // Reads fields in exactly the order writeToParcel writes them, which is not
            // declaration order: refer comes before ptRate, and extraTag and svrip come last. A
            // field added on one side must be added at the same position on the other, or every
            // later value lands in the wrong field.
            ResponseReportData rlt = new ResponseReportData();
            rlt.connectCastTime = in.readInt();
            rlt.transferCastTime = in.readInt();
            rlt.opType = in.readInt();
            rlt.refer = in.readString();
            rlt.ptRate = in.readInt();
            rlt.retryFlag = in.readInt();
            rlt.retryStep = in.readInt();
            rlt.moduleId = in.readInt();
            rlt.extraTag = in.readString();
            rlt.svrip = in.readString();
            return rlt;
        }

        @Override
        public ResponseReportData[] newArray(int size)
        {
            return new ResponseReportData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(connectCastTime);
        parcel.writeInt(transferCastTime);
        parcel.writeInt(opType);
        // Null strings are written as empty text, so an object read back from the parcel has no
        // null refer, extraTag or svrip.
        parcel.writeString(refer == null ? "" : refer);
        parcel.writeInt(ptRate);
        parcel.writeInt(retryFlag);
        parcel.writeInt(retryStep);
        parcel.writeInt(moduleId);
        parcel.writeString(extraTag == null ? "" : extraTag);
        parcel.writeString(svrip == null ? "" : svrip);
    }
}
