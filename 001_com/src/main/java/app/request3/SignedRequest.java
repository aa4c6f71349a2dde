/*
 * Sends a JSON request whose constructor records a time and attaches four OTT headers. These are
 * an identity made of prefix, package name and GUID, the auth type, the hash algorithm, and a
 * signature computed with TVUtils.hMACSHA256 over the sorted parameters of makeRequestUrl.
 * Subclasses change the URL and signature by overriding makeRequestUrl and buildSign, which this
 * constructor calls.
 */
package app.request3;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.utils.TVUtils;

import app.operation.OperationConfig;
import cgi.urls.CgiUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带 HMAC 签名请求头的请求
 */
public class SignedRequest extends BaseTvRequest<JSONObject> {

    protected String identityPrefix;
    protected String secretKey;
    protected String extraParams;
    protected long timestamp;

    public SignedRequest(String identityPrefix, String secretKey, String extraParams) {
        this.identityPrefix = identityPrefix;
        this.secretKey = secretKey;
        this.extraParams = extraParams;

        // The timestamp must be set before addAuthHeaders, because subclass URLs that are built
        // while signing read it.
        timestamp = getServerTime();

        // This runs overridable methods during construction, so overrides can rely only on fields
        // assigned above.
        addAuthHeaders();
    }

    public static long getServerTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private void addAuthHeaders() {
        addExtraHeader("OTT-Identity", buildIdentity());
        addExtraHeader("OTT-AuthType", "hmac");
        addExtraHeader("OTT-HashAlgorithm", "sha256");
        addExtraHeader("OTT-AuthSign", buildSign());
    }

    private String buildIdentity() {
        String packageName = ApplicationConfig.getAppContext().getPackageName();
        String guid = DeviceHelper.getGUID();
        String identity = identityPrefix + ";" + packageName + ";" + guid;
        TVCommonLog.i("GetSingleAct", "operation Identity=" + identity);
        return identity;
    }

    /**
     * Example: "a=1" gives "&a=1", while null or empty gives "", so the value can be appended
     * directly to a URL.
     */
    protected String getExtraParams() {
        String params = "";
        if (!TextUtils.isEmpty(extraParams)) {
            params = "&" + extraParams;
        }
        return params;
    }

    protected String buildSign() {
        String params = TVUtils.getSortedParams(makeRequestUrl(), "[Q-UA,entry_ids,guid,licence,uuid,is_forbid_h5]");
        String signParams = TVUtils.hMACSHA256(params, secretKey);
        TVCommonLog.i("GetSingleAct", "operation params=" + params + ",signParams=" + signParams);
        return signParams;
    }

    @Override
    public String makeRequestUrl() {
        String url = CgiUrls.getSingleActUrl + "entry_ids=" + OperationConfig.getEntryId() + "&" + TenVideoGlobal.getCommonUrlSuffix();
        url += getExtraParams();
        return url;
    }

    @Override
    public JSONObject parse(String json) throws JSONException {
        // An empty or null body parses to an empty JSONObject instead of throwing.
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        } else {
            return new JSONObject(json);
        }
    }

    @Override
    public String getRequstName() {
        return "GetSingleAct";
    }
}
