package report;

import android.view.View;

import java.util.Map;

/**
 * The reporting service as the app reaches it through RaftHelper: ids and params of pages and
 * elements, page traversal and exposure, and events.
 */
public interface ReportService {
    void resetPageParams(Object page);

    void resetElementParams(Object element);

    void setPageParams(Object page, String key, Object value);

    void setPageParams(Object page, Map<String, ?> params);

    void clearParam(Object element, String key);

    void traversePage(View view);

    void setVirtualPage(Object page, boolean forceRefresh);

    void setPageId(Object page, String pageId);

    void traverseExposure();

    void clearExposure(View view, boolean isThisExposure);

    void setElementId(Object element, String elementId);

    void setLogicParent(View element, View parent);

    void setElementParam(Object element, String key, Object value);

    void setElementParams(Object element, Map<String, ?> params);

    void removeElementParam(Object element, String key);

    void removePageParam(Object page, String key);

    Map<String, Object> getViewParams(String key, View view);

    Map<String, Object> getPageParams(View view);

    void resetPageStats();

    void reportEvent(String eventId, Map<String, ?> params);

    void reportViewEvent(String eventId, View view, Map<String, ?> params, boolean checkViewShown);

    void doAppOutReport();
}
