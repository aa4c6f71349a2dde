/*
 * A parcelable album item built on PayInfo. It adds display, cover and play fields, and parcels
 * them in one fixed order that createFromParcel reads back, together with the inherited title,
 * payStatus, id and parentId. Null strings are written as empty strings and booleans as 1 or 0.
 * attachedData, itemType, pageIndex, typeId and columnType are not written, so a read-back copy
 * holds their defaults. The subclasses shown set itemType in their constructors, to 4, 5 and 6.
 */
package com.lanvenex.video.data.jce;

import android.os.Parcel;
import android.os.Parcelable;

import app.cover.PayInfo;

public class Album extends PayInfo implements Parcelable {
    public String name;
    public String extra;
    /** Data the list attaches to the item; not parcelled. */
    public Object attachedData;
    /** 0 album, 4 variety, 5 album detail, 6 column detail; not parcelled. */
    public int itemType;
    // the title field is Episode's, so base-typed readers (getTitle, getPromptText) see the same one
    public String subtitle;
    public String imageUrl;
    public String horizontalImageUrl;
    public String description;
    public String director;
    public String actors;
    public String area;
    public String publishYear;
    public int episodeCount;
    public int latestEpisode;
    public String score;
    public int playCount;
    public int duration;
    public String category;
    public String language;
    public boolean isFinished;
    public String updateInfo;
    public String focusText;
    public String tagText;
    public String backgroundUrl;
    public boolean isVip;
    public String markUrl;
    public String reportInfo;
    /**
     * Starts at 1 and is not parcelled, so a parcelled copy restarts at 1.
     */
    public int pageIndex = 1;
    // The cover type (c_type) of an album detail and the column type of a column detail, moved
    // here from AlbumDetail and ColumnDetail so that the window-player TvPlayerPresenter reads them
    // from any detail reply (VideoDetailRequest and DetailInfoRequest fill them); not parcelled.
    public int typeId;
    public int columnType;

    /**
     * createFromParcel always builds a plain Album, so a subclass sent through this creator comes
     * back with only Album's parcelled fields and itemType 0.
     */
    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {

        @Override
        public Album createFromParcel(Parcel in) {
            Album t = new Album();
            // Each read must match the write at the same position in writeToParcel. Moving one
            // field shifts every later value, for example a string read where an int was written.
            t.title = in.readString();
            t.subtitle = in.readString();
            t.imageUrl = in.readString();
            t.horizontalImageUrl = in.readString();
            t.description = in.readString();
            t.director = in.readString();
            t.actors = in.readString();
            t.area = in.readString();
            t.publishYear = in.readString();
            t.payStatus = in.readInt();
            t.episodeCount = in.readInt();
            t.latestEpisode = in.readInt();
            t.score = in.readString();
            t.playCount = in.readInt();
            t.duration = in.readInt();
            t.category = in.readString();
            t.language = in.readString();
            // Any positive int reads as true, and writeToParcel only ever writes 1 or 0.
            t.isFinished = in.readInt() > 0;
            t.updateInfo = in.readString();
            t.focusText = in.readString();
            t.tagText = in.readString();
            t.backgroundUrl = in.readString();
            t.isVip = in.readInt() > 0;
            t.markUrl = in.readString();
            t.reportInfo = in.readString();
            t.id = in.readString();
            t.name = in.readString();
            t.parentId = in.readString();
            t.extra = in.readString();
            return t;
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }

    };

    /**
     * Sets the same values the fields already default to. The subclass constructors run after it
     * and set their own itemType.
     */
    public Album()
    {
        attachedData = null;
        itemType = 0;
    }

    @Override
    public String getVid() {
        return this.id;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing "" for null means a round trip turns null into "", so code that tests for null
        // sees a different value on the copy.
        dest.writeString(title == null ? "" : title);
        dest.writeString(subtitle == null ? "" : subtitle);
        dest.writeString(imageUrl == null ? "" : imageUrl);
        dest.writeString(horizontalImageUrl == null ? "" : horizontalImageUrl);
        dest.writeString(description == null ? "" : description);
        dest.writeString(director == null ? "" : director);
        dest.writeString(actors == null ? "" : actors);
        dest.writeString(area == null ? "" : area);
        dest.writeString(publishYear == null ? "" : publishYear);
        dest.writeInt(payStatus);
        dest.writeInt(episodeCount);
        dest.writeInt(latestEpisode);
        dest.writeString(score == null ? "" : score);
        dest.writeInt(playCount);
        dest.writeInt(duration);
        dest.writeString(category == null ? "" : category);
        dest.writeString(language == null ? "" : language);
        dest.writeInt(isFinished ? 1 : 0);
        dest.writeString(updateInfo == null ? "" : updateInfo);
        dest.writeString(focusText == null ? "" : focusText);
        dest.writeString(tagText == null ? "" : tagText);
        dest.writeString(backgroundUrl == null ? "" : backgroundUrl);
        dest.writeInt(isVip ? 1 : 0);
        dest.writeString(markUrl == null ? "" : markUrl);
        dest.writeString(reportInfo == null ? "" : reportInfo);
        dest.writeString(id == null ? "" : id);
        dest.writeString(name == null ? "" : name);
        dest.writeString(parentId == null ? "" : parentId);
        dest.writeString(extra == null ? "" : extra);
    }
}
