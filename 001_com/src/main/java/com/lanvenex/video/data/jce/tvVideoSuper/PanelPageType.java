/*
 * Enum-style set of panel page types: each private constructor call keeps its label for toString
 * and stores the instance in a static array at its index.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

/// <summary>
/// 面板的页面类型
/// </summary>
public final class PanelPageType implements java.io.Serializable
{
	/**
	 * Declared before the constants so the array already exists when their constructors run; the
	 * four constants fill indices 0 to 3.
	 */
	private static PanelPageType[] __values = new PanelPageType[5];
	public static final PanelPageType STAR_DETAIL = new PanelPageType(0, 0, "PPT_STAR_DETAIL");//明星
	public static final PanelPageType CHRASE_NEGATIVE = new PanelPageType(1, 1, "PPT_CHRASE_NEGATIVE");
	public static final PanelPageType REVERSE = new PanelPageType(2, 2, "PPT_REVERSE");
	public static final PanelPageType VIDEO_LIST = new PanelPageType(3, 3, "PPT_VIDEO_LIST");//视频列表
	private static final long serialVersionUID = 0;

	@Override
	public String toString()
	{
		return __T;
	}

	private PanelPageType(int index, int value, String str)
	{
		__T = str;
		__value = value;
		__values[index] = this;
	}

	private String __T = new String();
	private int __value;
}
