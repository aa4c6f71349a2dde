/*
 * Holds one ad order's display, timing, click and reporting data, and moves it between processes
 * and between copies. The no-argument constructor sets defaults and stamps createTime from
 * RenbeLixManager. The Parcel constructor applies the same defaults, then reads fields in exactly
 * the order writeToParcel writes them, after TadPojo's own part. clone uses super.clone and then
 * deepCopy, so the copy gets its own lists and arrays. Getters derive values: resource URLs are
 * looked up in JSON maps keyed by boxType, and getSchemeData builds a payload chosen by
 * openSchemeType.
 */
package com.tencent.tads.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.data.AdShareInfo;
import com.tencent.ads.data.OutPlayerReportItem;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.VideoReportItem;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete TadPojo for a real order: isEmpty and isUserItem always return false, and getId returns
 * oid.
 */
public class TadOrder extends TadPojo implements Cloneable {
    private static final long serialVersionUID = -1178440929417172058L;
    public String soid;
    public boolean useSafeInterface;
    public String monitorUrl;
    public String beginDate;
    public String endDate;
    public String resourceUrl0;
    public String resourceUrl1;
    public String url;
    public String title;
    public String navTitle;
    public String guideTitle;
    public String abstractStr;
    public String shareTitle;
    public String text;
    public String icon;
    public String thumbnails;
    public String playVid;
    public String dspName;
    public String videoVid;
    public String pingData;
    public String clickData;
    public int subType;
    public int fodderWidth;
    public int fodderHeight;
    public int openSchemeType;
    public int timelife;
    public int fullScreenClick;
    public int volume;
    public int openUrlType;
    public int videoTimeLife;
    /**
     * pvLimit and pvFcs start at -1 in both constructors; the Parcel constructor then replaces
     * them with the values read from the parcel.
     */
    public int pvLimit;
    public int pvFcs;
    public String advertiserName;
    public String advertiserLogo;
    public boolean hideSplashLogo;
    public boolean hideSplashSkip;
    public boolean hideComplaint;
    public int priceMode;
    public ArrayList<String> mmaExpApiList;
    public ArrayList<String> mmaExpSdkList;
    public ArrayList<String> mmaClkApiList;
    public ArrayList<String> mmaClkSdkList;
    public int openAppStatus;
    /**
     * Set to -1 by both constructors. As a transient field it is skipped by Java serialization,
     * and it is not written to the parcel either.
     */
    private transient int mLastPlayProgress;
    public int splashMargin;
    public long createTime;
    public boolean offlineStopFlag;
    public String adIcon;
    public int logoHeight;
    public String canvasHorizontalUrl;
    public String canvasVerticalUrl;
    public AdShareInfo shareInfo;
    public boolean hideLogo;
    public int bannerTimeLife;
    public String bannerUrl;
    private transient boolean isNewStart;
    /**
     * Not written to the parcel, so an order rebuilt from a Parcel has specReportList null. clone
     * does copy it, through deepCopy.
     */
    public ArrayList<VideoReportItem> specReportList;
    public long[] delayReportInnerTimes;
    public OutPlayerReportItem[] delayReportOtherItems;
    /**
     * These transient fields are neither Java-serialized nor parceled. A parceled order gets 0,
     * false or null here, except isFirstPlaySplash, which both constructors set to false.
     */
    public transient int realPlayType;
    public transient boolean isGlobalOptimalAd;
    public transient String requestId;
    public transient boolean useRealtimeOrderInfo;
    public transient boolean isFirstPlaySplash;
    public transient List<String> effectTimeArrayList;
    public String subTitle;
    public String imgUrls;
    public String imgUrls1;
    public String boxType;
    public String adTag;
    public String params;
    public boolean noClick;
    public boolean hideCountDown;
    public int clickStyle;
    public int skipStyle;
    public int clickShowTime;
    public String appParams;
    public int h5TimeLife;
    /**
     * Private, but parceled as the very last int, so writeToParcel and the Parcel constructor must
     * keep it last in both places.
     */
    private int extraLeftTime;

