/*
 * Carries the display data of one horizontal picture view and maps it to and from Jce tags 0
 * through 12, read and written in ascending order. All tags are optional. readFrom keeps
 * picViewType's current value when tag 0 is missing and returns null for any other missing tag.
 * writeTo always emits picViewType and skips null fields.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class HPicViewInfo extends JceStruct {

	private static final long serialVersionUID = 0L;
	static int cache_picViewType;
	static ArrayList<OttTag> cache_ottTags;

	static {
		// The sample OttTag tells the Jce reader the element type of the tag 5 list.
		cache_ottTags = new ArrayList<OttTag>();
		OttTag init_ottTags_tmp = new OttTag();
		cache_ottTags.add(init_ottTags_tmp);
	}

	static ArrayList<String> cache_updateTexts;

	static {
		// A sample String element marks tag 7 as a list of strings, and cache_actors plays the
		// same role for tag 9.
		cache_updateTexts = new ArrayList<String>();
		String init_updateTexts_tmp = "";
		cache_updateTexts.add(init_updateTexts_tmp);
	}

	static ArrayList<String> cache_actors;

	static {
		cache_actors = new ArrayList<String>();
		String init_actors_tmp = "";
		cache_actors.add(init_actors_tmp);
	}

	/**
	 * Tags 10 and 11 get two distinct TypedTags templates.
	 */
	static TypedTags cache_firstTypeTags = new TypedTags();
	static TypedTags cache_secondTypeTags = new TypedTags();

	/**
	 * Written on every writeTo even when 0, so a reader always finds tag 0 in output from this
	 * class.
	 */
	public int picViewType = 0;
	public String pic = "";
	public String mainText = "";
	public String secondaryText = "";
	public String thirdaryText = "";
	public ArrayList<OttTag> ottTags = null;
	public String subPic = "";
	public ArrayList<String> updateTexts = null;
	public String picColorMark = "";
	public ArrayList<String> actors = null;
	public TypedTags firstTypeTags = null;
	public TypedTags secondTypeTags = null;
	public String fourthText = "";

	public HPicViewInfo() {
	}

	/**
	 * Each field is replaced on read. Apart from picViewType, a field absent from the stream
	 * becomes null rather than keeping an earlier value.
	 */
	public void readFrom(JceInputStream _is) {
		this.picViewType = _is.read(this.picViewType, 0, false);
		this.pic = _is.readString(1, false);
		this.mainText = _is.readString(2, false);
		this.secondaryText = _is.readString(3, false);
		this.thirdaryText = _is.readString(4, false);
		this.ottTags = (ArrayList) _is.read(cache_ottTags, 5, false);
		this.subPic = _is.readString(6, false);
		this.updateTexts = (ArrayList) _is.read(cache_updateTexts, 7, false);
		this.picColorMark = _is.readString(8, false);
		this.actors = (ArrayList) _is.read(cache_actors, 9, false);
		this.firstTypeTags = (TypedTags) _is.read(cache_firstTypeTags, 10, false);
		this.secondTypeTags = (TypedTags) _is.read(cache_secondTypeTags, 11, false);
		this.fourthText = _is.readString(12, false);
	}

	/**
	 * The null checks make null fields vanish from the output. Since readFrom turns a missing tag
	 * into null, a null field survives a round trip, while an empty string is written and read
	 * back as empty.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.picViewType, 0);
		if (this.pic != null) {
			_os.write(this.pic, 1);
		}
		if (this.mainText != null) {
			_os.write(this.mainText, 2);
		}
		if (this.secondaryText != null) {
			_os.write(this.secondaryText, 3);
		}
		if (this.thirdaryText != null) {
			_os.write(this.thirdaryText, 4);
		}
		if (this.ottTags != null) {
			_os.write(this.ottTags, 5);
		}
		if (this.subPic != null) {
			_os.write(this.subPic, 6);
		}
		if (this.updateTexts != null) {
			_os.write(this.updateTexts, 7);
		}
		if (this.picColorMark != null) {
			_os.write(this.picColorMark, 8);
		}
		if (this.actors != null) {
			_os.write(this.actors, 9);
		}
		if (this.firstTypeTags != null) {
			_os.write(this.firstTypeTags, 10);
		}
		if (this.secondTypeTags != null) {
			_os.write(this.secondTypeTags, 11);
		}
		if (this.fourthText != null) {
			_os.write(this.fourthText, 12);
		}
	}

	/**
	 * Assigns the arguments as given. Passing null for any object argument makes writeTo omit that
	 * tag.
	 */
	public HPicViewInfo(int picViewType, String pic, String mainText, String secondaryText, String thirdaryText,
			ArrayList<OttTag> ottTags, String subPic, ArrayList<String> updateTexts, String picColorMark,
			ArrayList<String> actors, TypedTags firstTypeTags, TypedTags secondTypeTags, String fourthText) {
		this.picViewType = picViewType;
		this.pic = pic;
		this.mainText = mainText;
		this.secondaryText = secondaryText;
		this.thirdaryText = thirdaryText;
		this.ottTags = ottTags;
		this.subPic = subPic;
		this.updateTexts = updateTexts;
		this.picColorMark = picColorMark;
		this.actors = actors;
		this.firstTypeTags = firstTypeTags;
		this.secondTypeTags = secondTypeTags;
		this.fourthText = fourthText;
	}
}
