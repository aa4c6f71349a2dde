/*
 * Base holder for shared device-type settings: capability filter list, log, request, report and
 * storage proxies, and the request host. Subclasses fill the protected fields.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import java.util.List;

public class TVAbsDevConfig {
    protected List<String> mDevCapFilterList;
    protected ITVLogProxy mLogImpl;
    protected String mRequestHost;
    protected ITVRequestProxy mRequestProxy;
    protected ITVReportProxy mReportProxy;
    protected ITVStorageProxy mStorageProxy;

    /**
     * The getters are final and return the fields exactly as stored, so a subclass cannot change
     * what they report.
     */
    public final List<String> getDevCapFilterList() {
        return mDevCapFilterList;
    }

    public final ITVLogProxy getLogImpl() {
        return mLogImpl;
    }

    public final ITVReportProxy getReportProxy() {
        return mReportProxy;
    }

    public final String getRequestHost() {
        return mRequestHost;
    }

    public final ITVRequestProxy getRequestProxy() {
        return mRequestProxy;
    }

    public final ITVStorageProxy getStorageProxy() {
        return mStorageProxy;
    }
}
