/*
 * Closed set of two click kinds, CANCEL and JUMP, in typesafe-enum form: each constructor call
 * keeps the name for toString and the wire value, and stores the instance at its index in
 * __instances.
 */
package com.lanvenex.video.data.jce.tvInteractionCfg;

import java.io.Serializable;

public final class BtnClickType implements Serializable
{
	private static BtnClickType[] __instances = new BtnClickType[2];

	// 取消
	public static final BtnClickType CANCEL = new BtnClickType(0, 0, "CANCEL");
	
	// 跳转
	public static final BtnClickType JUMP = new BtnClickType(1, 1, "JUMP");

	public String toString()
	{
		return __T;
	}

	private BtnClickType(int index, int value, String desc)
	{
		__T = desc;
		__value = value;
		__instances[index] = this;
	}
	
	private String __T = new String();
	private int __value = 0;
}
