/*
 * Input to ProxyManagerNative.startProxyTask: an array of ProxyMediaInfo plus one PROXY_TASK_TYPE_
 * code, which stays unknown (-1) until set.
 */
package com.tencent.qqlive.mediaplayer.proxynative;

public class ProxyTaskParams {
    
    public static final int PROXY_TASK_TYPE_UNKNOWN = -1;
    public static final int PROXY_TASK_TYPE_MERGE = 0;
    public static final int PROXY_TASK_TYPE_HLS = 1;
    public static final int PROXY_TASK_TYPE_MP4 = 2;
	
	public ProxyMediaInfo[] mMediaInfos = null;
	public int mPorxyTaskType = PROXY_TASK_TYPE_UNKNOWN;
}
