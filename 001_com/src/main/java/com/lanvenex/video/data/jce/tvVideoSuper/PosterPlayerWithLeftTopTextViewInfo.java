/*
 * Holds the display data for one poster-player item and converts it to and from the JCE tagged
 * binary format. readFrom pulls each field by its numeric tag, 0 to 11, and treats every tag as
 * optional. writeTo emits the same tags in the same ascending order, skipping any object field
 * that is null, while the int subType is always written. The static cache_ objects serve only as
 * type prototypes handed to the input stream, so it knows what to build for the struct and list
 * fields.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class PosterPlayerWithLeftTopTextViewInfo extends JceStruct
{
	private static final long serialVersionUID = 0L;
	// 对应的子类型
	public int subType = 0;
	// 主海报
	public String posterUrl = "";
	// 主标题
	public String mainTitle = "";
	// 副标题
	public String secondTitle = "";
	// 差分标签
	public TypedTags typedTags = null;
	public ArrayList<OttTag> ottTags = null;
	// 播放状态描述
	public String onlinePrompt = "";
	// 三级文案
	public String thirdaryText = "";
	// 海报上icon的MaskFgColor
	public String maskFgColor = "";
	// 用于播放的id
	public PlayableID playableID = null;
	public String actionTips = "";
	public String reversedTips = "";

	public PosterPlayerWithLeftTopTextViewInfo()
	{
	}

	static int cache_subType;
	static TypedTags cache_typedTags;
	static ArrayList<OttTag> cache_ottTags;
	static PlayableID cache_playableID;
	/**
	 * Runs once at class load. cache_ottTags holds one OttTag so the stream can take the element
	 * type of the tag 5 list from that sample entry.
	 */
	static
	{
		cache_typedTags = new TypedTags();
		cache_ottTags = new ArrayList<OttTag>();
		OttTag tmp_cache_ottTags = new OttTag();
		cache_ottTags.add(tmp_cache_ottTags);
		cache_playableID = new PlayableID();
	}
	public void readFrom(JceInputStream _is)
	{
		// The current subType is passed as the fallback, so if tag 0 is absent the field keeps its
		// value, whereas absent string and struct tags come back as null instead of the ""
		// defaults.
		this.subType = _is.read(this.subType, 0, false);
		this.posterUrl = _is.readString(1, false);
		this.mainTitle = _is.readString(2, false);
		this.secondTitle = _is.readString(3, false);
		this.typedTags = (TypedTags) _is.read(cache_typedTags, 4, false);
		this.ottTags = (ArrayList<OttTag>) _is.read(cache_ottTags, 5, false);
		this.onlinePrompt = _is.readString(6, false);
		this.thirdaryText = _is.readString(7, false);
		this.maskFgColor = _is.readString(8, false);
		this.playableID = (PlayableID) _is.read(cache_playableID, 9, false);
		this.actionTips = _is.readString(10, false);
		this.reversedTips = _is.readString(11, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.subType, 0);
		if (null != this.posterUrl)
		{
			_os.write(this.posterUrl, 1);
		}
		if (null != this.mainTitle)
		{
			_os.write(this.mainTitle, 2);
		}
		if (null != this.secondTitle)
		{
			_os.write(this.secondTitle, 3);
		}
		if (null != this.typedTags)
		{
			_os.write(this.typedTags, 4);
		}
		if (null != this.ottTags)
		{
			_os.write(this.ottTags, 5);
		}
		if (null != this.onlinePrompt)
		{
			_os.write(this.onlinePrompt, 6);
		}
		if (null != this.thirdaryText)
		{
			_os.write(this.thirdaryText, 7);
		}
		if (null != this.maskFgColor)
		{
			_os.write(this.maskFgColor, 8);
		}
		if (null != this.playableID)
		{
			_os.write(this.playableID, 9);
		}
		if (null != this.actionTips)
		{
			_os.write(this.actionTips, 10);
		}
		if (null != this.reversedTips)
		{
			_os.write(this.reversedTips, 11);
		}
	}
}
