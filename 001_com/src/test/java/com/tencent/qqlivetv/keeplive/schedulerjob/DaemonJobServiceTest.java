package com.tencent.qqlivetv.keeplive.schedulerjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The keep-alive job service (declared in the manifest): each run it is handed schedules the next
 * one, a single pending job under its id that waits 30 s for charging and a network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class DaemonJobServiceTest {

    private JobScheduler scheduler;

    @After
    public void tearDown() {
        if (scheduler != null) {
            scheduler.cancelAll();
        }
    }

    @Test
    public void eachRunSchedulesTheNextRunAsTheOnlyPendingJob() {
        DaemonJobService service = Robolectric.setupService(DaemonJobService.class);
        scheduler = (JobScheduler) service.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        assertFalse(service.onStartJob(null));
        assertFalse(service.onStartJob(null));

        List<JobInfo> pending = scheduler.getAllPendingJobs();
        assertEquals(1, pending.size());
        JobInfo next = pending.get(0);
        assertEquals(1, next.getId());
        assertEquals(new ComponentName(service, DaemonJobService.class), next.getService());
        assertFalse(next.isPeriodic());
        assertEquals(30000, next.getMinLatencyMillis());
        assertEquals(30000, next.getMaxExecutionDelayMillis());
        assertEquals(30000, next.getInitialBackoffMillis());
        assertEquals(JobInfo.BACKOFF_POLICY_LINEAR, next.getBackoffPolicy());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, next.getNetworkType());
        assertTrue(next.isRequireCharging());
    }
}
