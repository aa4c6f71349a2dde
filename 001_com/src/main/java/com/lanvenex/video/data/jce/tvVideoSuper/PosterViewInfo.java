/*
 * Carries the data for one poster card and maps it onto JCE tags 0 to 39: background and
 * focus-state images, up to three title lines, corner texts, tag lists, progress, lock and
 * fallback data. Callers either use the no-argument constructor and let readFrom fill the fields,
 * or pass all 39 values to the full constructor. readFrom and writeTo walk the tags in the same
 * ascending order. writeTo leaves out null objects, while the four ints and the boolean are always
 * written. Static cache_ objects, built once, act as type prototypes for the nested struct and
 * list reads.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoStyle.Pic;
import com.lanvenex.video.data.jce.baseCommObj.LockInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class PosterViewInfo extends JceStruct
{
	private static final long serialVersionUID = 0L;
	// 视图类型
	public int posterType = 0;
	// 背景图
	public String backgroundPic = "";
	// 背景图Gif动画地址
	public String backgroundGif = "";
	// 前景图图片地址
	public String foregroundPic = "";
	// 主标题
	public String mainText = "";
	// 副标题
	public String secondaryText = "";
	// 三级标题
	public String thirdaryText = "";
	// 角标列表
	public ArrayList<CornerText> cornerTexts = null;
	// TAG列表
	public ArrayList<OttTag> ottTags = null;
	// 方形Tag角标
	public ArrayList<SquareTag> squareTags = null;
	// 信息点
	public RedDotInfo redDotInfo = null;
	// 副标题补充文案
	public String subSecondaryText = "";
	// 标题展示模式
	public int titleShowMode = 0;
	// 副标题图标
	public String secondaryTextIcon = "";
	// 文本招牌
	public TextTag textTag = null;
	// 三级标题图标
	public String thirdaryTextIcon = "";
	// 标签列表
	public ArrayList<String> tags = null;
	// 进度
	public ProgressInfo progressInfo = null;
	// 短视频扩展信息
	public ShortVideoExtentInfo shortVideoExtInfo = null;
	// 主标题icon
	public Pic mainTextPic = null;
	// 焦点动图
	public String focusGif = "";
	// 角标列表
	public TypedTags typeTags = null;
	// 挂角报
	public String tipsPic = "";
	// 锁信息
	public LockInfo lockInfo = null;
	// lottie动效样式
	public int lottieStyle = 0;
	// 蒙层背景
	public String maskBgPic = "";
	// 焦点态背景色
	public String focusBgColor = "";
	// 兜底底板图片
	public FallbackPosterPic fallbackPoster = null;
	// 海报上icon的MaskFgColor
	public String maskFgColor = "";
	// 三级标题icon焦点态图片
	public String focusThirdTextIcon = "";
	// 海报上icon的MaskGifColor
	public String maskGifColor = "";
	// 焦点态挂角报
	public String focusTipsPic = "";
	// 焦点标志
	public int focusFlag = 0;
	// 焦点态背景图
	public String focusBackgroundPic = "";
	// 左上角角标
	public String leftCornerText = "";
	// 右上角角标
	public String rightCornerText = "";
	// 焦点态角标列表
	public TypedTags focusTypeTags = null;
	// 是否显示历史，默认显示
	public boolean isShowHistory = true;
	// 日期
	public String date = "";

	/**
	 * Leaves every field at its declared default, the usual starting point before readFrom
	 * overwrites them.
	 */
	public PosterViewInfo()
	{
	}

	/**
	 * Assigns all 39 arguments as given, with no null checks or copying, so any list passed in is
	 * the very object this instance holds and later writes see changes made to it.
	 */
	public PosterViewInfo(int posterType, String backgroundPic, String backgroundGif, String foregroundPic, String mainText, String secondaryText, String thirdaryText, ArrayList<CornerText> cornerTexts, ArrayList<OttTag> ottTags, ArrayList<SquareTag> squareTags, RedDotInfo redDotInfo, String subSecondaryText, int titleShowMode, String secondaryTextIcon, TextTag textTag, String thirdaryTextIcon, ArrayList<String> tags, ProgressInfo progressInfo, ShortVideoExtentInfo shortVideoExtInfo, Pic mainTextPic, String focusGif, TypedTags typeTags, String tipsPic, LockInfo lockInfo, int lottieStyle, String maskBgPic, String focusBgColor, FallbackPosterPic fallbackPoster, String maskFgColor, String focusThirdTextIcon, String maskGifColor, String focusTipsPic, int focusFlag, String focusBackgroundPic, String leftCornerText, String rightCornerText, TypedTags focusTypeTags, boolean isShowHistory, String date)
	{
		this.posterType = posterType;
		this.backgroundPic = backgroundPic;
		this.backgroundGif = backgroundGif;
		this.foregroundPic = foregroundPic;
		this.mainText = mainText;
		this.secondaryText = secondaryText;
		this.thirdaryText = thirdaryText;
		this.cornerTexts = cornerTexts;
		this.ottTags = ottTags;
		this.squareTags = squareTags;
		this.redDotInfo = redDotInfo;
		this.subSecondaryText = subSecondaryText;
		this.titleShowMode = titleShowMode;
		this.secondaryTextIcon = secondaryTextIcon;
		this.textTag = textTag;
		this.thirdaryTextIcon = thirdaryTextIcon;
		this.tags = tags;
		this.progressInfo = progressInfo;
		this.shortVideoExtInfo = shortVideoExtInfo;
		this.mainTextPic = mainTextPic;
		this.focusGif = focusGif;
		this.typeTags = typeTags;
		this.tipsPic = tipsPic;
		this.lockInfo = lockInfo;
		this.lottieStyle = lottieStyle;
		this.maskBgPic = maskBgPic;
		this.focusBgColor = focusBgColor;
		this.fallbackPoster = fallbackPoster;
		this.maskFgColor = maskFgColor;
		this.focusThirdTextIcon = focusThirdTextIcon;
		this.maskGifColor = maskGifColor;
		this.focusTipsPic = focusTipsPic;
		this.focusFlag = focusFlag;
		this.focusBackgroundPic = focusBackgroundPic;
		this.leftCornerText = leftCornerText;
		this.rightCornerText = rightCornerText;
		this.focusTypeTags = focusTypeTags;
		this.isShowHistory = isShowHistory;
		this.date = date;
	}

	static int cache_posterType;
	static ArrayList<CornerText> cache_cornerTexts;
	static ArrayList<OttTag> cache_ottTags;
	static ArrayList<SquareTag> cache_squareTags;
	static RedDotInfo cache_redDotInfo;
	static int cache_titleShowMode;
	static TextTag cache_textTag;
	static ArrayList<String> cache_tags;
	static ProgressInfo cache_progressInfo;
	static ShortVideoExtentInfo cache_shortVideoExtInfo;
	static Pic cache_mainTextPic;
	static TypedTags cache_typeTags;
	static LockInfo cache_lockInfo;
	static int cache_lottieStyle;
	static FallbackPosterPic cache_fallbackPoster;
	static int cache_focusFlag;
	static TypedTags cache_focusTypeTags;
	/**
	 * Runs once at class load. Each list cache gets exactly one sample element (a CornerText,
	 * OttTag, SquareTag or empty string) because the input stream takes a list's element type from
	 * its first entry.
	 */
	static
	{
		cache_cornerTexts = new ArrayList<CornerText>();
		CornerText tmp_cache_cornerTexts = new CornerText();
		cache_cornerTexts.add(tmp_cache_cornerTexts);
		cache_ottTags = new ArrayList<OttTag>();
		OttTag tmp_cache_ottTags = new OttTag();
		cache_ottTags.add(tmp_cache_ottTags);
		cache_squareTags = new ArrayList<SquareTag>();
		SquareTag tmp_cache_squareTags = new SquareTag();
		cache_squareTags.add(tmp_cache_squareTags);
		cache_redDotInfo = new RedDotInfo();
		cache_titleShowMode = 0;
		cache_textTag = new TextTag();
		cache_tags = new ArrayList<String>();
		String tmp_cache_tags = "";
		cache_tags.add(tmp_cache_tags);
		cache_progressInfo = new ProgressInfo();
		cache_shortVideoExtInfo = new ShortVideoExtentInfo();
		cache_mainTextPic = new Pic();
		cache_typeTags = new TypedTags();
		cache_lockInfo = new LockInfo();
		cache_lottieStyle = 0;
		cache_fallbackPoster = new FallbackPosterPic();
		cache_focusFlag = 0;
		cache_focusTypeTags = new TypedTags();
	}
	/**
	 * Reads tags in the same ascending order that writeTo writes them, and each tag number here
	 * must match the one used in writeTo for the same field.
	 */
	public void readFrom(JceInputStream _is)
	{
		// Tags 0 and 1 are the only required ones: if either is absent the stream throws instead
		// of returning a default, so a record missing backgroundPic cannot be decoded.
		this.posterType = _is.read(this.posterType, 0, true);
		this.backgroundPic = _is.readString(1, true);
		this.backgroundGif = _is.readString(2, false);
		this.foregroundPic = _is.readString(3, false);
		// Tag 4 is skipped on both sides, so mainText sits at tag 5 and any value found under tag
		// 4 in incoming data is passed over.
		this.mainText = _is.readString(5, false);
		this.secondaryText = _is.readString(6, false);
		this.thirdaryText = _is.readString(7, false);
		// The cache list only names the element type; the result is a newly built list, or null
		// when tag 8 is absent, and it replaces whatever cornerTexts held before.
		this.cornerTexts = (ArrayList<CornerText>) _is.read(cache_cornerTexts, 8, false);
		this.ottTags = (ArrayList<OttTag>) _is.read(cache_ottTags, 9, false);
		this.squareTags = (ArrayList<SquareTag>) _is.read(cache_squareTags, 10, false);
		this.redDotInfo = (RedDotInfo) _is.read(cache_redDotInfo, 11, false);
		this.subSecondaryText = _is.readString(12, false);
		// Int and boolean reads pass the current field as the fallback, so an absent tag 13 keeps
		// titleShowMode unchanged (0 on a fresh object), while absent string tags become null.
		this.titleShowMode = _is.read(this.titleShowMode, 13, false);
		this.secondaryTextIcon = _is.readString(14, false);
		this.textTag = (TextTag) _is.read(cache_textTag, 15, false);
		this.thirdaryTextIcon = _is.readString(16, false);
		this.tags = (ArrayList<String>) _is.read(cache_tags, 17, false);
		this.progressInfo = (ProgressInfo) _is.read(cache_progressInfo, 18, false);
		this.shortVideoExtInfo = (ShortVideoExtentInfo) _is.read(cache_shortVideoExtInfo, 19, false);
		this.mainTextPic = (Pic) _is.read(cache_mainTextPic, 20, false);
		this.focusGif = _is.readString(21, false);
		this.typeTags = (TypedTags) _is.read(cache_typeTags, 22, false);
		this.tipsPic = _is.readString(23, false);
		this.lockInfo = (LockInfo) _is.read(cache_lockInfo, 24, false);
		this.lottieStyle = _is.read(this.lottieStyle, 25, false);
		this.maskBgPic = _is.readString(26, false);
		this.focusBgColor = _is.readString(27, false);
		this.fallbackPoster = (FallbackPosterPic) _is.read(cache_fallbackPoster, 28, false);
		this.maskFgColor = _is.readString(29, false);
		this.focusThirdTextIcon = _is.readString(30, false);
		this.maskGifColor = _is.readString(31, false);
		this.focusTipsPic = _is.readString(32, false);
		this.focusFlag = _is.read(this.focusFlag, 33, false);
		this.focusBackgroundPic = _is.readString(34, false);
		this.leftCornerText = _is.readString(35, false);
		this.rightCornerText = _is.readString(36, false);
		this.focusTypeTags = (TypedTags) _is.read(cache_focusTypeTags, 37, false);
		// With tag 38 absent the field keeps its current value, which is true on a freshly
		// constructed object, so history shows unless the data explicitly says false.
		this.isShowHistory = _is.read(this.isShowHistory, 38, false);
		this.date = _is.readString(39, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		// posterType is written unconditionally because it is a primitive int.
		_os.write(this.posterType, 0);
		// For a round trip backgroundPic must be non-null, because a null value drops tag 1 here
		// and readFrom treats tag 1 as required.
		if (null != this.backgroundPic)
		{
			_os.write(this.backgroundPic, 1);
		}
		if (null != this.backgroundGif)
		{
			_os.write(this.backgroundGif, 2);
		}
		if (null != this.foregroundPic)
		{
			_os.write(this.foregroundPic, 3);
		}
		if (null != this.mainText)
		{
			_os.write(this.mainText, 5);
		}
		if (null != this.secondaryText)
		{
			_os.write(this.secondaryText, 6);
		}
		if (null != this.thirdaryText)
		{
			_os.write(this.thirdaryText, 7);
		}
		if (null != this.cornerTexts)
		{
			_os.write(this.cornerTexts, 8);
		}
		if (null != this.ottTags)
		{
			_os.write(this.ottTags, 9);
		}
		if (null != this.squareTags)
		{
			_os.write(this.squareTags, 10);
		}
		if (null != this.redDotInfo)
		{
			_os.write(this.redDotInfo, 11);
		}
		if (null != this.subSecondaryText)
		{
			_os.write(this.subSecondaryText, 12);
		}
		// titleShowMode, lottieStyle and focusFlag are ints and go out even when 0, so a reader
		// finds these tags in every record this method writes.
		_os.write(this.titleShowMode, 13);
		if (null != this.secondaryTextIcon)
		{
			_os.write(this.secondaryTextIcon, 14);
		}
		if (null != this.textTag)
		{
			_os.write(this.textTag, 15);
		}
		if (null != this.thirdaryTextIcon)
		{
			_os.write(this.thirdaryTextIcon, 16);
		}
		if (null != this.tags)
		{
			_os.write(this.tags, 17);
		}
		if (null != this.progressInfo)
		{
			_os.write(this.progressInfo, 18);
		}
		if (null != this.shortVideoExtInfo)
		{
			_os.write(this.shortVideoExtInfo, 19);
		}
		if (null != this.mainTextPic)
		{
			_os.write(this.mainTextPic, 20);
		}
		if (null != this.focusGif)
		{
			_os.write(this.focusGif, 21);
		}
		if (null != this.typeTags)
		{
			_os.write(this.typeTags, 22);
		}
		if (null != this.tipsPic)
		{
			_os.write(this.tipsPic, 23);
		}
		if (null != this.lockInfo)
		{
			_os.write(this.lockInfo, 24);
		}
		_os.write(this.lottieStyle, 25);
		if (null != this.maskBgPic)
		{
			_os.write(this.maskBgPic, 26);
		}
		if (null != this.focusBgColor)
		{
			_os.write(this.focusBgColor, 27);
		}
		if (null != this.fallbackPoster)
		{
			_os.write(this.fallbackPoster, 28);
		}
		if (null != this.maskFgColor)
		{
			_os.write(this.maskFgColor, 29);
		}
		if (null != this.focusThirdTextIcon)
		{
			_os.write(this.focusThirdTextIcon, 30);
		}
		if (null != this.maskGifColor)
		{
			_os.write(this.maskGifColor, 31);
		}
		if (null != this.focusTipsPic)
		{
			_os.write(this.focusTipsPic, 32);
		}
		_os.write(this.focusFlag, 33);
		if (null != this.focusBackgroundPic)
		{
			_os.write(this.focusBackgroundPic, 34);
		}
		if (null != this.leftCornerText)
		{
			_os.write(this.leftCornerText, 35);
		}
		if (null != this.rightCornerText)
		{
			_os.write(this.rightCornerText, 36);
		}
		if (null != this.focusTypeTags)
		{
			_os.write(this.focusTypeTags, 37);
		}
		// isShowHistory is written every time, so a false value reaches the reader instead of
		// falling back to the true default.
		_os.write(this.isShowHistory, 38);
		// date closes the record at tag 39, the highest tag used by either method.
		if (null != this.date)
		{
			_os.write(this.date, 39);
		}
	}
}
