/*
 * Enum-style set of seven entry component types. Each private constructor call records the label
 * returned by toString and the int value, and stores the instance in the static array at its
 * index, which equals its value for every constant here.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

/// <summary>
/// 代表视频入口组件功能类型
/// </summary>
public final class PlayEntryType implements java.io.Serializable
{
	/**
	 * Size 7 covers indices 0 to 6; a new constant needs a larger array, or class initialization
	 * fails with ArrayIndexOutOfBoundsException.
	 */
	private static PlayEntryType[] __values = new PlayEntryType[7];
	public static final PlayEntryType INVALID = new PlayEntryType(0, 0, "PlayEntryType_Invalid");
	public static final PlayEntryType W380H120 = new PlayEntryType(1, 1, "PlayEntryType_W380H120");
	public static final PlayEntryType W606H148 = new PlayEntryType(2, 2, "PlayEntryType_W606H148");
	public static final PlayEntryType W606H148_SHORT_DRAMA = new PlayEntryType(3, 3, "PlayEntryType_W606H148_SHORT_DRAMA");
	public static final PlayEntryType W606H148_COLLECTION = new PlayEntryType(4, 4, "PlayEntryType_W606H148_COLLECTION");
	public static final PlayEntryType W606H148_SHORT_VIDEO = new PlayEntryType(5, 5, "PlayEntryType_W606H148_SHORT_VIDEO");
	public static final PlayEntryType W606H148_SHORT_DRAMA_VERTICAL = new PlayEntryType(6, 6, "PlayEntryType_W606H148_SHORT_DRAMA_VERTICAL");
	private static final long serialVersionUID = 0;

	@Override
	public String toString()
	{
		return __T;
	}

	/**
	 * Private, so these seven constants are the only instances this class constructs.
	 */
	private PlayEntryType(int index, int value, String str)
	{
		__T = str;
		__value = value;
		__values[index] = this;
	}

	private String __T = new String();
	private int __value;
}
