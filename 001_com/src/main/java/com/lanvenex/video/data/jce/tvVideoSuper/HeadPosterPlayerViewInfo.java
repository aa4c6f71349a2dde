/*
 * Holds the data for a head poster player view and converts it to and from Jce tags 0 through 11
 * in ascending order. Every tag is optional. subType keeps its current value when tag 0 is absent,
 * while a missing string, struct or list tag reads as null. writeTo always writes subType and
 * omits any null field, so null fields read back as null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoStyle.Pic;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class HeadPosterPlayerViewInfo extends JceStruct {

	private static final long serialVersionUID = 0L;
	static int cache_subType;
	static Pic cache_mainTextPic = new Pic();
	/**
	 * Tags 5, 6 and 11 each have their own TypedTags template, though all three decode the same
	 * type.
	 */
	static TypedTags cache_unfocusTypeTags = new TypedTags();
	static TypedTags cache_focusTypeTags = new TypedTags();
	static PlayableID cache_playableID = new PlayableID();
	static ArrayList<OttTag> cache_ottTags;

	static {
		// The single sample OttTag gives the reader the element type for the tag 8 list.
		cache_ottTags = new ArrayList<OttTag>();
		OttTag init_ottTags_tmp = new OttTag();
		cache_ottTags.add(init_ottTags_tmp);
	}

	static FallbackPosterPic cache_fallbackPoster = new FallbackPosterPic();
	static TypedTags cache_typedTags = new TypedTags();

	public int subType = 0;
	public String posterUrl = "";
	public Pic mainTextPic = null;
	public String mainTitle = "";
	public String secondTitle = "";
	public TypedTags unfocusTypeTags = null;
	public TypedTags focusTypeTags = null;
	public PlayableID playableID = null;
	public ArrayList<OttTag> ottTags = null;
	public FallbackPosterPic fallbackPoster = null;
	public String maskFgColor = "";
	public TypedTags typedTags = null;

	public HeadPosterPlayerViewInfo() {
	}

	/**
	 * Order matters here: the stream scans forward, so reading a higher tag first would skip past
	 * the lower ones.
	 */
	public void readFrom(JceInputStream _is) {
		this.subType = _is.read(this.subType, 0, false);
		this.posterUrl = _is.readString(1, false);
		this.mainTextPic = (Pic) _is.read(cache_mainTextPic, 2, false);
		this.mainTitle = _is.readString(3, false);
		this.secondTitle = _is.readString(4, false);
		this.unfocusTypeTags = (TypedTags) _is.read(cache_unfocusTypeTags, 5, false);
		this.focusTypeTags = (TypedTags) _is.read(cache_focusTypeTags, 6, false);
		this.playableID = (PlayableID) _is.read(cache_playableID, 7, false);
		this.ottTags = (ArrayList) _is.read(cache_ottTags, 8, false);
		// A missing tag 9 leaves fallbackPoster null, replacing any earlier value.
		this.fallbackPoster = (FallbackPosterPic) _is.read(cache_fallbackPoster, 9, false);
		this.maskFgColor = _is.readString(10, false);
		this.typedTags = (TypedTags) _is.read(cache_typedTags, 11, false);
	}

	/**
	 * subType goes out even when 0, and the other eleven fields are checked for null first.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.subType, 0);
		if (this.posterUrl != null) {
			_os.write(this.posterUrl, 1);
		}
		if (this.mainTextPic != null) {
			_os.write(this.mainTextPic, 2);
		}
		if (this.mainTitle != null) {
			_os.write(this.mainTitle, 3);
		}
		if (this.secondTitle != null) {
			_os.write(this.secondTitle, 4);
		}
		if (this.unfocusTypeTags != null) {
			_os.write(this.unfocusTypeTags, 5);
		}
		if (this.focusTypeTags != null) {
			_os.write(this.focusTypeTags, 6);
		}
		if (this.playableID != null) {
			_os.write(this.playableID, 7);
		}
		if (this.ottTags != null) {
			_os.write(this.ottTags, 8);
		}
		if (this.fallbackPoster != null) {
			_os.write(this.fallbackPoster, 9);
		}
		if (this.maskFgColor != null) {
			_os.write(this.maskFgColor, 10);
		}
		if (this.typedTags != null) {
			_os.write(this.typedTags, 11);
		}
	}

	/**
	 * Stores each argument by reference. A null argument makes writeTo leave out that tag; for
	 * example, a null playableID means no tag 7 in the output.
	 */
	public HeadPosterPlayerViewInfo(int subType, String posterUrl, Pic mainTextPic, String mainTitle,
			String secondTitle, TypedTags unfocusTypeTags, TypedTags focusTypeTags, PlayableID playableID,
			ArrayList<OttTag> ottTags, FallbackPosterPic fallbackPoster, String maskFgColor, TypedTags typedTags) {
		this.subType = subType;
		this.posterUrl = posterUrl;
		this.mainTextPic = mainTextPic;
		this.mainTitle = mainTitle;
		this.secondTitle = secondTitle;
		this.unfocusTypeTags = unfocusTypeTags;
		this.focusTypeTags = focusTypeTags;
		this.playableID = playableID;
		this.ottTags = ottTags;
		this.fallbackPoster = fallbackPoster;
		this.maskFgColor = maskFgColor;
		this.typedTags = typedTags;
	}
}
