/*
 * Holds one album's descriptive, pricing and trailer details on top of the shared video-item
 * fields, and passes it between Android components as a Parcelable. writeToParcel and
 * CREATOR.readAlbum form a pair that must list the same fields in the same order, because a Parcel
 * stores values with no field names. Each text field is written with null replaced by an empty
 * string, so after a round trip a null field comes back as an empty string.
 */
package com.tencent.qqlive.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Album extends BaseVideoItem implements Parcelable
{
	// 付费的状态，枚举值
    public int paid = PAIDED;		// 是否付费, 0(不需要付费), 非0(需要付费)
	/**
	 * These two constants are the named values of paid; the field comment counts any non-zero
	 * value as needing payment.
	 */
	public static final int NOT_PAID = 0;
	public static final int PAIDED = 1;
	public String actors;			// 主要演员名
	public String area; 			// 地区
	public String tactor; 			// 演员列表
	public String directors; 		// 导演
	public String edition;			// 长片\预告片区分的标识
	public String score;			// 分数
	public String brief;			//简介
	public String firstVid;			//首个大头贴videoid
	public String imdb;

	public int orderValidDay;		// 付费单集的有效时长
	public int payExpireType;		// 付费信息过期方式，0:不自动过期，1自动过期
	public String payExprieTime;    // 最晚过期时间
	public int singlePrice;		    // 此影片单集价格，单位：分
	public String year; 		// 年代
	public String timelong; 	// 片长
	public String subType; 		//二级分类

	public boolean isDrm; 

	public String checkuptime;	//体检时间
	public String epnum; 		//总集数
	public String publishdate; 	//上映时间

	public boolean isSSeries = false;
	public int vipPrice;		// VIP用户 单集价格，单位：分

	public String s_pic_url; //专辑封面图

	public String trailerVid; //预告片的vid
	public String trailerTitle; // 预告片title
	public boolean isTrailorCover;

    /**
     * Drops the inherited image tags and sets content type 0; ctype is not parcelled, so an Album
     * rebuilt by readAlbum also gets 0 from this constructor.
     */
    public Album() {
        imageTags = null;
        ctype = 0;
    }

	@Override
	public String getId() {
		return cover_id;
	}

	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actors == null ? "" : actors);
        dest.writeString(area == null ? "" : area);
        dest.writeString(tactor == null ? "" : tactor);
        dest.writeString(directors == null ? "" : directors);
        dest.writeString(edition == null ? "" : edition);
        dest.writeString(score == null ? "" : score);
        dest.writeString(brief == null ? "" : brief);
        dest.writeString(firstVid == null ? "" : firstVid);
        dest.writeString(imdb == null ? "" : imdb);
        // payStatus is the inherited pay state, not the paid field declared above.
        dest.writeInt(payStatus);
        dest.writeInt(orderValidDay);
        dest.writeInt(payExpireType);
        dest.writeString(payExprieTime == null ? "" : payExprieTime);
        dest.writeInt(singlePrice);
        dest.writeInt(vipPrice);
        dest.writeString(year == null ? "" : year);
        dest.writeString(timelong == null ? "" : timelong);
        dest.writeInt(isDrm ? 1 : 0);
        dest.writeString(subType == null ? "" : subType);
        dest.writeString(checkuptime == null ? "" : checkuptime);
        dest.writeString(epnum == null ? "" : epnum);
        dest.writeString(publishdate == null ? "" : publishdate);
        dest.writeInt(isSSeries ? 1 : 0);
        // trailerTitle and isTrailorCover follow trailerVid.
        dest.writeString(s_pic_url == null ? "" : s_pic_url);
        dest.writeString(trailerVid == null ? "" : trailerVid);
        dest.writeString(trailerTitle == null ? "" : trailerTitle);
        dest.writeInt(isTrailorCover ? 1 : 0);
        dest.writeString(cover_id == null ? "" : cover_id);
        dest.writeString(vid == null ? "" : vid);
        dest.writeString(title == null ? "" : title);
        dest.writeString(secondTitle == null ? "" : secondTitle);
    }

    /**
     * Android looks up this static field to rebuild Albums; both callbacks delegate to the helper
     * methods below.
     */
    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {

        @Override
        public Album createFromParcel(Parcel source) {
            return readAlbum(source);
        }

        @Override
        public Album[] newArray(int size) {
            return createAlbumArray(size);
        }

        // Reads values in exactly the order writeToParcel wrote them; adding or moving a field on
        // one side only would shift every later read onto the wrong field.
        public Album readAlbum(Parcel source) {
            Album album = new Album();
            album.actors = source.readString();
            album.area = source.readString();
            album.tactor = source.readString();
            album.directors = source.readString();
            album.edition = source.readString();
            album.score = source.readString();
            album.brief = source.readString();
            album.firstVid = source.readString();
            album.imdb = source.readString();
            album.payStatus = source.readInt();
            album.orderValidDay = source.readInt();
            album.payExpireType = source.readInt();
            album.payExprieTime = source.readString();
            album.singlePrice = source.readInt();
            album.vipPrice = source.readInt();
            album.year = source.readString();
            album.timelong = source.readString();
            album.isDrm = (source.readInt() > 0);
            album.subType = source.readString();
            album.checkuptime = source.readString();
            album.epnum = source.readString();
            album.publishdate = source.readString();
            album.isSSeries = (source.readInt() > 0 ? true : false);
            album.s_pic_url = source.readString();
            album.trailerVid = source.readString();
            album.trailerTitle = source.readString();
            album.isTrailorCover = (source.readInt() > 0);
            album.cover_id = source.readString();
            album.vid = source.readString();
            album.title = source.readString();
            album.secondTitle = source.readString();
            return album;
        }

        // Gives an array of nulls of the requested size for the Parcel machinery to fill.
        public Album[] createAlbumArray(int size) {
            return new Album[size];
        }
    };

}
