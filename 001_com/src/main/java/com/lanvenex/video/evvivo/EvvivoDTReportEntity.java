/*
 * Passes plugin-side exposure, click and page reporting on to the app's report helper and
 * VideoReport. Every call is ignored while isOpen is false, which holds until
 * setDtReportOpen(true), except setPageIdNoCheck, which always forwards, and setPublicParams,
 * which only logs. Element ids and page params for a view that is not yet attached wait in a
 * one-shot attach listener and are applied once the view attaches. Report calls that carry an eid
 * entry set it as the element id before reporting, and the policy setters map their string to the
 * enum constant of that name.
 */
package com.lanvenex.video.evvivo;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.constants.ClickPolicy;
import com.tencent.qqlive.module.videoreport.constants.EndExposurePolicy;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.plugincenter.proxy.IEvvivoDTReportProxy;

import java.util.HashMap;
import java.util.Map;

public class EvvivoDTReportEntity implements IEvvivoDTReportProxy {
    /**
     * Gate read by every reporting call; it starts closed, so nothing is sent before the plugin
     * opens it.
     */
    private boolean isOpen = false;

    @Override
    public void setDtReportOpen(boolean open) {
        isOpen = open;
        TVCommonLog.i("EvvivoDTReportEntity", "setDtReportOpen " + open);
    }


