package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.lanvenex.msg.lib.PushMsgService;
import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.tencent.qqlivetv.keeplive.schedulerjob.DaemonJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Keep-alive: the push service that the start brings up keeps the program alive with the system's
 * job scheduler: DaemonJobService's job, due in 30 s while charging on any network, and each run of
 * the job schedules the next one.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class KeepAliveTest {

    @Test
    public void thePushServiceSchedulesTheDaemonJobAndEachRunSchedulesTheNext() throws Exception {
        final AppRun run = AppRun.start().waitFor(3);
        run.deliverStartedServices(PushMsgService.class);
        final JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        final JobInfo job = scheduler.getAllPendingJobs().stream()
                .filter(j -> j.getService().getClassName().equals(DaemonJobService.class.getName()))
                .findFirst().orElse(null);
        assertNotNull("the daemon job is scheduled: " + scheduler.getAllPendingJobs(), job);
        assertEquals(30000, job.getMinLatencyMillis());
        assertTrue(job.isRequireCharging());

        scheduler.cancelAll();
        // the system runs the job when it is due
        Robolectric.buildService(DaemonJobService.class).create().get().onStartJob(null);
        assertEquals(1, scheduler.getAllPendingJobs().size());
    }
}
