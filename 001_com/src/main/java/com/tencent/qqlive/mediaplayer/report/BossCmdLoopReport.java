/*
 * Quality report for seamless switching, under the command "boss_cmd_loop_quality". Event 201
 * supplies a vid that is kept in mLoopParams and written with report_type 0 into each loaded
 * report; every event then goes to the base handler, and an Exception on the way is logged.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;
import com.tencent.qqlive.mediaplayer.utils.Utils;

import java.util.Map;

/**
 * 无缝切换播报
 * 
 */
public final class BossCmdLoopReport extends PlayerQualityReportBase {
	private static final String TAG = "BossCmdLoopReport";
	private static final String FILE_NAME = "BossCmdLoopReport.java";

	private static final String CMD = "boss_cmd_loop_quality";

	private static final String KEY_PLAYER_ID = "vid";
	private static final String KEY_FIRST_FRAME_OR_URL = "report_type";

	private LoopParameters mLoopParams = new LoopParameters();

	public BossCmdLoopReport(Context context) {
		super(context, CMD);
	}

	@Override
	protected synchronized void msgLoad(ReportProperties reportValue) {
		super.msgLoad(reportValue);
		reportValue.put(KEY_FIRST_FRAME_OR_URL, 0);
		reportValue.put(KEY_PLAYER_ID, mLoopParams.mVid);
	}
	
	@Override
	public synchronized void onEvent(int nEventId, int nParam1, int nParam2, String strMsg, Object oEventParam) {
		try {
			switch (nEventId) {
			case 201:
				@SuppressWarnings("unchecked")
				Map<String, Object> mapInfo = (Map<String, Object>) oEventParam;
				// The stored vid is passed as the default value for the "vid" entry.
				mLoopParams.mVid = Utils.getMapValueString(mapInfo, "vid", mLoopParams.mVid);
				break;
			default:
			}
			// Runs after the local update, so if the base builds a report from this event, msgLoad
			// already sees the new vid.
			super.onEvent(nEventId, nParam1, nParam2, strMsg, oEventParam);
		} catch (Exception e) {
			QLogUtil.e(TAG, e);
		}
	}
	
	private static class LoopParameters {
		private int mReportType;
		private String mVid;
	}
}
