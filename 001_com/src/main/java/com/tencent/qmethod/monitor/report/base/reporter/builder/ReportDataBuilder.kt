package com.tencent.qmethod.monitor.report.base.reporter.builder

import com.tencent.qmethod.monitor.PMonitor
import com.tencent.qmethod.monitor.base.PMonitorInitParam

import org.json.JSONObject

/**
 * Builds the parameters every monitor report starts with.
 */
object ReportDataBuilder {

    /**
     * The report's category and subcategory, and the app properties set so far (see
     * PMonitor.updateAppProperty), each under its property name.
     */
    @JvmStatic
    fun makeParam(category: String, subCategory: String): JSONObject {
        val param = JSONObject()
            .put("Category", category)
            .put("SubCategory", subCategory)
        for (property in PMonitorInitParam.Property.values()) {
            PMonitor.getAppProperty(property)?.let { param.put(property.name, it) }
        }
        return param
    }
}
