package app.adsplash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.start.ad.AdAlarmReceiver;

import java.util.Calendar;
import java.util.Random;

/**
 * The nightly refresh of the splash ad cache: an alarm goes off at a random time between 0 and 6
 * o'clock, and the cache is refreshed at most once in that window (six hours must have passed
 * since the last refresh).
 */
public class AdAlarmUtil {
    private static final String TAG = "AdAlarmUtil";
    private static final String KEY_LAST_EXECUTION = "ad_alarm_last_execution_time";
    private static final long MIN_INTERVAL_MS = 6 * 60 * 60 * 1000L;

    private static long now() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static boolean isPreloadTimeValid() {
        long last = MmkvUtils.getLong(KEY_LAST_EXECUTION, 0L);
        return now() - last >= MIN_INTERVAL_MS;
    }

    public static boolean isTimeBetween0And6() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour >= 0 && hour < 6;
    }

    public static void updateLastExecutionTime() {
        MmkvUtils.setLong(KEY_LAST_EXECUTION, now());
    }

    /**
     * Sets the alarm for a random time in the next 0 to 6 o'clock window.
     */
    public static void setRandomAlarm(Context context) {
        if (context == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        long current = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        long triggerAt = calendar.getTimeInMillis() + (long) (new Random().nextDouble() * MIN_INTERVAL_MS);
        Intent intent = new Intent(context, AdAlarmReceiver.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        TVCommonLog.i(TAG, "setRandomAlarm at " + triggerAt);
    }
}
