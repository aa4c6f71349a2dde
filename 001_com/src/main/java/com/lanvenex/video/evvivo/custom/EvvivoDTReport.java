/*
 * Implements the h_2 reporting callbacks by handing each call to EvvivoDTReportHolder.get().
 * Methods that receive a HippyMap copy its entries into a new HashMap first, so the holder is
 * given a java.util.Map. Guards vary by method: the id setters drop empty strings, the map methods
 * drop null maps, and setPageParams and setPublicParams also drop empty maps. The remaining
 * methods forward their arguments with no checks. getInstance is the only way to obtain the
 * object.
 */
package com.lanvenex.video.evvivo.custom;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.h_2;
import com.tencent.qqlivetv.plugincenter.proxy.EvvivoDTReportHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that forwards reporting calls to EvvivoDTReportHolder and copies each HippyMap into a
 * plain Map first.
 */
public class EvvivoDTReport implements h_2 {

    private static final String TAG = "EvvivoDTReport";
    /**
     * The instance is built when SingletonInstance is first loaded, which happens on the first
     * getInstance call; JVM class initialisation runs that constructor exactly once.
     */
    private static class SingletonInstance {
        public static final EvvivoDTReport sInstance = new EvvivoDTReport();
    }

    public static EvvivoDTReport getInstance() {
        return SingletonInstance.sInstance;
    }

    private EvvivoDTReport() {
    }

    /***
     * 设置元素id
     */
    @Override
    public void setElementId(View view, String elementId) {
        // The log line runs before the check, so empty ids still show up in the log.
        TVCommonLog.i(TAG, "setElementId elementId=" + elementId);
        // Null and "" ids never reach the holder.
        if(TextUtils.isEmpty(elementId)) {
            return;
        }
        EvvivoDTReportHolder.get().setElementId(view, elementId);
    }

    /***
     * 设置元素参数，可多次调用可覆盖key相同的值
     * @param elementParams [key, value]:
     value:Boolean/Number/String/Map/Null
     String：remark/module_id
     */
    @Override
    public void setElementParams(View view, HippyMap elementParams) {
        TVCommonLog.i(TAG, "setElementParams elementParams=" + elementParams);
        // A null map is logged as an error and ignored; an empty map is still forwarded, unlike in
        // setPageParams and setPublicParams.
        if(elementParams == null) {
            TVCommonLog.e(TAG, "setElementParams elementParams is null");
            return;
        }
        // The copy is shallow: each key and value object is put as-is, so nested values keep
        // whatever type the HippyMap held.
        Map<String, Object> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : elementParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        EvvivoDTReportHolder.get().setElementParams(view, params);
    }

    /***
     * 设置元素找不到曝光时间策略
     */
    @Override
    public void setExposePolicy(View view, String policyId) {
        // policyId goes to the holder unchecked, so null or "" is passed through.
        EvvivoDTReportHolder.get().setExposePolicy(view, policyId);
    }

    /***
     * 设置曝光消失的策略
     */
    @Override
    public void setEndExposePolicy(View view, String policyId) {
        EvvivoDTReportHolder.get().setEndExposePolicy(view, policyId);
    }

    /**
     * 设置页面ID
     */
    @Override
    public void setPageId(View view, String pageId) {
        TVCommonLog.i(TAG, "setPageId pageId=" + pageId);
        if(TextUtils.isEmpty(pageId)) {
            return;
        }
        // Only non-empty page ids get this far.
        EvvivoDTReportHolder.get().setPageId(view, pageId);
    }

