/*
 * Listens for the "com.tencent.guid" broadcast and ignores any other action or a null intent. It
 * logs the new guid and restarts the WSS config channel right away on the receiving thread. It
 * also posts a task to the projection async handler that reports an agent start of type GUID and
 * starts the interact component, unless StartProjectionRunnable has already marked projection as
 * started.
 */
package com.lanvenex.video.projection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

public class GuidChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        if (intent == null || !TextUtils.equals("com.tencent.guid", intent.getAction())) {
            return;
        }

        String guid = intent.getStringExtra("guid");
        TVCommonLog.i("GuidChangeReceiver", "receive Guid Change guid:" + guid);
        // Posted, so the report and component start run on the async handler after onReceive
        // returns.
        ProjectionHelper.getAsyncHandler().post(() -> reportGuidChange());
        ProjectionHelper.startConfigWssChannel();
	}

    private static void reportGuidChange() {
        // Projection already running means nothing to report or start.
        if (StartProjectionRunnable.started) {
            return;
        }
        ProjectionReport.reportStartAgent(ProjectionReport.AgentStartReportType.GUID.ordinal());
        ProjectionHelper.startInteractComp();
    }
}
