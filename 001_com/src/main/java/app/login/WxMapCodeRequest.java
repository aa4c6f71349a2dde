/*
 * Builds the request for a scene code from a saved account, a QR code's source fields and a ws id,
 * and parses the reply as a JSONObject. The constructor stores the three inputs, and
 * makeRequestUrl reads them each time it runs. accountInfo and qrCodeInfo must therefore be
 * non-null when the URL is built.
 */
package app.login;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.QrCodeViewInfo;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WxMapCodeRequest extends BaseTvRequest<JSONObject> {
    private AccountInfo accountInfo;
    private QrCodeViewInfo qrCodeInfo;
    private String wsId;

    /**
     * Keeps references to the caller's objects, so changes made to them later show up in the next
     * URL built.
     */
    public WxMapCodeRequest(AccountInfo accountInfo, QrCodeViewInfo qrCodeInfo, String wsId) {
        this.accountInfo = accountInfo;
        this.qrCodeInfo = qrCodeInfo;
        this.wsId = wsId;
    }

    /**
     * Each call returns a new map that declares JSON for both the accepted and the sent content.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();

        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json; charset=UTF-8");
        TVCommonLog.i("WxMapCodeUrlRequest", "getHeaders");

        return headers;
    }

    @Override
    public String makeRequestUrl() {
        // Reads the stored boss channel and falls back to a fixed default when no value is saved.
        String kt_boss_channel = MmkvUtils.getString("web_cfg_kt_boss_channel", "tx_snm");
        StringBuilder urlMaker = new StringBuilder();
        // The base is the request-type prefix, then the video domain, then the scene code path. A
        // null source1, source2 or ptag becomes empty, while a null wsId or account field appends
        // the text null. The shared common suffix goes last, after its own ampersand.
        urlMaker.append(HttpHelper.getAPPRequestType())
                .append(GlobalCompileConfig.getVideoDomain())
                .append("/weixinact/wx/wxb/scenecode?");
        // The nickname is URL encoded; other query values are appended as they are, so account
        // fields containing '&' or '=' would split into extra parameters.
        urlMaker.append("id=oneclick_wxlogin")
                .append("&ws_id=").append(wsId)
                .append("&is_skip_push=0")
                .append("&from=145")
                .append("&appid=").append(accountInfo.appid)
                .append("&openid=").append(accountInfo.open_id)
                .append("&access_token=").append(accountInfo.access_token)
                .append("&kt_login=").append(accountInfo.kt_login)
                .append("&vuserid=").append(accountInfo.vuserid)
                .append("&vusession=").append(accountInfo.vusession)
                .append("&kt_nick_name=").append(CommonUtils2.encodeUrl(String.valueOf(accountInfo.kt_nick_name), null))
                .append("&bid=31001")
                .append("&kt_boss_channel=").append(kt_boss_channel)
                .append("&source1=").append(qrCodeInfo.source1 == null ? "" : qrCodeInfo.source1)
                .append("&source2=").append(qrCodeInfo.source2 == null ? "" : qrCodeInfo.source2)
                .append("&ptag=").append(qrCodeInfo.ptag == null ? "" : qrCodeInfo.ptag)
                .append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        return urlMaker.toString();
    }

    @Override
    public JSONObject parse(String json) throws JSONException {
        // Throws JSONException when the body is not a JSON object, leaving the handling to the
        // caller.
        return new JSONObject(json);
    }

    @Override
    public String getRequstName() {
        return "WxMapCodeUrlRequest";
    }
}
