package com.tencent.qqlivetv.plugincenter.proxy;

import android.content.Context;
import android.view.View;

import java.util.Map;
import java.util.Properties;

/**
 * The host's reporting, as plugins reach it (see StatisticUtil).
 */
public interface IStatisticProxy {
    void traversePage(View pageView);

    void traverseExposure();

    void traverseExposure(long delay);

    void setExposePolicy(View view, String policy);

    void setEndExposePolicy(View view, String policy);

    void setClickPolicy(View view, String policy);

    void setIgnorePageInOutEvent(View view, boolean ignore);

    void setPageContentId(View page, String contentId);

    void setPageId(Object page, String eventId);

    void setPageSearchMode(View page, int mode);

    void setVirtualPage(Object page);

    void setVirtualPage(Object virtualPage, boolean enablePageInOut);

    void setMarkAsPageBodyView(View view, boolean markAsPageBodyView);

    void setPageParams(Object page, Map<String, Object> params);

    void setElementId(View view, String eventId);

    void setElementParam(Object page, String key, Object value);

    void removeElementParam(Object view, String key);

    void setElementParams(View view, Map<String, Object> params);

    void resetElementParams(Object page);

    void setElementData(Object virtualPage, String propName, Map<String, ?> data);

    void setLogicParent(View view, View parent);

    void addPublicParams(Map<String, Object> params, String key, Object value);

    void setPublicParams(View view, Map<String, Object> params);

    void setDeviceInfo(Map<String, Object> info);

    void setActionInfo(Map<String, Object> info);

    void setNetworkInfo(Map<String, Object> info);

    void setUserInfo(Map<String, Object> info);

    void setAppInfo(Map<String, Object> info);

    void reportExposureEvent(View view, Map<String, ?> params, boolean fromUserAction);

    void reportClickEvent(View view, Map<String, ?> params);

    void reportFocusEvent(View view, Map<String, ?> params);

    void reportEvent(String eventId, Map<String, ?> params);

    void reportUAStream(String elementId, String elementType, String elementName, String elementContent, String elementPosition, String elementAction, String elementExtra, Properties elementParams, String statType, String statPage, String statSource);

    void reportCustomEvent(String eventId, Properties eventParams);

    void clearExposure(View view);

    void clearExposure(View view, boolean inNextLayout);

    void reportDtTechEvent(String event, Properties keyValues);

    void initTVErrorTips(Context context);

    String[] getErrorTips(int module, int errorCode);

    int getWebViewErrType(int errorCode);

    Map<String, Object> getViewParams(String eventId, View view);

    View getPageView(View view);
}
