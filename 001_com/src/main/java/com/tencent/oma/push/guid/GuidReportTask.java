/*
 * Runs one report off the caller's thread. It passes the key and params to GuidClient.doReport and
 * logs failures through ErrorReporter. It then clears the client's reporting flag and tells the
 * optional callback whether doReport returned true.
 */
package com.tencent.oma.push.guid;

import android.content.Context;

import com.tencent.oma.common.log.ErrorReporter;

import java.io.IOException;
import java.util.Map;

class GuidReportTask implements Runnable {

	final GuidClient client;
	final GuidReportCallBack callBack;
	final Map reportParams;
	final String reportKey;
	final Context context;

	GuidReportTask(GuidClient client, Context context, String reportKey, Map reportParams, GuidReportCallBack callBack) {
		this.client = client;
		this.context = context;
		this.reportKey = reportKey;
		this.reportParams = reportParams;
		this.callBack = callBack;
	}

	@Override
	public void run() {

		String msg = null;
		int error = -1;
		// success stays false on every exception; error stays -1 unless a GuidServerException
		// supplies a code.
		boolean success = false;
		try {
			success = client.doReport(context, reportKey, reportParams);

		} catch (IOException e) {
			msg = e.toString();
			ErrorReporter.report(msg, e);

		} catch (GuidLocalException e) {
			msg = e.toString();
			ErrorReporter.report(msg, e);

		} catch (GuidServerException e) {
			error = e.getErrorCode();
			msg = e.getErrorMessage();
			ErrorReporter.report(e.toString(), e);

		} catch (Throwable e) {
			msg = e.toString();
			ErrorReporter.report("guid report async err " + msg, e);

		} finally {
			// Cleared in finally for every outcome, before the callback is invoked, so the
			// callback already sees it false.
			client.reporting = false;
		}
		if (null != callBack) {
			// If doReport returns false without throwing, the callback still gets onError, with -1
			// and a null message.
			if (success) {
				callBack.onSuccess();
			} else {
				callBack.onError(error, msg);
			}
		}
	}
}
