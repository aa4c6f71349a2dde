/*
 * Holds three ints, mode, start and end, and sends them through a Parcel in exactly that order.
 * Both public constructors set start and end to -1, and the no-argument one sets mode to 0. The
 * Parcel constructor delegates to readFromParcel, so reading and writeToParcel share one field
 * order.
 */
package com.evvira.rogers.vplugin.fwk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 插件 Service 的绑定参数：模式、开始和结束位置
 */

public final class PluginBinder implements Parcelable {
    public static final Parcelable.Creator<PluginBinder> CREATOR = new Parcelable.Creator<PluginBinder>() {
        @Override
        public PluginBinder createFromParcel(Parcel source) {

            return new PluginBinder(source);
        }

        @Override
        public PluginBinder[] newArray(int size) {
            return new PluginBinder[size];
        }
    };

    /**
     * 当前绑定模式
     */
    public int mode = 0;
    /**
     * 开始绑定的位置，默认-1
     */
    public int start = -1;
    /**
     * 结束绑定的位置，默认-1
     */
    public int end = -1;

    /**
     * Only the mode is chosen here. start and end are reset to -1, the same values as the field
     * initializers.
     */
    public PluginBinder(int mode) {
        this.mode = mode;
        this.start = -1;
        this.end = -1;
    }

    public PluginBinder() {
        this.mode = 0;
        this.start = -1;
        this.end = -1;
    }


    PluginBinder(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * It is final because the constructor calls it. A subclass override would otherwise run before
     * the subclass is initialized.
     */
    final void readFromParcel(Parcel in) {
        mode = in.readInt();
        start = in.readInt();
        end = in.readInt();
    }

    /**
     * The order mode, start, end must match readFromParcel, or the fields come back swapped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(start);
        dest.writeInt(end);
    }
}
