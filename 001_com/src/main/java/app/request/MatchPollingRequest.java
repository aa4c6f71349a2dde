/*
 * Polls a caller-supplied URL for match state. The reply is decoded into a pair made of the first
 * match update and the iUpdDuration value.
 */
package app.request;

import androidx.core.util.Pair;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.updateMatchState.SingleMatchUpdate;
import com.lanvenex.video.data.jce.updateMatchState.TvGetMatchInfoResp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import db.convertor.SafeJceCommonConvertor;

/**
 *  比赛状态轮询获取数据Request
 */
public class MatchPollingRequest extends BaseJceRequest<Pair<SingleMatchUpdate, Integer>> {

    private String url;

    public MatchPollingRequest(String url) {
        this.url = url;
    }

    @Override
    public Pair<SingleMatchUpdate, Integer> parseJce(byte[] bytes) throws JceDecodeException {
        SingleMatchUpdate singleMatchUpdate = null;
        // Stays 0 when the response or its data block is absent.
        int duration = 0;
        TvGetMatchInfoResp jceResponse = new SafeJceCommonConvertor<>(TvGetMatchInfoResp.class).fromBytes(bytes);
        if (jceResponse != null && jceResponse.data != null ) {
            duration = jceResponse.data.iUpdDuration;
            // Only the first update is kept. With updates [A, B] and iUpdDuration 30, the result
            // is (A, 30).
            if (jceResponse.data.vecMatchUpdate.size() > 0){
                singleMatchUpdate = jceResponse.data.vecMatchUpdate.get(0);
            }
        }
        if (jceResponse != null && jceResponse.result != null) {
            // A nonzero code is recorded and logged, but any decoded update and duration are still
            // returned.
            if (jceResponse.result.ret != 0) {
                mReturnCode = jceResponse.result.ret;//返回码
                TVCommonLog.w("MatchPollingDataRequest", "parseJce: ret = [" + jceResponse.result.ret + "], msg = [" + jceResponse.result.msg + "]");
            }
        }

        return Pair.create(singleMatchUpdate, duration);
    }

    @Override
    public String makeRequestUrl() {
        // Appends the common suffix, hv=1 and the QAS parameters to the stored URL, each after an
        // ampersand.
        return url + "&" + TenVideoGlobal.getCommonUrlSuffix() + "&hv=1" + "&" + getQAS();
    }

    @Override
    public String getRequstName() {
        return "request_match_polling";
    }
}
