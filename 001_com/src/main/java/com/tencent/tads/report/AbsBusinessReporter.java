/*
 * Base class for reporters that collect JSON report entries in a shared array, save that array to
 * SharedPreferences, and send it on a timer. The constructor queues a BodyInitTask on the
 * high-priority executor, which restores the last saved body and then releases bodyLatch.
 * start(interval) registers the reporter with one ReportWorker per interval, kept in a static map
 * and run at a fixed rate on scheduledThreadPool; each run calls the subclass's doReport.
 * toPostBody builds the post under bodyLock using the createPostHeader and fillPostBody hooks,
 * then empties both the saved copy and the in-memory array.
 */
package com.tencent.tads.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.adcore.report.AdCoreReporter;
import com.tencent.adcore.report.ReportEvent;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsBusinessReporter extends AdCoreReporter {

    /**
     * One worker per ping interval in seconds, shared by every instance of every subclass that
     * calls start with that interval. Reads and inserts happen inside the class-level lock in
     * start.
     */
    private static final ConcurrentHashMap<Long, ReportWorker> workerMap = new ConcurrentHashMap<>();

    /**
     * Zero-length array used only as a monitor; it guards replacing and reading body here and in
     * BodyInitTask.
     */
    protected final byte[] bodyLock = new byte[0];

    // phone 的上报的body由于需要合并上报信息，批量上报，放这里保证引用不变 and update ok
    protected JSONArray body;

    // 上次body init是否完成
    protected CountDownLatch bodyLatch;

    /**
     * Runnable that calls doReport on each registered reporter in turn. A throw from one reporter
     * is logged, and the remaining reporters still run.
     */
    public class ReportWorker implements Runnable {

        // 所有的 reporter 均要进行 report 的管理，所以此处传入的是引用
        private final List<AbsBusinessReporter> reporters = new CopyOnWriteArrayList<>();

        public ReportWorker() {
        }

        public ReportWorker(AbsBusinessReporter reporter) {
            reporters.add(reporter);
        }

        /**
         * Null and already-registered reporters are ignored. So calling start twice with the same
         * interval does not make a reporter report twice per tick.
         */
        protected void addReporter(AbsBusinessReporter reporter) {
            if (reporter == null) {
                return;
            }

            if (!reporters.contains(reporter)) {
                reporters.add(reporter);
            }
        }

        protected void processReporters() {
            AdLogger.debug("AbsBusinessReporter", "handleReporter");
            if (reporters.isEmpty()) {
                AdLogger.warn("AbsBusinessReporter", "reporters is empty.");
                return;
            }

            // The CopyOnWriteArrayList iterator walks a snapshot. A reporter added by start while
            // a run is in progress is first picked up on the next tick.
            final Iterator<AbsBusinessReporter> it = reporters.iterator();
            while (it != null && it.hasNext()) {
                final AbsBusinessReporter reporter = it.next();
                if (reporter == null) {
                    continue;
                }
                AdLogger.debug("AbsBusinessReporter", "doReport: " + reporter);
                try {
                    reporter.doReport();
                } catch (Throwable t) {
                    AdLogger.error("AbsBusinessReporter", "reporter: " + reporter + " doReport error.", t);
                }
            }
        }

        @Override
        public void run() {
            AdLogger.debug("AbsBusinessReporter", "DefaultReportWorker run");
            // Every throwable is caught here because a periodic task that throws under
            // scheduleAtFixedRate gets no further runs.
            try {
                processReporters();
            } catch (Throwable t) {
                AdLogger.error("AbsBusinessReporter", "default report worker run error.", t);
            }
        }

    }

    private SharedPreferences preferences;
    private String prefsName;

    public AbsBusinessReporter(String prefsName) {
        this.prefsName = prefsName;
        body = new JSONArray();
        // Count of 1, released once by BodyInitTask whether or not a saved body was found.
        bodyLatch = new CountDownLatch(1);

        // The restore runs asynchronously, so body starts empty and is replaced only once the task
        // finishes. Code that needs the restored entries has to wait on bodyLatch.
        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new BodyInitTask(this));
    }

    protected abstract JSONObject createPostHeader(final JSONObject header);

    protected abstract JSONObject fillPostBody(JSONObject header, JSONArray body);

    protected abstract void doReport();

    /**
     * 读取上次上报数据。
     */
    JSONArray getBody() {
        // Returns null when preferences are unavailable, when nothing is stored, or when the
        // stored text is not valid JSON.
        JSONArray body = null;
        final SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            String bodyStr = preferences.getString("CURRENT_BODY", "");
            AdLogger.debug("AbsBusinessReporter", "getBody, bodyStr: " + bodyStr);
            // An empty stored string means nothing is pending. toPostBody writes exactly that
            // after it builds a post.
            if (TextUtils.isEmpty(bodyStr)) {
                return null;
            }
            try {
                body = new JSONArray(bodyStr);
            } catch (JSONException je) {
                AdLogger.error("AbsBusinessReporter", "getBody error.", je);
            }
        }

        return body;
    }

    /**
     * Opened lazily, only once AdCoreUtils.CONTEXT is set and a name was given. Until then it
     * stays null, and callers skip persistence.
     */
    private SharedPreferences getPreferences() {
        if (preferences == null && AdCoreUtils.CONTEXT != null && !TextUtils.isEmpty(prefsName)) {
            try {
                preferences = AdCoreUtils.CONTEXT.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            } catch (Throwable t) {
                AdLogger.error("AbsBusinessReporter", "getBodySp error.", t);
            }
        }
        return preferences;
    }

    /**
     * Stores bodyStr under CURRENT_BODY. A null value is ignored, and an empty string clears the
     * saved batch.
     */
    protected void loadSharedPreferences(String bodyStr) {
        if (bodyStr == null) {
            return;
        }

        final SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            // apply exists from API 9 and writes asynchronously; commit is the synchronous path
            // for older releases.
            if (Build.VERSION.SDK_INT >= 9) {
                preferences.edit().putString("CURRENT_BODY", bodyStr).apply();
            } else {
                preferences.edit().putString("CURRENT_BODY", bodyStr).commit();
            }
        }
    }

    /**
     * Returns null when the URL or the body is empty, or when anything throws. Because toPostBody
     * empties body, each call takes the pending entries, and a second call returns null until new
     * entries arrive.
     */
    protected ReportEvent buildReportEvent(String reportUrl) {
        try {
            String reportBody = toPostBody();

            if (TextUtils.isEmpty(reportUrl) || TextUtils.isEmpty(reportBody)) {
                AdLogger.info("AbsBusinessReporter", "reportUrl or body is empty. no need to report.");
                return null;
            }

            final ReportEvent reportEvent = new ReportEvent(reportUrl);
            reportEvent.body = reportBody;
            return reportEvent;
        } catch (Throwable t) {
            AdLogger.error("AbsBusinessReporter", "build report event error.", t);
        }

        return null;
    }

    /**
     * The header is built outside the lock. Body is checked once without the lock and again under
     * bodyLock, because another thread may have emptied it in between. Only a non-empty result
     * from fillPostBody resets body; otherwise the entries stay for the next attempt.
     */
    protected String toPostBody() {
        String result = null;
        if (body != null && body.length() > 0) {
            try {
                JSONObject header = new JSONObject();
                header = createPostHeader(header);

                synchronized (bodyLock) {
                    if (body == null || body.length() <= 0) {
                        AdLogger.info("AbsBusinessReporter", "body is empty.");
                        return null;
                    }

                    JSONObject realPost = fillPostBody(header, body);

                    if (realPost.length() > 0) {
                        result = realPost.toString();
                        // The saved copy is cleared before the array is replaced, both while still
                        // holding bodyLock. A concurrent BodyInitTask or fill therefore cannot
                        // interleave with the reset.
                        loadSharedPreferences("");
                        body = new JSONArray();
                    }
                }
            } catch (Throwable t) {
                AdLogger.error("AbsBusinessReporter", "reporter toPostBody error.", t);
            }
        } else {
            AdLogger.debug("AbsBusinessReporter", "toPostBody, body is null or body length <= 0.");
        }

        return result;
    }

    public void start(long pingInterval) {
        AdLogger.debug("AbsBusinessReporter", "start, BusinessReport interval: " + pingInterval);
        super.start();

        // The class lock makes the get-then-put atomic across instances, so two reporters with the
        // same interval cannot each create a worker.
        synchronized (AbsBusinessReporter.class) {
            try {
                ReportWorker reportWorker = workerMap.get(pingInterval);
                if (reportWorker == null) {
                    AdLogger.debug("AbsBusinessReporter", "start new Worker.");
                    // startWorker returns null when the pool rejects the task. In that case
                    // nothing is stored, and a later start with the same interval tries again.
                    reportWorker = startWorker(pingInterval);
                    if (reportWorker != null) {
                        workerMap.put(pingInterval, reportWorker);
                    }
                }

                if (reportWorker != null) {
                    reportWorker.addReporter(this);
                }
            } catch (Throwable t) {
                AdLogger.error("AbsBusinessReporter", "start schedule error.", t);
            }
        }
    }

    /**
     * Null or empty posts are dropped. The post goes to a BodyFillTask on the high-priority
     * executor rather than being added to body on the caller's thread.
     */
    protected void sendReport(JSONObject post) {
        if (post == null || post.length() <= 0 || body == null) {
            return;
        }

        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new BodyFillTask(this, post));
    }

    protected void scheduleRunnable(Runnable runnable, int delayInSeconds) {
        AdLogger.debug("AbsBusinessReporter", "schedule, runnable: " + runnable + ", delayInSeconds: " + delayInSeconds);
        try {
            // If scheduling throws for any reason, including a null pool, the runnable runs at
            // once on the high-priority executor instead.
            scheduledThreadPool.schedule(runnable, delayInSeconds, TimeUnit.SECONDS);
        } catch (Throwable t) {
            // 如果出异常,直接把runnable放到工作线程执行,不要丢了
            AdLogger.error("AbsBusinessReporter", "schedule error.", t);
            WorkThreadManager.getInstance().getHighPriorityExecutor().execute(runnable);
        }
    }

    private ReportWorker startWorker(long pingInterval) {
        AdLogger.debug("AbsBusinessReporter", "doStartWorker, BusinessReport interval: " + pingInterval);
        try {
            ReportWorker reportWorker = new ReportWorker();
            if (scheduledThreadPool != null) {
                // The first run is 5 seconds after start, then every pingInterval seconds. For
                // example, 60 gives runs at 5 s, 65 s, 125 s and so on. With a null pool the
                // worker is still returned and registered, but it is not scheduled.
                scheduledThreadPool.scheduleAtFixedRate(reportWorker, 5, pingInterval, TimeUnit.SECONDS);
                AdLogger.debug("AbsBusinessReporter", "start scheduleAtFixedRate");
            }
            return reportWorker;
        } catch (RejectedExecutionException e) {
            AdLogger.error("AbsBusinessReporter", "scheduledThreadPool error.", e);
        }
        return null;
    }

    public void flush() {
        // A one-off worker that holds only this reporter and runs with no delay. It is not put in
        // workerMap, so periodic workers are unaffected.
        scheduleRunnable(new ReportWorker(this), 0);
    }

}
