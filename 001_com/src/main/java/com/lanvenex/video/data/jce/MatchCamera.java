/*
 * A parcelable camera-position model, built from the tvVideoSuper MatchCamera reply through
 * from(). from() copies the reply's fields, derives isFree as the opposite of isPay and builds
 * bottomTags through TvVideoUtils. The parcel constructor reads fields in the same order
 * writeToParcel writes them, including the BottomTag list as a typed list. equals and hashCode
 * cover position, name, picUrl, isPay, rank, isFree, streamId and viewId, but not bottomTags,
 * main_camera or can_play.
 */
package com.lanvenex.video.data.jce;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.List;

public class MatchCamera implements Parcelable {

	public static MatchCamera from(com.lanvenex.video.data.jce.tvVideoSuper.MatchCamera camera) {
		MatchCamera matchCamera = new MatchCamera();
		matchCamera.position = camera.position;
		matchCamera.name = camera.name;
		matchCamera.picUrl = camera.pic;
		// isPay becomes 1 or 0, and XOR with 1 flips it. A paid camera gets isPay 1 and isFree 0,
		// and a free one gets isPay 0 and isFree 1.
		matchCamera.isFree = (matchCamera.isPay = camera.isPay ? 1 : 0) ^ 1;
		matchCamera.bottomTags = TvVideoUtils.toBottomTags(camera.squareImgtag);
		matchCamera.streamId = camera.streamId;//设置机位id
		matchCamera.viewId = camera.viewId;//设置观景机id

		return matchCamera;
	}

	public static final Creator<MatchCamera> CREATOR = new Creator<MatchCamera>() {
		@Override
		public MatchCamera createFromParcel(Parcel in) {
			return new MatchCamera(in);
		}

		@Override
		public MatchCamera[] newArray(int size) {
			return new MatchCamera[size];
		}
	};

	public String position;
	public String name;
	public String picUrl;
	public int isPay = 0;
	/**
	 * from() leaves rank, main_camera and can_play at their default 0.
	 */
	public int rank = 0;

	public List<BottomTag> bottomTags = new ArrayList<>();
	public int isFree = 0;
	public String streamId; //机位id
	public String viewId;//观影机id
	public int main_camera;//1: 主机位
	public int can_play;//1: 有权限播放

	/**
	 * Two cameras that differ only in bottomTags, main_camera or can_play compare equal and hash
	 * alike, since hashCode uses the same eight fields.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MatchCamera that = (MatchCamera) o;

		if (isPay != that.isPay) return false;
		if (rank != that.rank) return false;
		if (isFree != that.isFree) return false;
		if (position != null ? !position.equals(that.position) : that.position != null)
			return false;
		if (name != null ? !name.equals(that.name) : that.name != null) return false;
		if (picUrl != null ? !picUrl.equals(that.picUrl) : that.picUrl != null) return false;
		if (viewId != null ? !viewId.equals(that.viewId) : that.viewId != null) return false;
		return streamId != null ? streamId.equals(that.streamId) : that.streamId == null;
	}

	@Override
	public int hashCode() {
		int result = position != null ? position.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (picUrl != null ? picUrl.hashCode() : 0);
		result = 31 * result + isPay;
		result = 31 * result + rank;
		result = 31 * result + isFree;
		result = 31 * result + (streamId != null ? streamId.hashCode() : 0);
		result = 31 * result + (viewId != null ? viewId.hashCode() : 0);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(position);
		dest.writeString(name);
		dest.writeString(picUrl);
		dest.writeInt(isPay);
		dest.writeInt(rank);
		// Pairs with createTypedArrayList(BottomTag.CREATOR) in the constructor. BottomTag parcels
		// only text, type and priority, so picUrl, width and height come back as defaults.
		dest.writeTypedList(bottomTags);
		dest.writeInt(isFree);
		dest.writeString(streamId);
		dest.writeString(viewId);
		dest.writeInt(main_camera);
		dest.writeInt(can_play);
	}

	public MatchCamera() {

	}

	protected MatchCamera(Parcel in) {
		position = in.readString();
		name = in.readString();
		picUrl = in.readString();
		isPay = in.readInt();
		rank = in.readInt();
		bottomTags = in.createTypedArrayList(BottomTag.CREATOR);
		this.isFree = in.readInt();
		this.streamId = in.readString();
		this.viewId = in.readString();
		this.main_camera = in.readInt();
		this.can_play = in.readInt();
	}
}
