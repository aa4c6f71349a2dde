package com.tencent.qqlivetv.tvplayer.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanvenex.video.data.jce.ImageTag;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

import java.util.ArrayList;
import java.util.List;

import ad2.TVMediaPlayerUtils;

import app.player.base.Episode;
import app.player.base.VideoSeries;

import db.convertor.SafeJceCommonConvertor;

/**
 * 播放时视频选集数据
 */
public class VideoCollection extends VideoSeries<Video> implements Parcelable {


    public String coverImageUrl;
    public int payType;
    public String extraInfo;
    public int episodeCount;
    public String updateInfo;
    public int totalCount;
    public int pageSize;
    public List<ImageTag> imageTags;
    public String language;
    public String area;
    public LiveStyleControl liveStyleControl;
    public String director;
    public String actors;
    public boolean isVertical;
    public PlayExternalParam playExternalParam;

    public long collectionId;

    public int sortIndex = 0; //排序index

    public int displayStyle = 3;

    public String description;
    public String publishDate; //发布日期

    public String subtitle;

    public int payStatus;
    public int type;
    public int coverType;
    public int columnType;
    public int uiType;          // 列表的展示样式
    public int dataListType;    // 列表的数据类型
    public String live_type;
    public String pid;
    public String channelId;
    public boolean paid;
    public String componentId;  // not parcelled, no JSON key: stays null until some writer sets it
    public String pageContext;  // page context of the PlayerIntent that opened this collection (TvPlayerPresenter); same
    public String payId;        // id BasePlayerFragment starts payment with; same: stays null until set
    public String lineId;       // line id of the detail list this collection was filled from (DetailPlayerFragment); not parcelled
    public String listTitle;    // that list's title; same
    public String pageScene;    // page scene of the PlayerIntent that opened this collection (window-player TvPlayerPresenter); not parcelled
    public String coverCategory; // category of the cover whose detail filled this collection (same); not parcelled
    public String albumExtra;   // extra of that album detail (same); not parcelled
    public int albumType;       // type ("paid") of the album detail that filled this collection (fragment TvPlayerPresenter); not parcelled
    public String playSource;   // the source a live play reports for this collection ("Ecommerce_live", personal live); not parcelled
    public String refCid;       // cid this collection refers to (TVMediaPlayerUtils.findNextCollection prefers the one matching the current cid); no JSON key in the project, not parcelled
    /**
     * Cached position of currentItem in items. MIN_VALUE means unknown. It is transient and not
     * parceled, so it resets after unparceling.
     */
    private transient int currentIndex = Integer.MIN_VALUE;
    /**
     * The video that was current before playback moved on to the next or previous one. Like
     * currentIndex it is not parceled.
     */
    public transient Video preVideo;
    public int videoType = 0; //类型
    private boolean isLocked = false;
    private boolean isFreeze = false;
    //Note: Add field should add to writeToParcel method.
    //节目特性
    private List<ItemInfo> itemInfos;

    public List<ItemInfo> getItemInfos() {
        return itemInfos;
    }

    public VideoCollection() {
        super();
        payType = 8;
    }

    /**
     * Returns -1 when there is no current item or the list is empty.
     */
    public int getCurrentIndex() {
        return indexOfVideo(currentItem);
    }

