package com.tencent.qqlivetv.launchtask.initconst;

/**
 * 启动步骤，按先后顺序声明（调度按 ordinal 比较）
 *
 */
public enum InitStep {
	/**
	 * Application attached, init held.
	 */
	APP_HOLD,
	/**
	 * Application onCreate.
	 */
	APP_CREATE,
	/**
	 * End of Application onCreate.
	 */
	APP_CREATE_END,
	/**
	 * First activity created.
	 */
	FIRST_ACTIVITY_CREATE,
	/**
	 * Splash / home screen created.
	 */
	SPLASH_CREATE,
	/**
	 * First page drawn.
	 */
	UI_READY,
	/**
	 * Home page ready.
	 */
	HOME_READY,
	/**
	 * Startup finished.
	 */
	APP_INIT_FINISHED,
}
