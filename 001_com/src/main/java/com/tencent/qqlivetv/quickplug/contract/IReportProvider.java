/*
 * Event-reporting contract, created per package name, that sends an event id with properties.
 */
package com.tencent.qqlivetv.quickplug.contract;

import java.util.Properties;

public interface IReportProvider {
    void dtReportEvent(String eventId, Properties params);

    interface Factory {
        IReportProvider create(String pkgName);
    }
}