    @Override
    public void setElementId(View view, String eid) {
        // The gate is checked before any listener is added, so a call made while closed is lost
        // even if the view attaches after opening.
        if (!isOpen) {
            return;
        }
        // A detached view gets its element id when it attaches, and the report is refreshed then
        // so it carries the id. The listener removes itself after the first attach.
        if (ViewCompat.isAttachedToWindow(view)) {
            DatongReportHelper.setElementId(view, eid);
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    DatongReportHelper.setElementId(view, eid);
                    DatongReportHelper.refreshView(view);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });

        }
    }

    @Override
    public void setPageId(Object closestParent, String pageId) {
        if (!isOpen) {
            return;
        }
        DatongReportHelper.setPageIdOnMain(closestParent, pageId);
    }

    @Override
    public void setPageParams(Object closestParent, Map<String, Object> pageParams) {
        if (!isOpen) {
            return;
        }
        if (closestParent instanceof View) {
            View view = (View) closestParent;
            // Unlike setElementId, the deferred path applies the params on attach without
            // refreshing the view's report.
            if (ViewCompat.isAttachedToWindow(view)) {
                DatongReportHelper.setPageParams(view, pageParams);
            } else {
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        DatongReportHelper.setPageParams(view, pageParams);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {

                    }
                });
            }
        } else {
            // Anything that is not a View gets its params straight away, with no attach check.
            DatongReportHelper.setPageParams(closestParent, pageParams);

        }
    }

    @Override
    public void reportExposureEvent(View view, Map<String, ?> reportParamsMap, boolean isCustom) {
        if (!isOpen) {
            return;
        }
        // The element id is set first so the impression carries it, and the eid value must be a
        // String. Example: {eid=poster, pos=1} gives the view the element id poster, then reports
        // the whole map.
        if (reportParamsMap != null && reportParamsMap.containsKey("eid")) {
            DatongReportHelper.setElementId(view, (String) reportParamsMap.get("eid"));
        }
        DatongReportHelper.reportImpression(view, reportParamsMap, isCustom);
    }

    @Override
    public void clearExposure(View view, boolean isClearClosest) {
        if (!isOpen) {
            return;
        }
        DatongReportHelper.clearExposure(view, isClearClosest);
    }


    @Override
    public void reportClickEvent(View view, Map<String, ?> customParams) {
        if (!isOpen) {
            return;
        }
        // Same eid handling as for exposure, applied before the click is reported.
        if (customParams != null && customParams.containsKey("eid")) {
            DatongReportHelper.setElementId(view, (String) customParams.get("eid"));
        }
        DatongReportHelper.reportClick(view, customParams);
    }

    @Override
    public void reportFocusEvent(View view, Map<String, ?> customParams) {
        if (!isOpen) {
            return;
        }
        if (customParams != null && customParams.containsKey("eid")) {
            DatongReportHelper.setElementId(view, (String) customParams.get("eid"));
        }
        DatongReportHelper.reportFocus(view, customParams);
    }

    @Override
    public void reportEvent(String eventName, Map<String, ?> customParams) {
        if (!isOpen) {
            return;
        }
        DatongReportHelper.reportEvent(eventName, customParams);
    }

    @Override
    public void setMarkAsPageBodyView(View view, boolean isPageBodyView) {
        if (!isOpen) {
            return;
        }
        // false does nothing; a view that was marked is not unmarked here.
        if (isPageBodyView) {
            VideoReport.markAsPageBodyView(view);
        }
    }

    @Override
    public void setIgnorePageInOutEvent(View view, boolean isIgnore) {
        if (!isOpen) {
            return;
        }
        VideoReport.ignorePageInOutEvent(view, isIgnore);
    }

    @Override
    public void setPageContentId(View view, String pageContentId) {
        if (!isOpen) {
            return;
        }
        VideoReport.setPageContentId(view, pageContentId);
    }

    @Override
    public void setPageSearchMode(View page, int searchMode) {
        if (!isOpen) {
            return;
        }
        VideoReport.setPageSearchMode(page, searchMode);
    }

    @Override
    public void traverseExposure() {
        if (!isOpen) {
            return;
        }
        DatongReportHelper.traverseExposure();
    }

    /**
     * Skips the isOpen gate, so the page id is set even while reporting is closed.
     */
    @Override
    public void setPageIdNoCheck(Object page, String pageId) {
        DatongReportHelper.setPageIdOnMain(page, pageId);

    }

    @Override
    public void setElementParams(View view, Map<String, Object> customParams) {
        if (!isOpen) {
            return;
        }
        if (customParams == null) {
            return;
        }
        // The helper gets a separate shallow copy, so later edits to the caller's map do not reach
        // it.
        Map<String, Object> objectParams = new HashMap<>();
        for (Map.Entry<String, ?> entry : customParams.entrySet()) {
            objectParams.put(entry.getKey(), entry.getValue());
        }
        DatongReportHelper.setElementParams(view, objectParams);

    }

    @Override
    public void setPublicParams(View page, Map<String, Object> params) {
        TVCommonLog.i("EvvivoDTReportEntity","setPublicParams not support!");
    }

    @Override
    public void setClickPolicy(View view, String clickPolicy) {
        if (!isOpen) {
            return;
        }
        try {
            // valueOf needs the exact constant name; an unknown name or null throws, the error is
            // logged and no policy is set. The expose and end-expose setters below follow the same
            // rule.
            VideoReport.setElementClickPolicy(view, ClickPolicy.valueOf(clickPolicy));
        } catch (Exception e) {
            TVCommonLog.e("EvvivoDTReportEntity", "clickPolicy Invalid exception, view is" + view + " clickPolicy:" + clickPolicy);
        }
    }

    @Override
    public void setExposePolicy(View view, String exposePolicy) {
        if (!isOpen) {
            return;
        }
        try {
            VideoReport.setElementExposePolicy(view, ExposurePolicy.valueOf(exposePolicy));
        } catch (Exception e) {
            TVCommonLog.e("EvvivoDTReportEntity", "exposePolicy Invalid exception, view is" + view + " exposePolicy:" + exposePolicy);
        }
    }

    @Override
    public void setEndExposePolicy(View view, String endExposePolicy) {
        if (!isOpen) {
            return;
        }
        try {
            VideoReport.setElementEndExposePolicy(view, EndExposurePolicy.valueOf(endExposePolicy));
        } catch (Exception e) {
            TVCommonLog.e("EvvivoDTReportEntity", "endExposePolicy Invalid exception, view is" + view + " endExposePolicy:" + endExposePolicy);
        }
    }
}