    /**
     * Typed as a TadPojo creator but always builds TadOrder through the protected Parcel
     * constructor. newArray returns a TadOrder[], which callers can hold as TadPojo[].
     */
    public static final Parcelable.Creator<TadPojo> CREATOR = new Parcelable.Creator<TadPojo>() {
        public TadPojo createFromParcel(Parcel source) {
            return new TadOrder(source);
        }

        public TadPojo[] newArray(int size) {
            return new TadOrder[size];
        }
    };

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isUserItem() {
        return false;
    }

    /**
     * These defaults are repeated in the Parcel constructor. A new default added here must also be
     * added there, or orders rebuilt from a parcel will differ from fresh ones.
     */
    public TadOrder() {
        super();
        this.useSafeInterface = false;
        this.pvLimit = -1;
        this.pvFcs = -1;
        this.shareInfo = null;
        this.mLastPlayProgress = -1;
        this.isNewStart = true;
        this.isFirstPlaySplash = false;
        this.adIcon = null;
        this.boxType = "";
        // The default tag text is a fixed escaped string. adTag is not parceled, so the Parcel
        // constructor assigns this same value again.
        this.adTag = "\u5e7f\u544a";
        this.hideCountDown = false;
        this.clickStyle = 0;
        this.skipStyle = 0;
        this.clickShowTime = 0;
        // Stamped from RenbeLixManager at construction. The Parcel constructor does not call this;
        // it reads createTime from the parcel, so a parceled order keeps its original creation
        // time.
        this.createTime = currentTimeMillis();
    }

    // Current time aligned with the server clock.
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Called only from clone, after super.clone, to replace the shared containers with fresh ones.
     * A null source field stays null in the copy. Fields not handled here keep whatever
     * super.clone set.
     */
    private void deepCopy(TadOrder order) {
        if (order.shareInfo == null) {
            this.shareInfo = null;
        } else {
            // AdShareInfo is rebuilt from its four getters, so any AdShareInfo state not exposed
            // by getLogo, getTitle, getSubTitle or getUrl is not carried over.
            shareInfo = new AdShareInfo(
                    order.shareInfo.getLogo(),
                    order.shareInfo.getTitle(),
                    order.shareInfo.getSubTitle(),
                    order.shareInfo.getUrl());
        }

        if (order.mmaExpApiList == null) {
            this.mmaExpApiList = null;
        } else {
            // A new list holding the same String elements. Adding or removing items on the clone
            // leaves the source order's list untouched.
            this.mmaExpApiList = new ArrayList<>();
            this.mmaExpApiList.addAll(order.mmaExpApiList);
        }

        if (order.mmaExpSdkList == null) {
            this.mmaExpSdkList = null;
        } else {
            this.mmaExpSdkList = new ArrayList<>();
            this.mmaExpSdkList.addAll(order.mmaExpSdkList);
        }

        if (order.mmaClkApiList == null) {
            this.mmaClkApiList = null;
        } else {
            this.mmaClkApiList = new ArrayList<>();
            this.mmaClkApiList.addAll(order.mmaClkApiList);
        }

        if (order.mmaClkSdkList == null) {
            this.mmaClkSdkList = null;
        } else {
            this.mmaClkSdkList = new ArrayList<>();
            this.mmaClkSdkList.addAll(order.mmaClkSdkList);
        }

        if (order.delayReportOtherItems == null) {
            this.delayReportOtherItems = null;
        } else {
            // System.arraycopy copies references. The clone gets its own array, but both orders
            // point at the same OutPlayerReportItem objects.
            this.delayReportOtherItems = new OutPlayerReportItem[order.delayReportOtherItems.length];
            System.arraycopy(
                    order.delayReportOtherItems, 0,
                    this.delayReportOtherItems, 0,
                    order.delayReportOtherItems.length);
        }

        if (order.delayReportInnerTimes == null) {
            this.delayReportInnerTimes = null;
        } else {
            // The longs are primitives, so this array copy is fully independent of the source.
            this.delayReportInnerTimes = new long[order.delayReportInnerTimes.length];
            System.arraycopy(
                    order.delayReportInnerTimes, 0,
                    this.delayReportInnerTimes, 0,
                    order.delayReportInnerTimes.length);
        }

        if (order.specReportList == null) {
            this.specReportList = null;
        } else {
            this.specReportList = new ArrayList<>();
            // Each non-null item is rebuilt with only reportType, reportCode and vid; null items
            // are dropped. For example, a source list [a, null, b] becomes a two-item list.
            for (VideoReportItem videoReportItem : order.specReportList) {
                if (videoReportItem != null) {
                    VideoReportItem tmp = new VideoReportItem();
                    tmp.reportType = videoReportItem.reportType;
                    tmp.reportCode = videoReportItem.reportCode;
                    tmp.vid = videoReportItem.vid;
                    this.specReportList.add(tmp);
                }
            }
        }

    }

