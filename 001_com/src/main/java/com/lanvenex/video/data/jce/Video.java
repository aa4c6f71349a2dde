/*
 * Holds one video item's catalogue, pay, ranking and player data, and carries part of it between
 * Android components as a Parcel. writeToParcel and the protected Parcel constructor form a pair:
 * the constructor reads back, in the same sequence, the primitives, strings, typed lists,
 * serializable objects and size-prefixed maps that writeToParcel emits. That sequence includes
 * inherited fields such as vid, videoId, layoutType, index and the tag fields, so both methods
 * must change together. Fields declared after sortOrder are not written to the parcel, so they
 * come back at their defaults after a round trip. equals identifies a Video by videoId alone.
 */
package com.lanvenex.video.data.jce;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.CopyrightInfo;
import com.lanvenex.video.data.jce.baseCommObj.LockInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.tencent.qqlivetv.datong.media.ReportVideoType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.subvideo.LanguageInfo2;
import y5.ItemLayout;
import app.cover.PayInfo;

// 视频数据
public class Video extends PayInfo implements ItemLayout, Parcelable {
    public String name;                                  //名称
    public String cover;                                 //图片地址
    public String description;                           //描述
    public String url;                                   //播放地址
    // vid (在线Video的id) is BaseVideo's
    @Deprecated
    public boolean deprecatedFlag = false;               //是否付费
    public boolean isMaterial;              //是否是素材事件
    public int status;                                  //节目状态
    /**
     * -1 marks that no position has been set. It is parcelled as a plain int, so the marker
     * survives a round trip.
     */
    // index is BaseVideo's
    public int seqNo;                            //排序序号
    public long timestamp;                           // 数据变化时间
    public ArrayList<String> tagNames; //标签列表
    public boolean jumpable;              //可跳转的事件
    public String director;                          //导演
    public String actors;                            //演员
    public String area;                                 //地区
    public String year;                                 //年份
    public String genre;                                //风格流派
    /**
     * Starts as an empty list, but the Parcel constructor replaces it with what
     * createTypedArrayList returns, so a list that was null when written comes back null.
     */
    public List<BottomTag> bottomTags = new ArrayList<>();                                //底部标签
    public int rowCount;
    public int totalCount;
    public int updateCount;
    public String imageUrl;                             // 图片url
    public String posterUrl; //竖版海报
    /**
     * Written as a nested Parcelable and read back with MatchCamera's class loader; a null camera
     * comes back as null.
     */
    public MatchCamera matchCamera;                     //摄像头
    public boolean isTraining = false;
    public boolean selectable = false;              //是否可选
    public boolean vipOnly;//是否VIP专享
    public String text; // 点赞文案
    public boolean v2Style = false;
    /**
     * Written to the parcel with writeSerializable, not as a Parcelable.
     */
    private Action action; // 动作
    public String title = "";
    /**
     * Starts as the shared immutable empty list, so add on it throws UnsupportedOperationException
     * until a real list is assigned. It is not written to the parcel.
     */
    public List<LanguageInfo2> tagList = Collections.emptyList(); // 新版的标签信息
    public ReportInfo reportInfo;
    public DTReportInfo dtReportInfo;
    /**
     * May be null. The parcel stores its size, or -1 when it is null, followed by key/value string
     * pairs, and the reader leaves the field null when it reads -1.
     */
    public Map<String, String> reportExtras;
    public int rankA = 0; // 优先级高的值
    public int rankB = 0;
    /**
     * getSortRank returns this field, not rankA or rankB.
     */
    public int rankC = 0;
    public boolean showTimeShareVipTag = false; //是否显示分时会员专用VIP标签
    // isPaid (是否是付费数据) is BaseVideo's
    public double score = Double.NEGATIVE_INFINITY; //评分, 负数表示没有
    public boolean vrOnly = false;//是否是VR专属
    public boolean isVr = false;//是否是VR数据
    public int menuCount;  //MenuData成员变量，需parcel序列化
    /**
     * menuItems is written before menuCount and read back in that order. Nothing checks the two
     * against each other.
     */
    public List<FirstMenuDynamicItemInfo> menuItems; //MenuData成员变量，需parcel序列化
    public int level = 0;  //视频标记付费、会员或免费内容等级
    public boolean isShortcutPopup = false;
    public boolean hasCustomLikeCount = false;
    /**
     * The no-arg constructor creates this map. The Parcel constructor creates it only when the
     * stored size is 0 or more, so a Video parcelled with null extras comes back with null extras.
     */
    private Map<String, String> extras;
    /**
     * Required by Parcelable. createFromParcel delegates to the protected Parcel constructor, and
     * newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    /**
     * The overridden sort rank comes from rankC. rankA and rankB have their own getters below.
     */
    @Override
    public int getSortRank() {
        return rankC;
    }

