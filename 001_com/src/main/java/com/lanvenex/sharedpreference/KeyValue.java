package com.lanvenex.sharedpreference;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one preference write across processes; value is always text, parsed by the provider
 * according to type (1 string through 6 boolean).
 */
public class KeyValue implements Parcelable {

    /**
     * 值。需要自行修改为 要设置的类型的值
     */
    public String value;
    /**
     * Key
     */
    public String key;
    /**
     * SharedPreferences 的类型
     */
    public int type;

    /**
     * 构造函数
     *
     * @param type  See {@link #type}
     * @param key   See {@link #key}
     * @param value See {@link #value}
     */
    public KeyValue(int type, String key, String value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int _flags) {
        // Write order type, key, value must match the read order in KeyValue(Parcel).
        p.writeInt(type);
        p.writeString(key);
        p.writeString(value);
    }

    public static final Creator<KeyValue> CREATOR = new Creator<KeyValue>() {
        @Override
        public KeyValue createFromParcel(Parcel in) {
            return new KeyValue(in);
        }

        @Override
        public KeyValue[] newArray(int size) {
            return new KeyValue[size];
        }
    };

    /**
     * 构造函数
     *
     * @param p Parcel
     */
    public KeyValue(Parcel p) {
        type = p.readInt();
        key = p.readString();
        value = p.readString();
    }

}
