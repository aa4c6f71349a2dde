/*
 * Schedules a repeating wake-up broadcast to PushAlarmReceiver through the system AlarmManager,
 * and cancels it again. startAlarm and stopAlarm are synchronized and share the started flag, so a
 * second start does nothing until stopAlarm runs, and a stop does nothing if nothing was started.
 * Both build the same PendingIntent (same receiver, action, package and request code 1), which is
 * how cancel finds the alarm registered earlier.
 */
package com.tencent.oma.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tencent.oma.log.util.Log;

/**
 * Alarm manager.
 */
public class PushAlarmManger {

    /**
     * PushService compares an intent's "bs_source_key" extra with this name to recognise starts
     * that come from the alarm.
     */
    public static final String NAME = Context.ALARM_SERVICE;

    public static final String ALARM_ACTION = "com.tencent.oma.push.ALARM.ACTION";
    /**
     * 5 * 60 * 1000 = 300000 ms between alarm broadcasts.
     */
    private static final long ALARM_INTERVAL = 5 * 60 * 1000; // 5 minutes
    private static final long RUN_DELAY_DEFAULT = 1000; // 1 second
    private AlarmManager alarmManager = null;
    /**
     * Set at the end of startAlarm even when no AlarmManager could be obtained, so later starts
     * stay ignored until stopAlarm.
     */
    private volatile boolean started = false;

    /**
     * Start alarm with default interval.
     *
     * @param context Context object
     */
    public synchronized void startAlarm(Context context) {
        startAlarm(context, ALARM_INTERVAL);
    }

    /**
     * Start the alarm.
     *
     * @param interval Alarm interval
     */
    public synchronized void startAlarm(Context context, long interval) {
        if (started) {
            return;
        }
        if (this.alarmManager == null) {
            this.alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        }

        PendingIntent pi = getPendingIntent(context);
        // Register the alarm
        if (this.alarmManager != null) {
            // Clears any alarm already held for this intent before the new schedule is set.
            this.alarmManager.cancel(pi);
            // RTC_WAKEUP wakes the device. The first broadcast comes one second after now, then
            // one every interval milliseconds.
            this.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + RUN_DELAY_DEFAULT, interval, pi);
            Log.i("Successful register alarm");
        } else {
            Log.w("Can't register alarm");
        }
        this.started = true;
    }

    private PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, PushAlarmReceiver.class);
        intent.setAction(ALARM_ACTION);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    synchronized void stopAlarm(Context context) {
        if (!started) {
            return;
        }
        if (alarmManager != null) {
            this.alarmManager.cancel(getPendingIntent(context));
            // Dropping the manager makes the next startAlarm fetch it again from the context it is
            // given.
            this.alarmManager = null;
            Log.i("Successful stop alarm");
        } else {
            Log.w("stop alarm failed");
        }
        started = false;
    }
}
