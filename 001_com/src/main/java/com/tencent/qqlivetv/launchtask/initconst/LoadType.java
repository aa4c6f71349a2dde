package com.tencent.qqlivetv.launchtask.initconst;

/**
 * 加载过程类型
 *
 */
public enum LoadType {
	/**
	 * Full startup process.
	 */
	START,//开机要走的过程
	/**
	 * Startup that first loads the current screen.
	 */
	START_FOREGROUND,//开机先把当前界面加载出来的过程
}
