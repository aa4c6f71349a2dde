package com.tencent.qqlivetv.ecommercelive.data;

import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.Map;
import java.util.Properties;

/**
 * Reports of the e-commerce live room page.
 */
public class EcommerceReporter {

    /**
     * Reports that the full-screen product QR code was shown, with the page's report info (null
     * when the current fragment gives none).
     */
    public static void reportQRCodeShow(Map<String, String> pageReportInfo) {
        Properties props = new Properties();
        if (pageReportInfo != null) {
            for (Map.Entry<String, String> entry : pageReportInfo.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    props.put(entry.getKey(), entry.getValue());
                }
            }
        }
        StatUtil.reportCustomEvent("ecommerce_live_qrcode_show", props);
    }
}
