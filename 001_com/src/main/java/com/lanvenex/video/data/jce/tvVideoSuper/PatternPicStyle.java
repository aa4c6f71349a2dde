/*
 * Enum-style set of three render styles for pattern pictures; each private constructor call stores
 * the label returned by toString and places the instance in the static array at its index, 0 to 2.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

/// <summary>
/// 花样图渲染样式
/// </summary>
public final class PatternPicStyle implements java.io.Serializable
{
	private static PatternPicStyle[] __values = new PatternPicStyle[3];
	public static final PatternPicStyle ERROR = new PatternPicStyle(0, 0, "PPS_ERROR");
	public static final PatternPicStyle VARIETY = new PatternPicStyle(1, 1, "PPS_VARIETY");//综艺类
	public static final PatternPicStyle IP = new PatternPicStyle(2, 2, "PPS_IP");//IP类
	private static final long serialVersionUID = 0;

	@Override
	public String toString()
	{
		return __T;
	}

	private PatternPicStyle(int index, int value, String str)
	{
		__T = str;
		__value = value;
		__values[index] = this;
	}

	private String __T = new String();
	private int __value;
}
