/*
 * A static entry point that stores the plugin context, marks the plugin initialized and then
 * starts passive DLNA receiving when both the config and Projection allow it. Each init call that
 * passes the check creates and connects a new DlnaProjectionManager.
 */
package com.tencent.qqlive.projection.control;

import android.content.Context;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.tencent.qqlive.projection.control.dlna.DlnaProjectionManager;
import com.tencent.qqlive.projection.utils.ProjectionUtil;

/**
 * 插件管理类
 *
 */
public class PluginManager {

	private static final String TAG = "PluginManager";

	/**
	 * Set to true only by init; nothing shown resets it.
	 */
	private static boolean sInit = false;

	public static void init(Context context) {
		ICLog.i(TAG,"init " + context);
		ICAppContext.holdPluginContext(context);
		sInit = true;
		startDlnaIfNeed();
	}

	public static boolean isInit() {
		return sInit;
	}

	private static void startDlnaIfNeed() {
		if (ProjectionUtil.isConfigSupportDlna() && Projection.getInstance().isSupportDlna()) {
			ICLog.i(TAG,"initDlna");
			DlnaProjectionManager dlnaProjectionManager = new DlnaProjectionManager();
			//可被动接受外来dlna投屏
			Projection.getInstance().initManager(dlnaProjectionManager,ICAppContext.getPluginContext());
			dlnaProjectionManager.connect();
		} else {
			ICLog.i(TAG,"close by config");
		}
	}

}
