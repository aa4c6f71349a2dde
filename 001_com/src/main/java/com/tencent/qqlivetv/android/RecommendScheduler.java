package com.tencent.qqlivetv.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.android.recommendation.UpdateRecommendService;

/**
 * Schedules the runs of UpdateRecommendService with the AlarmManager: the next refresh of the
 * recommend data, and the repeated publishing of the cached recommendations.
 */
public class RecommendScheduler {

    private static final String TAG = "AndroidTV_Recommend_RecommendScheduler";

    private static final int REQUEST_CODE_REFRESH = 1;
    private static final int REQUEST_CODE_PUBLISH = 2;

    /**
     * The service refreshes the recommend data once, delayMillis from now; isImmediately asks it
     * to publish right after the refresh. A later call replaces the pending refresh.
     */
    public static void schedule(Context context, long delayMillis, boolean isImmediately) {
        Intent intent = new Intent(context, UpdateRecommendService.class);
        intent.setAction("action_refresh_recommend");
        intent.putExtra("is_immediately", isImmediately);
        PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE_REFRESH, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = getAlarmManager(context);
        if (alarmManager == null) {
            return;
        }
        TVCommonLog.i(TAG, "schedule refresh in " + delayMillis + "ms, immediately: " + isImmediately);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMillis, pendingIntent);
    }

    /**
     * The service publishes the cached recommendations now and again every intervalMillis, until
     * {@link #clear()}.
     */
    public static void publish(Context context, long intervalMillis) {
        AlarmManager alarmManager = getAlarmManager(context);
        if (alarmManager == null) {
            return;
        }
        TVCommonLog.i(TAG, "publish every " + intervalMillis + "ms");
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                intervalMillis, getPublishIntent(context));
    }

    /**
     * Stops the repeated publishing; a pending refresh stays scheduled.
     */
    public static void clear() {
        Context context = ApplicationConfig.getAppContext();
        AlarmManager alarmManager = getAlarmManager(context);
        if (alarmManager == null) {
            return;
        }
        TVCommonLog.i(TAG, "clear publish schedule");
        PendingIntent pendingIntent = getPublishIntent(context);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * A global search of the launcher reached the app and was answered: the recommend data is
     * refreshed a minute later, so the home screen rows follow what the user looks for.
     */
    public static void onSearchPerformed() {
        schedule(ApplicationConfig.getAppContext(), 60 * 1000L, false);
    }

    private static PendingIntent getPublishIntent(Context context) {
        Intent intent = new Intent(context, UpdateRecommendService.class);
        intent.setAction("action_publish_recommend");
        return PendingIntent.getService(context, REQUEST_CODE_PUBLISH, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static AlarmManager getAlarmManager(Context context) {
        AlarmManager alarmManager = context == null ? null
                : (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            TVCommonLog.e(TAG, "no AlarmManager, nothing scheduled");
        }
        return alarmManager;
    }
}
