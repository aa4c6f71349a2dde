/*
 * Builds the config-service URL from a list of config names plus device identifiers read from
 * shared preferences. It returns the response body as a string, decoded with the charset the
 * headers name. CommonConfigManager creates one per fetch with its key list and hands it to the
 * app engine. The host comes from CommonConfigManager.getConfigHost.
 */
package com.lanvenex.projection.common.data;

import android.text.TextUtils;

import com.lanvenex.icbase.SPHelper;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyLog;
import com.lanvenex.tencent.volley.toolbox.HttpHeaderParser;
import com.tencent.qqlive.core.BaseRequestHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommonConfigRequest extends BaseRequestHandler<String> {

    private String[] mKeys;


    public CommonConfigRequest(String[] keys) {
        super(1, null,
                3, null);
        // Replies are not cached, so each fetch reflects the server's current config.
        setShouldCache(false);

        mKeys = keys;
    }

    @Override
    public String getRequstName() {
        return "CommonConfigRequest";
    }

    @Override
    public String getCommonCookie() {
        return "";
    }

    @Override
    protected String makeRequestUrl() {
        // 配置项名称以 "+" 连接
        StringBuilder strSum = new StringBuilder();
        // For example, {"a","b","c"} gives "a+b+c"; null or empty keys give an empty cfg_names
        // value.
        if (mKeys != null && mKeys.length > 0) {
            for (int i = 0; i < mKeys.length; i++) {
                if (i == mKeys.length - 1) {
                    strSum.append(mKeys[i]);
                } else {
                    strSum.append(mKeys[i]).append("+");
                }
            }
        }

        String host = CommonConfigManager.getConfigHost();
        SPHelper sp = SPHelper.defaultSP();
        String q_ua = sp.getQua(true);
        String guid = sp.getGuid();
        ICLog.i("CommonConfigRequest", "### getCommonCfg requestUrl: host=" + host + ", qua=" + q_ua + ", guid=" + guid);
        String requestUrl = null;
        try {
            StringBuilder urlsb = new StringBuilder();
            // cfg_names is URL-encoded, so "a+b" is sent as "a%2Bb". guid is appended as it is,
            // and a missing Q-UA becomes an empty parameter.
            urlsb.append(host)
                    .append("/i-tvbin/cfg/get_cfg?")
                    .append("protocol_version=1")
                    .append("&user_info=").append(URLEncoder.encode("{}", "UTF-8"))
                    .append("&format=json")
                    .append("&version=0")
                    .append("&need_client_ip=1")
                    .append("&need_server_time=1")
                    .append("&guid=").append(guid)
                    .append("&Q-UA=").append(TextUtils.isEmpty(q_ua) ? "" : q_ua)
                    .append("&cfg_names=").append(URLEncoder.encode(strSum.toString(), "UTF-8"));

            requestUrl = urlsb.toString();
            ICLog.i("CommonConfigRequest", "### getCommonCfg requestUrl:" + requestUrl);
        } catch (Exception e) {
            ICLog.e("CommonConfigRequest", "getCommonCfg " + strSum.toString() + " Exception:" + e);
        }

        return requestUrl;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded with the charset named in the response headers, or with
            // HttpHeaderParser's default when the headers name none.
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(parsed,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e(e,
                    "parseNetworkResponse UnsupportedEncodingException, the url=%s",
                    getUrl());
            // Distinct return codes separate an unsupported charset from running out of memory
            // while decoding.
            mReturnCode = 65537;
            return Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
            mReturnCode = 65538;
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Left empty, so no access-quality report is made for this request.
     */
    @Override
    public void reportCgiAccessQuality(String methodName, String cgiUrl,
                                       int retcodeType, int cgiRetcode, int costTime,
                                       int recvdDataSize, int hardwareType, int networkType,
                                       String reportUrl, int useP2P, int p2pPeerCount,
                                       int serverIP, int dnsSpendTime) {
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
