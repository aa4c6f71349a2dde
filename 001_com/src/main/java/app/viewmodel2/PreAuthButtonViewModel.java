/*
 * Drives a preview VIP button component from a PreViewButton. bindData stores the button, tags the
 * root view for Datong exposure reporting, and shows the button with its text only when that text
 * is non-empty; otherwise it hides it. getDtReportInfo builds report info from the stored button's
 * dt_report_info map, and reportPreviewExposure applies that info to the view's element id and
 * params.
 */
package app.viewmodel2;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.tencent.qqlivetv.arch.yjview.PreviewVipButtonComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.HashMap;
import java.util.Map;

public class PreAuthButtonViewModel extends BaseComponentViewModel<PreViewButton, PreviewVipButtonComponent> {

    private final String viewTag = "PreAuthButtonViewModel_" + hashCode();


    /**
     * Skips reporting when the view, the report info or its data map is absent, or when
     * DatongReportHelper rejects the eid. Otherwise it resets the element params before setting
     * the new id and map.
     */
    private void reportPreviewExposure() {
        View view = getRootView();
        DTReportInfo reportInfo = getDtReportInfo();
        if (view != null && reportInfo != null && reportInfo.reportData != null) {
            String eid = reportInfo.reportData.get("eid");
            if (DatongReportHelper.isInvalidEid(eid)) {
                return;
            }
            DatongReportHelper.resetElementParams(view);
            DatongReportHelper.setElementId(view, eid);
            DatongReportHelper.setElementParams(view, reportInfo.reportData);
        }
    }

    @Override
    protected Class<PreViewButton> getDataClass() {
        return PreViewButton.class;
    }

    @Override
    public PreviewVipButtonComponent createComponent() {
        return new PreviewVipButtonComponent();
    }

    @Deprecated
    public void setLegacyFlag(boolean isLegacy) {
    }

    @Override
    public float getFocusScale() {
        return 1.0f;
    }

    @Override
    protected boolean bindData(PreViewButton itemInfo) {
        super.bindData(itemInfo);
        // Stored before reportPreviewExposure, because that method reads report data through
        // getDtReportInfo, which depends on this field.
        previewButton = itemInfo;
        reportPreviewExposure();
        // A null item, or missing or empty text, gives GONE, so the button takes no layout space.
        if (getRootView() != null && itemInfo != null && !TextUtils.isEmpty(itemInfo.text)) {
            setViewVisibility(View.VISIBLE);
            getComponent().setButtonText(itemInfo.getText());
        } else {
            setViewVisibility(View.GONE);
        }
        return true;
    }

    public void setViewVisibility(int visibility) {
        if (getRootView() != null) {
            getRootView().setVisibility(visibility);
        }
    }

    /**
     * The last bound button. While it is null, getDtReportInfo falls back to the superclass.
     */
    private PreViewButton previewButton;

    @Override
    public DTReportInfo getDtReportInfo() {
        if (previewButton != null) {
            DTReportInfo reportInfo = new DTReportInfo();
            Map<String, String> reportDataMap = new HashMap<>();
            if (previewButton.getDt_report_info() != null) {
                reportDataMap.putAll(previewButton.getDt_report_info());
            }
            reportInfo.reportData = reportDataMap;
            return reportInfo;
        }
        return super.getDtReportInfo();
    }
}
