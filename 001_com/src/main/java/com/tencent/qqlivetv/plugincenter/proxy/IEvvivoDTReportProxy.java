/*
 * Declares the reporting calls the Evvivo module makes. Pages are identified by an activity object
 * or a page view, and elements by their view. Calls set page and element ids, parameters and
 * exposure, click and end-exposure policies, and send named, exposure, focus and click events.
 */
package com.tencent.qqlivetv.plugincenter.proxy;

import android.view.View;

import java.util.Map;

public interface IEvvivoDTReportProxy {
    void setDtReportOpen(boolean dtReportOpen);
    void setPageSearchMode(View pageView, int searchMode);
    /**
     * setPageIdNoCheck has the same signature and is the variant named as skipping a check.
     */
    void setPageId(Object activity, String pageId);
    void setPageIdNoCheck(Object activity, String pageId);
    void setPageContentId(View pageView, String pageContentId);
    void setMarkAsPageBodyView(View bodyView, boolean flag);
    void setElementId(View elementView, String elementId);
    void setElementParams(View elementView, Map<String, Object> params);
    void setPageParams(Object activity, Map<String, Object> params);
    void setPublicParams(View triggerView, Map<String, Object> publicParams);
    void setIgnorePageInOutEvent(View view, boolean ignore);
    void reportEvent(String eventName, Map<String, ?> map);
    void clearExposure(View pageView, boolean flag);
    void setExposePolicy(View elementView, String exposePolicy);
    void setEndExposePolicy(View elementView, String exposePolicy);
    /**
     * hasChildExposure is passed along with the element's parameters.
     */
    void reportExposureEvent(View elementView, Map<String, ?> params, boolean hasChildExposure);
    void reportFocusEvent(View elementView, Map<String, ?> params);
    void reportClickEvent(View elementView, Map<String, ?> params);
    void setClickPolicy(View elementView, String clickPolicy);
    void traverseExposure();
}
