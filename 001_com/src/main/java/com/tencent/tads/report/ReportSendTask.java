/*
 * Sends one PingRequest over HTTP, and requeues it on PingHandler with message code 4 when the
 * network is down or a send fails. A request with an empty body goes as a GET to its url;
 * otherwise the body is POSTed, gzipped if the request asks for it. A successful send that has an
 * oid increments that order's ping count in AdShowStat.
 */
package com.tencent.tads.report;

import android.text.TextUtils;

import com.tencent.adcore.network.HttpUtils;
import com.tencent.tads.cache.AdShowStat;
import com.tencent.tads.utility.TadUtil;

/**
 * 发起上报的Task
 *
 */
public class ReportSendTask implements Runnable {

    private PingRequest report;

    public ReportSendTask(PingRequest o) {
        report = o;
    }

    @Override
    public void run() {
        if (report == null) {
            return;
        }
        if (!TadUtil.isNetworkAvailable()) {
            PingHandler.getInstance().obtainMessage(4, report).sendToTarget();
            return;
        }
        boolean success = false;
        if (TextUtils.isEmpty(report.body)) {
            String url = report.url;
            // Inner requests that failed before carry their failure count; for example,
            // failedCount 2 appends &rt=2.
            if (report.inner && report.failedCount > 0) {
                url += ("&rt=" + report.failedCount);
            }
            success = HttpUtils.sendGetRequest(url);
        } else {
            String body = report.body;
            if (report.inner && report.failedCount > 0) {
                body += ("&rt=" + report.failedCount);
            }
            success = HttpUtils.sendRequest(report.url, "POST", body, report.gzip);
        }
        /**
         * 处理发送失败的结果。
         */
        if (!success) {
            // Offline requeues do not raise the count, but failed sends do. Failures 1 to 4
            // requeue the request, and the fifth failure drops it.
            report.failedCount++;
            if (report.failedCount < 5) {
                PingHandler.getInstance().obtainMessage(4, report).sendToTarget();
            }
        } else {
            if (!TextUtils.isEmpty(report.oid)) {
                AdShowStat.getInstance().incrementPingTimes(report.oid);
            }
        }
    }
}
