/*
 * Builds the HTTP request that fetches QR code data and turns its JSON reply into an
 * AttentionQrcodeData. makeRequestUrl moves the given URL onto the configured video domain and
 * adds common query parameters. parse checks the reply header before copying four strings from the
 * data object.
 */
package com.tencent.qqlivetv.model.moviecoming;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.recommend.DialogStyleData;
import app.textinfo.AttentionQrcodeData;

public class AttentionQrcodeRequest extends BaseTvRequest<AttentionQrcodeData> {

    private String url;
    private String cid;

    AttentionQrcodeRequest(String url, String cid) {
        this.url = url;
        this.cid = cid;
    }

    @Override
    public String getRequstName() {
        return "AttentionQRcodeRequest";
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        if (this.url != null && (this.url.startsWith("http://") || this.url.startsWith("https://"))) {
            this.url  = this.url.replaceFirst("(http|https){1}://[\\w\\.]+\\.(com|net)", "");
        }
        urlBuilder.append(HttpHelper.getAPPRequestType()).append(GlobalCompileConfig.getVideoDomain()).append(this.url);
        if(!TextUtils.isEmpty(this.cid)){
            urlBuilder.append("&cid=").append(this.cid);
        }
        urlBuilder.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        urlBuilder.append("&").append(getQAS());
        TVCommonLog.i("AttentionQRcodeRequest", "xxx-url=" + urlBuilder.toString());
        return urlBuilder.toString();
    }

    @Override
    public AttentionQrcodeData parse(String dataObj) throws JSONException {
        JSONObject jsonObj = new JSONObject(dataObj);
        DialogStyleData respHeader = parseRespDataHeader(jsonObj);
        // A header with a nonzero code is stored in mReturnCode and gives null; a missing header
        // skips this check.
        if (respHeader != null) {
            mReturnCode = respHeader.getSecondaryCount();
            if (respHeader.getSecondaryCount() != 0){
                TVCommonLog.e("AttentionQRcodeRequest", "return code is not success");
                return null;
            }
        }
        if (!jsonObj.has("data")) {
            return null;
        }
        AttentionQrcodeData data = new AttentionQrcodeData();
        jsonObj = jsonObj.getJSONObject("data");
        // optString gives an empty string for a missing key; the url value becomes the text that
        // the fragment encodes as the QR image.
        data.setFirstText(jsonObj.optString("ticket"));
        data.setSecondText(jsonObj.optString("tvinfo"));
        data.setThirdText(jsonObj.optString("link"));
        data.setText(jsonObj.optString("url"));
        return data;
    }
}
