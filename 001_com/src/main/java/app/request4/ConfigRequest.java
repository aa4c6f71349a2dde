/*
 * Builds a request whose URL comes from a caller-given format filled with the CGI host, sends the
 * given content, and parses the JSON reply into a CommonRes. The URL is produced in makeRequestUrl
 * and the reply is decoded in parseNetworkResponse, and both run inside the BaseRequest flow.
 */
package app.request4;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.http.BaseRequest;
import com.lanvenex.projection.wan.https.body.response.CommonRes;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyLog;
import com.lanvenex.tencent.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class ConfigRequest extends BaseRequest<CommonRes> {
    private String urlFormat;

    public ConfigRequest(String content,String urlFormat) {
        super(1, null, 3, null);
        this.urlFormat = urlFormat;
        super.setContent(content);
    }

    @Override
    protected String makeRequestUrl() {
        String cgiHost = DataManager.getCgiHost();
        return String.format(urlFormat, cgiHost);
    }

    @Override
    protected Response<CommonRes> parseNetworkResponse(NetworkResponse response) {
        try {
            // Bytes are decoded with the charset named in the response headers, and an unknown
            // charset lands in the first catch, which sets its own return code.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success((CommonRes) JSON.GSON().fromJson(jsonString, CommonRes.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e(e, "parseNetworkResponse UnsupportedEncodingException, the url=%s", getUrl());
            mReturnCode = 65537;
            return Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
            mReturnCode = 65538;
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getRequstName() {
        return "request";
    }
}
