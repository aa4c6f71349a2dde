package com.tencent.ads.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** The ad SDK's background task: work runs on the executor, its progress and result reach the main thread once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class AdTaskTest {

    private static class LoggingTask extends AdTask<String, Integer, String> {
        final List<String> log = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            publishProgress(50);
            return "ad:" + params[0];
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            log.add("progress " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            log.add("done " + result);
        }

        @Override
        protected void onCancelled(String result) {
            log.add("cancelled " + result);
        }
    }

    @Test
    public void resultAndProgressReachTheMainThreadOnceAndTheTaskRunsOnlyOnce() throws Exception {
        LoggingTask task = new LoggingTask();
        task.execute(Runnable::run, "splash");
        assertEquals("ad:splash", task.awaitResult());
        assertTrue(task.log.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("progress 50", "done ad:splash"), task.log);
        assertEquals(AdTask.Status.FINISHED, task.getStatus());
        try {
            task.execute(Runnable::run, "again");
            fail("a finished task ran again");
        } catch (IllegalStateException expected) {
            // execute may be called only once
        }
    }

    @Test
    public void aTaskCancelledBeforeItRunsGetsOnCancelledWithNoResult() {
        List<Runnable> queued = new ArrayList<>();
        Executor later = queued::add;
        LoggingTask task = new LoggingTask();
        task.execute(later, "pause");
        assertEquals(AdTask.Status.RUNNING, task.getStatus());
        assertTrue(task.cancel(true));
        queued.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancelled null"), task.log);
        assertEquals(AdTask.Status.FINISHED, task.getStatus());
    }
}
