/*
 * Describes one video with string fields vid, title, subTitle and pic_332x187 and the int fields
 * timelongSec and positive_trailer, encoded at tags 0 to 5. vid and title are always written and
 * read as required. subTitle and pic_332x187 are written only when non-null and read as optional.
 * Both ints are always written but read as optional, with their current values as the fallback.
 * Setters notify observers, and update applies only the fields that differ.
 */
package com.lanvenex.video.data.jce.timeRestrictedFreeMovie;

import com.lanvenex.video.PropertyIds;
import com.tencent.qqlivetv.arch.observable.ObservableJceStruct;

public final class VideoInfo extends ObservableJceStruct
		implements Cloneable {
	public String vid = "";
	public String title = "";
	public String subTitle = "";
	public int timelongSec = 0;
	public String pic_332x187 = "";
	public int positive_trailer = 0;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof com.lanvenex.video.data.jce.timeRestrictedFreeMovie.VideoInfo)) {
			return false;
		}
		// The type check above covers null and other classes, so the cast below is safe and they
		// return false.
		com.lanvenex.video.data.jce.timeRestrictedFreeMovie.VideoInfo other = (com.lanvenex.video.data.jce.timeRestrictedFreeMovie.VideoInfo) o;
		return
			com.qq.taf.jce.JceUtil.equals(this.vid, other.vid)

		&&	com.qq.taf.jce.JceUtil.equals(this.title, other.title)

		&&	com.qq.taf.jce.JceUtil.equals(this.subTitle, other.subTitle)

		&&	com.qq.taf.jce.JceUtil.equals(this.timelongSec, other.timelongSec)

		&&	com.qq.taf.jce.JceUtil.equals(this.pic_332x187, other.pic_332x187)

		&&	com.qq.taf.jce.JceUtil.equals(this.positive_trailer, other.positive_trailer)
				;
	}

	public VideoInfo() {

	}

	/**
	 * Stores the arguments as given, with no null checks.
	 */
	public VideoInfo(String vid, String title, String subTitle, int timelongSec, String pic_332x187, int positive_trailer) {
		this.vid = vid;
		this.title = title;
		this.subTitle = subTitle;
		this.timelongSec = timelongSec;
		this.pic_332x187 = pic_332x187;
		this.positive_trailer = positive_trailer;
	}

	@Override
	public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
		// vid and title go out unconditionally because readFrom requires tags 0 and 1.
		_os.write(vid, 0);
		_os.write(title, 1);
		// A null subTitle or pic_332x187 is left out of the output, and readFrom treats those tags
		// as optional.
		if(null != this.subTitle) {
			_os.write(subTitle, 2);
		}
		// The int fields cannot be null, so they are always written even though readFrom does not
		// require them.
		_os.write(timelongSec, 3);
		if(null != this.pic_332x187) {
			_os.write(pic_332x187, 4);
		}
		_os.write(positive_trailer, 5);
	}

	@Override
	public void readFrom(com.qq.taf.jce.JceInputStream _is) {
		this.vid = _is.readString(0, true);
		this.title = _is.readString(1, true);
		this.subTitle = _is.readString(2, false);
		// The current field value is passed as the fallback, so an absent tag keeps whatever value
		// the instance already holds, such as 0 on a fresh object.
		this.timelongSec = _is.read(this.timelongSec, 3, false);
		this.pic_332x187 = _is.readString(4, false);
		this.positive_trailer = _is.read(this.positive_trailer, 5, false);
	}

	public String className() {
		return "TimeRestrictedFreeMovie.VideoInfo";
	}

	public String fullClassName() {
		return "com.lanvenex.video.data.jce.TimeRestrictedFreeMovie.VideoInfo";
	}

	public String getVid() {
		return this.vid;
	}

	public String getTitle() {
		return this.title;
	}

	public String getSubTitle() {
		return this.subTitle;
	}

	public int getTimelongSec() {
		return this.timelongSec;
	}

	public String getPic_332x187() {
		return this.pic_332x187;
	}

	public int getPositive_trailer() {
		return this.positive_trailer;
	}

	public void setVid(String vid) {
		this.vid = vid;
		// vid and title notify with named PropertyIds constants, while the other setters pass
		// literal ids; either way, observers match on the id.
		notifyPropertyChanged(PropertyIds.vid);
	}
	
	public void setTitle(String title) {
		this.title = title;
		notifyPropertyChanged(PropertyIds.title);
	}
	
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
		notifyPropertyChanged(93);
	}
	
	public void setTimelongSec(int timelongSec) {
		this.timelongSec = timelongSec;
		notifyPropertyChanged(96);
	}
	
	public void setPic_332x187(String pic_332x187) {
		this.pic_332x187 = pic_332x187;
		notifyPropertyChanged(78);
	}
	
	public void setPositive_trailer(int positive_trailer) {
		this.positive_trailer = positive_trailer;
		notifyPropertyChanged(79);
	}

	/**
	 * A null argument does nothing. Otherwise each field is compared with JceUtil.equals, and only
	 * mismatches go through their setters. For example, when only timelongSec differs, exactly one
	 * notification fires, for id 96.
	 */
	public void update(VideoInfo other) {
		if (other == null) {
			return;
		}
		if (!com.qq.taf.jce.JceUtil.equals(other.vid, this.vid)) {
			setVid(other.vid);
		}
		if (!com.qq.taf.jce.JceUtil.equals(other.title, this.title)) {
			setTitle(other.title);
		}
		if (!com.qq.taf.jce.JceUtil.equals(other.subTitle, this.subTitle)) {
			setSubTitle(other.subTitle);
		}
		if (!com.qq.taf.jce.JceUtil.equals(other.timelongSec, this.timelongSec)) {
			setTimelongSec(other.timelongSec);
		}
		if (!com.qq.taf.jce.JceUtil.equals(other.pic_332x187, this.pic_332x187)) {
			setPic_332x187(other.pic_332x187);
		}
		if (!com.qq.taf.jce.JceUtil.equals(other.positive_trailer, this.positive_trailer)) {
			setPositive_trailer(other.positive_trailer);
		}
	}



}
