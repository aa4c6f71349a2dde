/*
 * Posts the given content to the cast permission endpoint and parses the JSON reply into a
 * PermissionRes. makeRequestUrl logs the CGI host under the ProjectionPermission tag before
 * building the URL, and parseNetworkResponse turns the body into a cached success or into a
 * ParseError with a return code.
 */
package app.request4;

import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.http.BaseRequest;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.wan.https.body.response.PermissionRes;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyLog;
import com.lanvenex.tencent.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class PermissionRequest extends BaseRequest<PermissionRes> {
    public PermissionRequest(String content) {
        super(1, null, 3, null);
        super.setContent(content);
    }

    @Override
    protected String makeRequestUrl() {
        String cgiHost = DataManager.getCgiHost();
        ICLog.i("ProjectionPermission","makeRequestUrl:"+cgiHost);
        // The prefix from HttpHelper.getAPPRequestType is joined straight to the host with no
        // separator, so with prefix "P" and host "h" the URL is "Ph/tv/cast/permission".
        return String.format("%s%s/tv/cast/permission", HttpHelper.getAPPRequestType(), cgiHost);
    }

    @Override
    protected Response<PermissionRes> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success((PermissionRes) JSON.GSON().fromJson(jsonString, PermissionRes.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e(e, "parseNetworkResponse UnsupportedEncodingException, the url=%s", getUrl());
            // Each failure sets its own value in mReturnCode before the error is returned, so
            // callers can tell a charset failure from running out of memory.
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
        return "request_permission";
    }
}
