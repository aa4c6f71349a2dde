/*
 * Static entry points that each wrap their arguments in a request object and the callback in a
 * BaseResponse, then hand both to the inherited request method.
 */
package projection.api;

import com.lanvenex.icbase.http.BaseResponse;
import com.lanvenex.icbase.http.HttpHelper;
import com.lanvenex.icbase.http.IResponseCallback;
import com.lanvenex.projection.wan.https.body.response.CommonRes;
import com.lanvenex.projection.wan.https.body.response.PermissionRes;
import com.lanvenex.projection.wan.https.body.response.PhoneListRes;

import app.request4.ConfigRequest;
import app.request4.PermissionRequest;
import app.request4.PhoneListRequest;
import app.request4.ReportRequest;

public class ProjectionHttpApi extends HttpHelper {
    /**
     * Sends one key/value pair as a ConfigRequest.
     */
    public static void requestCommonPair(String key, String value, IResponseCallback<CommonRes> callback) {
        request(new ConfigRequest(key, value), new BaseResponse(callback));
    }

    /**
     * 权限确认
     */
    public static void requestPermissions(String mToken, IResponseCallback<PermissionRes> callback) {
        // Callers pass a serialized JSON body here despite the parameter name, as
        // PermissionRequester does.
        request(new PermissionRequest(mToken),
                new BaseResponse(callback));
    }

    /**
     * 关联手机列表
     */
    public static void requestPhoneList(String mToken, IResponseCallback<PhoneListRes> callback) {
        request(new PhoneListRequest(mToken),
                new BaseResponse(callback));
    }

    /**
     * The body is the report text built by ReportRequester.
     */
    public static void requestCommon(String body, IResponseCallback<CommonRes> callback){
        request(new ReportRequest(body),
                new BaseResponse(callback));
    }

}
