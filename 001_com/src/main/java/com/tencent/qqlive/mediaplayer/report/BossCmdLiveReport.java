/*
 * Quality report for live playback, sent under the command "boss_cmd_live": each report the base
 * class loads gets report_type 0, and every event goes straight to the base handler.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;

/**
 * 直播播报
 * 
 */
public final class BossCmdLiveReport extends PlayerQualityReportBase {
	private static final String TAG = "BossCmdLiveReport";
	private static final String FILE_NAME = "BossCmdLiveReport.java";

	private static final String CMD = "boss_cmd_live";

	private static final String KEY_FIRST_FRAME_OR_URL = "report_type";

	public BossCmdLiveReport(Context context) {
		super(context, CMD);
	}

	@Override
	protected synchronized void msgLoad(ReportProperties reportValue) {
		super.msgLoad(reportValue);
		reportValue.put(KEY_FIRST_FRAME_OR_URL, 0);
	}

	@Override
	public synchronized void onEvent(int nEventId, int nParam1, int nParam2, String strMsg, Object oEventParam) {
		try {
			// An Exception from the base handler is logged here rather than passed to the caller.
			super.onEvent(nEventId, nParam1, nParam2, strMsg, oEventParam);
		} catch (Exception e) {
			QLogUtil.e(TAG, e);
		}
	}
	
}
