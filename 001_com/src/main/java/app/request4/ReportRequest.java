/*
 * Posts the given content to the cast report endpoint and parses the JSON reply into a CommonRes,
 * the same response type that ConfigRequest uses. The built URL is logged in full under the
 * ReportRequest tag before it is returned.
 */
package app.request4;

import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.http.BaseRequest;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.wan.https.body.response.CommonRes;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyLog;
import com.lanvenex.tencent.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class ReportRequest extends BaseRequest<CommonRes> {
    public ReportRequest(String content) {
        super(1, null, 3, null);
        super.setContent(content);
    }

    @Override
    protected String makeRequestUrl() {

        // Prefix from HttpHelper.getAPPRequestType, then the CGI host, then the fixed path, so
        // prefix "P" and host "h" give "Ph/tv/cast/report".
        String url = String.format("%s%s/tv/cast/report", HttpHelper.getAPPRequestType(), DataManager.getCgiHost());
        ICLog.i("ReportRequest","ur;:"+url);
        return url;
    }

    @Override
    protected Response<CommonRes> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success((CommonRes) JSON.GSON().fromJson(jsonString, CommonRes.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e(e, "parseNetworkResponse UnsupportedEncodingException, the url=%s", getUrl());
            mReturnCode = 65537;
            return Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            // Running out of memory while building the string or parsing is caught here, so it
            // becomes a ParseError with code 65538 instead of escaping the request.
            VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
            mReturnCode = 65538;
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getRequstName() {
        return "request_report";
    }
}
