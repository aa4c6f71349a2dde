/*
 * Static facade for analytics reporting: each method other than initStatistic forwards its
 * arguments unchanged to the IStatisticProxy that initStatistic stores. With no proxy set, methods
 * without a result do nothing. Methods with a result return null, except getWebViewErrType, which
 * computes its own fallback value. Page ids and parameters, element data, exposure and click
 * policies, and event reports all reach the same proxy. The last seven methods are instance
 * methods, yet they use the same static proxy as the rest.
 */
package com.tencent.qqlivetv.plugincenter.proxy;

import android.content.Context;
import android.view.View;

import java.util.Map;
import java.util.Properties;

public class StatisticUtil {

    /**
     * Shared by the static and instance methods alike. Each initStatistic call replaces it, and
     * passing null turns every call back into a no-op or a null result.
     */
    private static IStatisticProxy mEntity = null;

    public static void initStatistic(IStatisticProxy entity) {
        mEntity = entity;
    }

    public static void setPageParams(Object page, Map<String, Object> params) {
        if (mEntity != null) {
            mEntity.setPageParams(page, params);
        }
    }

    public static void setElementId(View element, String eleId) {
        if (mEntity != null) {
            mEntity.setElementId(element, eleId);
        }
    }

    public static void setPageId(Object page, String pgName) {
        if (mEntity != null) {
            mEntity.setPageId(page, pgName);
        }
    }
 
    public static void setExposePolicy(View view, String groupId) {
        if (mEntity != null) {
            mEntity.setExposePolicy(view, groupId);
        }
    }

    /**
     * Returns null when no proxy is set, so callers must cope with a missing tips array.
     */
    public static String[] getErrorTips(int errCode, int errType) {
        return mEntity != null ? mEntity.getErrorTips(errCode, errType) : null;
    }

    public static void setEndExposePolicy(View view, String groupId) {
        if (mEntity != null) {
            mEntity.setEndExposePolicy(view, groupId);
        }
    }

    public static void setPageContentId(View view, String eleId) {
        if (mEntity != null) {
            mEntity.setPageContentId(view, eleId);
        }
    }

    public static void setPublicParams(View view, Map<String, Object> params) {
        if (mEntity != null) {
            mEntity.setPublicParams(view, params);
        }

    }

    public static void setElementParams(View view, Map<String, Object> params) {
        if (mEntity != null) {
            mEntity.setElementParams(view, params);
        }
    }

    public static void setUserInfo(Map<String, Object> obj) {
        if (mEntity != null) {
            mEntity.setUserInfo(obj);
        }
    }

    public static int getWebViewErrType(int type) {
        // Without a proxy the type is offset by 3, so 2 becomes 5; with a proxy, the proxy decides
        // the result.
        return mEntity != null ? mEntity.getWebViewErrType(type) : (type + 3);
    }

    public static void clearExposure(View view) {
        if (mEntity != null) {
            mEntity.clearExposure(view);
        }
    }

    /**
     * All eleven values go to the proxy's reportUAStream in the same order.
     */
    public static void reportUAStream(String eleId, String unicode, String userType, String scence, String data,
            String pageId, String from_conetnt_id, Properties norRecReason, String contentType, String videoId,
            String videoType
            ) {
        if (mEntity != null) {
            mEntity.reportUAStream(eleId, unicode, userType, scence, data, pageId, from_conetnt_id, norRecReason, contentType,
                    videoId, videoType);
        }

    }

    /**
     * Forwards to the proxy's reportDtTechEvent, passing the event name and properties as given.
     */
    public static void reportCustomEvent(String eleName, Properties p) {
        if (mEntity != null) {
            mEntity.reportDtTechEvent(eleName, p);
        }
    }

    /**
     * Returns null when no proxy is set.
     */
    public static Map<String, Object> getViewParams(String dtPageId, View view) {
        return mEntity != null ?  mEntity.getViewParams(dtPageId, view) : null;
    }

    public static void reportEvent(String eventId, Map<String, ?> params) {
        if (mEntity != null) {
            mEntity.reportEvent(eventId, params);
        }
    }

    public static void reportClickEvent(View view, Map<String, ?> params) {
        if (mEntity != null) {
            mEntity.reportClickEvent(view, params);
        }

    }

    public static void reportFocusEvent(View view, Map<String, ?> params) {
        if (mEntity != null) {
            mEntity.reportFocusEvent(view, params);
        }
    }

