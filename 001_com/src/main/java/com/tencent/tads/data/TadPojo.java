/*
 * Abstract base for ad orders that holds the order's identifiers and placement values, answers the
 * shared ITadOrder getters and setters, and round-trips itself through an Android Parcel.
 * writeToParcel writes the parent's data first and then seven fields, and the Parcel constructor
 * reads them back in the same order, so the two must change together. Fields marked transient are
 * never written to the parcel, so after unparceling they hold their defaults. getPvType fills
 * pvType lazily from AdConfigManager when it is still unset.
 */
package com.tencent.tads.data;

import android.os.Parcel;

import com.tencent.adcore.data.AdCoreItem;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.manager.AdConfigManager;

public abstract class TadPojo extends AdCoreItem implements ITadOrder {
    public String oid;
    public String cid;
    public String uoid;
    public String coverId;

    /**
     * Per-request state that is not parceled; it is lost when the object crosses a Parcel.
     */
    public transient String requestId;
    public transient String channel;
    public transient String loc;
    public transient int expAction;
    public transient String loadId;
    public transient int loid;
    public transient boolean isExposured;
    public transient boolean isPv;
    public transient boolean isInserted;
    /**
     * -1 marks "not yet known"; getPvType swaps it for the configured stream count on first read.
     */
    public int pvType = -1;
    public int seq = 2;


    /**
     * Not parceled, so an unparceled object starts again at 1 from this initializer.
     */
    public transient int index = 1;
    public int position;
    public transient String serverData;

    public abstract String getId();

    @Override
    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    /**
     * An explicit setPvType(-1) re-arms the lookup, so the next call queries AdConfigManager
     * again.
     */
    public int getPvType() {
        if (pvType == -1) {
            pvType = AdConfigManager.getInstance().getStreamCount();
        }
        return pvType;
    }

    public void setPvType(int pvType) {
        this.pvType = pvType;
    }

    @Override
    public String toString() {
        // Joins the parceled fields with commas, e.g. "o1,c1,null,null,-1,2,0"; null strings print
        // as "null", and pvType is read raw, so it can show -1.
        StringBuilder sb = new StringBuilder();
        sb.append(oid);
        sb.append(",");
        sb.append(cid);
        sb.append(",");
        sb.append(uoid);
        sb.append(",");
        sb.append(coverId);
        sb.append(",");
        sb.append(pvType);
        sb.append(",");
        sb.append(seq);
        sb.append(",");
        sb.append(position);
        return sb.toString();
    }

    @Override
    public String getOid() {
        return oid;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getSeq() {
        return seq;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first, and the fields follow in the exact order the Parcel constructor
        // reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.oid);
        dest.writeString(this.cid);
        dest.writeString(this.uoid);
        dest.writeString(this.coverId);
        dest.writeInt(this.pvType);
        dest.writeInt(this.seq);
        dest.writeInt(this.position);
    }

    public TadPojo() {
    }

    protected TadPojo(Parcel in) {
        // The parent's fields must be read first to match writeToParcel; any reordering shifts
        // every later read.
        super(in);
        this.oid = in.readString();
        this.cid = in.readString();
        this.uoid = in.readString();
        this.coverId = in.readString();
        this.pvType = in.readInt();
        this.seq = in.readInt();
        this.position = in.readInt();
    }

}
