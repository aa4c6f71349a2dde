/*
 * Requests operation intervention data for one cover id and decodes the binary JCE reply. The
 * request URL combines the intervene type, source cid and the shared common suffix. Only replies
 * whose result code is 0 are passed on.
 */
package com.tencent.qqlive.core.request;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.operationIntervene.OperIntResp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import db.convertor.SafeJceCommonConvertor;

/**
 * 运营干预请求
 */
public class OperationInterveneRequest extends BaseJceRequest<OperIntResp> {


    private static String TAG = "OperationInterveneRequest";

    private String mInterveneType;
    private String mCid;

    public OperationInterveneRequest(String interveneType, String cid) {
        mInterveneType = interveneType;
        mCid = cid;
    }

    @Override
    public void setCookie(String cookie) {
        super.setCookie(cookie);
    }

    @Override
    public String makeRequestUrl() {
        // interveneType is appended directly after the prefix. source_cid and the common suffix
        // follow, separated by "&".
        StringBuffer stringBuffer = new StringBuffer(UrlConstants.CGIPrefix.DETAIL_OPERATION_INTERVENE);
        stringBuffer.append(mInterveneType)
                .append("&source_cid=")
                .append(mCid)
                .append("&")
                .append(TenVideoGlobal.getCommonUrlSuffix());

        String url = stringBuffer.toString();
        TVCommonLog.i(TAG, "makeRequestUrl url:" + url);
        return url;
    }

    @Override
    public OperIntResp parseJce(byte[] responseBody) throws JceDecodeException {
        // The decoded reply is returned only when its result exists and ret is 0. A null decode, a
        // missing result or a nonzero ret all give null.
        OperIntResp resp = new SafeJceCommonConvertor<>(OperIntResp.class).fromBytes(responseBody);
        if (resp != null && resp.result != null && resp.result.ret == 0) {
            return resp;
        }
        return null;
    }

    @Override
    public String getRequstName() {
        return "request_operation_intervene";
    }
}
