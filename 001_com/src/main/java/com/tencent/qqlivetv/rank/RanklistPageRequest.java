package com.tencent.qqlivetv.rank;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.RanklistPage.Page;
import com.lanvenex.video.data.jce.RanklistPage.Response;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import db.convertor.SafeJceCommonConvertor;

/**
 * Request of the immersive rank list page (CgiUrls.ranklistPageUrl with the page's action values),
 * sent like the rank list page's request (app.ranking.RankingPageRequest): the page is the
 * response's data when its result ret is 0.
 */
public class RanklistPageRequest extends BaseJceRequest<Page> {
    private final String url;

    public RanklistPageRequest(String url) {
        super();
        this.url = url;
    }

    @Override
    public Page parseJce(byte[] data) throws JceDecodeException {
        SafeJceCommonConvertor<Response> convertor = new SafeJceCommonConvertor<>(Response.class);
        Response rsp = convertor.fromBytes(data);
        if (rsp != null && rsp.result != null && rsp.result.ret != 0) {
            TVCommonLog.e("RanklistPageRequest", "parseJce: ret = [" + rsp.result.ret + "], msg = [" + rsp.result.msg + "]");
            mReturnCode = rsp.result.ret;
        }
        return rsp != null && rsp.result != null && rsp.result.ret == 0 ? rsp.data : null;
    }

    @Override
    public String makeRequestUrl() {
        return url + "&hv=1" + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return RanklistPageRequest.class.getName();
    }
}