    /**
     * clearParams is passed through; how it is handled is up to the proxy.
     */
    public static void reportExposureEvent(View view, Map<String, ?> params, boolean clearParams) {
        if (mEntity != null) {
            mEntity.reportExposureEvent(view, params, clearParams);
        }
    }

    /**
     * Passes the tag on. The instance method traverseExposure further down calls the proxy's
     * overload that takes no tag.
     */
    public static void traverseExposure(long tag) {
        if (mEntity != null) {
            mEntity.traverseExposure(tag);
        }
    }

    public static void setLogicParent(View view, View logicParent) {
        if (mEntity != null) {
            mEntity.setLogicParent(view, logicParent);
        }
    }

    public static void setClickPolicy(View view, String clickPolicyGroup) {
        if (mEntity != null) {
            mEntity.setClickPolicy(view, clickPolicyGroup);
        }
    }

    /**
     * Overload of clearExposure that also passes killReport to the proxy.
     */
    public static void clearExposure(View view, boolean killReport) {
        if (mEntity != null) {
            mEntity.clearExposure(view, killReport);
        }
    }

    public static void setPageSearchMode(View view, int mode) {
        if (mEntity != null) {
            mEntity.setPageSearchMode(view, mode);
        }
    }

    public static void setIgnorePageInOutEvent(View view, boolean ignore) {
        if (mEntity != null) {
            mEntity.setIgnorePageInOutEvent(view, ignore);
        }
    }

    public static void setMarkAsPageBodyView(View view, boolean mark) {
        if (mEntity != null) {
            mEntity.setMarkAsPageBodyView(view, mark);
        }
    }

    /**
     * Returns null when no proxy is set.
     */
    public static View getPageView(View view) {
        return mEntity != null ? mEntity.getPageView(view) : null;
    }

    public static void resetElementParams(Object element) {
        if (mEntity != null) {
            mEntity.resetElementParams(element);
        }
    }

    public static void setElementParam(Object element, String key, Object value) {
        if (mEntity != null) {
            mEntity.setElementParam(element, key, value);
        }
    }

    public static void removeElementParam(Object element, String key) {
        if (mEntity != null) {
            mEntity.removeElementParam(element, key);
        }
    }

    public static void setElementData(Object element, String refPage, Map<String, ?> params) {
        if (mEntity != null) {
            mEntity.setElementData(element, refPage, params);
        }
    }

    public static void setVirtualPage(Object page) {
        if (mEntity != null) {
            mEntity.setVirtualPage(page);
        }
    }

    public static void initTVErrorTips(Context ctx) {
        if (mEntity != null) {
            mEntity.initTVErrorTips(ctx);
        }
    }

    /**
     * This is the last static method; the methods below need a StatisticUtil instance to be
     * called.
     */
    public static void addPublicParams(Map<String, Object> flags, String key, Object value) {
        if (mEntity != null) {
            mEntity.addPublicParams(flags, key, value);
        }
    }

    /**
     * Although this is an instance method, it reaches the same static proxy that initStatistic
     * sets.
     */
    public void setAppInfo(Map<String, Object> flags) {
        if (mEntity != null) {
            mEntity.setAppInfo(flags);
        }
    }

    public void setNetworkInfo(Map<String, Object> flags) {
        if (mEntity != null) {
            mEntity.setNetworkInfo(flags);
        }
    }

    public void setDeviceInfo(Map<String, Object> flags) {
        if (mEntity != null) {
            mEntity.setDeviceInfo(flags);
        }
    }

    /**
     * Instance overload that also passes ignoreReport; the static setVirtualPage passes only the
     * page.
     */
    public void setVirtualPage(Object page, boolean ignoreReport) {
        if (mEntity != null) {
            mEntity.setVirtualPage(page, ignoreReport);
        }
    }

    /**
     * Calls the proxy's no-argument traverseExposure, unlike the static variant that passes a tag.
     */
    public void traverseExposure() {
        if (mEntity != null) {
            mEntity.traverseExposure();
        }
    }

    public void traversePage(View view) {
        if (mEntity != null) {
            mEntity.traversePage(view);
        }
    }

    public void setActionInfo(Map<String, Object> flags) {
        if (mEntity != null) {
            mEntity.setActionInfo(flags);
        }
    }
}
