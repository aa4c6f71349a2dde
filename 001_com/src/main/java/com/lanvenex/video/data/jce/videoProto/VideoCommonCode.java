/*
 * Defines six fixed status constants, each pairing a number with its name in the style of a typed
 * enum; toString yields the name.
 */
package com.lanvenex.video.data.jce.videoProto;

import java.io.Serializable;

public final class VideoCommonCode implements Serializable {

	public String toString() {
		return description;
	}

	/**
	 * Must stay declared above the constants, because static initializers run in text order and
	 * each constructor stores itself here. Its length of 6 matches the number of constants.
	 */
	private static VideoCommonCode __values[] = new VideoCommonCode[6];

	public static final VideoCommonCode SUCC = new VideoCommonCode(0, 0,
			"SUCC");
	public static final VideoCommonCode FAIL = new VideoCommonCode(1, 1,
			"FAIL");
	public static final VideoCommonCode ERR_TIME_OUT = new VideoCommonCode(2, 2,
			"ERR_TIME_OUT");
	public static final VideoCommonCode ERR_INVALID_ARGUMENT = new VideoCommonCode(
			3, 3, "ERR_INVALID_ARGUMENT");
	public static final VideoCommonCode ERR_INVALID_DEVICE = new VideoCommonCode(
			4, 4, "ERR_INVALID_DEVICE");
	public static final VideoCommonCode ERR_SYS_MAINTAIN = new VideoCommonCode(
			5, 5, "ERR_SYS_MAINTAIN");

	private String description = new String();
	private int code;

	private VideoCommonCode(int index, int value, String desc) {
		description = desc;
		code = value;
		__values[index] = this;
	}
}
