package pagedata;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.comm_page.CommPageResp;
import com.lanvenex.video.data.jce.comm_page.PageData;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import android.text.TextUtils;

import app.pagedata.PageDataUtils;
import cgi.urls.CgiUrls;
import db.convertor.SafeJceCommonConvertor;

/**
 * One page of a common page; an empty page context asks for the first page.
 */
public class CommPageRequest extends BaseJceRequest<PageData> {
    private final ActionValueMap actionValues;
    private final String pageId;
    private final String pageContext;

    public CommPageRequest(ActionValueMap actionValues, String pageId, String pageContext) {
        this.actionValues = actionValues;
        this.pageId = pageId;
        this.pageContext = pageContext;
    }

    /**
     * Returns null on decode failure, a non-zero result code (kept in mReturnCode), or missing
     * page data.
     */
    @Override
    public PageData parseJce(byte[] data) {
        final CommPageResp rsp =
                new SafeJceCommonConvertor<>(CommPageResp.class).fromBytes(data);
        if (rsp == null) {
            return null;
        }
        if (rsp.result != null && rsp.result.ret != 0) {
            mReturnCode = rsp.result.ret;
            TVCommonLog.w("CommPageRequest", "rsp.result.ret = " + mReturnCode);
            return null;
        }
        if (rsp.pageData == null) {
            TVCommonLog.w("CommPageRequest", "rsp.data is null");
            return null;
        }
        return PageDataUtils.process(pageId, rsp.pageData);
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(TvVideoUtils.makeRequestUrl(CgiUrls.commPageUrl + pageId, actionValues));
        if (!TextUtils.isEmpty(pageContext)) {
            builder.append("&page_context=").append(pageContext);
        }
        builder.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        return builder.toString();
    }

    @Override
    public String getRequstName() {
        return "CommPageRequest";
    }
}
