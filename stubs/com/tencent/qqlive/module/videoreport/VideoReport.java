// Stand-in for the reporting SDK's VideoReport: keeps the ids and params set on pages and elements and hands events to the app's formatter and reporter.
package com.tencent.qqlive.module.videoreport;

import android.app.Application;
import android.view.View;
import android.view.ViewParent;

import com.tencent.qqlive.module.videoreport.constants.ClickPolicy;
import com.tencent.qqlive.module.videoreport.constants.EndExposurePolicy;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent;
import com.tencent.qqlive.module.videoreport.dtreport.video.data.VideoEntity;
import com.tencent.qqlive.module.videoreport.page.IPageEventListener;
import com.tencent.qqlive.module.videoreport.page.PageInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * No automatic collection runs: no views are traversed, no exposures or clicks detected. What the
 * app sets on its pages and elements is kept (weakly) and read back by the getters; reportEvent
 * passes the event through the component's formatter to its IDTReport.
 */
public final class VideoReport {

    /** What is known of one page or element object. */
    private static final class Data {
        String pageId;
        String elementId;
        final Map<String, Object> params = new HashMap<>();
    }

    private static final Map<Object, Data> DATA = new WeakHashMap<>();
    private static final Map<Object, VideoEntity> PLAYERS = new WeakHashMap<>();
    private static final Configuration CONFIGURATION = new Configuration();
    private static DTReportComponent sComponent;

    private VideoReport() {
    }

    /** The SDK's run-time settings. */
    public static final class Configuration {
        private float elementExposureMinRate;

        public void setElementExposureMinRate(float rate) {
            elementExposureMinRate = rate;
        }
    }

    static synchronized ILogger logger() {
        return sComponent == null ? null : sComponent.getLogger();
    }

    private static synchronized Data data(Object o) {
        Data d = DATA.get(o);
        if (d == null) {
            d = new Data();
            DATA.put(o, d);
        }
        return d;
    }

    public static synchronized void startWithComponent(Application application, DTReportComponent component) {
        sComponent = component;
    }

    public static Configuration getConfiguration() {
        return CONFIGURATION;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void supportPlayerReport(boolean support) {
    }

    public static void supportAudioReport(boolean support) {
    }

    public static void supportSeekReport(boolean support) {
    }

    public static void supportSpeedRatioReport(boolean support) {
    }

    public static void traversePage() {
    }

    public static void traverseExposure() {
    }

    public static void traverseExposureAsync() {
    }

    public static void setPageId(Object page, String pageId) {
        if (page != null) {
            synchronized (VideoReport.class) {
                data(page).pageId = pageId;
            }
        }
    }

    public static void setPageContentId(View page, String contentId) {
        setElementParam(page, "dt_pg_contentid", contentId);
    }

    public static void setPageSearchMode(View page, int mode) {
    }

    public static void setPageEventListener(View page, IPageEventListener listener) {
    }

    public static void ignorePageInOutEvent(View page, boolean ignore) {
    }

    public static void markAsPageBodyView(View view) {
    }

    public static void forceIncludePageElementExposure(Object target, boolean include) {
    }

    public static void setElementId(Object element, String elementId) {
        if (element != null) {
            synchronized (VideoReport.class) {
                data(element).elementId = elementId;
            }
        }
    }

    public static void setElementParam(Object element, String key, Object value) {
        if (element != null && key != null) {
            synchronized (VideoReport.class) {
                data(element).params.put(key, value);
            }
        }
    }

    public static void setElementParams(Object element, Map<String, ?> params) {
        if (element != null && params != null) {
            synchronized (VideoReport.class) {
                data(element).params.putAll(params);
            }
        }
    }

    public static void setElementReuseIdentifier(Object element, String identifier) {
    }

    public static void setElementExposePolicy(Object element, ExposurePolicy policy) {
    }

    public static void setElementEndExposePolicy(Object element, EndExposurePolicy policy) {
    }

    public static void setElementClickPolicy(Object element, ClickPolicy policy) {
    }

    /** The page that this view is, or null. */
    public static synchronized PageInfo getPageInfo(View view) {
        Data d = view == null ? null : DATA.get(view);
        return d != null && d.pageId != null ? new PageInfo(view) : null;
    }

    /** The nearest page among the view and its ancestors, or null. */
    public static PageInfo findOwnerPage(View view) {
        View v = view;
        while (v != null) {
            PageInfo info = getPageInfo(v);
            if (info != null) {
                return info;
            }
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    /** The page id and params set on this page, or null when it has none. */
    public static synchronized Map<String, Object> pageInfoForView(Object page) {
        Data d = page == null ? null : DATA.get(page);
        if (d == null || d.pageId == null) {
            return null;
        }
        Map<String, Object> result = new HashMap<>(d.params);
        result.put("pgid", d.pageId);
        return result;
    }

    public static void reportEvent(String eventId, Map<String, ?> params) {
        DTReportComponent component;
        synchronized (VideoReport.class) {
            component = sComponent;
        }
        if (component == null || component.getReport() == null) {
            return;
        }
        Map<String, Object> eventParams = params == null ? new HashMap<>() : new HashMap<>(params);
        Map<String, Object> formatted = component.getFormatter() == null ? eventParams
                : component.getFormatter().formatEvent(eventId, eventParams, null);
        Map<String, String> out = new HashMap<>();
        if (formatted != null) {
            for (Map.Entry<String, Object> e : formatted.entrySet()) {
                out.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        component.getReport().dtEvent(null, eventId, out, false);
    }

    public static synchronized void bindVideoPlayerInfo(Object player, VideoEntity entity) {
        if (player != null) {
            PLAYERS.put(player, entity);
        }
    }

    public static synchronized void updateVideoPlayerInfo(Object player, VideoEntity entity) {
        if (player != null && PLAYERS.containsKey(player)) {
            PLAYERS.put(player, entity);
        }
    }
}
