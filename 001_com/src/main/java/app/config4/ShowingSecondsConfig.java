/*
 * Reads two display timings, in seconds and as strings, from the showing_seconds_config group
 * through ConfigManager, each call passing "0" as its default value.
 */
package app.config4;

import com.lanvenex.video.logic.config.ConfigManager;

/** 小贴士消失秒数与海报Tag循环秒数配置 */
public class ShowingSecondsConfig {

	/**
	 * @return miniTips展示多久消失, 单位是s
	 */
	public static String getTinyTipsStopSeconds() {
		return ConfigManager.getInstance().getConfigWithFlag("showing_seconds_config",
				"tiny_tips_stop_seconds", "0");
	}

	/**
	 * @return 海报Tag循环时间, 单位是s
	 */
	public static String getPosterTagsLoopSeconds() {
		return ConfigManager.getInstance().getConfigWithFlag("showing_seconds_config",
				"poster_tags_loop_seconds", "0");
	}
}
