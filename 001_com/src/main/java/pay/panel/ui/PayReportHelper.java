/*
 * Sends focus, impression and click events for QR codes, using the report map in the QR info. Each
 * overload takes the report info from a PayItemInfo or from a PayItemQrCodeInfo directly, and
 * reads the view's params for that event. It then hands both to reportDtEvent, which merges them
 * and sends the result. Nothing is sent when the QR info or its report info is null.
 */
package pay.panel.ui;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayItemInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayItemQrCodeInfo;

import java.util.HashMap;
import java.util.Map;

public class PayReportHelper {
    /**
     * Item-level report info is ignored; only the QR code's report info is used.
     */
    private static DTReportInfo getReportInfo(PayItemInfo itemInfo) {
        if (itemInfo != null && itemInfo.payItemQrCodeInfo != null) {
            return itemInfo.payItemQrCodeInfo.dtReportInfo;
        }
        return null;
    }

    public static void reportDtEvent(String fromType, String eid, Map<String, String> reportData, Map<String, Object> params) {
        if (reportData == null) {
            return;
        }
        // The view params go in first and the report map overwrites them on equal keys. The eid is
        // then forced to "QR_code_shade", and from_type is set from the given type. For example,
        // params {a=1} and reportData {a=2, eid=x} give {a=2, eid=QR_code_shade, from_type=...}.
        Map<String, Object> reportDataTmp = new HashMap();
        if (params != null) {
            reportDataTmp.putAll(params);
        }
        reportDataTmp.putAll(reportData);
        reportDataTmp.remove("eid");
        reportDataTmp.put("from_type", DatongReportHelper.getFromType(fromType));
        reportDataTmp.put("eid", "QR_code_shade");
        DatongReportHelper.reportDtData(eid, reportDataTmp);
    }

    public static void reportFocus(PayItemInfo itemInfo, View itemView) {
        DTReportInfo reportInfo = getReportInfo(itemInfo);
        if (reportInfo == null) {
            return;
        }
        Map<String, Object> reportParams = DatongReportHelper.getViewParamsOrNull("dt_fcs", itemView);
        // Item overloads pass from type "0", the QR-info overloads pass "2", and the QR click
        // overload takes the caller's value.
        reportDtEvent("0", "dt_fcs", reportInfo.reportData, reportParams);
    }

    public static void reportFocus(PayItemQrCodeInfo qrCodeInfo, View itemView) {
        DTReportInfo reportInfo = qrCodeInfo == null ? null : qrCodeInfo.dtReportInfo;
        if (reportInfo == null) {
            return;
        }
        Map<String, Object> reportParams = DatongReportHelper.getViewParamsOrNull("dt_fcs", itemView);
        reportDtEvent("2", "dt_fcs", reportInfo.reportData, reportParams);
    }

    public static void reportImpression(PayItemInfo itemInfo, View itemView) {
        DTReportInfo reportInfo = getReportInfo(itemInfo);
        if (reportInfo == null) {
            return;
        }
        Map<String, Object> reportParams = DatongReportHelper.getViewParamsOrNull("dt_imp", itemView);
        reportDtEvent("0", "dt_imp", reportInfo.reportData, reportParams);
    }

    public static void reportImpression(PayItemQrCodeInfo qrCodeInfo, View itemView) {
        DTReportInfo reportInfo = qrCodeInfo == null ? null : qrCodeInfo.dtReportInfo;
        if (reportInfo == null) {
            return;
        }
        Map<String, Object> reportParams = DatongReportHelper.getViewParamsOrNull("dt_imp", itemView);
        reportDtEvent("2", "dt_imp", reportInfo.reportData, reportParams);
    }

    public static void reportClick(PayItemInfo itemInfo, View itemView) {
        DTReportInfo reportInfo = getReportInfo(itemInfo);
        if (reportInfo == null) {
            return;
        }
        Map<String, Object> reportParams = DatongReportHelper.getViewParamsOrNull("dt_clck", itemView);
        reportDtEvent("0", "dt_clck", reportInfo.reportData, reportParams);
    }

    public static void reportClick(String fromType, PayItemQrCodeInfo qrCodeInfo, View itemView) {
        DTReportInfo reportInfo = qrCodeInfo == null ? null : qrCodeInfo.dtReportInfo;
        if (reportInfo == null) {
            return;
        }
        Map<String, Object> reportParams = DatongReportHelper.getViewParamsOrNull("dt_clck", itemView);
        reportDtEvent(fromType, "dt_clck", reportInfo.reportData, reportParams);
    }

}