    @Override
    public int getRankB() {
        return rankB;
    }

    @Override
    public int getRankA() {
        return rankA;
    }

    /**
     * Returns videoId, not the separately parcelled vid field. setVid writes the same videoId, and
     * getId delegates here.
     */
    @Override
    public String getVid() {
        return videoId;
    }

    /**
     * Sets the inherited layoutType to 7 and creates an empty extras map, so putExtra has a map to
     * write into. The Parcel constructor does neither: it takes layoutType from the parcel.
     */
    public Video() {
        layoutType = 7;
        extras = new HashMap<>();
    }

    /**
     * Compares only videoId, through TextUtils.equals, which treats two nulls as equal. Two Videos
     * with null videoId are equal whatever their other fields hold, and a Video with videoId "a"
     * equals any other Video, including a subclass instance, whose videoId is "a". Non-Video
     * arguments and null give false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Video) {
            return TextUtils.equals(videoId, ((Video) obj).videoId);
        }
        return false;
    }

    /**
     * 锁定信息
     */
    private LockInfo lockInfo = null;

    /**
     * May be null. After a parcel round trip, only unLockTime, lockTips, lockToast and icon are
     * restored, into a new LockInfo.
     */
    public LockInfo getLockInfo() {
        return lockInfo;
    }

    /**
     * 获取动作
     *
     * @return 动作
     */
    public Action getAction() {
        return action;
    }

    /**
     * 获取节目状态
     *
     * @return 节目状态
     */
    public int getStatus() {
        return status;
    }