    /**
     * Tries the cached index first to skip a linear search. Falls back to items.indexOf, which
     * relies on Video.equals.
     */
    public int indexOfVideo(final Video video) {
        if (video == null || items == null || items.isEmpty()) {
            return -1;
        }
        if (currentIndex >= 0 && currentIndex < items.size()) {
            Video vd = items.get(currentIndex);
            if (vd == video || video.equals(vd)) {
                return currentIndex;
            }
        }
        return items.indexOf(video);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoCollection)) {
            return false;
        }
        if (collectionId == 0) {
            return TextUtils.equals(id, ((VideoCollection) obj).id);
        } else {
            return collectionId == ((VideoCollection) obj).collectionId;
        }
    }

    public Video getCurrentVideo() {
        return getCurrentItem();
    }

    public Video getFirstVideo() {
        return items == null || items.isEmpty() ? null : items.get(0);
    }

    public String getCurrentVid() {
        Video video = getCurrentItem();
        return video == null ? null : video.vid;
    }

    public String getCurrentVideoKey() {
        return TVMediaPlayerUtils.getVideoKey(getCurrentItem());
    }

    @Override
    public Video getCurrentItem() {
        resolveCurrentVideo();
        return currentItem;
    }

    public String getDisplayTitle() {
        Video video = getCurrentItem();
        if (video != null && !TextUtils.isEmpty(video.text)) {
            return video.text;
        } else {
            // Falls back to the collection's title (name) when there is no current video or its
            // text is empty.
            return name;
        }
    }

    public boolean isVipCollection() {
        return videoType == 3;
    }

    public boolean isVipOnlyCollection() {
        return videoType == 3;
    }

    /**
     * True when locked. Otherwise it reflects the selected flag of the first item only, and is
     * false for an empty list.
     */
    public boolean isLockedOrFreeTrial() {
        if (isLocked) {
            return true;
        }
        if (items == null || items.isEmpty()) {
            return false;
        }
        Episode video = items.get(0);
        if (video != null) {
            return video.selected;
        } else {
            return false;
        }
    }

    public boolean isSingleType() {
        return videoType == 1;
    }

    /**
     * A live collection: only the live builders give a collection its live style control
     * (DetailPlayerFragment's initLiveCollection*, MultiAngleHelper, the match collection of
     * PlayListPlayerPresenter).
     */
    public boolean isLive() {
        return liveStyleControl != null;
    }

    /**
     * No live pay status (no live style control, or its payStatus 0) and not paid: the live
     * pay-tip check of the player fragments and presenters.
     */
    public boolean hasNoPayStatus() {
        return (liveStyleControl == null || liveStyleControl.payStatus == 0) && !paid;
    }

    public void setItemInfos(List<ItemInfo> list) {
        itemInfos = list;
    }

    public void setFreeze(boolean isFreeze) {
        this.isFreeze = isFreeze;
    }

    public void setCurrentVideo(Video currentVideo) {
        currentItem = currentVideo;
        currentIndex = TVMediaPlayerUtils.indexOfVideoInList(currentVideo, items);
        resolveCurrentVideo();
    }

    /**
     * Stores the index as given, without checking it against items and without resolving.
     */
    public void setCurrentVideoWithIndex(Video currentVideo, int index) {
        if (currentItem == currentVideo && currentIndex == index) {
            return;
        }
        currentItem = currentVideo;
        currentIndex = index;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    /**
     * Replaces currentItem with the list's own instance for the same video source, so identity
     * checks elsewhere match. It tries the cached index first, then a lookup by video key.
     * currentIndex is updated only on the key-lookup path.
     */
    private void resolveCurrentVideo() {
        if (currentItem == null) {
            return;
        }
        if (items != null && !items.isEmpty()) {
            String key = TVMediaPlayerUtils.getVideoKey(currentItem);
            if (currentIndex >= 0 && currentIndex < items.size()) {
                Video v = items.get(currentIndex);
                if (v == currentItem) {
                    return;
                } else if (TVMediaPlayerUtils.isSameVideoSource(v, currentItem)) {
                    currentItem = v;
                    return;
                }
            }
            int index = TVMediaPlayerUtils.indexOfVideoById(key, items);
            if (index >= 0 && index < items.size()) {
                Video v = items.get(index);
                if (v != currentItem) {
                    if (TVMediaPlayerUtils.isSameVideoSource(v, currentItem)) {
                        currentItem = v;
                        currentIndex = index;
                    }
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverUrl);
        dest.writeString(id);
        dest.writeString(coverImageUrl);
        dest.writeInt(payType);
        dest.writeString(extraInfo);
        dest.writeInt(episodeCount);
        dest.writeString(updateInfo);
        dest.writeInt(totalCount);
        dest.writeInt(pageSize);
        dest.writeTypedList(imageTags); // List<ImageTag>
        dest.writeParcelable(currentItem, flags); // Video
        dest.writeTypedList(items); // List<Video>
        dest.writeString(language);
        dest.writeString(area);
        dest.writeParcelable(liveStyleControl, flags);
        dest.writeString(director);
        dest.writeString(actors);
        dest.writeInt(isVertical ? 1 : 0);
        dest.writeInt(displayStyle);
        dest.writeParcelable(playExternalParam, flags);
        dest.writeLong(collectionId);
        dest.writeInt(isLocked ? 1 : 0);
        dest.writeInt(isFreeze ? 1 : 0);

        dest.writeString(publishDate);
        dest.writeString(description);

        // -1 marks a null list, so a null list and an empty list are restored differently. Each
        // ItemInfo is written as a length-prefixed byte array.
        int ItemNum = itemInfos == null ? -1 : itemInfos.size();
        dest.writeInt(ItemNum);
        SafeJceCommonConvertor<ItemInfo> safeJceCommonConvertor = new SafeJceCommonConvertor<>(ItemInfo.class);
        for (int i = 0; i < ItemNum; i++) {
            dest.writeByteArray(safeJceCommonConvertor.toBytes(itemInfos.get(i)));
        }
    }

    protected VideoCollection(Parcel in) {
        coverUrl = in.readString();
        id = in.readString();
        coverImageUrl = in.readString();
        payType = in.readInt();
        extraInfo = in.readString();
        episodeCount = in.readInt();
        updateInfo = in.readString();
        totalCount = in.readInt();
        pageSize = in.readInt();
        imageTags = in.createTypedArrayList(ImageTag.CREATOR); // List<ImageTag>
        currentItem = in.readParcelable(Video.class.getClassLoader()); // Video
        items = in.createTypedArrayList(Video.CREATOR); // List<Video>
        language = in.readString();
        area = in.readString();
        liveStyleControl = in.readParcelable(LiveStyleControl.class.getClassLoader());
        director = in.readString();
        actors = in.readString();
        isVertical = in.readInt() == 1;
        displayStyle = in.readInt();

        playExternalParam = in.readParcelable(PlayExternalParam.class.getClassLoader());
        collectionId = in.readLong();
        isLocked = in.readInt() == 1;
        isFreeze = in.readInt() == 1;

        publishDate = in.readString();
        description = in.readString();

        // Entries whose bytes fail to convert are dropped, so the restored list can be shorter
        // than ItemNum.
        int ItemNum = in.readInt();
        if (ItemNum < 0) {
            itemInfos = null;
        } else if (ItemNum == 0) {
            itemInfos = new ArrayList<>();
        } else {
            itemInfos = new ArrayList<>();
            SafeJceCommonConvertor<ItemInfo> safeJceCommonConvertor = new SafeJceCommonConvertor<>(ItemInfo.class);
            for (int i = 0; i < ItemNum; i++) {
                byte[] bytes = in.createByteArray();
                ItemInfo info = safeJceCommonConvertor.fromBytes(bytes);
                if (info != null) {
                    itemInfos.add(info);
                }
            }
        }
    }

    public static final Parcelable.Creator<VideoCollection> CREATOR = new Parcelable.Creator<VideoCollection>() {
        @Override
        public VideoCollection createFromParcel(Parcel source) {
            return new VideoCollection(source);
        }

        @Override
        public VideoCollection[] newArray(int size) {
            return new VideoCollection[size];
        }
    };
}
