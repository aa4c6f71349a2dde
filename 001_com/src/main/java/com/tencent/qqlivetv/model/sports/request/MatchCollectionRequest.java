package com.tencent.qqlivetv.model.sports.request;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.match.MatchCollection;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import db.convertor.SafeJceCommonConvertor;

/**
 * Fetches the collections of a match (highlights, replays and recommended covers) from the match
 * collection CGI, with the ids the sport match page was opened with, as MatchQueryDetailRequest
 * asks for the match state.
 */
public class MatchCollectionRequest extends BaseJceRequest<MatchCollection> {
    private static final String TAG = "MatchCollectionRequest";
    private final String competitionId;
    private final String matchId;
    private final String cateId;
    private final String supportModule;

    public MatchCollectionRequest(String competitionId, String matchId, String cateId, String supportModule) {
        this.competitionId = competitionId;
        this.matchId = matchId;
        this.cateId = cateId;
        this.supportModule = supportModule;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder sb = new StringBuilder(UrlConstants.CGIPrefix.CGI_MATCHCONNECTION);
        sb.append("competitionId=").append(competitionId).append("&");
        sb.append("matchId=").append(matchId).append("&");
        sb.append("cateId=").append(cateId).append("&");
        sb.append("supportModule=").append(supportModule).append("&");
        sb.append(TenVideoGlobal.getCommonUrlSuffix());
        sb.append("&").append(getQAS());
        TVCommonLog.i(TAG, "url=" + sb);
        return sb.toString();
    }

    @Override
    public MatchCollection parseJce(byte[] data) throws JceDecodeException {
        return new SafeJceCommonConvertor<>(MatchCollection.class).fromBytes(data);
    }

    @Override
    public String getRequstName() {
        return "request_match_collection";
    }
}
