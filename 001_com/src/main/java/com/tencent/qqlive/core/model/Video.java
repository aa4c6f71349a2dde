/*
 * Models one playable video: playback state, pay and trial flags, sports-match ids, a
 * language-to-vid map and paging data exposed through ISegment, on top of the shared video-item
 * fields. It travels between Android components as a Parcelable; writeToParcel and the protected
 * Parcel constructor must handle the same fields in the same order, Video's own fields first and
 * the inherited ones after. Identity is the vid: getId returns it and equals compares only it.
 */
package com.tencent.qqlive.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanvenex.video.data.jce.ImageTag;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Video extends BaseVideoItem implements Parcelable, ISegment {
    public boolean isLive = false;
    public boolean isRetry = false;
    public int paid; 	// 是否付费, 0(不需要付费), 非0(需要付费)
    public int pay_type;
    public boolean isCharge; // 是否收费视频
    public boolean isPrePlay; // 是否是试看
    public String prePlayVid; // 试看视频的vid

    public String end;
    public String start;
    public String totalTime;
    public String tips;
    public int playStatus; //是否处于缓存播放状态
    public int dhcpFlag; // 片源切换状态；0：默认值，不切换；1：需要切换片源播放
    public int saveHistory = -1; // 是否保存播放到记录 0不保存，1 保存 默认为-1 不管

    public boolean hasUhd; // 是否有四k的片源
    public int live_status;
    public String view_id;

    public String competitionId; // 比赛ID
    public String matchId;
    public String cateId;  // 集锦第一级（视频）分类id
    public String colunmId; // 频道Id
    public String menuPicUrl;

    /**
     * Starts as an empty list, but the Parcel constructor and setBottomTagList can replace it, and
     * a null list written to a parcel is read back as null.
     */
    public List<BottomTag> bottomTagList = new ArrayList<BottomTag>(); // tag列表
    public boolean hasFeature; // 是否有移动视频
    public boolean hasRequestedSubVideoInfo = false; // 是否已经请求过集锦视频的子视频
    public boolean hasRequestedBottomTagInfo = false; // 是否已经请求过标记广告角标tag信息
    public MatchCamera mMatchCamera; // 体育比赛相机
    public boolean hasExchangeVidAlready = false;
    public ReportInfo reportInfo; // 上报的用户行为数据
    /**
     * Null until filled; a null map is parcelled as count -1 and restored as null, while an empty
     * map comes back as an empty HashMap.
     */
    public Map<String, String> languageVids; // 语言包括对应的视频vid

    // 分页信息
    public int pageIndex = 0;
    public int pageSize = 0;
    public int total = 0;

    /**
     * New Videos get content type 7; the Parcel constructor does not call this and reads ctype
     * from the parcel instead.
     */
    public Video() {
        ctype = 7;
    }
    /**
     * Rebuilds a Video in exactly the order writeToParcel writes it, own fields then inherited
     * ones; each boolean is one byte where non-zero means true.
     */
    protected Video(Parcel source) {
        isLive = source.readByte() != 0;
        isRetry = source.readByte() != 0;
        end = source.readString();
        start = source.readString();
        totalTime = source.readString();
        isCharge = source.readByte() != 0;
        playStatus = source.readInt();
        tips = source.readString();
        hasUhd = source.readByte() != 0;
        saveHistory = source.readInt();
        hasFeature = source.readByte() != 0;
        competitionId = source.readString();
        matchId = source.readString();
        cateId = source.readString();
        colunmId = source.readString();
        menuPicUrl = source.readString();
        // Replaces the default empty list, and gives null when a null list was written.
        bottomTagList = source.createTypedArrayList(BottomTag.CREATOR);
        paid = source.readInt();
        pay_type = source.readInt();
        live_status = source.readInt();
        view_id = source.readString();
        // MatchCamera's class loader lets readParcelable find the class; a null camera is written
        // and read back as null.
        mMatchCamera = source.readParcelable(MatchCamera.class.getClassLoader());
        hasRequestedSubVideoInfo = source.readByte() != 0;
        hasRequestedBottomTagInfo = source.readByte() != 0;
        isPrePlay = source.readByte() != 0;
        prePlayVid = source.readString();
        hasExchangeVidAlready = source.readByte() != 0;
        // The cast holds because writeToParcel stores this exact field with writeSerializable.
        reportInfo = (ReportInfo) source.readSerializable();
        // A count of -1 marks a null map and leaves languageVids null; for example, a two-entry
        // map arrives as 2 followed by key, value, key, value and is rebuilt into a HashMap of
        // size 2.
        int nLangVideos = source.readInt();
        if (nLangVideos >= 0) {
            languageVids = new HashMap<String, String>(nLangVideos);
            for (int i = 0; i < nLangVideos; ++i) {
                String lang = source.readString();
                String vid = source.readString();
                languageVids.put(lang, vid);
            }
        }

        pageIndex = source.readInt();
        pageSize = source.readInt();
        total = source.readInt();
        ctype = source.readInt();
        videoType = source.readInt();
        opento = source.readInt();
        picType = source.readInt();
        imageTags = source.createTypedArrayList(ImageTag.CREATOR);
        cover_id = source.readString();
        vid = source.readString();
        title = source.readString();
        secondTitle = source.readString();
        horizImgUrl = source.readString();
        verticalImgUrl = source.readString();
        viewed = source.readInt();
        templateId = source.readString();
        // Unchecked cast: whatever writeSerializable stored for templateMap must come back as a
        // HashMap of strings, or this line throws ClassCastException.
        templateMap = (HashMap<String, String>) source.readSerializable();
        columnIndex = source.readInt();
        rowIndex = source.readInt();
        // Same one-byte boolean encoding as the flags above.
        isTrailer = source.readByte() == 0 ? false : true;
        vStitle = source.readString();
        payStatus = source.readInt();
    }

    /**
     * createFromParcel goes through readVideo to the protected Parcel constructor, which holds all
     * of the read order.
     */
    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {

        @Override
        public Video createFromParcel(Parcel source) {
            return readVideo(source);
        }

        @Override
        public Video[] newArray(int size) {
            return createVideoArray(size);
        }

        public Video readVideo(Parcel source) {
            return new Video(source);
        }
        public Video[] createVideoArray(int size) {
            return new Video[size];
        }
    };

    public void setIsPrePlay(boolean isPrePlay) {
        this.isPrePlay = isPrePlay;
    }
    public void setPrePlayVid(String vid) {
        prePlayVid = vid;
    }
    public void setBottomTagList(ArrayList<BottomTag> newList) {
        bottomTagList = newList;
    }

    @Override
    public String getId() {
        return vid;
    }

    public boolean isHasFeasure() {
        return hasFeature;
    }

    public void setHasFeasure(boolean hasFeature) {
        this.hasFeature = hasFeature;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public boolean isHasUhd() {
        return hasUhd;
    }

    public void setHasUhd(boolean hasUhd) {
        this.hasUhd = hasUhd;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets the inherited isTrailer flag, which is parcelled as one byte.
     */
    public void setIsTrailor(boolean isTrailer) {
        this.isTrailer = isTrailer;
    }

    public boolean isTrailor() {
        return isTrailer;
    }

    public boolean isPrePlay() {
        return isPrePlay;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int newStatus) {
        playStatus = newStatus;
    }

    public String getTips() {
        return tips;
    }
    public void setTips(String newTips) {
        tips = newTips;
    }

    public void setSaveHistory(int saveHistory) {
        this.saveHistory = saveHistory;
    }

    /**
     * payStatus is the inherited pay state, kept apart from the paid, pay_type and isCharge fields
     * declared here.
     */
    public void setPayStatus(int value) {
        payStatus = value;
    }
    public int getPayStatus() {
        return payStatus;
    }

    public String getTotalTime() {
        return totalTime;
    }
    public void setTotalTime(String time) {
        totalTime = time;
    }

    public String getMenuPicUrl() {
        return menuPicUrl;
    }
    public void setMenuPicUrl(String newUrl) {
        menuPicUrl = newUrl;
    }
    public String getColunmId() {
        return colunmId;
    }
    public void setColunmId(String colunmId) {
        this.colunmId = colunmId;
    }

    /**
     * Returns the raw int despite the boolean-style name, so callers compare it against the values
     * listed on the field.
     */
    public int isDhcpFlag() {
        return dhcpFlag;
    }
    public void setDhcpFlag(int dhcpFlag) {
        this.dhcpFlag = dhcpFlag;
    }

    /**
     * TextUtils.equals also treats two null vids as equal; every other field, cover_id and title
     * included, is ignored, and a non-Video argument is never equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean eq = false;
        if (obj instanceof Video) {
            if (TextUtils.equals(vid, ((Video) obj).vid))  {
                eq = true;
            }
        }
        return eq;
    }

    //分页
    @Override
    public int getPageSize() {
        // The ISegment getters return the stored paging fields unchanged with no range checks, so
        // a Video never given paging data reports 0 for all three.
        return pageSize;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(isLive ? (byte) 1 : (byte) 0);
        dest.writeByte(isRetry ? (byte) 1 : (byte) 0);
        dest.writeString(end);
        dest.writeString(start);
        dest.writeString(totalTime);
        dest.writeByte(isCharge ? (byte) 1 : (byte) 0);
        dest.writeInt(playStatus);
        dest.writeString(tips);
        dest.writeByte(hasUhd ? (byte) 1 : (byte) 0);
        dest.writeInt(saveHistory);
        dest.writeByte(hasFeature ? (byte) 1 : (byte) 0);
        dest.writeString(competitionId);
        dest.writeString(matchId);
        dest.writeString(cateId);
        dest.writeString(colunmId);
        dest.writeString(menuPicUrl);
        dest.writeTypedList(bottomTagList);
        dest.writeInt(paid);
        dest.writeInt(pay_type);
        dest.writeInt(live_status);
        dest.writeString(view_id);
        // writeParcelable records the object's class name so the constructor's readParcelable can
        // rebuild the right type.
        dest.writeParcelable(mMatchCamera, flags);
        dest.writeByte(hasRequestedSubVideoInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(hasRequestedBottomTagInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(isPrePlay ? (byte) 1 : (byte) 0);
        dest.writeString(prePlayVid);
        dest.writeByte(hasExchangeVidAlready ? (byte) 1 : (byte) 0);
        dest.writeSerializable(reportInfo);
        // The count goes first so the reader knows how many key/value pairs follow; -1 stands for
        // a null map, so it can be told apart from an empty one.
        dest.writeInt(languageVids == null ? -1 : languageVids.size());
        if (languageVids != null) {
            // HashMap iteration order does not matter because each key is written right before its
            // own value.
            for (Map.Entry<String, String> lvids : languageVids.entrySet()) {
                dest.writeString(lvids.getKey());
                dest.writeString(lvids.getValue());
            }
        }

        dest.writeInt(pageIndex);
        dest.writeInt(pageSize);
        dest.writeInt(total);
        dest.writeInt(ctype);
        dest.writeInt(videoType);
        dest.writeInt(opento);
        dest.writeInt(picType);
        dest.writeTypedList(imageTags);
        dest.writeString(cover_id);
        dest.writeString(vid);
        dest.writeString(title);
        dest.writeString(secondTitle);
        dest.writeString(horizImgUrl);
        dest.writeString(verticalImgUrl);
        dest.writeInt(viewed);
        dest.writeString(templateId);
        // Written with Java serialization, which is why the constructor reads it back with a cast.
        dest.writeSerializable(templateMap);
        dest.writeInt(columnIndex);
        dest.writeInt(rowIndex);
        dest.writeByte(isTrailer ? (byte) 1 : (byte) 0);
        dest.writeString(vStitle);
        // payStatus must stay the last value written, matching the constructor's last read.
        dest.writeInt(payStatus);
    }
}
