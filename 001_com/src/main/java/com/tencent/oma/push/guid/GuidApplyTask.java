/*
 * Runs one guid fetch off the caller's thread. It asks the GuidClient for a guid and reports any
 * failure through ErrorReporter. It then clears the client's applying flag and hands the outcome
 * to the optional callback.
 */
package com.tencent.oma.push.guid;

import android.content.Context;

import com.tencent.oma.common.log.ErrorReporter;

import java.io.IOException;

class GuidApplyTask implements Runnable {

	final GuidClient client;
	final GuidCallBack callBack;
	final Context context;

	GuidApplyTask(GuidClient client, Context context, GuidCallBack callBack) {
		this.client = client;
		this.context = context;
		this.callBack = callBack;
	}

	@Override
	public void run() {
		// error stays -1 unless a GuidServerException supplies a code; msg stays null only when
		// fetchGuid returned normally.
		int error = -1;
		String msg = null;
		String guid = null;
		try {
			guid = client.fetchGuid(context);

		}catch (GuidServerException e) {	
			error = e.getErrorCode();
			msg = e.getErrorMessage();

			ErrorReporter.report("backend server error when apply guid " + e.toString(), e);

		} catch (GuidLocalException e) {
			msg = e.toString();
			ErrorReporter.report(e.toString(), e);

		} catch (IOException e) {
			msg = e.toString();
			ErrorReporter.report(e.toString(), e);

		} catch (Throwable e) {
			msg = e.toString();
			ErrorReporter.report("apply guid async err" + e.toString(), e);

		} finally {
			// Cleared in finally for every outcome, including a Throwable, and before the callback
			// runs, so the callback already sees it false.
			client.applying = false;
		}
		if (callBack != null) {
			// A guid that comes back without an exception but fails isMd5Guid still goes to
			// onError, with -1 and a null message.
			if (null == msg && client.isMd5Guid(guid)) {
				callBack.onSuccess(guid);
			} else {
				callBack.onError(error, msg);
			}
		}
	}

}
