package com.lanvenex.video.data.jce;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The Parcelable and Serializable forms both carry text, type and priority.
 */
public class BottomTag implements Parcelable, Serializable {

	public String text;
	public int type;
	public int priority;
	// Not parcelled: the picture tag's url and size (SubVideoRequest fills them), else their defaults.
	public String picUrl;
	public int width;
	public int height;

	/**
	 * The raw Creator type still works with createTypedArrayList, which MatchCamera uses to read a
	 * list of tags.
	 */
	public static final Creator CREATOR = new Creator() {
		@Override
		public BottomTag createFromParcel(Parcel in) {
			return new BottomTag(in);
		}

		@Override
		public BottomTag[] newArray(int size) {
			return new BottomTag[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null text is written as "", so after a parcel round trip it compares equal to an empty
		// tag but not to a null one.
		dest.writeString(text == null ? "" : text);
		dest.writeInt(type);
		dest.writeInt(priority);
	}

	/**
	 * equals and hashCode both use text, type and priority, so equal tags hash alike in hash-based
	 * collections.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		BottomTag bottomTag = (BottomTag) o;

		if (type != bottomTag.type) return false;
		if (priority != bottomTag.priority) return false;
		return text != null ? text.equals(bottomTag.text) : bottomTag.text == null;
	}

	@Override
	public int hashCode() {
		int result = text != null ? text.hashCode() : 0;
		result = 31 * result + type;
		result = 31 * result + priority;
		return result;
	}

	public BottomTag(Parcel in) {
		text = in.readString();
		type = in.readInt();
		priority = in.readInt();
	}

	public BottomTag() {

	}
}
