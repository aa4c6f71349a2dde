package com.tencent.qqlivetv.model.charge;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;

import java.util.Map;
import java.util.Properties;

/**
 * Reports of the star charge ("为Ta充电") QR code, sent as the status bar's show events are.
 */
public class ChargeReportHelper {

    /**
     * The charge QR code has been shown: a "show" event carrying the non-empty entries of the QR
     * code's report data.
     */
    public static void reportQrCodeShow(ReportInfo reportInfo) {
        Properties properties = new NullableProperties();
        if (reportInfo != null && reportInfo.getReportData() != null) {
            for (Map.Entry<String, String> entry : reportInfo.getReportData().entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    properties.put(entry.getKey(), entry.getValue());
                }
            }
        }
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("", "", "", "", "", "", "charge_qrcode_show");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
        StatUtil.reportUAStream(uniformStatData);
    }
}
