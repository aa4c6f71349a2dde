package app.matchdetail;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.updateMatchState.MatchUpdate;
import com.lanvenex.video.data.jce.updateMatchState.TvGetMatchInfoResp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import cgi.urls.CgiUrls;
import db.convertor.SafeJceCommonConvertor;

/**
 * Polls the state of one match (get_match_info) for the match detail page; yields the match
 * update, or null when the response cannot be decoded, the server returns a non-zero ret or there
 * is no data.
 */
class MatchPollRequest extends BaseJceRequest<MatchUpdate> {
    private final String competitionId;
    private final String matchId;
    private final String streamId;

    MatchPollRequest(String competitionId, String matchId, String streamId) {
        this.competitionId = competitionId;
        this.matchId = matchId;
        this.streamId = streamId;
    }

    @Override
    public MatchUpdate parseJce(byte[] bytes) throws JceDecodeException {
        TvGetMatchInfoResp resp = new SafeJceCommonConvertor<>(TvGetMatchInfoResp.class).fromBytes(bytes);
        if (resp == null) {
            TVCommonLog.w("MatchPollRequest", "parseJce: fail to parse jce");
            return null;
        }
        if (resp.result != null && resp.result.ret != 0) {
            setReturnCode(resp.result.ret);
            TVCommonLog.w("MatchPollRequest", "parseJce: ret = [" + resp.result.ret + "], msg = [" + resp.result.msg + "]");
            return null;
        }
        return resp.data;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder builder = new StringBuilder(CgiUrls.matchInfoJceUrl);
        builder.append("&competition_id=").append(competitionId)
                .append("&match_id=").append(matchId);
        if (!TextUtils.isEmpty(streamId)) {
            builder.append("&stream_id=").append(streamId);
        }
        builder.append("&").append(TenVideoGlobal.getCommonUrlSuffix())
                .append("&").append(getQAS());
        return builder.toString();
    }

    @Override
    public String getRequstName() {
        return "match_poll_request";
    }
}
