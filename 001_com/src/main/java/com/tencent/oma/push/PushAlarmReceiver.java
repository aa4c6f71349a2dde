package com.tencent.oma.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Wakes the push service on each alarm set by PushAlarmManger, so a killed service comes back.
 * The start is marked as coming from the alarm, so the service keeps its stored settings.
 */
public class PushAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !PushAlarmManger.ALARM_ACTION.equals(intent.getAction())) {
            return;
        }
        Intent service = new Intent(context, PushService.class);
        service.putExtra("bs_source_key", PushAlarmManger.NAME);
        context.startService(service);
    }
}
