/*
 * Turns a JSON request into an analytics event. Both parsing methods read report_key and
 * report_value, where report_value is itself JSON text. Its non-empty values become Properties,
 * and webReport sends the key and properties to two reporting channels through StatHelper.
 */
package com.lanvenex.video.evvivo.logic;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;

import java.util.Iterator;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class WebReportLogic {
    /**
     * 调用web上报的接口
     */
    public static void doWebReport(String options){
        if (TextUtils.isEmpty(options)) {
            TVCommonLog.e("WebReportLogic", "doWebReport params is empty!");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(options);
            String key = jsonObject.optString("report_key");
            String value = jsonObject.optString("report_value");
            // report_value is parsed a second time, so it must hold JSON object text; a missing
            // key gives "", which throws, and the report is skipped.
            JSONObject realValue = new JSONObject(value);
            Properties properties = new NullableProperties();
            Iterator iterator = realValue.keys();
            while (iterator.hasNext()) {
                String dataKey = (String) iterator.next();
                // Every value is read as text, so numbers and booleans become strings, and entries
                // with empty values are dropped. Example: {"a":1,"b":""} gives only a=1.
                String dataValue = realValue.optString(dataKey);
                if (!TextUtils.isEmpty(dataKey) && !TextUtils.isEmpty(dataValue)) {
                    properties.put(dataKey, dataValue);
                }
            }
            webReport(key, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 监控上报
     */
    public static void doMonitorReport(String options){
        if (TextUtils.isEmpty(options)) {
            TVCommonLog.e("WebReportLogic", "doWebReport params is empty!");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(options);
            String key = jsonObject.optString("report_key");
            String value = jsonObject.optString("report_value");
            JSONObject realValue = new JSONObject(value);
            Properties properties = new NullableProperties();
            Iterator iterator = realValue.keys();
            while (iterator.hasNext()) {
                String dataKey = (String) iterator.next();
                String dataValue = realValue.optString(dataKey);
                if (!TextUtils.isEmpty(dataKey) && !TextUtils.isEmpty(dataValue)) {
                    properties.put(dataKey, dataValue);
                }
            }
            webReport(key, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty key is logged and the event dropped; reportValue is passed on unchanged and may be
     * empty.
     */
    public static void webReport(String reportKey, Properties reportValue) {
        if (TextUtils.isEmpty(reportKey)) {
            TVCommonLog.e("WebReportLogic", "webReport eventName is empty!");
            return;
        }
        TVCommonLog.i("WebReportLogic", "webReport eventName=" + reportKey);
        // Every event goes to both the general and the Evvivo tech channels.
        StatHelper.dtReportTechEvent(reportKey, reportValue);
        StatHelper.dtReportEvvivoTechEvent(reportKey, reportValue);

    }
}