    /***
     * 设置当前页面自定义参数，可多次调用可覆盖key相同的值
     * @param params
     HashMap[String, JSONObject]:可多次调用可覆盖key相同的值
     value:Boolean/Number/String/Map/Null
     */
    @Override
    public void setPageParams(Object pageParams, HippyMap params) {
        TVCommonLog.i(TAG, "setPageParams pageParams=" + params);
        // Both a null map and a map of size zero end the call without logging an error.
        if(params == null || params.size() <= 0) {
            return;
        }
        HashMap<String, Object> pageParams1 = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            pageParams1.put(entry.getKey(), entry.getValue());
        }
        // pageParams is an opaque Object and is handed over untouched; only the HippyMap is
        // converted.
        EvvivoDTReportHolder.get().setPageParams(pageParams, pageParams1);
    }

    /***
     * 设置页面内容信息
     */
    @Override
    public void setPageContentId(View view, String contentId) {
        // contentId is not checked, so null or "" is forwarded.
        EvvivoDTReportHolder.get().setPageContentId(view, contentId);
    }

    /***
     * 设置页面搜索模式
     * @param search 0：未设置 1：普通检索 2：搜索结果页
     */
    @Override
    public void setPageSearchMode(View view, int search) {
        EvvivoDTReportHolder.get().setPageSearchMode(view, search);
    }

    /***
     * 设置元素点击透传参数，可多次调用可覆盖key相同的值
     * @param PublicParams key:ext1~10
     Value:Boolean/Number/String/Map/Null
     String：remark/module_id
     */
    @Override
    public void setPublicParams(View view, HippyMap PublicParams) {
        // Null and empty maps are skipped silently, with no log line at all.
        if(PublicParams == null || PublicParams.size() <= 0) {
            return;
        }
        Map<String, Object> publicParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : PublicParams.entrySet()) {
            publicParams.put(entry.getKey(), entry.getValue());
        }
        EvvivoDTReportHolder.get().setPublicParams(view, publicParams);
    }

    /***
     * 屏蔽view的自动PageIn和PageOut采集上报功能，例如遮罩层，非当前页面信息的显示界面
     */
    @Override
    public void setIgnorePageInOutEvent(View view, boolean ignore) {
        EvvivoDTReportHolder.get().setIgnorePageInOutEvent(view, ignore);
    }

    /***
     * ViewGroup设置为页面body视图
     * @param body true:设置该属性
     */
    @Override
    public void setMarkAsPageBodyView(View view, boolean body) {
        EvvivoDTReportHolder.get().setMarkAsPageBodyView(view, body);
    }

    /***
     * 设置（聚焦）点击事件采集策略
     */
    @Override
    public void setClickPolicy(View view, String policyId) {
        EvvivoDTReportHolder.get().setClickPolicy(view, policyId);
    }

    /***
     * 上报点击事件
     * @param elementParams [key, value]:
     value:Boolean/Number/String/Map/Null
     String：remark/module_id
     */
    @Override
    public void reportClickEvent(View view, HippyMap elementParams) {
        // A null map is logged and dropped, so no click is reported for that call.
        if(elementParams == null) {
            TVCommonLog.e(TAG, "reportClickEvent elementParams is null");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : elementParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        EvvivoDTReportHolder.get().reportClickEvent(view, params);
    }

    /***
     * 上报聚焦事件
     * @param focusParams [key, value]:
     value:Boolean/Number/String/Map/Null
     String：remark/module_id
     */
    @Override
    public void reportFocusEvent(View view, HippyMap focusParams) {
        // A null map is logged and dropped, so no focus event is reported.
        if(focusParams == null) {
            TVCommonLog.e(TAG, "reportFocusEvent elementParams is null");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : focusParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        EvvivoDTReportHolder.get().reportFocusEvent(view, params);
    }

    /***
     * 上报对view 的曝光事件
     * @param params [key, value]:
     value:Boolean/Number/String/Map/Null
     String：remark/module_id
     * @param expose true:表示曝光比例达到阈值；
     false:表示曝光比例小于阈值;
     */
    @Override
    public void reportExposureEvent(View view, HippyMap params, boolean expose) {
        // A null map ends the call before the holder is reached, so the expose flag is not
        // reported either.
        if(params == null) {
            TVCommonLog.e(TAG, "reportClickEvent elementParams is null");
            return;
        }
        Map<String, Object> params1 = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            params1.put(entry.getKey(), entry.getValue());
        }
        EvvivoDTReportHolder.get().reportExposureEvent(view, params1, expose);
    }

    /***
     * 上报通用自定义事件，此自定义事件并非为对元素（对象）的操作事件
     * @param eventType 上报事件名称
     * @param elementParams [key, value]:
     value:Boolean/Number/String/Map/Null
     String：remark/module_id
     */
    public void reportEvent(String eventType, HippyMap elementParams) {
        // eventType is forwarded without a check; only the map is guarded.
        if(elementParams == null) {
            TVCommonLog.e(TAG, "reportEvent elementParams is null");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : elementParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        EvvivoDTReportHolder.get().reportEvent(eventType, params);
    }

    /***
     * 清除view曝光相关状态
     */
    @Override
    public void clearExposure(View view, boolean endExposureOnCallOnRecycled) {
        // The flag is passed straight through; what it changes is decided by the holder.
        EvvivoDTReportHolder.get().clearExposure(view, endExposureOnCallOnRecycled);
    }
}
