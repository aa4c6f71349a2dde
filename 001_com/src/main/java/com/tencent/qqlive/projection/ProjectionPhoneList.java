/*
 * Declares a Parcelable holder for a list of TvBindPhoneInfo, with a getter for the list and the
 * CREATOR Android uses to rebuild instances from a Parcel.
 */
package com.tencent.qqlive.projection;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqlive.projection.videoprojection.jce.TvBindPhoneInfo;

import java.util.ArrayList;

public class ProjectionPhoneList implements Parcelable {

    private ArrayList<TvBindPhoneInfo> tvBindPhoneInfoList;

    public ArrayList<TvBindPhoneInfo> getTvBindPhoneInfoList() {
        return tvBindPhoneInfoList;
    }

    public void setTvBindPhoneInfoList(ArrayList<TvBindPhoneInfo> tvBindPhoneInfoList) {
    }

    @Override
    public int describeContents() {
        // Returning 0 says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Android finds this public static field by the exact name CREATOR when it unparcels the
     * class.
     */
    public static final Parcelable.Creator<ProjectionPhoneList> CREATOR = new Creator<ProjectionPhoneList>() {
        @Override
        public ProjectionPhoneList createFromParcel(Parcel source) {
            return new ProjectionPhoneList(source);
        }

        @Override
        public ProjectionPhoneList[] newArray(int size) {
            // Used by Parcel to build typed arrays of this class.
            return new ProjectionPhoneList[size];
        }
    };

    public ProjectionPhoneList(Parcel p) {

    }

    public ProjectionPhoneList() {
    }

}
