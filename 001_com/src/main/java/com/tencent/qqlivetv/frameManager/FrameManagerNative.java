package com.tencent.qqlivetv.frameManager;

import com.tencent.qqlivetv.framemgr.ActionValueMap;

/**
 * Frame 类的接口 
 */
public class FrameManagerNative {
	/**
	 * 启动新的Frame接口 
	 * @param actionmapId
	 * @param params
	 * @param isActivityMain
	 */
	public static native void nativeStartFrame(int actionmapId, ActionValueMap params, boolean isActivityMain);

	/**
	 * activity创建后的回调 
	 * @param activity  
	 */
	public static native void notifyActivityCreated(String activity);
	
	/**
	 * activity调用onNewIntent
	 * @param isSimpleStart  
	 */
	public static native void notifyNewIntent(boolean isSimpleStart);
}
