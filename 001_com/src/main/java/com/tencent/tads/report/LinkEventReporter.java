/*
 * Singleton reporter that turns an event id and key/value parameters into a JSON event and hands
 * it to the base class through sendReport. Each event carries ei, an optional vl and ext, a ts
 * from RenbeLixManager's synchronous clock, and a biz object. When posting, fillPostBody numbers
 * the pending events with seq and stores them under "events", and createPostHeader adds app, SDK,
 * OS and network fields. The on/off switch, start delay, retry count and preference name all come
 * from AdServiceConfig.
 */
package com.tencent.tads.report;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.report.ReportEvent;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.utility.SystemInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkEventReporter extends AbsBusinessReporter {

    /**
     * Clock used for every event's ts field.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private JSONObject buildEvent(int ei, int vl, Object ext, String[] key, Object[] value) {
        JSONObject event = new JSONObject();
        try {
            event.put("ei", ei);
            // Integer.MIN_VALUE means "no value", so that exact number can never be sent as vl.
            if (Integer.MIN_VALUE != vl) {
                event.put("vl", vl);
            }
            if (ext != null) {
                event.put("ext", ext);
            }
            event.put("ts", currentTimeMillis());

            // A null or empty biz is left out, e.g. when keys or values are null.
            final JSONObject biz = buildBizParams(key, value);
            if (biz != null && biz.length() > 0) {
                event.put("biz", biz);
            }
        } catch (JSONException e) {
            // On a JSON error the partly built event is still returned and queued.
            AdLogger.error("LinkReporter", "build event error.", e);
        }

        return event;
    }

    @Override
    protected JSONObject fillPostBody(JSONObject body, JSONArray events) {
        // A null body is replaced with a fresh object, so the result is never null.
        if (body == null) {
            body = new JSONObject();
        }
        if (events != null) {
            try {
                // seq is each event's position in this array, so three events get seq 0, 1 and 2,
                // replacing any earlier seq.
                fillEventsSeq(events);
                body.put("events", events);
            } catch (Throwable t) {
                AdLogger.error("LinkReporter", "fill business params error.", t);
            }
        }
        return body;
    }

    public static LinkEventReporter loadBody() {
        // Holder idiom: the instance is created on first call, and JVM class initialization makes
        // that creation happen once.
        return InstanceHolder.INSTANCE;
    }

    /**
     * 开始上报
     */
    public void startEventReport() {
        // Nothing is started while reporting is disabled; the start delay comes from config.
        if (AdServiceConfig.getInstance().isReportEnabled()) {
            start(AdServiceConfig.getInstance().getStartDelay());
        }
    }

    @Override
    protected int getMaxRetryCount() {
        return AdServiceConfig.getInstance().getMaxRetryCount();
    }

    @Override
    protected void doReport() {
        AdLogger.debug("LinkReporter", "doReport");
        // Runs before the emptiness check, so that check sees whatever reportEventsFromSp loads
        // into body.
        reportEventsFromSp();
        if (body == null || body.length() == 0) {
            AdLogger.info("LinkReporter", "events is empty. no need to report.");
            return;
        }

        // The preference name comes from config; a null ReportEvent means no ping is sent.
        final ReportEvent reportEvent = buildReportEvent(AdServiceConfig.getInstance().getPrefsName());
        if (reportEvent != null) {
            doPingEventReport(reportEvent);
        }
    }

    @Override
    protected JSONObject createPostHeader(JSONObject header) {
        try {
            if (header == null) {
                header = new JSONObject();
            }
            // pkg and av are added only when a context exists; the other header fields are always
            // attempted.
            if (AdCoreUtils.CONTEXT != null) {
                header.put("pkg", DeviceInfoUtil.getPackageName());
                header.put("av", DeviceInfoUtil.getAppVersionName());
            }
            header.put("sv", AdManager.getInstance().getSdkVersion());
            header.put("os", 2);
            header.put("sdk_st", 13);
            int ct = SystemInfo.getMobileNetworkType(AdCoreUtils.CONTEXT);
            header.put("ct", ct);
        } catch (Throwable t) {
            // On failure the header is returned with whatever fields were added before the error.
            AdLogger.error("LinkReporter", "fill global params error.", t);
        }

        return header;
    }

    private void fillEventsSeq(JSONArray events) {
        AdLogger.info("LinkReporter", "fillEventsSeq, events: " + events);
        if (events == null) {
            return;
        }
        int len = events.length();
        for (int i = 0; i < len; i++) {
            try {
                events.getJSONObject(i).put("seq", i);
            } catch (Throwable t) {
                AdLogger.error("LinkReporter", "put seq error.", t);
            }
        }
    }

    /**
     * 上报事件
     * @param eventId 事件类型ID
     * @param keys 业务参数key
     * @param values 业务参数value
     */
    public void reportEvent(int eventId, int vl, Object ext, String[] keys, Object[] values) {
        // While reporting is disabled the event is dropped, not queued for later.
        if (AdServiceConfig.getInstance().isReportEnabled()) {
            appendEvent(eventId, vl, ext, keys, values);
        }
    }

    private void appendEvent(int eventId, int vl, Object ext, String[] keys, Object[] values) {
        final JSONObject event = buildEvent(eventId, vl, ext, keys, values);
        AdLogger.info("LinkReporter", "addEvent, event: " + event);
        sendReport(event);
    }

    /**
     * 上报事件
     * @param eventId 上报事件ID
     */
    public void reportEventId(int eventId, Object ext, String[] keys, Object[] values) {
        AdLogger.debug("LinkReporter", "eventId: " + eventId);
        // Same as reportEvent with no vl.
        reportEvent(eventId, Integer.MIN_VALUE, ext, keys, values);
    }

    /**
     * 把业务参数的key和value组装成JSON，key或value为空时返回null
     */
    private JSONObject buildBizParams(String[] keys, Object[] values) {
        if (keys == null || keys.length == 0 || values == null || values.length == 0) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Pairs only up to the shorter array, so 3 keys with 2 values give 2 entries; a
            // repeated key keeps the later value.
            int len = Math.min(keys.length, values.length);
            for (int i = 0; i < len; i++) {
                jsonObject.put(keys[i], values[i]);
            }
        } catch (JSONException e) {
            AdLogger.error("LinkReporter", "put biz value error.", e);
        }
        return jsonObject;
    }

    private LinkEventReporter() {
        // "LINK_EVENT_SP" is passed to the base constructor; the constructor is private, so only
        // InstanceHolder creates an instance.
        super("LINK_EVENT_SP");
    }

    private static class InstanceHolder {
        private static final LinkEventReporter INSTANCE = new LinkEventReporter();
    }
}
