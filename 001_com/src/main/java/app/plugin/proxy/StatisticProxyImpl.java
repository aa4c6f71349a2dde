/*
 * Implements the plugin statistic proxy by forwarding each call to the app's reporting helpers:
 * DatongReportHelper, VideoReport, StatUtil, StatHelper and TVErrorUtil, plus ErrorTipConfig for
 * error text. The policy setters turn a policy name string into its enum constant and log a parse
 * failure instead of throwing it to the plugin. A few methods only fill maps supplied by the
 * caller. Some methods have empty bodies or only write a log line.
 */
package app.plugin.proxy;

import android.content.Context;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.constants.ClickPolicy;
import com.tencent.qqlive.module.videoreport.constants.EndExposurePolicy;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.qqlive.module.videoreport.page.PageInfo;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.plugincenter.proxy.IStatisticProxy;

import app.util.ErrorTipConfig;

import java.util.Map;
import java.util.Properties;

public class StatisticProxyImpl implements IStatisticProxy {

    @Override
    public void traversePage(View pageView) {
        // Passes the page view straight through; the helper decides what to traverse.
        DatongReportHelper.traversePage(pageView);
    }

    @Override
    public void traverseExposure() {
        DatongReportHelper.traverseExposure();
    }

    @Override
    public void traverseExposure(long delay) {
        DatongReportHelper.traverseExposure(delay);
    }

    @Override
    public void setExposePolicy(View view, String policy) {
        // valueOf throws for a name that is not a constant of the enum or for a null policy. Both
        // cases are caught and logged, and no policy is set on the view.
        try {
            VideoReport.setElementExposePolicy(view, ExposurePolicy.valueOf(policy));
        } catch (Exception e) {
            TVCommonLog.e("StatisticEntity", "exposePolicy Invalid exception, view is"
                    + view + " exposePolicy:" + policy);
        }
    }

    @Override
    public void setEndExposePolicy(View view, String policy) {
        // Same parsing and failure handling as setExposePolicy, using the end-exposure enum.
        try {
            VideoReport.setElementEndExposePolicy(view, EndExposurePolicy.valueOf(policy));
        } catch (Exception e) {
            TVCommonLog.e("StatisticEntity", "endExposePolicy Invalid exception, view is"
                    + view + " endExposePolicy:" + policy);
        }
    }

    @Override
    public void setClickPolicy(View view, String policy) {
        // Same parsing and failure handling as setExposePolicy, using the click-policy enum.
        try {
            VideoReport.setElementClickPolicy(view, ClickPolicy.valueOf(policy));
        } catch (Exception e) {
            TVCommonLog.e("StatisticEntity", "clickPolicy Invalid exception, view is"
                    + view + " clickPolicy:" + policy);
        }
    }

    @Override
    public void setIgnorePageInOutEvent(View view, boolean ignore) {
        VideoReport.ignorePageInOutEvent(view, ignore);
    }

    @Override
    public void setPageContentId(View page, String contentId) {
        VideoReport.setPageContentId(page, contentId);
    }

    @Override
    public void setPageId(Object page, String eventId) {
        // The page is an Object here, not a View, so it is passed on to the helper's main-thread
        // variant unchanged.
        DatongReportHelper.setPageIdOnMain(page, eventId);
    }

    @Override
    public void setPageSearchMode(View page, int mode) {
        VideoReport.setPageSearchMode(page, mode);
    }

    @Override
    public void setVirtualPage(Object page) {
        DatongReportHelper.setVirtualPage(page);
    }

    @Override
    public void setVirtualPage(Object virtualPage, boolean enablePageInOut) {
        DatongReportHelper.setVirtualPage(virtualPage, enablePageInOut);
    }

    @Override
    public void setMarkAsPageBodyView(View view, boolean markAsPageBodyView) {
        // Passing false does nothing; there is no call here that removes an earlier mark.
        if (markAsPageBodyView) {
            VideoReport.markAsPageBodyView(view);
        }
    }

    @Override
    public void setPageParams(Object page, Map<String, Object> params) {
        DatongReportHelper.setPageParams(page, params);
    }

    @Override
    public void setElementId(View view, String eventId) {
        DatongReportHelper.setElementId(view, eventId);
    }

    @Override
    public void setElementParam(Object page, String key, Object value) {
        DatongReportHelper.setElementParam(page, key, value);

    }

    @Override
    public void removeElementParam(Object view, String key) {
        DatongReportHelper.removeElementParam(view, key);
    }

    @Override
    public void setElementParams(View view, Map<String, Object> params) {
        DatongReportHelper.setElementParams(view, params);
    }

    @Override
    public void resetElementParams(Object page) {

    }

