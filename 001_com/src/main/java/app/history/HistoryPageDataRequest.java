/*
 * Builds the history page request URL and turns the binary reply into PageData. parseJce returns
 * null when the bytes do not decode into a response. It also returns null when the result code is
 * nonzero, keeping that code in mReturnCode, and when the reply has no page data. A missing result
 * block is not treated as an error.
 */
package app.history;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.comm_page.CommPageResp;
import com.lanvenex.video.data.jce.comm_page.PageData;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import cgi.urls.CgiUrls;
import db.convertor.SafeJceCommonConvertor;

public class HistoryPageDataRequest extends BaseJceRequest<PageData> {

    @Override
    public PageData parseJce(byte[] data) {
        final CommPageResp rsp =
                new SafeJceCommonConvertor<>(CommPageResp.class).fromBytes(data);
        if (rsp == null) {
            return null;
        }
        if (rsp.result != null && rsp.result.ret != 0) {
            mReturnCode = rsp.result.ret;
            TVCommonLog.w("HistoryPageDataRequest", "rsp.result.ret = " + mReturnCode);
            return null;
        }
        PageData pageData = rsp.pageData;
        if (pageData == null) {
            TVCommonLog.w("HistoryPageDataRequest", "rsp.data is null");
            return null;
        }
        return pageData;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(CgiUrls.viewHistoryPageUrl);
        // The shared suffix is appended straight after the page URL; no separator is added here.
        builder.append(TenVideoGlobal.getCommonUrlSuffix());
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("HistoryPageDataRequest", builder.toString());
        }
        return builder.toString();
    }

    @Override
    public String getRequstName() {
        return "HistoryPageDataRequest";
    }
}
