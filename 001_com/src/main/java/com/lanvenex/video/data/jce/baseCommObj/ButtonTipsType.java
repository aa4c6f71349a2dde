/*
 * Fixed set of three named constants, each registering itself in a static array slot chosen by its
 * index.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import java.io.Serializable;

/**
 * 按钮消息类型
 */
public final class ButtonTipsType implements Serializable {
	private static final long serialVersionUID = 0L;
	/**
	 * Must stay declared above the constants: static fields initialize in source order, so the
	 * constructors would otherwise write into a null array.
	 */
	private static ButtonTipsType[] valueArray = new ButtonTipsType[3];
	/**
	 * 普通消息
	 */
	public static final ButtonTipsType NORMAL = new ButtonTipsType(0, 0, "BTT_NORMAL");
	/**
	 * 隐藏消息
	 */
	public static final ButtonTipsType HIDDEN = new ButtonTipsType(1, 1, "BTT_HIDDEN");
	/**
	 * 播放页常驻消息
	 */
	public static final ButtonTipsType PLAYER_ALWAYS = new ButtonTipsType(2, 2, "BTT_PLAYER_ALWAYS");
	public String toString() {
		return name;
	}
	private ButtonTipsType(int index, int value, String name) {
		this.name = name;
		this.value = value;
		valueArray[index] = this;
	}
	private String name = new String();
	private int value;
}
