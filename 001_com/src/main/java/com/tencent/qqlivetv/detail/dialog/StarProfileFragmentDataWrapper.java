/*
 * Parcelable pair of strings. writeToParcel writes firstText then secondText, and the Parcel
 * constructor reads them back in the same order, so the two orders must stay matched.
 */
package com.tencent.qqlivetv.detail.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public class StarProfileFragmentDataWrapper implements Parcelable {
    public String firstText;
    public String secondText;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstText);
        dest.writeString(this.secondText);
    }

    public StarProfileFragmentDataWrapper() {
    }

    protected StarProfileFragmentDataWrapper(Parcel in) {
        this.firstText = in.readString();
        this.secondText = in.readString();
    }
    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel, and
     * newArray only allocates the array.
     */
    public static final Parcelable.Creator<StarProfileFragmentDataWrapper> CREATOR = new Parcelable.Creator<StarProfileFragmentDataWrapper>() {
        @Override
        public StarProfileFragmentDataWrapper createFromParcel(Parcel source) {
            return new StarProfileFragmentDataWrapper(source);
        }

        @Override
        public StarProfileFragmentDataWrapper[] newArray(int size) {
            return new StarProfileFragmentDataWrapper[size];
        }
    };
}
