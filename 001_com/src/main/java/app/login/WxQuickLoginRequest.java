/*
 * Builds the quick-login request URL from a saved account, a QR code's source fields and a ws id,
 * and parses the reply as a JSONObject. The constructor holds all inputs, and makeRequestUrl reads
 * them when it runs. accountInfo and qrCodeInfo must be non-null at that point.
 */
package app.login;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.QrCodeViewInfo;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WxQuickLoginRequest extends BaseTvRequest<JSONObject> {
    private AccountInfo accountInfo;
    private QrCodeViewInfo qrCodeInfo;
    private String wsId;

    public WxQuickLoginRequest(AccountInfo accountInfo, QrCodeViewInfo qrCodeInfo, String wsId) {
        this.accountInfo = accountInfo;
        this.qrCodeInfo = qrCodeInfo;
        this.wsId = wsId;
    }

    /**
     * Each call returns a new header map that declares JSON in both directions.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();

        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json; charset=UTF-8");
        TVCommonLog.i("WxQuickLoginRequest", "getHeaders");

        return headers;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder urlMaker = new StringBuilder();
        urlMaker.append(HttpHelper.getAPPRequestType())
                .append(GlobalCompileConfig.getVideoDomain())
                .append("/i-tvbin/login/wx_quick_login?");
        // Every variable value goes through encode, so characters such as & or = stay inside their
        // own parameter. A null source1, source2 or ptag is turned into an empty string before
        // encoding.
        urlMaker.append("ws_id=").append(encode(wsId))
                .append("&is_skip_push=0")
                .append("&from=145")
                .append("&appid=").append(encode(accountInfo.appid))
                .append("&openid=").append(encode(accountInfo.open_id))
                .append("&access_token=").append(encode(accountInfo.access_token))
                .append("&kt_login=").append(encode(accountInfo.kt_login))
                .append("&vuserid=").append(encode(accountInfo.vuserid))
                .append("&vusession=").append(encode(accountInfo.vusession))
                .append("&kt_nick_name=").append(encode(accountInfo.kt_nick_name))
                .append("&bid=31001")
                .append("&source1=").append(encode(qrCodeInfo.source1 == null ? "" : qrCodeInfo.source1))
                .append("&source2=").append(encode(qrCodeInfo.source2 == null ? "" : qrCodeInfo.source2))
                .append("&ptag=").append(encode(qrCodeInfo.ptag == null ? "" : qrCodeInfo.ptag))
                .append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        return urlMaker.toString();
    }

    /**
     * String.valueOf turns a null into the text null before encoding, so a missing account field
     * is sent as that word rather than left empty.
     */
    private static String encode(Object value) {
        return CommonUtils2.encodeUrl(String.valueOf(value), null);
    }

    /**
     * Throws JSONException when the body is not a JSON object.
     */
    @Override
    public JSONObject parse(String json) throws JSONException {
        return new JSONObject(json);
    }

    @Override
    public String getRequstName() {
        return "WxQuickLoginRequest";
    }
}
