/*
 * Carries the parameters for opening an evvivo page. They are filled through setters, as
 * EvvivoConfigParser does for all of them but url, extra and from, and are passed on as a
 * Parcelable. writeToParcel and the Parcel constructor move the same 19 values in the same order,
 * with booleans as 1/0 ints, so the two must change together. One process-wide instance can be
 * stored in, and read back from, the static currentEvvivoIntentPara slot.
 */
package com.lanvenex.video.evvivo.intent;

import android.os.Parcel;
import android.os.Parcelable;

public class EvvivoIntentPara implements Parcelable {
    /**
     * Creator required by the Parcelable contract; createFromParcel delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<EvvivoIntentPara> CREATOR = new Parcelable.Creator<EvvivoIntentPara>() {
        @Override
        public EvvivoIntentPara createFromParcel(Parcel parcel) {
            return new EvvivoIntentPara(parcel);
        }

        @Override
        public EvvivoIntentPara[] newArray(int i) {
            return new EvvivoIntentPara[i];
        }
    };
    /**
     * Static slot shared by the whole process; it holds whatever was last passed to
     * setCurrentEvvivoIntentPara and is null until then.
     */
    private static EvvivoIntentPara currentEvvivoIntentPara;
    String entranceName = "";
    String extra = "";
    int forceUpdate = 0;
    boolean evvivoNativePage = false;
    String from = "";
    boolean isNeedTransparent = false;
    boolean showEvvivoLoading = false;
    String moduleName = "";
    /**
     * options and type have no initializer, so a fresh instance returns null for them while the
     * other strings start empty.
     */
    String options;
    String pageId = "";
    String pageKey = "";
    String pageParams = "";
    String ptag = "";
    String query = "";
    String reqExtraData = "";
    String type;
    int upType = 0;
    /**
     * Stored as an int but read as a boolean through isUseDefaultPageId; the parcel carries the
     * raw int.
     */
    int useDefaultPageId = 1;
    String url = "";

    public EvvivoIntentPara() {
    }

    public static EvvivoIntentPara getCurrentEvvivoIntentPara() {
        return currentEvvivoIntentPara;
    }

    /**
     * Replaces the shared instance for every later getCurrentEvvivoIntentPara caller; passing null
     * clears it.
     */
    public static void setCurrentEvvivoIntentPara(EvvivoIntentPara evvivoIntentPara) {
        currentEvvivoIntentPara = evvivoIntentPara;
    }

    public String getEntranceName() {
        return this.entranceName;
    }

    public String getExtra() {
        return this.extra;
    }

    public int getForceUpdate() {
        return this.forceUpdate;
    }

    public String getFrom() {
        return this.from;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public String getOptions() {
        return this.options;
    }

    public String getPageId() {
        return this.pageId;
    }

    public String getPageKey() {
        return this.pageKey;
    }

    public String getPageParams() {
        return this.pageParams;
    }

    public String getPtag() {
        return this.ptag;
    }

    public String getQuery() {
        return this.query;
    }

    public String getReqExtraData() {
        return this.reqExtraData;
    }

    public boolean getTransparent() {
        return this.isNeedTransparent;
    }

    public String getType() {
        return this.type;
    }

    public int getUpdateType() {
        return this.upType;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isEvvivoNativePage() {
        return this.evvivoNativePage;
    }

    public boolean isShowEvvivoLoading() {
        return this.showEvvivoLoading;
    }

    /**
     * Only the exact value 1 counts as true: the default 1 gives true, while 0 or 2 give false.
     */
    public boolean isUseDefaultPageId() {
        return this.useDefaultPageId == 1;
    }

    public void setEntranceName(String entranceName) {
        this.entranceName = entranceName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setForceUpdate(int i) {
        this.forceUpdate = i;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setEvvivoNativePage(boolean evvivoNativePage) {
        this.evvivoNativePage = evvivoNativePage;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public void setPageParams(String pageParams) {
        this.pageParams = pageParams;
    }

    public void setPtag(String ptag) {
        this.ptag = ptag;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setReqExtraData(String reqExtraData) {
        this.reqExtraData = reqExtraData;
    }

    public void setShowEvvivoLoading(boolean showEvvivoLoading) {
        this.showEvvivoLoading = showEvvivoLoading;
    }

    public void setTransparent(boolean transparent) {
        this.isNeedTransparent = transparent;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateType(int i) {
        this.upType = i;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUseDefaultPageId(int i) {
        this.useDefaultPageId = i;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * The write order defines the parcel layout: moduleName, entranceName, query, url,
     * transparent, extra, from, type, upType, reqExtraData, forceUpdate, pageId, pageParams, ptag,
     * useDefaultPageId, showEvvivoLoading, options, evvivoNativePage, pageKey. Moving or inserting
     * a write without the matching read shifts every later value.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.moduleName);
        parcel.writeString(this.entranceName);
        parcel.writeString(this.query);
        parcel.writeString(this.url);
        // true is written as 1 and false as 0; the reader treats only 1 as true.
        parcel.writeInt(!this.isNeedTransparent ? 0 : 1);
        parcel.writeString(this.extra);
        parcel.writeString(this.from);
        parcel.writeString(this.type);
        parcel.writeInt(this.upType);
        parcel.writeString(this.reqExtraData);
        parcel.writeInt(this.forceUpdate);
        parcel.writeString(this.pageId);
        parcel.writeString(this.pageParams);
        parcel.writeString(this.ptag);
        parcel.writeInt(this.useDefaultPageId);
        parcel.writeInt(this.showEvvivoLoading ? 1 : 0);
        parcel.writeString(this.options);
        parcel.writeInt(this.evvivoNativePage ? 1 : 0);
        parcel.writeString(this.pageKey);
    }

    /**
     * The assignments down to the second evvivoNativePage restore the field defaults, but every
     * field is then overwritten from the parcel, so the result depends only on what writeToParcel
     * wrote; a null string written by the sender reads back as null, not as an empty string.
     */
    protected EvvivoIntentPara(Parcel parcel) {
        this.entranceName = "";
        this.extra = "";
        this.forceUpdate = 0;
        this.evvivoNativePage = false;
        this.from = "";
        this.isNeedTransparent = false;
        this.showEvvivoLoading = false;
        this.moduleName = "";
        this.pageId = "";
        this.pageKey = "";
        this.pageParams = "";
        this.ptag = "";
        this.query = "";
        this.reqExtraData = "";
        this.upType = 0;
        this.useDefaultPageId = 1;
        this.url = "";
        this.evvivoNativePage = false;
        // Reads must mirror writeToParcel exactly in order and in type; a single mismatch misreads
        // every field that follows.
        this.moduleName = parcel.readString();
        this.entranceName = parcel.readString();
        this.query = parcel.readString();
        this.url = parcel.readString();
        this.isNeedTransparent = parcel.readInt() == 1;
        this.extra = parcel.readString();
        this.from = parcel.readString();
        this.type = parcel.readString();
        this.upType = parcel.readInt();
        this.reqExtraData = parcel.readString();
        this.forceUpdate = parcel.readInt();
        this.pageId = parcel.readString();
        this.pageParams = parcel.readString();
        this.ptag = parcel.readString();
        this.useDefaultPageId = parcel.readInt();
        this.showEvvivoLoading = parcel.readInt() == 1;
        this.options = parcel.readString();
        this.evvivoNativePage = parcel.readInt() == 1;
        this.pageKey = parcel.readString();
    }
}
