/*
 * Defines the network request for a key. makeRequestUrl builds the URL from the key base address,
 * the caller's data and device identifiers, and parse turns the response body into a
 * ChildTinyUrlDto. The key field holds the string returned by the callback's buildParams, which is
 * sent as the data parameter.
 */
package tinyurl;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.cloud.CloudDataWrapper;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import device.DeviceNameHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ChildTinyUrlRequest extends BaseTvRequest<ChildTinyUrlDto> {

    private String key;

    ChildTinyUrlRequest(String key) {
        this.key = key;
    }

    @Override
    public ChildTinyUrlDto parse(String paramString) throws JSONException {

        // An empty body yields null instead of a DTO.
        if (TextUtils.isEmpty(paramString)) {
            TVCommonLog.e("ChildTinyURLRequest", "CloudTinyUrlRequest : onResponse null");
            return null;
        }
        TVCommonLog.i("ChildTinyURLRequest", "CloudTinyUrlRequest onResponse paramString : "+paramString);

        ChildTinyUrlDto childTinyUrlDto = new ChildTinyUrlDto();
        try {
            // Missing fields fall back to org.json defaults: 0 for numbers and an empty string for
            // text. If the body is not valid JSON, the exception is logged and a DTO with default
            // fields is returned: code 0 but a null key, which ChildTinyUrlMaker treats as a
            // failure.
            JSONObject root = new JSONObject(paramString);
            childTinyUrlDto.code = root.optInt("code");
            childTinyUrlDto.message = root.optString("msg");
            childTinyUrlDto.key = root.optString("key");
            childTinyUrlDto.expire = root.optInt("expire");
        } catch (JSONException e) {
            TVCommonLog.e("ChildTinyURLRequest", "JSONException = "+e);
        }
        return childTinyUrlDto;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder paramStringBuilder = new StringBuilder();

        try {
            // Only data and tv_name are URL-encoded; the other values are appended as they are.
            paramStringBuilder
                    .append(CloudDataWrapper.getTinyKeyUrl())
                    .append("?data=").append(URLEncoder.encode(key, "UTF-8"))
                    .append("&tvskey=")
                    .append(AppSettingProxy.getInstance().getTvSkey())
                    .append("&tv_name=")
                    .append(URLEncoder.encode(String.valueOf(DeviceNameHelper.getTvName()), "UTF-8"))
                    .append("&guid=")
                    .append(DeviceHelper.getGUID())
                    .append("&licence=")
                    .append(DeviceHelper.getLicenseTag())
                    .append("&Q-UA=")
                    .append(DeviceHelper.getTvAppQua(true));
            // 日志中隐藏 tvskey
            TVCommonLog.i("ChildTinyURLRequest", "makeRequestUrl url="+paramStringBuilder.toString().replaceAll("tvskey=[^&]*", "tvskey=***"));
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            // UTF-8 is always supported, so this branch is not expected; if it ran, whatever had
            // been appended before the exception would be returned.
            localUnsupportedEncodingException.printStackTrace();
        }

        return paramStringBuilder.toString();
    }

    @Override
    public String getRequstName() {
        return "get_tiny_key";
    }
}
