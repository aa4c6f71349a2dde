/*
 * Builds a projection permission request from phone, TV, video and auth data. It serializes the
 * request with the shared Gson and sends it through ProjectionHttpApi.requestPermissions.
 */
package projection.api;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.http.IResponseCallback;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.projection.wan.https.body.request.PermissionReq;
import com.lanvenex.projection.wan.https.body.response.PermissionRes;

public class PermissionRequester {
    /**
     * @param op      权限类型
     * @param videoInfo 视频信息，当op为play_video时需要
     * @param auth    投屏终端身份信息
     */
    public static void requestPermission(String op, VideoInfo videoInfo, PhoneInfo phoneInfo,
                                         JsonObject auth, IResponseCallback<PermissionRes> callback) {
        // Any op other than "play_video" returns at once, so no request is sent and callback is
        // never called.
        if (!op.equals("play_video")) return;

        PermissionReq permissionReq = new PermissionReq();
        permissionReq.type = "permission";
        permissionReq.scene = "";
        permissionReq.phone = phoneInfo;
        permissionReq.tv = DataManager.getTvInfo();
        permissionReq.op = op;
        permissionReq.video = videoInfo;
        // Without a non-empty identity_info.appid, the request omits auth and carries protoVersion
        // "1.0.0"; with one, it carries auth and no protoVersion.
        if (auth == null || auth.getAsJsonObject("identity_info") == null ||
                TextUtils.isEmpty(auth.getAsJsonObject("identity_info").get("appid").getAsString())) {
            permissionReq.protoVersion = "1.0.0";
        } else {
            permissionReq.auth = auth;
        }
        // Clarity is copied only from a non-null video.
        if (videoInfo != null) permissionReq.clarity = videoInfo.getClarityInfo();
        String transReq = JSON.GSON().toJson(permissionReq);
        ICLog.i("ProjectionPermission", transReq);
        // The serialized JSON body travels as the argument named mToken.
        ProjectionHttpApi.requestPermissions(transReq, callback);
    }
}
