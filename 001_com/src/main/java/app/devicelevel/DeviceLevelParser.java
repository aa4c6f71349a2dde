/*
 * Maps a device performance string to a level: "dev_level" and "dev_level_static" give 3,
 * "pic_level" gives 1, and an empty or any other string gives -1.
 */
package app.devicelevel;

import android.text.TextUtils;

/**
 * 根据设备信息中的性能等级字符串，解析出实际等级
 */
public class DeviceLevelParser {

	/**
	 * 根据性能字符串，解析实际的性能等级数字
	 *
	 * @param perf 当前设备的性能等级字符串
	 * @return 实际的性能等级，-1 表示未知
	 */
	public static int parseLevel(String perf) {
		if (TextUtils.isEmpty(perf)) {
			return -1;
		} else if (TextUtils.equals(perf, "dev_level")) {
			return 3;
		} else if (TextUtils.equals(perf, "dev_level_static")) {
			return 3;
		} else if (TextUtils.equals(perf, "pic_level")) {
			return 1;
		}

		return -1;
	}
}
