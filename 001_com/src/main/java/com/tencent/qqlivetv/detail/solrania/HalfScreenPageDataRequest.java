/*
 * Builds the GET URL for the expand-panel endpoint from the action values, an optional
 * page_context and the common URL suffix, and decodes the reply into a PagePanel. parseJce returns
 * null when decoding yields nothing, when result.ret is non-zero, or when no rennoRiaInfo is
 * present, and in the non-zero case it keeps the code in mReturnCode.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.net.Uri;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.RennoRiaInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.RennoRiaResponse;
import com.lanvenex.video.data.jce.tvVideoSuper.PagePanel;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import cgi.urls.CgiUrls;

import db.convertor.SafeJceCommonConvertor;

public class HalfScreenPageDataRequest extends BaseJceRequest<PagePanel> {
    private final ActionValueMap actionValues;
    /**
     * Empty for the first page; otherwise sent as page_context.
     */
    private String pageContext;

    public HalfScreenPageDataRequest(ActionValueMap actionValues, String pageContext) {
        this.actionValues = actionValues;
        this.pageContext = pageContext;
    }

    @Override
    public String getRequstName() {
        return "HalfScreenPageDataRequest";
    }

    @Override
    public PagePanel parseJce(byte[] bytes) throws JceDecodeException {
        // A failed decode gives a null response and therefore a null panel.
        SafeJceCommonConvertor<RennoRiaResponse> convertor = new SafeJceCommonConvertor<>(RennoRiaResponse.class);
        RennoRiaResponse rsp = convertor.fromBytes(bytes);
        if (rsp == null) {
            return null;
        }

        // set ret code
        if (rsp.result != null && rsp.result.ret != 0) {
            mReturnCode = rsp.result.ret;
            return null;
        }

        // extend panel info
        RennoRiaInfo rennoRiaInfo = rsp.rennoRiaInfo;
        return rennoRiaInfo != null ? rennoRiaInfo.pagePanel : null;
    }

    @Override
    public String makeRequestUrl() {
        // append page action values
        StringBuilder builder = new StringBuilder();
        builder.append(TvVideoUtils.makeRequestUrl(CgiUrls.expandPanelInfoUrl, actionValues));

        if (!TextUtils.isEmpty(pageContext)) {
            // Uri.encode escapes reserved characters in the cursor, such as & and =, so it stays
            // one query parameter.
            builder.append("&page_context=").append(Uri.encode(pageContext));
        }
        builder.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("HalfScreenPageDataRequest", builder.toString());
        }
        return builder.toString();
    }
}
