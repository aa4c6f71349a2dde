/*
 * Enum-like pair of constants, CENTER_VERTICAL at index and value 0 and BOTTOM at 1, registered
 * into a two-slot __values array. toString returns the label.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class Gravity
  implements Serializable
{
	private static final long serialVersionUID = 0L;
	private static Gravity[] __values = new Gravity[2];
	private String __T = new String();
	private int __value;
	public static final Gravity CENTER_VERTICAL;
	public static final Gravity BOTTOM;

	static
	{
		CENTER_VERTICAL = new Gravity(0, 0, "CENTER_VERTICAL");
		BOTTOM = new Gravity(1, 1, "BOTTOM");
	}

	private Gravity(int index, int value, String name)
	{
		this.__T = name;
		this.__value = value;
		__values[index] = this;
	}

	public String toString()
	{
		return this.__T;
	}
}