    @Override
    public void setElementData(Object virtualPage, String propName, Map<String, ?> data) {

    }

    @Override
    public void setLogicParent(View view, View parent) {
        DatongReportHelper.setLogicParent(view, parent);
    }

    @Override
    public void addPublicParams(Map<String, Object> params, String key, Object value) {
        // Writes the key and value into the caller's map through the helper, not into any view.
        DatongReportHelper.putParam(params, key, value);
    }

    @Override
    public void setPublicParams(View view, Map<String, Object> params) {
        // Only writes a log line; the parameters are never applied to the view.
        TVCommonLog.i("StatisticEntity", "setPublicParams not support!");
    }

    @Override
    public void setDeviceInfo(Map<String, Object> info) {
        // This and the next four setters each pass the caller's map to a different helper and
        // return nothing, so the caller sees any result in its own map.
        DatongReportHelper.appendDeviceParams(info);
    }

    @Override
    public void setActionInfo(Map<String, Object> info) {
        DatongReportHelper.addCallParams(info);
    }

    @Override
    public void setNetworkInfo(Map<String, Object> info) {
        DatongReportHelper.addNetworkParams(info);
    }

    @Override
    public void setUserInfo(Map<String, Object> info) {
        DatongReportHelper.fillAccountParams(info);
    }

    @Override
    public void setAppInfo(Map<String, Object> info) {
        DatongReportHelper.addAppInfo(info);
    }

    @Override
    public void reportExposureEvent(
            View view, Map<String, ?> params, boolean fromUserAction) {
        DatongReportHelper.reportImpression(view, params, fromUserAction);
    }

    @Override
    public void reportClickEvent(View view, Map<String, ?> params) {
        DatongReportHelper.reportClick(view, params);
    }

    @Override
    public void reportFocusEvent(View view, Map<String, ?> params) {
        DatongReportHelper.reportFocus(view, params);
    }

    @Override
    public void reportEvent(String eventId, Map<String, ?> params) {
        DatongReportHelper.reportEvent(eventId, params);
    }

    @Override
    public void reportUAStream(String elementId, String elementType, String elementName, String elementContent, String elementPosition,
                               String elementAction, String elementExtra, Properties elementParams, String statType, String statPage, String statSource) {
        // The stat data is taken fresh, the element fields are filled in, then params, type, page
        // and source are applied. The report has to come last so that it sends the filled object.
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(elementId, elementType, elementName, elementContent, elementPosition, elementAction, elementExtra);
        StatUtil.setUniformStatData(statData, elementParams, statType, statPage, statSource);
        StatUtil.reportUAStream(statData);

    }

    @Override
    public void reportCustomEvent(String eventId, Properties eventParams) {
        StatUtil.reportCustomEvent(eventId, eventParams);
    }

    @Override
    public void clearExposure(View view) {
        DatongReportHelper.clearExposure(view);
    }

    @Override
    public void clearExposure(View view, boolean inNextLayout) {
        // After clearing, an exposure traversal runs at once, so the view's exposure is evaluated
        // again. The single-argument overload does not trigger this traversal.
        DatongReportHelper.clearExposure(view, inNextLayout);
        DatongReportHelper.traverseExposure();
    }

    @Override
    public void reportDtTechEvent(String event, Properties keyValues) {
        StatHelper.dtReportTechEvent(event, keyValues);
    }

    @Override
    public void initTVErrorTips(Context context) {
        // Checks first so that init runs only while the shared config reports it is not yet
        // initialized.
        if (!ErrorTipConfig.getInstance().isInitialized()) {
            ErrorTipConfig.getInstance().init(context);
        }
    }

    @Override
    public String[] getErrorTips(int module, int errorCode) {
        // Stays null when there is no tip for the module and error code pair; otherwise it holds
        // two entries, the title and then the subtitle.
        String[] rets = null;
        ErrorTipConfig.ErrorTipData data = ErrorTipConfig.getInstance().getErrorTip(module, errorCode);
        if (data != null) {
            rets = new String[]{data.title, data.subTitle};
        }
        return rets;
    }

    @Override
    public int getWebViewErrType(int errorCode) {
        return TVErrorUtil.getWebViewErrType(errorCode);
    }

    @Override
    public Map<String, Object> getViewParams(String eventId, View view) {
        return DatongReportHelper.getViewParamsOrNull(eventId, view);
    }

    @Override
    public View getPageView(View view) {
        // Returns null when the view has no page info; otherwise it returns the page view recorded
        // for it.
        PageInfo pageInfo = VideoReport.getPageInfo(view);
        if (pageInfo != null) {
            return pageInfo.getPageView();
        }
        return null;
    }
}
