/*
 * Reports image CDN request quality. Each report goes first to StatUtil with "/get_cdn_image"
 * appended to the domain name, then to NetworkReportManager as a ResponseReportData tagged
 * "image", where any Throwable is logged and dropped.
 */
package com.tencent.qqlivetv.model;

import com.lanvenex.tencent.volley.toolbox.ImageCGIQualityReportListener;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.report.NetworkReportManager;
import com.tencent.qqlivetv.capability.model.ResponseReportData;
import com.tencent.qqlivetv.model.stat.StatUtil;

public class ImageQualityReportListener
        implements ImageCGIQualityReportListener {

    @Override
    public void reportCgiAccessQuality(String domainName, String cgiName, int retry, int errno, int retCode,
                                       int time, int reqSize, int rspSize, String unionId, int solution, int protocol,
                                       int dispatch, int netType) {
        // The suffix keeps image fetches apart from JSON CGI reports, which use the bare domain.
        // For example, a domain d is recorded as d/get_cdn_image.
        StatUtil.reportCgiAccessQuality(domainName + "/get_cdn_image", cgiName, retry, errno, retCode, time, reqSize, rspSize,
                unionId, solution, protocol, dispatch, netType);

        ResponseReportData rrd = new ResponseReportData(time, reqSize, rspSize, unionId, cgiName, solution, protocol, dispatch, netType, "image");
        try {
            NetworkReportManager.getInstance().addReport(rrd);
        } catch (Throwable e) {
            TVCommonLog.i("ImageQualityReportListener", e.toString());
        }

    }

}
