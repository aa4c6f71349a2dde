/*
 * JCE struct for the play-state large-aspect poster view, matching PayPosterPlayerGrid through tag
 * 10. buttonList takes tag 11 and pushes each later field up by one: onlinePrompt is tag 12 here
 * but 11 in the grid, and updateTexts is 15 instead of 14. The two encodings therefore cannot be
 * swapped past tag 10. readFrom requires only subType, writeTo skips null references, and static
 * caches act as decode templates.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoStyle.Pic;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/// <summary>
/// 播放态大宽高比图文视图
/// </summary>
public final class PayPosterPlayerViewInfo extends JceStruct
{
	static int cache_subType;
	static Pic cache_mainTextPic;
	static TypedTags cache_typedTags;
	static PlayableID cache_playableID;
	static ArrayList<SquareTag> cache_squareTags;
	static ArrayList<String> cache_filmDes;
	static ArrayList<String> cache_actors;
	/**
	 * Template list for tag 11; its single ItemInfo element lets the stream decode buttonList
	 * entries.
	 */
	static ArrayList<ItemInfo> cache_buttonList;
	static TypedTags cache_secondTypeTags;
	static ArrayList<String> cache_updateTexts;

	/// <summary>
	/// 模板类型
	/// </summary>
	public int subType = 0;

	/// <summary>
	/// 海报地址
	/// </summary>
	public String posterUrl = "";

	/// <summary>
	/// 图像文字（logo）
	/// </summary>
	public Pic mainTextPic = null;

	/// <summary>
	/// 主标题
	/// </summary>
	public String mainTitle = "";

	/// <summary>
	/// 副标题
	/// </summary>
	public String secondTitle = "";

	/// <summary>
	/// 类型标签
	/// </summary>
	public TypedTags typedTags = null;

	/// <summary>
	/// 视频跳转信息
	/// </summary>
	public PlayableID playableID = null;

	/// <summary>
	/// 浮标
	/// </summary>
	public ArrayList<SquareTag> squareTags = null;

	/// <summary>
	/// 遮罩文本的字体颜色
	/// </summary>
	public String maskFgColor = "";

	/**
	 * Encoded under tag 9, and written only when non-null.
	 */
	public ArrayList<String> filmDes = null;

	/**
	 * Encoded under tag 10, and written only when non-null.
	 */
	public ArrayList<String> actors = null;

	/// <summary>
	/// 按钮列表
	/// </summary>
	public ArrayList<ItemInfo> buttonList = null;

	/// <summary>
	/// 在线人数的提示
	/// </summary>
	public String onlinePrompt = "";

	/// <summary>
	/// 在线人数的logo
	/// </summary>
	public String onlinePromptLogo = "";

	/// <summary>
	/// 二级类型标签
	/// </summary>
	public TypedTags secondTypeTags = null;

	/// <summary>
	/// 更新信息（文案）
	/// </summary>
	public ArrayList<String> updateTexts = null;

	/**
	 * The only constructor, so fields are filled by readFrom or by direct assignment after
	 * construction.
	 */
	public PayPosterPlayerViewInfo()
	{
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		// Required int tag; the current value is the default and picks the decoder.
		this.subType = _is.read(this.subType, 0, true);
		this.posterUrl = _is.readString(1, false);
		this.mainTextPic = (Pic)_is.read(cache_mainTextPic, 2, false);
		this.mainTitle = _is.readString(3, false);
		this.secondTitle = _is.readString(4, false);
		this.typedTags = (TypedTags)_is.read(cache_typedTags, 5, false);
		this.playableID = (PlayableID)_is.read(cache_playableID, 6, false);
		this.squareTags = (ArrayList<SquareTag>)_is.read(cache_squareTags, 7, false);
		this.maskFgColor = _is.readString(8, false);
		this.filmDes = (ArrayList<String>)_is.read(cache_filmDes, 9, false);
		this.actors = (ArrayList<String>)_is.read(cache_actors, 10, false);
		// Tag 11 holds buttonList, and every read after it uses a tag one above its counterpart in
		// PayPosterPlayerGrid.
		this.buttonList = (ArrayList<ItemInfo>)_is.read(cache_buttonList, 11, false);
		this.onlinePrompt = _is.readString(12, false);
		this.onlinePromptLogo = _is.readString(13, false);
		this.secondTypeTags = (TypedTags)_is.read(cache_secondTypeTags, 14, false);
		this.updateTexts = (ArrayList<String>)_is.read(cache_updateTexts, 15, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.subType, 0);
		// Optional references are written only when non-null, keeping writeTo in step with the
		// optional reads.
		if (null != this.posterUrl)
		{
			_os.write(this.posterUrl, 1);
		}
		if (null != this.mainTextPic)
		{
			_os.write(this.mainTextPic, 2);
		}
		if (null != this.mainTitle)
		{
			_os.write(this.mainTitle, 3);
		}
		if (null != this.secondTitle)
		{
			_os.write(this.secondTitle, 4);
		}
		if (null != this.typedTags)
		{
			_os.write(this.typedTags, 5);
		}
		if (null != this.playableID)
		{
			_os.write(this.playableID, 6);
		}
		if (null != this.squareTags)
		{
			_os.write(this.squareTags, 7);
		}
		if (null != this.maskFgColor)
		{
			_os.write(this.maskFgColor, 8);
		}
		if (null != this.filmDes)
		{
			_os.write(this.filmDes, 9);
		}
		if (null != this.actors)
		{
			_os.write(this.actors, 10);
		}
		// Without this null check a cleared button list would still reach the stream under tag 11.
		if (null != this.buttonList)
		{
			_os.write(this.buttonList, 11);
		}
		if (null != this.onlinePrompt)
		{
			_os.write(this.onlinePrompt, 12);
		}
		if (null != this.onlinePromptLogo)
		{
			_os.write(this.onlinePromptLogo, 13);
		}
		if (null != this.secondTypeTags)
		{
			_os.write(this.secondTypeTags, 14);
		}
		if (null != this.updateTexts)
		{
			_os.write(this.updateTexts, 15);
		}
	}

	private static final long serialVersionUID = 0;
	/**
	 * Builds each template once at class load; list caches hold one sample element for
	 * element-type decoding.
	 */
	static
	{
		cache_mainTextPic = new Pic();
		cache_typedTags = new TypedTags();
		cache_playableID = new PlayableID();
		cache_squareTags = new ArrayList<SquareTag>();
		{
			SquareTag tmp = new SquareTag();
			cache_squareTags.add(tmp);
		}

		cache_filmDes = new ArrayList<String>();
		{
			String tmp = new String();
			cache_filmDes.add(tmp);
		}

		cache_actors = new ArrayList<String>();
		{
			String tmp = new String();
			cache_actors.add(tmp);
		}

		cache_buttonList = new ArrayList<ItemInfo>();
		{
			ItemInfo tmp = new ItemInfo();
			cache_buttonList.add(tmp);
		}

		cache_secondTypeTags = new TypedTags();
		cache_updateTexts = new ArrayList<String>();
		{
			String tmp = new String();
			cache_updateTexts.add(tmp);
		}

	}
}