    /**
     * Returns true only when both orders are non-null, their seq values are equal, and
     * TadUtil.isSameIgnoreCase accepts both the oid pair and the cid pair. A null argument gives
     * false, never an exception.
     */
    public static boolean isSameOrder(TadOrder first, TadOrder second) {
        if (first == null || second == null
                || first.seq != second.seq
                || !TadUtil.isSameIgnoreCase(first.oid, second.oid)) {
            return false;
        }
        return TadUtil.isSameIgnoreCase(first.cid, second.cid);
    }

    /**
     * Builds a comma-separated summary. It holds 19 values when loid is not 0, and 22 when loid is
     * 0, because three video fields are inserted after index. Null fields print as "null".
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.oid);
        sb.append(",");
        sb.append(this.cid);
        sb.append(",");
        sb.append(this.loc);
        sb.append(",");
        sb.append(this.channel);
        sb.append(",");
        sb.append(this.loid);
        sb.append(",");
        sb.append(this.serverData);
        sb.append(",");
        sb.append(this.pvLimit);
        sb.append(",");
        sb.append(this.pvFcs);
        sb.append(",");
        sb.append(this.seq);
        sb.append(",");
        sb.append(this.index);
        // Only when loid is 0 are volume, playVid and videoTimeLife added. For example, loid 1
        // goes straight from index to loadId.
        if (this.loid == 0) {
            sb.append(",");
            sb.append(this.volume);
            sb.append(",");
            sb.append(this.playVid);
            sb.append(",");
            sb.append(this.videoTimeLife);
        }
        sb.append(",").append(this.loadId);
        sb.append(",").append(this.requestId);
        sb.append(",").append(this.advertiserName);
        sb.append(",").append(this.advertiserLogo);
        sb.append(",").append(this.subType);
        sb.append(",").append(this.priceMode);
        sb.append(",").append(this.splashMargin);
        sb.append(",").append(this.adIcon);
        sb.append(",").append(this.logoHeight);
        return sb.toString();
    }

    /**
     * Starts with TadPojo's toString, then appends this class's fields in a fixed comma-separated
     * order. Lists, arrays, shareInfo and transient fields are not included.
     */
    @Override // TadPojo, Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(",");
        sb.append(this.soid);
        sb.append(",");
        sb.append(this.useSafeInterface);
        sb.append(",");
        sb.append(this.monitorUrl);
        sb.append(",");
        sb.append(this.beginDate);
        sb.append(",");
        sb.append(this.endDate);
        sb.append(",");
        sb.append(this.resourceUrl0);
        sb.append(",");
        sb.append(this.resourceUrl1);
        sb.append(",");
        sb.append(this.url);
        sb.append(",");
        sb.append(this.title);
        sb.append(",");
        sb.append(this.navTitle);
        sb.append(",");
        sb.append(this.guideTitle);
        sb.append(",");
        sb.append(this.abstractStr);
        sb.append(",");
        sb.append(this.shareTitle);
        sb.append(",");
        sb.append(this.text);
        sb.append(",");
        sb.append(this.icon);
        sb.append(",");
        sb.append(this.thumbnails);
        sb.append(",");
        sb.append(this.playVid);
        sb.append(",");
        sb.append(this.dspName);
        sb.append(",");
        sb.append(this.videoVid);
        sb.append(",");
        sb.append(this.pingData);
        sb.append(",");
        sb.append(this.clickData);
        sb.append(",");
        sb.append(this.subType);
        sb.append(",");
        sb.append(this.fodderWidth);
        sb.append(",");
        sb.append(this.fodderHeight);
        sb.append(",");
        sb.append(this.openSchemeType);
        sb.append(",");
        sb.append(this.timelife);
        sb.append(",");
        sb.append(this.h5TimeLife);
        sb.append(",");
        sb.append(this.fullScreenClick);
        sb.append(",");
        sb.append(this.volume);
        sb.append(",");
        sb.append(this.openUrlType);
        sb.append(",");
        sb.append(this.videoTimeLife);
        sb.append(",");
        sb.append(this.splashMargin);
        sb.append(",");
        sb.append(this.pvLimit);
        sb.append(",");
        sb.append(this.pvFcs);
        sb.append(",");
        sb.append(this.createTime);
        sb.append(",");
        sb.append(this.advertiserName);
        sb.append(",");
        sb.append(this.advertiserLogo);
        sb.append(",");
        sb.append(this.hideSplashLogo);
        sb.append(",");
        sb.append(this.priceMode);
        sb.append(",");
        sb.append(this.adIcon);
        sb.append(",");
        sb.append(this.logoHeight);
        sb.append(",");
        sb.append(this.hideSplashSkip);
        sb.append(",");
        sb.append(this.hideComplaint);
        sb.append(",");
        sb.append(this.miniProgramUsername);
        sb.append(",");
        sb.append(this.miniProgramPath);
        sb.append(",");
        sb.append(this.hideLogo);
        sb.append(",");
        // Always appends an empty value, so this position reads as an empty field between hideLogo
        // and bannerTimeLife.
        sb.append("");
        sb.append(",");
        sb.append(this.bannerTimeLife);
        sb.append(",");
        sb.append(this.bannerUrl);
        sb.append(",");
        sb.append(this.subTitle);
        sb.append(",");
        sb.append(this.imgUrls);
        sb.append(",");
        sb.append(this.imgUrls1);
        sb.append(",");
        sb.append(this.boxType);
        sb.append(",");
        sb.append(this.params);
        sb.append(",");
        sb.append(this.noClick);
        return sb.toString();
    }

    @Override
    public String getIcon() {
        return this.icon;
    }

    @Override
    public String getPlayVid() {
        return this.playVid;
    }

    @Override
    public String getAbstractStr() {
        return this.abstractStr;
    }

    /**
     * TadPojo's part is written first, then each field here. The Parcel constructor reads in the
     * same sequence and with the same types, so any field added, removed or reordered here must
     * change there in step, or every later read is shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(this.soid);
        // Booleans travel as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.useSafeInterface ? (byte) 1 : (byte) 0);
        dest.writeString(this.monitorUrl);
        dest.writeString(this.beginDate);
        dest.writeString(this.endDate);
        dest.writeString(this.resourceUrl0);
        dest.writeString(this.resourceUrl1);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.navTitle);
        dest.writeString(this.guideTitle);
        dest.writeString(this.abstractStr);
        dest.writeString(this.shareTitle);
        dest.writeString(this.text);
        dest.writeString(this.icon);
        dest.writeString(this.thumbnails);
        dest.writeString(this.playVid);
        dest.writeString(this.dspName);
        dest.writeString(this.videoVid);
        dest.writeString(this.pingData);
        dest.writeString(this.clickData);
        dest.writeInt(this.subType);
        dest.writeInt(this.fodderWidth);
        dest.writeInt(this.fodderHeight);
        dest.writeInt(this.openSchemeType);
        dest.writeInt(this.timelife);
        dest.writeInt(this.h5TimeLife);
        dest.writeInt(this.fullScreenClick);
        dest.writeInt(this.volume);
        dest.writeInt(this.openUrlType);
        dest.writeInt(this.videoTimeLife);
        dest.writeInt(this.splashMargin);
        dest.writeInt(this.pvLimit);
        dest.writeInt(this.pvFcs);
        dest.writeLong(this.createTime);
        dest.writeString(this.advertiserName);
        dest.writeString(this.advertiserLogo);
        dest.writeByte(this.hideSplashLogo ? (byte) 1 : (byte) 0);
        dest.writeInt(this.priceMode);

        // Android's writeStringList records a null list distinctly, so createStringArrayList gives
        // back null rather than an empty list.
        dest.writeStringList(this.mmaExpApiList);
        dest.writeStringList(this.mmaExpSdkList);
        dest.writeStringList(this.mmaClkApiList);
        dest.writeStringList(this.mmaClkSdkList);
        dest.writeInt(this.openAppStatus);
        dest.writeByte(this.offlineStopFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.adIcon);
        dest.writeInt(this.logoHeight);
        dest.writeString(this.canvasHorizontalUrl);
        dest.writeString(this.canvasVerticalUrl);
        dest.writeByte(this.hideSplashSkip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideComplaint ? (byte) 1 : (byte) 0);
        // writeParcelable accepts a null shareInfo, and readParcelable on the other side then
        // returns null.
        dest.writeParcelable(shareInfo, flags);
        dest.writeString(this.appParams);
        dest.writeByte(this.hideLogo ? (byte) 1 : (byte) 0);
        dest.writeInt(this.bannerTimeLife);
        dest.writeString(this.bannerUrl);
        dest.writeString(this.subTitle);
        dest.writeString(this.imgUrls);
        dest.writeString(this.imgUrls1);
        dest.writeString(this.boxType);
        dest.writeString(this.params);
        dest.writeByte(this.hideCountDown ? (byte) 1 : (byte) 0);
        dest.writeInt(this.clickStyle);
        dest.writeInt(this.skipStyle);
        dest.writeInt(this.clickShowTime);
        dest.writeByte(this.noClick ? (byte) 1 : (byte) 0);
        // Written as a typed array so that createTypedArray with OutPlayerReportItem.CREATOR can
        // rebuild it, including the null case.
        dest.writeTypedArray(this.delayReportOtherItems, flags);
        dest.writeLongArray(this.delayReportInnerTimes);
        dest.writeInt(this.extraLeftTime);
    }

    /**
     * First applies the same defaults as the no-argument constructor, then overwrites most of them
     * with parcel data. mLastPlayProgress, isNewStart, isFirstPlaySplash and adTag keep their
     * defaults because they are never read.
     */
    protected TadOrder(Parcel in) {
        super(in);
        this.useSafeInterface = false;
        this.pvLimit = -1;
        this.pvFcs = -1;
        this.shareInfo = null;
        this.mLastPlayProgress = -1;
        this.isNewStart = true;
        this.isFirstPlaySplash = false;
        this.adIcon = null;
        this.boxType = "";
        this.adTag = "\u5e7f\u544a";
        this.hideCountDown = false;
        this.clickStyle = 0;
        this.skipStyle = 0;
        this.clickShowTime = 0;

        // Every read here must match the type and position of the write in writeToParcel. For
        // example, reading an int where a string was written would misalign every field after it.
        this.soid = in.readString();
        this.useSafeInterface = in.readByte() != 0;
        this.monitorUrl = in.readString();
        this.beginDate = in.readString();
        this.endDate = in.readString();
        this.resourceUrl0 = in.readString();
        this.resourceUrl1 = in.readString();
        this.url = in.readString();
        this.title = in.readString();
        this.navTitle = in.readString();
        this.guideTitle = in.readString();
        this.abstractStr = in.readString();
        this.shareTitle = in.readString();
        this.text = in.readString();
        this.icon = in.readString();
        this.thumbnails = in.readString();
        this.playVid = in.readString();
        this.dspName = in.readString();
        this.videoVid = in.readString();
        this.pingData = in.readString();
        this.clickData = in.readString();
        this.subType = in.readInt();
        this.fodderWidth = in.readInt();
        this.fodderHeight = in.readInt();
        this.openSchemeType = in.readInt();
        this.timelife = in.readInt();
        this.h5TimeLife = in.readInt();
        this.fullScreenClick = in.readInt();
        this.volume = in.readInt();
        this.openUrlType = in.readInt();
        this.videoTimeLife = in.readInt();
        this.splashMargin = in.readInt();
        this.pvLimit = in.readInt();
        this.pvFcs = in.readInt();
        this.createTime = in.readLong();
        this.advertiserName = in.readString();
        this.advertiserLogo = in.readString();
        this.hideSplashLogo = in.readByte() != 0;
        this.priceMode = in.readInt();

        // Each list is rebuilt as a new ArrayList, or as null when null was written.
        this.mmaExpApiList = in.createStringArrayList();
        this.mmaExpSdkList = in.createStringArrayList();
        this.mmaClkApiList = in.createStringArrayList();
        this.mmaClkSdkList = in.createStringArrayList();
        this.openAppStatus = in.readInt();
        this.offlineStopFlag = in.readByte() != 0;
        this.adIcon = in.readString();
        this.logoHeight = in.readInt();
        this.canvasHorizontalUrl = in.readString();
        this.canvasVerticalUrl = in.readString();
        this.hideSplashSkip = in.readByte() != 0;
        this.hideComplaint = in.readByte() != 0;
        // AdShareInfo's class loader is passed so the parcelable class can be resolved when it is
        // unmarshalled.
        shareInfo = in.readParcelable(AdShareInfo.class.getClassLoader());
        this.appParams = in.readString();
        this.hideLogo = in.readByte() != 0;
        this.bannerTimeLife = in.readInt();
        this.bannerUrl = in.readString();
        this.subTitle = in.readString();
        this.imgUrls = in.readString();
        this.imgUrls1 = in.readString();
        this.boxType = in.readString();
        this.params = in.readString();
        this.hideCountDown = in.readByte() != 0;
        this.clickStyle = in.readInt();
        this.skipStyle = in.readInt();
        this.clickShowTime = in.readInt();
        this.noClick = in.readByte() != 0;
        // Rebuilds the report items with their CREATOR and the times as a new long[]. Both come
        // back null if null was written.
        this.delayReportOtherItems = in.createTypedArray(OutPlayerReportItem.CREATOR);
        this.delayReportInnerTimes = in.createLongArray();
        this.extraLeftTime = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void setBoxType(String type) {
        this.boxType = type;
    }

    /**
     * Reads imgUrls as a JSON object and takes the string stored under boxType. If imgUrls is null
     * or not valid JSON, the exception is swallowed and resourceUrl0 is returned. For example,
     * imgUrls {"a":"x"} with boxType "a" gives "x", while boxType "b" yields "", so the result
     * falls back to resourceUrl0.
     */
    @Override
    public String getResourceUrl0() {
        String resourceUrl = "";
        try {
            resourceUrl = new JSONObject(this.imgUrls).optString(this.boxType);
        } catch (Exception e) {
        }
        return TextUtils.isEmpty(resourceUrl) ? this.resourceUrl0 : resourceUrl;
    }

    /**
     * Same lookup as getResourceUrl0, but in imgUrls1, with resourceUrl1 as the fallback when the
     * key is missing, empty, or the JSON cannot be parsed.
     */
    @Override
    public String getResourceUrl1() {
        String resourceUrl1 = "";
        try {
            resourceUrl1 = new JSONObject(this.imgUrls1).optString(this.boxType);
        } catch (Exception e) {
        }
        return TextUtils.isEmpty(resourceUrl1) ? this.resourceUrl1 : resourceUrl1;
    }

    @Override
    public String getBoxType() {
        return this.boxType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    /**
     * The three stream checks all need loid 1 and differ only in subType: 12 for video, 11 for
     * large, 10 for small. Any other subType makes all three false.
     */
    @Override
    public boolean isStreamVideo() {
        return loid == 1 && subType == 12;
    }

    @Override
    public boolean isStreamLarge() {
        return loid == 1 && subType == 11;
    }

    @Override
    public boolean isStreamSmall() {
        return loid == 1 && subType == 10;
    }

    /**
     * Picks the payload by openSchemeType: 0 gives landing-page JSON, 1 gives a URI built from
     * videoVid, 2 gives videoVid itself, 3 gives canvas JSON, and any other value gives "". A
     * JSONException from building the JSON also gives "".
     */
    @Override
    public String getSchemeData() {
        int schemeType = this.openSchemeType;
        try {
            if (schemeType != 0) {
                if (schemeType == 1) {
                    // With no ad service handler configured, type 1 yields "" rather than a URI.
                    if (AppAdConfig.getInstance().getAdServiceHandler() != null) {
                        return AppAdConfig.getInstance().getAdServiceHandler().createUriFromVid(videoVid);
                    }
                    return "";
                }
                // Type 2 returns videoVid unchanged, which can be null.
                if (schemeType == 2) {
                    return videoVid;
                }
                // Type 3 needs canvasVerticalUrl; if it is empty, the result is "". The JSON
                // always marks the canvas as vertical and the video as muted by default, and adds
                // oid and soid only when they are non-empty.
                if (schemeType == 3) {
                    if (TextUtils.isEmpty(this.canvasVerticalUrl)) {
                        return "";
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("canvasUrl", this.canvasVerticalUrl);
                    jsonObject.put("isVertical", true);
                    jsonObject.put("isVideoDefaultMute", true);
                    if (!TextUtils.isEmpty(oid)) {
                        jsonObject.put("oid", oid);
                    }
                    if (!TextUtils.isEmpty(soid)) {
                        jsonObject.put("soid", soid);
                    }
                    jsonObject.put("adtype", "splash");
                    return jsonObject.toString();
                }
            } else {
                // Type 0 needs a non-empty url and then packs it with oid. oid is added even when
                // null, and JSONObject.put with a null value just leaves that key out.
                if (!TextUtils.isEmpty(this.url)) {
                    JSONObject json = new JSONObject();
                    json.put("AD_LANDING_PAGE_URL", this.url);
                    json.put("AD_LANDING_PAGE_OERDER", this.oid);
                    return json.toString();
                }
                return "";
            }
            // Reached for scheme types other than 0 to 3; for example, type 7 returns "".
            return "";
        } catch (JSONException e) {
        }
        return "";
    }

    @Override
    public int getFodderWidth() {
        return this.fodderWidth;
    }

    @Override
    public int getFodderHeight() {
        return this.fodderHeight;
    }

    @Override
    public int getSchemeType() {
        return this.openSchemeType;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public String getId() {
        return oid;
    }

    /**
     * The copy shares nothing mutable that deepCopy handles, apart from the OutPlayerReportItem
     * elements. If super.clone throws CloneNotSupportedException, a fresh default order is
     * returned instead: it has none of this order's data and a new createTime.
     */
    @Override
    public TadOrder clone() {
        TadOrder clone;
        try {
            clone = (TadOrder) super.clone();
            clone.deepCopy(this);
        } catch (CloneNotSupportedException e) {
            clone = new TadOrder();
        }
        return clone;
    }

    public int getExtraLeftTime() {
        return extraLeftTime;
    }

    public void setExtraLeftTime(int extraLeftTime) {
        this.extraLeftTime = extraLeftTime;
    }
}
