/*
 * Builds a secret-login request whose URL carries scene_source and timeforhj. timeforhj is the
 * timestamp taken in the SignedRequest constructor, which is set before the headers are built, so
 * the signed value and the sent value match. Unlike the parent, this URL leaves out extraParams.
 */
package app.request3;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.utils.TVUtils;

import cgi.urls.CgiUrls;

/**
 * 免密登录请求
 */
public class SecretLoginRequest extends SignedRequest {

    public SecretLoginRequest(String identityPrefix, String secretKey, String extraParams) {
        super(identityPrefix, secretKey, extraParams);
    }

    @Override
    protected String buildSign() {
        // Only scene_source and timeforhj are listed for signing, in place of the parent's key
        // list.
        String params = TVUtils.getSortedParams(makeRequestUrl(), "[scene_source,timeforhj]");
        String signParams = TVUtils.hMACSHA256(params, secretKey);
        TVCommonLog.i("SecretLoginRequest", "operation params=" + params + ",signParams=" + signParams);
        return signParams;
    }

    @Override
    public String makeRequestUrl() {
        String url = CgiUrls.secretLoginStateUrl + "scene_source=secret_login&timeforhj=" + timestamp + "&" + TenVideoGlobal.getCommonUrlSuffix();
        return url;
    }

    @Override
    public String getRequstName() {
        return "secret_login";
    }


}
