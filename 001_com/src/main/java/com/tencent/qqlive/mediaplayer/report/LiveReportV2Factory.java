/*
 * Factory that yields only live V2 reports, built from the context while the id argument goes
 * unused; the V1 and V2 creators return null.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

public class LiveReportV2Factory extends AbstractReportFactory {

	@Override
	public LivePlayerQualityReport createLiveReportV2(Context context, String id) {
		return new LivePlayerQualityReport(context);
	}

	@Override
	public PlayerQualityReportBase createReportV1(Context cxt, String filePath) {
		return null;
	}

	@Override
	public IReportBase createReportV2(Context cxt, String filePath) {
		return null;
	}

}
