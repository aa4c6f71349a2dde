package com.tencent.qqlivetv.launchtask.initconst;

/**
 * 任务执行类型
 *
 */
public enum TaskType {
	/**
	 * Runs on the calling (main) thread.
	 */
	SYNC,
	/**
	 * Runs on a worker thread.
	 */
	ASYNC,
}
