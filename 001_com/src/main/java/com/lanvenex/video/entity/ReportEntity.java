/*
 * Forwards technical event reports from IReportApi to StatHelper.
 */
package com.lanvenex.video.entity;

import android.text.TextUtils;

import com.lanvenex.video.api.IReportApi;
import com.lanvenex.video.logic.stat.StatHelper;

import java.util.Properties;

public class ReportEntity implements IReportApi {

    @Override
    public void reportCustomEvent(String s, Properties properties) {
        // Drops events with an empty name or null properties; otherwise the same Properties object
        // goes to setCommonParams before the report.
        if (!TextUtils.isEmpty(s) && properties != null) {
            StatHelper.setCommonParams(properties);
            StatHelper.dtReportTechEvent(s, properties);
        }
    }
}
