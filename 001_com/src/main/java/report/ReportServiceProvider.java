package report;

import android.view.View;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.page.PageInfo;

import java.util.Map;

/**
 * Gives the one ReportService, which hands each call to VideoReport. What VideoReport does not
 * keep (logic parents, virtual pages, exposure state, element params read back) is not kept
 * here either.
 */
public final class ReportServiceProvider {
    private static final ReportService SERVICE = new VideoReportService();

    private ReportServiceProvider() {
    }

    public static ReportService get() {
        return SERVICE;
    }

    private static final class VideoReportService implements ReportService {
        @Override
        public void resetPageParams(Object page) {
        }

        @Override
        public void resetElementParams(Object element) {
        }

        @Override
        public void setPageParams(Object page, String key, Object value) {
            VideoReport.setElementParam(page, key, value);
        }

        @Override
        public void setPageParams(Object page, Map<String, ?> params) {
            VideoReport.setElementParams(page, params);
        }

        @Override
        public void clearParam(Object element, String key) {
            VideoReport.setElementParam(element, key, null);
        }

        @Override
        public void traversePage(View view) {
            VideoReport.traversePage();
        }

        @Override
        public void setVirtualPage(Object page, boolean forceRefresh) {
        }

        @Override
        public void setPageId(Object page, String pageId) {
            VideoReport.setPageId(page, pageId);
        }

        @Override
        public void traverseExposure() {
            VideoReport.traverseExposure();
        }

        @Override
        public void clearExposure(View view, boolean isThisExposure) {
        }

        @Override
        public void setElementId(Object element, String elementId) {
            VideoReport.setElementId(element, elementId);
        }

        @Override
        public void setLogicParent(View element, View parent) {
        }

        @Override
        public void setElementParam(Object element, String key, Object value) {
            VideoReport.setElementParam(element, key, value);
        }

        @Override
        public void setElementParams(Object element, Map<String, ?> params) {
            VideoReport.setElementParams(element, params);
        }

        @Override
        public void removeElementParam(Object element, String key) {
            VideoReport.setElementParam(element, key, null);
        }

        @Override
        public void removePageParam(Object page, String key) {
            VideoReport.setElementParam(page, key, null);
        }

        @Override
        public Map<String, Object> getViewParams(String key, View view) {
            return null;
        }

        /**
         * The id and params of the page that holds the view, or null when no page holds it.
         */
        @Override
        public Map<String, Object> getPageParams(View view) {
            PageInfo page = VideoReport.findOwnerPage(view);
            return page == null ? null : VideoReport.pageInfoForView(page.getPageView());
        }

        @Override
        public void resetPageStats() {
        }

        @Override
        public void reportEvent(String eventId, Map<String, ?> params) {
            VideoReport.reportEvent(eventId, params);
        }

        @Override
        public void reportViewEvent(String eventId, View view, Map<String, ?> params, boolean checkViewShown) {
            VideoReport.reportEvent(eventId, params);
        }

        @Override
        public void doAppOutReport() {
        }
    }
}
