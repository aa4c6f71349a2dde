/*
 * Enum-style set of 45 play menu identifiers, numbered 0 to 44, where each constant's index equals
 * its value. The private constructor records the label and value and stores the instance in the
 * static array. toString and getText both return the label, and getValue returns the number.
 * Because the array is private and the class has no lookup method, a number cannot be mapped back
 * to a constant from outside.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

/// <summary>
/// 播放菜单ID
/// </summary>
public final class PlayMenuID implements java.io.Serializable
{
	/**
	 * Must stay above the constants: static initializers run top-down, so constructors called
	 * earlier would find the array null. Length 45 fits indices 0 to 44, and a 46th constant needs
	 * this size raised.
	 */
	private static PlayMenuID[] __values = new PlayMenuID[45];
	/**
	 * Declared first with index and value 0, and the declaration order continues up to
	 * LIVE_CHANNEL_LIST at 44.
	 */
	public static final PlayMenuID UNKNOWN = new PlayMenuID(0, 0, "MENU_UNKNOWN");

	/// <summary>
	/// 选集标签
	/// </summary>
	public static final PlayMenuID EPISODE = new PlayMenuID(1, 1, "MENU_EPISODE");

	/// <summary>
	/// 看点标签
	/// </summary>
	public static final PlayMenuID HIGHLIGHT = new PlayMenuID(2, 2, "MENU_HIGHLIGHT");

	/// <summary>
	/// 清晰度
	/// </summary>
	public static final PlayMenuID DEFINITION = new PlayMenuID(3, 3, "MENU_DEFINITION");

	/// <summary>
	/// 音质
	/// </summary>
	public static final PlayMenuID SOUND = new PlayMenuID(4, 4, "MENU_SOUND");

	/// <summary>
	/// 循环模式
	/// </summary>
	public static final PlayMenuID CIRCLE_MODE = new PlayMenuID(5, 5, "MENU_CIRCLE_MODE");
	public static final PlayMenuID MULTI_ANGLE = new PlayMenuID(6, 6, "MENU_MULTI_ANGLE");

	/// <summary>
	/// 儿童定时
	/// </summary>
	public static final PlayMenuID CHILD_CLOCK = new PlayMenuID(7, 7, "MENU_CHILD_CLOCK");
	public static final PlayMenuID BLACK_LIST = new PlayMenuID(8, 8, "MENU_BLACK_LIST");
	public static final PlayMenuID DANMAKU = new PlayMenuID(9, 9, "MENU_DANMAKU");
	public static final PlayMenuID DANMAKU_FPS = new PlayMenuID(10, 10, "MENU_DANMAKU_FPS");
	public static final PlayMenuID PERSONAL_LIVE = new PlayMenuID(11, 11, "MENU_PERSONAL_LIVE");
	public static final PlayMenuID OTHER = new PlayMenuID(12, 12, "MENU_OTHER");
	public static final PlayMenuID KANTA = new PlayMenuID(13, 13, "MENU_KANTA");
	public static final PlayMenuID SERIES = new PlayMenuID(14, 14, "MENU_SERIES");
	public static final PlayMenuID MORE = new PlayMenuID(15, 15, "MENU_MORE");

	/// <summary>
	/// 倍速
	/// </summary>
	public static final PlayMenuID PLAY_SPEED = new PlayMenuID(16, 16, "MENU_PLAY_SPEED");

	/// <summary>
	/// AI播放
	/// </summary>
	public static final PlayMenuID PLAY_AI = new PlayMenuID(17, 17, "MENU_PLAY_AI");

	/// <summary>
	/// 帧率
	/// </summary>
	public static final PlayMenuID PLAY_FPS = new PlayMenuID(18, 18, "MENU_PLAY_FPS");

	/// <summary>
	/// 故事剧情树
	/// </summary>
	public static final PlayMenuID STORY_TREE = new PlayMenuID(19, 19, "MENU_STORY_TREE");

	/// <summary>
	/// OTT计费
	/// </summary>
	public static final PlayMenuID OTT_CHARGE = new PlayMenuID(20, 20, "MENU_OTT_CHARGE");

	/// <summary>
	/// 追看
	/// </summary>
	public static final PlayMenuID FOLLOW = new PlayMenuID(21, 21, "MENU_FOLLOW");

	/// <summary>
	/// 画幅比例
	/// </summary>
	public static final PlayMenuID PROPORTION = new PlayMenuID(22, 22, "MENU_PROPORTION");

	/// <summary>
	/// 跳过
	/// </summary>
	public static final PlayMenuID SKIP = new PlayMenuID(23, 23, "MENU_SKIP");

	/// <summary>
	/// 偏向性举报
	/// </summary>
	public static final PlayMenuID DEVIATION_REPORT = new PlayMenuID(24, 24, "MENU_DEVIATION_REPORT");
	public static final PlayMenuID FAMILY_PLAYLIST = new PlayMenuID(25, 25, "MENU_FAMILY_PLAYLIST");
	public static final PlayMenuID BABY_GOOSE = new PlayMenuID(26, 26, "MENU_BABY_GOOSE");

	/// <summary>
	/// 校准
	/// </summary>
	public static final PlayMenuID CALIBRATE = new PlayMenuID(27, 27, "MENU_CALIBRATE");
	public static final PlayMenuID JG_LAB = new PlayMenuID(28, 28, "MENU_JG_LAB");

	/// <summary>
	/// 配色模式
	/// </summary>
	public static final PlayMenuID COLOR_PATTERN = new PlayMenuID(29, 29, "MENU_COLOR_PATTERN");

	/// <summary>
	/// 意见反馈
	/// </summary>
	public static final PlayMenuID FEEDBACK = new PlayMenuID(30, 30, "MENU_FEEDBACK");
	public static final PlayMenuID FUNCTION_LIST = new PlayMenuID(31, 31, "MENU_FUNCTION_LIST");
	public static final PlayMenuID POSTER_LIST = new PlayMenuID(32, 32, "MENU_POSTER_LIST");
	public static final PlayMenuID OPERATION_BUTTON = new PlayMenuID(33, 33, "MENU_OPERATION_BUTTON");
	public static final PlayMenuID OPERATION_JW_GAME = new PlayMenuID(34, 34, "MENU_OPERATION_JW_GAME");
	public static final PlayMenuID HIGH_PLOT = new PlayMenuID(35, 35, "MENU_HIGH_PLOT");
	public static final PlayMenuID HOT_POINT = new PlayMenuID(36, 36, "MENU_HOT_POINT");

	/// <summary>
	/// 赛事多机位
	/// </summary>
	public static final PlayMenuID MATCH_MUTI_CAMERA = new PlayMenuID(37, 37, "MENU_MATCH_MUTI_CAMERA");

	/// <summary>
	/// 赛事数据面板
	/// </summary>
	public static final PlayMenuID MATCH_DATA_PANEL = new PlayMenuID(38, 38, "MENU_MATCH_DATA_PANEL");

	/// <summary>
	/// 语言
	/// </summary>
	public static final PlayMenuID LANGUAGE = new PlayMenuID(39, 39, "MENU_LANGUAGE");

	/// <summary>
	/// 家长设置
	/// </summary>
	public static final PlayMenuID PARENT_SETTINGS = new PlayMenuID(40, 40, "MENU_PARENT_SETTINGS");

	/// <summary>
	/// 多选集
	/// </summary>
	public static final PlayMenuID MULTI_TAB_EPISODE = new PlayMenuID(41, 41, "MENU_MULTI_TAB_EPISODE");

	/// <summary>
	/// 多端播放
	/// </summary>
	public static final PlayMenuID MULTI_PLAY = new PlayMenuID(42, 42, "MENU_MULTI_PLAY");

	/// <summary>
	/// 直播多机位
	/// </summary>
	public static final PlayMenuID LIVE_MUTI_CAMERA = new PlayMenuID(43, 43, "MENU_LIVE_MUTI_CAMERA");

	/// <summary>
	/// 直播频道列表
	/// </summary>
	public static final PlayMenuID LIVE_CHANNEL_LIST = new PlayMenuID(44, 44, "MENU_LIVE_CHANNEL_LIST");

	/**
	 * Returns the same string as getText, for example MENU_EPISODE for EPISODE.
	 */
	@Override
	public String toString()
	{
		return __T;
	}

	/**
	 * Private, so the 45 constants are the only instances this class constructs; index and value
	 * are separate parameters but are equal in every call here.
	 */
	private PlayMenuID(int index, int value, String str)
	{
		__T = str;
		__value = value;
		__values[index] = this;
	}

	/**
	 * Label form of the identifier, for example MENU_PLAY_SPEED for PLAY_SPEED.
	 */
	public String getText()
	{
		return this.__T;
	}

	/**
	 * Numeric identifier, for example 16 for PLAY_SPEED, which is also that constant's array
	 * index.
	 */
	public int getValue()
	{
		return this.__value;
	}

	/**
	 * Starts as an empty string and is replaced by the label in the constructor, because field
	 * initializers run before the constructor body.
	 */
	private String __T = new String();
	/**
	 * Set once in the constructor and read only by getValue.
	 */
	private int __value;
}
