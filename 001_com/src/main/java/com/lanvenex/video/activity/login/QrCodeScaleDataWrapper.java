/*
 * Bundles text, image URLs and display switches for a QR-code screen into a Parcelable so they can
 * pass between Android components. Fields start as empty strings, showQrCode as true and the other
 * two flags as false, so a freshly built instance already has a value in every field.
 * writeToParcel and CREATOR mirror each other field by field, eight strings and three int-encoded
 * booleans, and null strings are written as "".
 */
package com.lanvenex.video.activity.login;

import android.os.Parcel;
import android.os.Parcelable;

public class QrCodeScaleDataWrapper implements Parcelable{
    public String title = "";
    public String subtitle = "";
    public String buttonText = "";
    public String tipText = "";
    public String iconUrl = "";
    public boolean showQrCode = true;
    public String actionUrl = "";
    public String qrCodeUrl = "";
    public boolean showLogo = false;
    public boolean scaleEnabled = false;
    public String footerText = "";


    /**
     * Reads in the same sequence writeToParcel writes; the booleans sit at positions six, nine and
     * ten of eleven, so a new field must be inserted at the same place on both sides or every
     * later value shifts.
     */
    public static final Creator<QrCodeScaleDataWrapper> CREATOR =
            new Creator<QrCodeScaleDataWrapper>() {
                @Override
                public QrCodeScaleDataWrapper createFromParcel(Parcel source) {
                    QrCodeScaleDataWrapper data = new QrCodeScaleDataWrapper();
                    data.title = source.readString();
                    data.subtitle = source.readString();
                    data.buttonText = source.readString();
                    data.tipText = source.readString();
                    data.iconUrl = source.readString();
                    data.showQrCode = source.readInt() == 1;
                    data.actionUrl = source.readString();
                    data.qrCodeUrl = source.readString();
                    data.showLogo = source.readInt() == 1;
                    data.scaleEnabled = source.readInt() == 1;
                    data.footerText = source.readString();
                    return data;
                }

                @Override
                public QrCodeScaleDataWrapper[] newArray(int size) {
                    return new QrCodeScaleDataWrapper[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title == null ? "" : this.title);
        dest.writeString(this.subtitle == null ? "" : this.subtitle);
        dest.writeString(this.buttonText == null ? "" : this.buttonText);
        dest.writeString(this.tipText == null ? "" : this.tipText);
        dest.writeString(this.iconUrl == null ? "" : this.iconUrl);
        // Booleans are encoded as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(this.showQrCode ? 1 : 0);
        dest.writeString(this.actionUrl == null ? "" : this.actionUrl);
        dest.writeString(this.qrCodeUrl == null ? "" : this.qrCodeUrl);
        dest.writeInt(this.showLogo ? 1 : 0);
        dest.writeInt(this.scaleEnabled ? 1 : 0);
        dest.writeString(this.footerText == null ? "" : this.footerText);
    }
}
