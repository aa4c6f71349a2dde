/*
 * A request that fetches a match detail page from the URL given at construction and decodes the
 * reply bytes into MatchDetailResp. parseJce returns the page content in the data field. It
 * returns null if decoding fails, if the reply header carries a nonzero ret (which is also
 * recorded through setReturnCode), or if the data is absent. setMatchId derives the request's
 * business name from a match id.
 */
package app.matchdetail;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchDetailResp;
import com.qq.taf.jce.JceDecodeException;

import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import db.convertor.SafeJceCommonConvertor;

public class MatchDetailRequest extends BaseJceRequest<MatchDetailPageContent> {
    private final String url;

    public MatchDetailRequest(String url) {
        this.url = url;
    }

    @Override
    public MatchDetailPageContent parseJce(byte[] bArr) throws JceDecodeException {
        // A null result here is treated as a failed decode.
        MatchDetailResp matchDetailResp = (MatchDetailResp) new SafeJceCommonConvertor(MatchDetailResp.class).fromBytes(bArr);
        if (matchDetailResp == null) {
            TVCommonLog.w("MatchDetailNewRequest", "parseJce: fail to parse jce");
            return null;
        }
        OttHead ottHead = matchDetailResp.result;
        // A missing header is not an error. Only a present header with a nonzero ret stops
        // parsing.
        if (ottHead != null && ottHead.ret != 0) {
            setReturnCode(ottHead.ret);
            TVCommonLog.w("MatchDetailNewRequest", "parseJce: ret = [" + matchDetailResp.result.ret + "], msg = [" + matchDetailResp.result.msg + "]");
            return null;
        }
        MatchDetailPageContent matchDetailPageContent = matchDetailResp.data;
        if (matchDetailPageContent == null) {
            TVCommonLog.i("MatchDetailNewRequest", "parseJce: got null data");
            return null;
        }
        // Missing control info is only logged, and the content is still returned.
        if (matchDetailPageContent.matchControlInfo == null) {
            TVCommonLog.i("MatchDetailNewRequest", "parseJce: matchControlInfo is null");
        }
        return matchDetailPageContent;
    }

    public void setMatchId(String matchId) {
        // For example, the id "123" gives "detail-match-123". A null or empty id clears the name.
        if (!TextUtils.isEmpty(matchId)) {
            this.mBizName = "detail-match-" + matchId;
            return;
        }
        this.mBizName = null;
    }

    @Override
    public String makeRequestUrl() {
        return this.url;
    }

    @Override
    public String getRequstName() {
        return "match_detail_request";
    }
}
