/*
 * Carries the texts, picture link, button, two display flags and report data of a pay QR code
 * screen between Android components through a Parcel. writeToParcel and CREATOR.createFromParcel
 * must keep the same eleven-step order: five strings, a serialized button, two strings, two ints
 * for the flags, then a serialized report object. Reordering or adding a field on only one side
 * shifts every later read.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;

public final class PayQrcodeData implements Parcelable {

    public String title = "";
    public String subtitle = "";
    public String buttonText = "";
    public String tips = "";
    public String picUrl = "";
    public ButtonInfo button = null;
    public String icon = "";
    public String description = "";
    public boolean showQrcode = false;
    public boolean showPrice = false;
    public DTReportInfo reportInfo;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as empty, so after a round trip a null title comes back as ""
        // rather than null.
        dest.writeString(title == null ? "" : title);
        dest.writeString(subtitle == null ? "" : subtitle);
        dest.writeString(buttonText == null ? "" : buttonText);
        dest.writeString(tips == null ? "" : tips);
        dest.writeString(picUrl == null ? "" : picUrl);
        // Goes through Java serialization, so ButtonInfo must be Serializable, and it must sit
        // between picUrl and icon on both sides.
        dest.writeSerializable(button);
        dest.writeString(icon == null ? "" : icon);
        dest.writeString(description == null ? "" : description);
        // Booleans travel as ints, with true written as 1 and false as 0.
        dest.writeInt(showQrcode ? 1 : 0);
        dest.writeInt(showPrice ? 1 : 0);
        dest.writeSerializable(reportInfo);
    }

    public static final Parcelable.Creator<PayQrcodeData> CREATOR =
            new Parcelable.Creator<PayQrcodeData>() {

                @Override
                public PayQrcodeData createFromParcel(final Parcel source) {
                    PayQrcodeData mPayQrcodeData = new PayQrcodeData();
                    mPayQrcodeData.title = source.readString();
                    mPayQrcodeData.subtitle = source.readString();
                    mPayQrcodeData.buttonText = source.readString();
                    mPayQrcodeData.tips = source.readString();
                    mPayQrcodeData.picUrl = source.readString();
                    mPayQrcodeData.button = (ButtonInfo) source.readSerializable();
                    mPayQrcodeData.icon = source.readString();
                    mPayQrcodeData.description = source.readString();
                    // The reader treats only 1 as true, so any other int, including a corrupt
                    // value, reads back as false.
                    mPayQrcodeData.showQrcode = source.readInt() == 1;
                    mPayQrcodeData.showPrice = source.readInt() == 1;
                    mPayQrcodeData.reportInfo = (DTReportInfo) source.readSerializable();
                    return mPayQrcodeData;
                }

                @Override
                public PayQrcodeData[] newArray(final int size) {
                    return new PayQrcodeData[size];
                }
            };
}
