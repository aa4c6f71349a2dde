/*
 * Keeps a JobScheduler job aimed at this service alive by rescheduling it. scheduleJob cancels any
 * job under the shared id and submits a new one, and each onStartJob run calls scheduleJob again
 * before reporting its work done. On API 24 and up the job is one-shot, so this self-call is what
 * makes it repeat; below that it is periodic.
 */
package com.tencent.qqlivetv.keeplive.schedulerjob;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tencent.qqlivetv.keeplive.KeepLiveLog;

@TargetApi(21)
public class DaemonJobService extends JobService {
    /**
     * This is the one id every schedule uses, so cancel-then-schedule replaces the earlier job
     * rather than adding a second one.
     */
    private static int jobId = 1;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        scheduleJob(this);
        // Returning false tells the scheduler that no work continues after this call, since the
        // next run is already queued.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return true;
    }

    @TargetApi(21)
    public static void scheduleJob(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            int i = jobId;
            try {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
                jobScheduler.cancel(i);
                JobInfo.Builder builder = new JobInfo.Builder(i, new ComponentName(context, DaemonJobService.class));
                if (Build.VERSION.SDK_INT >= 24) {
                    builder.setMinimumLatency(30000);
                    builder.setOverrideDeadline(30000);
                    builder.setMinimumLatency(30000);
                    builder.setBackoffCriteria(30000, 0);
                } else {
                    builder.setPeriodic(10000);
                }
                builder.setRequiredNetworkType(1);
                // Together with network type 1 (any network), the job only runs while the device
                // is charging and connected.
                builder.setRequiresCharging(true);
                jobScheduler.schedule(builder.build());
                jobId = i;
            } catch (Exception e) {
                KeepLiveLog.error("DaemonJobService", "开启DaemonJobService失败");
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return 2;
    }
}