    public ReportVideoType getReportVideoType() {
        return reportVideoType;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * False when reportVideoType is null. Otherwise the answer comes from isAd on that type.
     */
    public boolean isReportable() {
        return reportVideoType != null && reportVideoType.isAd();
    }

    /**
     * Writes straight into extras, replacing any earlier value under the same name. extras is
     * carried in the parcel.
     */
    public void putExtra(String name, String value) {
        extras.put(name, value);
    }

    /**
     * 设置锁定信息
     *
     * @param lockInfo 锁定信息
     */
    public void setLockInfo(LockInfo lockInfo) {
        this.lockInfo = lockInfo;
    }

    /**
     * 设置动作
     *
     * @param action 动作
     */
    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * 设置节目状态
     *
     * @param status 节目状态
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Accepts null. writeToParcel then stores an empty string, and reading it back yields the
     * VIDEO default.
     */
    public void setReportVideoType(ReportVideoType reportType) {
        this.reportVideoType = reportType;
    }

    /**
     * index is inherited and is parcelled right after url.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setVid(String vid) {
        this.videoId = vid;
    }

    /**
     * 上报视频类型，默认为VIDEO
     */
    private ReportVideoType reportVideoType = ReportVideoType.VIDEO;

    /**
     * Defaults to -1 and is the last value written to the parcel, so a field added after it must
     * also be read after it.
     */
    public int sortOrder = -1;

    // 播放器读写的视频信息（不参与parcel序列化）
    public String cid;                       // 所属专辑id
    public String coverId;
    public String videoName;
    public String secondTitle;
    public String sid;
    public String streamId;
    public String matchId;
    // payStatus and payType are BaseVideo's
    public int paid;
    public int playStatus;
    public int liveStatus;
    public int drm;
    public int positionType;
    public int lineType;
    public int levelType;
    public int saveHistory = -1;             // 是否保存播放记录 0不保存，1保存，-1不管
    public int saveHistoryScene = -1;
    public String totalTime;
    public String duration;
    public String headTime;                  // 片头时间（秒）
    public String tailTime;                  // 片尾时间（秒）
    public String end;
    public String tips;
    public String bubbleText;
    public String bubbleTips;
    public String trailerVid;
    public String trailerUrl;
    public String trailerTips;
    public String prePlayId;
    public String positiveVid;
    public boolean positiveVidPaid;
    public boolean isTrailer;
    // Episode fields of the detail reply (VideoDetailRequest)
    public String vTitle;
    public String imageUrl1;
    public String imageUrl2;
    public boolean isPrePlay;                // 是否是试看
    public boolean isLive;
    public boolean isChildType;
    public boolean isInteractVideo;
    public boolean isChapter;                // 是否是互动视频的章节
    public String mainTitle;                 // 章节主标题
    public boolean isExtendType106;
    public boolean isPlayback;
    public boolean isSpecialType;
    public boolean isFull;
    public boolean isPositive;
    public boolean uhdFlag;
    public boolean hasFeature;
    public boolean needRefreshPage;
    public boolean subVideoInfoLoaded;
    public boolean bottomTagsFromSubVideo;
    public boolean ignorePlayStatus;
    public boolean useVid;
    public boolean trailerOnly;
    public boolean idsSwapped;
    public boolean highPriority;
    public boolean hasExchangeVidAlready;    // vid 与 prePlayId 是否已互换
    public boolean isRetry;
    public int retryCount;                   // 播放重试次数，列表刷新时清零
    public int dhcpFlag;                     // 片源切换状态；0：默认值，不切换；1：需要切换片源播放
    public String view_id;                   // 机位id
    public String pid;                       // 直播节目id
    public String colunmId;                  // 频道Id
    // No wire tag, parcel slot or JSON key: these keep their defaults until some writer sets them.
    public String displayText;               // TvVideoData.getBitrateText's first choice
    public String fallbackText;              // TvVideoData.getBitrateText's choice when displayText is empty
    public boolean ready;                    // TvVideoData.isReady / isAutoPlayEnabled
    public String vid2;                      // sent as "vid2" by PayPanelInfoRequest
    public int restrictType;                 // non-0: EpisodeHListChooserView toasts restrictTip instead of playing
    public boolean restrictIgnored;          // a restricted episode that plays anyway
    public String restrictTip;
    public CopyrightInfo copyRight;          // SmallWindowTipsPresenter shows the copyright tips when set
    public boolean supportMenuTab;           // PauseViewPresenter may open the menu tab on pause when set
    public String secondaryText;             // set by MultiNewsViewModel from its poster
    public String trialDefinition;           // VideoTrialHandler: the trial's definition
    public String payDefinition;             // VideoTrialHandler: the definition offered instead of it
    public String playlist;                  // PreAuthController sends it as the vid for show type 9
    public int pageSize;                     // paging of the list page the item came in
    public int pageIndex;
    public boolean hideNextTips;             // NextVideoTipsPresenter shows no next-episode tips when set
    public boolean altEpisodeFormat;         // NextVideoTipsPresenter uses its alternative episode wording
    public boolean isVarietyFull;            // VideoCompletion follows this video's cid like a variety
    public boolean isPageCached;             // set by DetailInfoManager once the item's page is cached
    public boolean switchCover;              // DetailCoverInfoModel: playing it switches the cover
    public int contentType;                  // DetailPlayerFragment's last-video check stops at type 0
    public boolean forcePlayable;            // playable even with a non-0 status (DetailPageUtils.isPlayable)
    public boolean playFirstForTypeTen;      // DetailPageUtils.shouldPlayFirst, cover control type 10
    public boolean playFirstForTypeOne;      // DetailPageUtils.shouldPlayFirst, cover control type 1
    public boolean useAlias;                 // DetailPageUtils.findVideoIndexByVid also matches alias
    public String alias;
    public int streamType;                   // 2 for the live stream SportMatchActivity builds; it marks the video live again on return; not parcelled
    public int videoFlag;                    // set to 0 by SportMatchActivity for its live videos; not parcelled
    /**
     * Not written to the parcel, so it is null after a round trip even though action is carried.
     */
    private Action payAction;

    public CopyrightInfo getCopyRight() {
        return copyRight;
    }

    public String getUrl() {
        return url;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getColunmId() {
        return colunmId;
    }

    public Action getPayAction() {
        return payAction;
    }

    public void setPayAction(Action payAction) {
        this.payAction = payAction;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    /**
     * Same value as getVid, which is videoId.
     */
    public String getId() {
        return getVid();
    }


    /**
     * The order of writes here is the wire format. Each value has a matching read at the same
     * position in the Parcel constructor, so inserting, removing or reordering one write without
     * the matching read shifts every later read. Booleans travel as one byte, 1 or 0, and are read
     * back as true for any non-zero byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.deprecatedFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.cover);
        dest.writeString(this.description);
        dest.writeByte(this.isMaterial ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
        dest.writeString(this.url);
        dest.writeInt(this.index);
        dest.writeByte(this.jumpable ? (byte) 1 : (byte) 0);
        dest.writeString(this.director);
        dest.writeString(this.actors);
        dest.writeString(this.area);
        dest.writeString(this.year);
        dest.writeString(this.genre);
        dest.writeTypedList(this.bottomTags);
        dest.writeInt(this.rowCount);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.updateCount);
        dest.writeString(this.imageUrl);
        dest.writeString(this.posterUrl);
        dest.writeParcelable(this.matchCamera, flags);
        dest.writeByte(this.isTraining ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selectable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vipOnly ? (byte) 1 : (byte) 0);
        // vid and videoId are separate inherited fields. This slot holds vid, and videoId is
        // written much later.
        dest.writeString(this.vid);
        dest.writeByte(this.v2Style ? (byte) 1 : (byte) 0);
        // ReportInfo, DTReportInfo, action and attrs all go through Java serialization, so their
        // classes must be Serializable.
        dest.writeSerializable(this.reportInfo);
        dest.writeSerializable(this.dtReportInfo);
        // A size of -1 stands for a null map and is distinct from an empty map, which is written
        // as 0 with no pairs. Example: {a=1, b=2} writes 2, then a, 1, b, 2 in the map's iteration
        // order.
        dest.writeInt(this.reportExtras == null ? -1 : this.reportExtras.size());
        if (this.reportExtras != null) {
            for (Map.Entry<String, String> entry : this.reportExtras.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeTypedList(this.menuItems);
        dest.writeInt(this.menuCount);
        dest.writeInt(this.rankA);
        dest.writeInt(this.rankB);
        dest.writeInt(this.rankC);
        dest.writeByte(this.showTimeShareVipTag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPaid ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.score);
        dest.writeByte(this.vrOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVr ? (byte) 1 : (byte) 0);
        // Written as a string list. A null list is read back as null by createStringArrayList.
        dest.writeStringList(this.tagNames);
        dest.writeSerializable(action);
        dest.writeInt(layoutType);
        dest.writeInt(this.sourceType);
        dest.writeInt(this.subType);
        dest.writeInt(this.styleType);
        dest.writeTypedList(this.imageTags);
        dest.writeString(this.tagKey);
        dest.writeString(this.tagName);
        dest.writeString(this.tagValue);
        dest.writeString(this.tagText);
        dest.writeInt(this.itemCount);
        dest.writeString(this.lang);
        dest.writeSerializable(this.attrs);
        dest.writeInt(this.rank);
        dest.writeInt(this.extraRank);
        dest.writeString(this.desc);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.label);
        dest.writeInt(this.limit);
        dest.writeInt(this.offset);
        dest.writeString(this.extraName);
        dest.writeString(this.videoId);
        dest.writeString(this.subtitle);
        dest.writeByte(this.playable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.level);
        dest.writeByte(this.isShortcutPopup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasCustomLikeCount ? (byte) 1 : (byte) 0);
        // Uses the same -1-for-null size prefix as reportExtras.
        dest.writeInt(this.extras != null ? this.extras.size() : -1);
        if (this.extras != null) {
            for (Map.Entry<String, String> entry : this.extras.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        // A presence byte comes first, then the four LockInfo fields only when it is 1. Other
        // LockInfo state is not carried.
        dest.writeByte(this.lockInfo != null ? (byte) 1 : (byte) 0);
        if (this.lockInfo != null) {
            dest.writeLong(this.lockInfo.unLockTime);
            dest.writeString(this.lockInfo.lockTips);
            dest.writeString(this.lockInfo.lockToast);
            dest.writeString(this.lockInfo.icon);
        }
        dest.writeInt(this.seqNo);
        // A null type is stored as an empty string. The reader's valueOf rejects that string, so
        // the field keeps its VIDEO default: null goes out and VIDEO comes back. The round trip
        // relies on toString giving the same string that valueOf accepts.
        dest.writeString(this.reportVideoType == null ? "" : this.reportVideoType.toString());
        dest.writeLong(this.timestamp);

        dest.writeInt(sortOrder);
    }

    /**
     * Mirrors writeToParcel. Field initializers run before this body, so a field not assigned here
     * keeps its declared default: reportVideoType starts as VIDEO, sortOrder as -1, tagList as the
     * empty list, and the unparcelled player fields as 0, false or null. The no-arg constructor is
     * not called, so extras is set only when the parcel holds a map.
     */
    protected Video(Parcel in) {
        this.deprecatedFlag = in.readByte() != 0;
        this.name = in.readString();
        this.cover = in.readString();
        this.description = in.readString();
        this.isMaterial = in.readByte() != 0;
        this.status = in.readInt();
        this.url = in.readString();
        this.index = in.readInt();
        this.jumpable = in.readByte() != 0;
        this.director = in.readString();
        this.actors = in.readString();
        this.area = in.readString();
        this.year = in.readString();
        this.genre = in.readString();
        // Replaces the initial empty list, and may leave bottomTags null.
        this.bottomTags = in.createTypedArrayList(BottomTag.CREATOR);
        this.rowCount = in.readInt();
        this.totalCount = in.readInt();
        this.updateCount = in.readInt();
        this.imageUrl = in.readString();
        this.posterUrl = in.readString();
        // Uses MatchCamera's class loader so the nested Parcelable's class can be found.
        this.matchCamera = in.readParcelable(MatchCamera.class.getClassLoader());
        this.isTraining = in.readByte() != 0;
        this.selectable = in.readByte() != 0;
        this.vipOnly = in.readByte() != 0;
        this.vid = in.readString();
        this.v2Style = in.readByte() != 0;
        this.reportInfo = (ReportInfo) in.readSerializable();
        this.dtReportInfo = (DTReportInfo) in.readSerializable();
        // A negative size leaves reportExtras at its null default. Otherwise the map is pre-sized
        // and filled with that many key/value pairs, read as key then value.
        int reportSize = in.readInt();
        if (reportSize >= 0) {
            this.reportExtras = new HashMap<>(reportSize);
            for (int j = 0; j < reportSize; ++j) {
                String key = in.readString();
                String value = in.readString();
                this.reportExtras.put(key, value);
            }
        }
        this.menuItems = in.createTypedArrayList(FirstMenuDynamicItemInfo.CREATOR);
        this.menuCount = in.readInt();
        this.rankA = in.readInt();
        this.rankB = in.readInt();
        this.rankC = in.readInt();
        this.showTimeShareVipTag = in.readByte() != 0;
        this.isPaid = in.readByte() != 0;
        this.score = in.readDouble();
        this.vrOnly = in.readByte() != 0;
        this.isVr = in.readByte() != 0;
        this.tagNames = in.createStringArrayList();
        // The casts here rely on writeToParcel having written objects of these types at these
        // positions.
        action = (Action) in.readSerializable();
        layoutType = in.readInt();
        this.sourceType = in.readInt();
        this.subType = in.readInt();
        this.styleType = in.readInt();
        this.imageTags = in.createTypedArrayList(ImageTag.CREATOR);
        this.tagKey = in.readString();
        this.tagName = in.readString();
        this.tagValue = in.readString();
        this.tagText = in.readString();
        this.itemCount = in.readInt();
        this.lang = in.readString();
        // The cast expects attrs to have been a HashMap or null when it was written.
        this.attrs = (HashMap<String, Object>) in.readSerializable();
        this.rank = in.readInt();
        this.extraRank = in.readInt();
        this.desc = in.readString();
        this.enabled = in.readByte() != 0;
        this.label = in.readString();
        this.limit = in.readInt();
        this.offset = in.readInt();
        this.extraName = in.readString();
        this.videoId = in.readString();
        this.subtitle = in.readString();
        this.playable = in.readByte() != 0;
        this.hidden = in.readByte() != 0;
        this.locked = in.readByte() != 0;
        this.level = in.readInt();
        this.isShortcutPopup = in.readByte() != 0;
        this.hasCustomLikeCount = in.readByte() != 0;
        // Same convention as reportExtras: -1 leaves extras null, and 0 gives an empty map.
        int size = in.readInt();
        if (size >= 0) {
            extras = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                extras.put(in.readString(), in.readString());
            }
        }

        boolean hasLockInfo = in.readByte() != 0;
        // Cleared explicitly, then rebuilt only when the presence byte is non-zero.
        lockInfo = null;
        if (hasLockInfo) {
            lockInfo = new LockInfo();
            lockInfo.unLockTime = in.readLong();
            lockInfo.lockTips = in.readString();
            lockInfo.lockToast = in.readString();
            lockInfo.icon = in.readString();
        }
        this.seqNo = in.readInt();
        String type = in.readString();
        // valueOf throws IllegalArgumentException for an empty or unknown name. The catch logs a
        // warning and keeps the VIDEO default instead of failing the whole read.
        try {
            reportVideoType = ReportVideoType.valueOf(type);
        } catch (IllegalArgumentException e) {
            TVCommonLog.w("Video", "readParcel: cast ReportVideoType failed : " + type);
        }

        // These are the last two values, read in the same order as the end of writeToParcel.
        this.timestamp = in.readLong();
        this.sortOrder = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
