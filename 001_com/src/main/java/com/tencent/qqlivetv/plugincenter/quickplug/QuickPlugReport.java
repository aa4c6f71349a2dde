package com.tencent.qqlivetv.plugincenter.quickplug;

import com.tencent.qqlivetv.plugincenter.proxy.EvvivoDTReportHolder;
import com.tencent.qqlivetv.plugincenter.proxy.IEvvivoDTReportProxy;
import com.tencent.qqlivetv.quickplug.contract.IReportProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reports a quick plugin's events through the host's report proxy, when one is set.
 */
public class QuickPlugReport implements IReportProvider {
    private final String mPkgName;

    public QuickPlugReport(String pkgName) {
        mPkgName = pkgName;
    }

    @Override
    public void dtReportEvent(String eventId, Properties params) {
        IEvvivoDTReportProxy proxy = EvvivoDTReportHolder.get();
        if (proxy == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            for (String name : params.stringPropertyNames()) {
                map.put(name, params.getProperty(name));
            }
        }
        proxy.reportEvent(eventId, map);
    }
}
