/*
 * Network request for a ranking page. It builds the URL from a given base and decodes the binary
 * JCE response into a RankingPage.
 */
package app.ranking;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvRankingList.GetRankingPageRspV2;
import com.lanvenex.video.data.jce.tvRankingList.RankingPage;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import db.convertor.SafeJceCommonConvertor;

public class RankingPageRequest extends BaseJceRequest<RankingPage> {
    private String url;
    /**
     * Starts at -1. parseJce records a non-zero server code in the inherited mReturnCode, not in
     * this field.
     */
    private int returnCode = -1;

    public RankingPageRequest(String url) {
        super();
        this.url = url;
    }

    @Override
    public RankingPage parseJce(byte[] data) throws JceDecodeException {
        SafeJceCommonConvertor<GetRankingPageRspV2> convertor = new SafeJceCommonConvertor<>(GetRankingPageRspV2.class);
        GetRankingPageRspV2 rsp = convertor.fromBytes(data);
        RankingPage req = rsp != null && rsp.result != null && rsp.result.ret == 0 ? rsp.data : null;

        if (rsp != null && rsp.result != null && rsp.result.ret != 0) {
            TVCommonLog.e("TopicDataRequest", "parseJce: ret = [" + rsp.result.ret + "], msg = [" + rsp.result.msg + "]");
            mReturnCode = rsp.result.ret;
        }
        return req;
    }

    @Override
    public String makeRequestUrl() {
        // The base URL is expected to already carry a query string, since parameters are appended
        // with "&". An empty base gives a URL that starts with "&hv=1".
        return url + "&hv=1" + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "MOVIERANK_REQUEST";
    }
}
