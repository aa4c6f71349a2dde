/*
 * Reports a popup event keyed by either a message id or a numeric popup id, and reads the result
 * head from the JSON reply. Each constructor fills the unused key with a fixed default (id 0 or
 * msgId ""), so the URL always carries popup_id, report_type and msg_id. `parse` builds a
 * `PopupReportRsp`; on a nonzero ret it stores the code in the inherited `mReturnCode` and returns
 * null.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.commonPopup.PopupReportRsp;
import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import org.json.JSONException;
import org.json.JSONObject;

import cgi.urls.CgiUrls;

public class ReportPopupRequest extends BaseTvRequest<PopupReportRsp> {

    private final int mReportType;
    private final int mId;
    private final String mMsgId;

    public ReportPopupRequest(String msgId, int reportType) {
        mReportType = reportType;
        mMsgId = msgId;
        mId = 0;
        setRequestMode(3);
    }

    public ReportPopupRequest(int id, int reportType) {
        mReportType = reportType;
        mId = id;
        mMsgId = "";
        setRequestMode(3);
    }

    @Override
    public String makeRequestUrl() {
        // "popup_id=" follows `reportPopupUrl` directly, so that URL must end in "?" or "&"; msgId
        // is appended as given, e.g. id 0 with msgId "m1" gives
        // "popup_id=0&report_type=..&msg_id=m1".
        return CgiUrls.reportPopupUrl
                + "popup_id=" + mId
                + "&report_type=" + mReportType
                + "&msg_id=" + mMsgId
                + "&"
                + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public PopupReportRsp parse(String responseString) throws JSONException {
        TVCommonLog.i("ReportPopupRequest", "parse responseString: " + responseString);
        if(TextUtils.isEmpty(responseString)) {
            return null;
        }
        PopupReportRsp rsp = new PopupReportRsp();
        JSONObject temp = new JSONObject(responseString);
        // Without a "result" object, rsp.result stays null and the reply counts as success; a
        // missing "ret" reads as 0 through optInt.
        JSONObject result = temp.optJSONObject("result");
        if(result != null) {
            rsp.result = new OttHead();
            rsp.result.ret = result.optInt("ret");
            rsp.result.msg = result.optString("msg");
        }

        if ((rsp.result != null) && (rsp.result.ret != 0)) {
            mReturnCode = rsp.result.ret;
            TVCommonLog.w("ReportPopupRequest", "parse: ret = [" + rsp.result.ret + "], msg = [" + rsp.result.msg + "]");
            return null;
        }
        return rsp;
    }

    @Override
    public String getRequstName() {
        return "request_popup_report";
    }
}
