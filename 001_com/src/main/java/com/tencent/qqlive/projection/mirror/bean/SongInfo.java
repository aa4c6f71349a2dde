/*
 * Holds metadata for one audio track (album, artist, lyrics, duration and a pts timestamp) and
 * carries it across processes through Parcel. Instances sort by pts, while equality looks only at
 * the artist. Album, artist and lyrics start with placeholder or empty text, and their setters
 * keep that text when given null or empty input.
 */
package com.tencent.qqlive.projection.mirror.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SongInfo implements Parcelable, Comparable {

	private String mAlbum = "未知专辑";
	private String mArtist = "未知音频";

	private String mLyrics = "";
	private long mDuration;
	
	private long mPts;

	@Override
	public int compareTo(Object o) {
		// Any other type, including null, compares as 0, so it counts as equal in sort order.
		if (o instanceof SongInfo) {
			// The long pts values are compared directly, so the sign of the result holds for any
			// difference between them.
			return Long.compare(mPts, ((SongInfo) o).mPts);
		}
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		SongInfo songInfo = (SongInfo) o;
		// Two songs with the same artist are equal even when album, lyrics, duration or pts
		// differ.
		return TextUtils.equals(mArtist, songInfo.mArtist);
	}

	public String getAlbum() {
		return mAlbum;
	}

	public String getArtist() {
		return mArtist;
	}

	public long getDuration() {
		return mDuration;
	}

	public String getLyrics() {
		return mLyrics;
	}

	public long getPts() {
		return mPts;
	}

	public void setAlbum(String album) {
		// TextUtils.isEmpty is true for both null and "", so either input leaves the current value
		// in place.
		if (TextUtils.isEmpty(album)) {
			return;
		}
		this.mAlbum = album;
	}

	public void setArtist(String artist) {
		if (TextUtils.isEmpty(artist)) {
			return;
		}
		this.mArtist = artist;
	}

	public void setDuration(long duration) {
		this.mDuration = duration;
	}

	public void setLyrics(String lyrics) {
		if (TextUtils.isEmpty(lyrics)) {
			return;
		}
		this.mLyrics = lyrics;
	}

	public void setPts(long pts) {
		this.mPts = pts;
	}

	@Override
	public String toString() {
		return "AudioInfo{" +
				"mAlbum='" + mAlbum + '\'' +
				", mArtist='" + mArtist + '\'' +
				", mLyrics='" + mLyrics + '\'' +
				", mDuration=" + mDuration +
				", mPts=" + mPts +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel reads values back by position, so this order must match the Parcel constructor
		// exactly, and swapping two lines on one side shifts every later field.
		dest.writeString(this.mAlbum);
		dest.writeString(this.mArtist);
		dest.writeString(this.mLyrics);
		dest.writeLong(this.mDuration);
		dest.writeLong(this.mPts);
	}

	public SongInfo() {
	}

	/**
	 * Reads the five fields in the same order that writeToParcel wrote them.
	 */
	protected SongInfo(Parcel in) {
		this.mAlbum = in.readString();
		this.mArtist = in.readString();
		this.mLyrics = in.readString();
		this.mDuration = in.readLong();
		this.mPts = in.readLong();
	}

	public static final Parcelable.Creator<SongInfo> CREATOR = new Parcelable.Creator<SongInfo>() {
		@Override
		public SongInfo createFromParcel(Parcel source) {
			return new SongInfo(source);
		}

		@Override
		public SongInfo[] newArray(int size) {
			return new SongInfo[size];
		}
	};
}
