/*
 * Sends ad tracking and exception reports over HTTP from one background thread and keeps failed
 * reports in SharedPreferences for a later retry. start must be called first: it creates the
 * scheduled pool, queues cookie setup and schedules a replay of stored events ten seconds later.
 * reportEventNow and the exception methods queue workers that end in doPingEventReport. That
 * method sends by GET or POST and, on failure or while offline, stores the event keyed by its JSON
 * together with a failure count. reportEventsFromSp takes and clears that store and feeds each
 * entry back through the same path.
 */
package com.tencent.adcore.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.adcore.network.HttpUtils;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.adcore.utility.NamedThreadFactory;
import storage.SharedPrefsPool;
import app.config5.CommonCfgUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdCoreReporter {
    /**
     * Static cache of SharedPreferences by name, filled lazily by getSpByName; a name is cached
     * only if AdCoreUtils.CONTEXT is set when it is requested.
     */
    private static Map<String, SharedPreferences> spCache;

    /**
     * Scheduled pool created by start; every public report method checks it and silently drops its
     * work when it is null, shut down or terminated.
     */
    protected static ScheduledExecutorService scheduledThreadPool;

    protected AdCoreReporter() {

    }

    /**
     * Prefers the instance from SharedPrefsPool, passing the negation of the hook-support config
     * flag, and falls back to the platform's own getSharedPreferences when the pool returns null.
     */
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        boolean useTvPref = CommonCfgUtils.isSupportHookSp();
        SharedPreferences sp = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !useTvPref);
        if (sp == null) {
            sp = context.getSharedPreferences(name, mode);
        }

        return sp;
    }

    private static class ReporterHolder {
        private static AdCoreReporter instance = new AdCoreReporter();
    }

    public static AdCoreReporter getInstance() {
        return ReporterHolder.instance;
    }

    private void scheduleCookieInit() {
        if (Build.VERSION.SDK_INT >= 9) {
            if (scheduledThreadPool == null
                    || scheduledThreadPool.isShutdown() || scheduledThreadPool.isTerminated()) {

                AdLogger.debug("AdCoreReporter", "initCookies, scheduledThreadPool is not available.");
                return;
            }

            // Cookie setup is queued with no delay on the reporter pool, so it runs off the
            // caller's thread; a missing or dead pool only logs.
            scheduledThreadPool.schedule(new CookieInitWorker(this), 0, TimeUnit.SECONDS);
        }
    }

    public void start() {
        // The pool is recreated only when it is missing or dead, so repeated start calls reuse a
        // live pool.
        if (scheduledThreadPool == null || scheduledThreadPool.isShutdown() || scheduledThreadPool.isTerminated()) {
            scheduledThreadPool = Executors.newScheduledThreadPool(1, new NamedThreadFactory("AdCoreReporterThreadPool"));
        }

        scheduleCookieInit();
        // On the single pool thread, the zero-delay cookie task queued just before runs ahead of
        // the stored-event replay scheduled ten seconds later.
        recoverReport();
    }

    /**
     * Only logs; the pool stays alive, so reports queued or submitted after stop still run.
     */
    public void stop() {
        AdLogger.debug("AdCoreReporter", "stop");
    }

    protected synchronized void reportEventsFromSp() {
        boolean isNetworkAvaiable = DeviceInfoUtil.isNetworkConnectedCached();
        AdLogger.debug("AdCoreReporter", "doEventReportFromSp, isNetworkAvaiable: " + isNetworkAvaiable);
        // Returning while offline leaves stored events in place for a later recoverReport, because
        // takePingEvents clears storage only after this check.
        if (!isNetworkAvaiable) {
            return;
        }

        // The store is cleared before the replay, so events that fail again are added back by
        // doPingEventReport with their new count rather than duplicated.
        Map<String, Integer> spMap = takePingEvents("ADCORE_PING_EVENT_SP");
        if (spMap == null) {
            return;
        }

        Set<Map.Entry<String, Integer>> events = spMap.entrySet();
        Iterator<Map.Entry<String, Integer>> iter = events.iterator();
        Map.Entry<String, Integer> entry;

        while (iter.hasNext()) {
            entry = iter.next();
            String jsonStr = entry.getKey();
            AdLogger.debug("AdCoreReporter", "doEventReportFromSp: " + jsonStr);

            ReportEvent reportEvent = ReportEvent.fromJson(jsonStr);
            // Keys that do not parse are skipped, and since storage was already cleared they are
            // lost; the stored value restores the count, so an entry saved with 2 resumes at 2.
            if (reportEvent != null) {
                reportEvent.failedCount = entry.getValue();
                doPingEventReport(reportEvent);
            }
        }
    }

    public void recoverReport() {
        if (scheduledThreadPool == null || scheduledThreadPool.isShutdown() || scheduledThreadPool.isTerminated()) {
            AdLogger.debug("AdCoreReporter", "recoverReport, scheduledThreadPool is not available.");
            return;
        }

        AdLogger.debug("AdCoreReporter", "recoverReport");
        scheduledThreadPool.schedule(new RecoverReportWorker(), 10, TimeUnit.SECONDS);
    }

    private class EventReportWorker implements Runnable {
        private ReportEvent event;

        private EventReportWorker(ReportEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            AdLogger.debug("AdCoreReporter", "AdCoreEventReportWorker run.");
            doPingEventReport(event);
        }
    }

    /**
     * Synchronized on the reporter, so sends run one at a time and never interleave with a replay
     * or a storage update.
     */
    protected synchronized void doPingEventReport(ReportEvent event) {
        AdLogger.debug("AdCoreReporter", "doPingEventReport, AdCoreReportEvent: " + event);
        if (event == null) {
            return;
        }

        boolean isNetworkAvaiable = DeviceInfoUtil.isNetworkConnectedCached();
        // Offline, the count is raised and the event is stored without checking the retry limit,
        // so time spent offline alone never discards an event.
        if (!isNetworkAvaiable) {
            event.failedCount += 1;
            addEventToPingSp(event, "ADCORE_PING_EVENT_SP");
            return;
        }

        boolean isSuc;
        // A non-empty body selects a POST, gzipped when the event asks for it; otherwise the url
        // is requested with GET.
        if (!TextUtils.isEmpty(event.body)) {
            isSuc = HttpUtils.sendRequest(event.url, "POST", event.body, event.gzip);
        } else {
            isSuc = HttpUtils.sendGetRequest(event.url);
        }

        AdLogger.debug("AdCoreReporter", "doPingEventReport, isSuc: " + isSuc);
        if (!isSuc) {
            event.failedCount += 1;
            // With a limit of 5, an event whose count is 4 and that fails again reaches 5 and is
            // dropped instead of stored.
            if (event.failedCount < getMaxRetryCount()) {
                addEventToPingSp(event, "ADCORE_PING_EVENT_SP");
            }
        }
    }

    /**
     * Subclasses may override this to change how many failures an event may reach before it is
     * dropped.
     */
    protected int getMaxRetryCount() {
        return 5;
    }

    private class ExceptionReportWorker implements Runnable {
        private Throwable throwable;
        private String extra;

        private ExceptionReportWorker(Throwable throwable, String extra) {
            this.throwable = throwable;
            this.extra = extra;
        }

        @Override
        public void run() {
            // Nothing is sent when there is neither a throwable nor an extra message.
            if (throwable == null && TextUtils.isEmpty(extra)) {
                return;
            }

            JSONObject reportInfo = new JSONObject();
            try {
                reportInfo.put("pf", DeviceInfoUtil.getPlatform());
                reportInfo.put("data", AdCoreUtils.getUserData(null));
                reportInfo.put("appname", DeviceInfoUtil.getAppVersionKey());

                // After this prefix extra is never empty, even when it was null, so the branch
                // below always appends it: throwable message "timeout" with extra "load" gives
                // "timeout, OMG_ADCORE_SDK: load".
                extra = "OMG_ADCORE_SDK: " + extra;

                if (throwable == null) {
                    reportInfo.put("ex_msg", extra);
                } else {
                    String className = throwable.getClass().getName();
                    reportInfo.put("ex_name", className);

                    String exMsg;
                    if (TextUtils.isEmpty(extra)) {
                        exMsg = throwable.getMessage();
                    } else {
                        exMsg = throwable.getMessage() + ", " + extra;
                    }

                    if (!TextUtils.isEmpty(exMsg)) {
                        reportInfo.put("ex_msg", exMsg);
                    }

                    if (throwable.getCause() != null) {
                        reportInfo.put("ex_reason", throwable.getCause().toString());
                    }

                    StackTraceElement[] stackElements = throwable.getStackTrace();
                    if (stackElements != null && stackElements.length > 0) {
                        JSONArray stackOutput = new JSONArray();
                        StackTraceElement element;
                        // array_index advances only for non-null frames, so the JSON array is
                        // filled with no gaps.
                        int array_index = 0;

                        int length = stackElements.length;
                        for (int i = 0; i < length; i++) {
                            element = stackElements[i];
                            if (element != null) {
                                stackOutput.put(array_index, element.toString());
                                array_index++;
                            }
                        }

                        reportInfo.put("ex_callStackSymbols", stackOutput);
                    }
                }

                // The payload goes to the configured exception URL as a POST body through the same
                // path as ping events, so it gets the same offline storage and retry limit.
                ReportEvent event = new ReportEvent(AdCoreConfig.getInstance().getExceptionUrl());
                event.body = reportInfo.toString();
                doPingEventReport(event);
            } catch (Throwable e) {
            }
        }
    }

    public void reportExceptionMessage(String extra) {
        if (scheduledThreadPool == null || scheduledThreadPool.isShutdown() || scheduledThreadPool.isTerminated()) {
            AdLogger.debug("AdCoreReporter", "reportException, scheduledThreadPool is not available.");
            return;
        }

        AdLogger.debug("AdCoreReporter", "reportException, extra: " + extra);
        scheduledThreadPool.schedule(new ExceptionReportWorker(null, extra), 0, TimeUnit.SECONDS);
    }

    public void reportException(Throwable throwable, String extra) {
        if (scheduledThreadPool == null || scheduledThreadPool.isShutdown() || scheduledThreadPool.isTerminated()) {
            AdLogger.debug("AdCoreReporter", "reportException, scheduledThreadPool is not available.");
            return;
        }

        AdLogger.debug("AdCoreReporter", "reportException, extra: " + extra + ", e: " + throwable);
        scheduledThreadPool.schedule(new ExceptionReportWorker(throwable, extra), 0, TimeUnit.SECONDS);
    }

    /**
     * Creates the cache on first use and tries to load a name whenever it is absent, so a name
     * missed while the context was null loads on a later call; until then the result is null.
     */
    protected synchronized SharedPreferences getSpByName(String name) {
        if (spCache == null) {
            spCache = new HashMap<String, SharedPreferences>();
            loadSharedPreferences(name);
        } else {
            if (!spCache.containsKey(name)) {
                loadSharedPreferences(name);
            }
        }

        return spCache.get(name);
    }

    private synchronized void loadSharedPreferences(String name) {
        SharedPreferences sp;
        if (AdCoreUtils.CONTEXT != null) {
            sp = getSharedPreferences(AdCoreUtils.CONTEXT, name, Context.MODE_PRIVATE);
            spCache.put(name, sp);
        }
    }

    /**
     * Reads every stored entry, keyed by an event's JSON with its failure count as value, then
     * clears the store with a synchronous commit before returning them; returns null when the
     * store is empty or cannot be opened.
     */
    protected synchronized Map<String, Integer> takePingEvents(String name) {
        SharedPreferences sp = getSpByName(name);
        if (sp == null) {
            return null;
        }

        Map<String, Integer> eventMap = (Map<String, Integer>) sp.getAll();
        if (AdCoreUtils.isEmpty(eventMap)) {
            return null;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();

        return eventMap;
    }

    public void reportEventNow(ReportEvent event) {
        if (scheduledThreadPool == null || scheduledThreadPool.isShutdown() || scheduledThreadPool.isTerminated()) {
            AdLogger.debug("AdCoreReporter", "reportEventNow, scheduledThreadPool is not available.");
            return;
        }

        AdLogger.debug("AdCoreReporter", "reportEventNow, event: " + event);
        scheduledThreadPool.schedule(new EventReportWorker(event), 0, TimeUnit.SECONDS);
    }

    private synchronized void addEventToPingSp(ReportEvent event, String name) {
        AdLogger.debug("AdCoreReporter", "addEventToPingEventSp, pingEvent: " + event);
        if (event == null) {
            return;
        }

        SharedPreferences sp = getSpByName(name);
        if (sp == null) {
            return;
        }

        String eventStr = event.toJsonString();
        // Keys leave out failedCount, so events with the same url, body and gzip share one key,
        // and the entry already stored keeps its own count.
        if (sp.contains(eventStr)) {
            AdLogger.debug("AdCoreReporter", "addEventToPingEventSp, failed, already contains.");
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        if (editor != null) {
            // apply writes asynchronously; commit is used below API level 9, where apply does not
            // exist.
            if (Build.VERSION.SDK_INT >= 9) {
                editor.putInt(eventStr, event.failedCount).apply();
            } else {
                editor.putInt(eventStr, event.failedCount).commit();
            }
        }

        AdLogger.debug("AdCoreReporter", "addEventToPingEventSp, success, spName: " + name + ", content: " + eventStr + ", failedCount: " + event.failedCount);
    }

    private class RecoverReportWorker implements Runnable {

        @Override
        public void run() {
            AdLogger.debug("AdCoreReporter", "AdCoreRecoverReportWorker run.");
            reportEventsFromSp();
        }
    }
}
