/*
 * Forwards custom event reports to a delegate and queues them in memory until a delegate is
 * installed. Reports made before setReportEntity go into pendingEvents. setReportEntity then
 * stores the delegate and replays that queue to it in insertion order. Events whose name is empty
 * are dropped on entry.
 */
package com.lanvenex.video.api;

import android.text.TextUtils;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportImpl implements IReportApi {

    /**
     * Created by the first report that finds no delegate; it stays null if a delegate is installed
     * first.
     */
    private volatile CopyOnWriteArrayList<ReportEvent> pendingEvents;

    private volatile IReportApi reportEntity;

    static class ReportEvent {
        public String name;
        public Properties properties;

        ReportEvent(String name, Properties properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    private static class ReportHolder {
        public static final ReportImpl instance = new ReportImpl();
    }

    /**
     * 获取Report实例
     *
     * @return ReportImpl 实例
     */
    public static ReportImpl getInstance() {
        return ReportHolder.instance;
    }

    private ReportImpl() {

    }

    @Override
    public void reportCustomEvent(String propertiesName, Properties properties) {
        // A null or empty name is discarded and never queued.
        if (TextUtils.isEmpty(propertiesName)) {
            return;
        }
        if (reportEntity != null) {
            reportEntity.reportCustomEvent(propertiesName, properties);
        } else {
            // The list is created under a lock so that concurrent first callers share one list.
            if (pendingEvents == null) {
                synchronized (this) {
                    if (pendingEvents == null) {
                        pendingEvents = new CopyOnWriteArrayList<>();
                    }
                }
            }
            pendingEvents.add(new ReportEvent(propertiesName, properties));
        }
    }

    public void setReportEntity(IReportApi impl) {
        // A null delegate is ignored, so a delegate that is already set cannot be cleared through
        // this method.
        if (impl == null) {
            return;
        }
        reportEntity = impl;
        flushPending(impl);
    }

    private void flushPending(IReportApi impl) {
        if (impl == null) {
            return;
        }
        if (pendingEvents == null || pendingEvents.isEmpty()) {
            return;
        }
        // clone pending
        List<ReportEvent> flushedList = (List<ReportEvent>) pendingEvents.clone();
        pendingEvents.clear();
        for (ReportEvent reportEvent : flushedList) {
            if (reportEvent != null) {
                impl.reportCustomEvent(reportEvent.name, reportEvent.properties);
            }
        }
    }

}
