/*
 * A TadPojo that stands for an empty ad slot. isEmpty is true and every content getter returns
 * null, 0 or false; only identity fields such as oid, channel, loc, loid and seq are kept. It adds
 * a flag marking items created because orders were invalid, parceled after the superclass fields.
 * isSame compares two items by oid.
 */
package com.tencent.tads.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.tads.utility.TadUtil;

public class TadEmptyItem extends TadPojo {
    public static final Parcelable.Creator<TadEmptyItem> CREATOR = new Parcelable.Creator<TadEmptyItem>() {
        public TadEmptyItem createFromParcel(Parcel source) {
            return new TadEmptyItem(source);
        }

        public TadEmptyItem[] newArray(int size) {
            return new TadEmptyItem[size];
        }
    };
    /**
     * 是否是因为order的invalid而生成的空广告。
     */
    private boolean generatedBecauseOfInvalidOrders;

    public TadEmptyItem() {

    }

    /**
     * Two nulls count as the same, one null as different; otherwise the oids are compared ignoring
     * case.
     */
    public static boolean isSame(TadEmptyItem item1, TadEmptyItem item2) {
        return item1 == null && item2 == null ? true
                : item1 != null && item2 != null ? TadUtil.isSameIgnoreCase(item1.oid, item2.oid)
                : false;
    }

    @Override
    public String getAbstractStr() {
        return null;
    }

    @Override
    public String getBoxType() {
        return null;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getId() {
        // Joins loid, channel and seq; for example loid 0, channel "news", seq 3 gives "0_news_3".
        return loid + "_" + channel + "_" + seq;
    }

    @Override
    public String getPlayVid() {
        return null;
    }

    @Override
    public String getResourceUrl0() {
        return null;
    }

    @Override
    public String getResourceUrl1() {
        return null;
    }

    @Override
    public String getSchemeData() {
        return null;
    }

    @Override
    public int getSchemeType() {
        return 0;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    public boolean isGeneratedBecauseOfInvalidOrders() {
        return generatedBecauseOfInvalidOrders;
    }

    @Override
    public boolean isStreamLarge() {
        return false;
    }

    @Override
    public boolean isStreamSmall() {
        return false;
    }

    @Override
    public boolean isStreamVideo() {
        return false;
    }

    @Override
    public boolean isUserItem() {
        return false;
    }

    @Override
    public void setBoxType(String boxType) {

    }

    public void setGeneratedBecauseOfInvalidOrders(boolean generatedBecauseOfInvalidOrders) {
        this.generatedBecauseOfInvalidOrders = generatedBecauseOfInvalidOrders;
    }

    /**
     * The empty slot between the two adjacent commas keeps the field layout fixed for readers of
     * this text.
     */
    public String toString() {
        return oid + "," + channel + "," + loc + "," + loid + "," + serverData + "," + seq + ","
                + index + ",," + loadId + "," + requestId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Stored as one byte after the superclass fields; the Parcel constructor reads it back in
        // the same position.
        dest.writeByte((byte) (generatedBecauseOfInvalidOrders ? 1 : 0));
    }

    /**
     * Sets only the identity fields; the flag stays false until setGeneratedBecauseOfInvalidOrders
     * is called.
     */
    public TadEmptyItem(String oid, String channel, String loc, int loid) {
        this.oid = oid;
        this.channel = channel;
        this.loc = loc;
        this.loid = loid;
    }

    protected TadEmptyItem(Parcel in) {
        super(in);
        generatedBecauseOfInvalidOrders = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getFodderWidth() {
        return 0;
    }

    @Override
    public int getFodderHeight() {
        return 0;
    }
}
