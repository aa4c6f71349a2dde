/*
 * Builds JSON request bodies about the phones bound to this TV and sends them through
 * ProjectionHttpApi. The requests fetch the bound-phone list, bind or unbind one or all phones,
 * and push a message to a phone. Each method takes the TV identity from DataManager, logs the
 * body, and passes an IResponseCallback. That callback turns the reply into an int result code,
 * plus a list for list requests, and hands it to the caller's listener. getCode is the shared
 * conversion from CommonRes to a code, and it falls back to -1 when data is missing.
 */
package com.tencent.qqlive.projection.phone;

import android.text.TextUtils;

import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.PushMessage;
import com.lanvenex.icbase.data.TvInfo;
import com.lanvenex.icbase.http.IResponseCallback;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.plugin.ProjectionBindPhoneBridge;
import com.lanvenex.projection.wan.https.body.request.BindControlReq;
import com.lanvenex.projection.wan.https.body.request.PhoneListReq;
import com.lanvenex.projection.wan.https.body.request.PushOtherMsgReq;
import com.lanvenex.projection.wan.https.body.response.CommonRes;
import com.lanvenex.projection.wan.https.body.response.PhoneListRes;
import com.lanvenex.transmissionsdk.config.TransmissionCommonConfig;
import com.tencent.qqlive.core.RespErrorData;

import projection.api.ProjectionHttpApi;

import java.util.ArrayList;

public class ProjectionPhoneList {
    private static final String TAG = "ProjectionPhoneList";

    /**
     * Sends one of two list requests, chosen by type, and reports a code and a list to the
     * listener. The list handed over is never null: an empty list replaces a missing one. Any
     * other type sends nothing, so the listener is never called.
     */
    public static void requestPhoneList(ProjectionBindPhoneBridge.PhoneListType type, ProjectionBindPhoneBridge.IPhoneListListener listener) {
        IResponseCallback<PhoneListRes> callback = new IResponseCallback<PhoneListRes>() {
            @Override
            public void onFailure(RespErrorData failData) {
                ICLog.e(TAG, failData.toString());
                // On failure, the listener gets the transport error code with an empty list. The
                // listener is used without a null check here, so it must not be null.
                listener.onResult(failData.errCode, new ArrayList<PhoneInfo>(0));
            }

            @Override
            public void onSuccess(PhoneListRes response, boolean cached) {
                ICLog.i(TAG, "PhoneList Res:" + response);
                // The code stays -1 when the response or its result is null. For example, a null
                // response yields -1 with an empty list.
                int code = -1;
                ArrayList<PhoneInfo> phoneInfos = null;
                if (response != null) {
                    if (response.result != null) {
                        code = response.result.code;
                    }
                    phoneInfos = response.phoneList;
                }
                if (phoneInfos == null) {
                    listener.onResult(code, new ArrayList<PhoneInfo>(0));
                } else {
                    listener.onResult(code, phoneInfos);
                }
            }
        };
        TvInfo tvInfo = DataManager.getTvInfo();
        // The uuid from TransmissionCommonConfig is written onto the TvInfo before the body is
        // built, so the request carries the current id.
        tvInfo.uuid = TransmissionCommonConfig.getInstance().getUUID();
        if (type == ProjectionBindPhoneBridge.PhoneListType.BIND_PHONE_LIST) {
            String jsonBody = PhoneListReq.Factory.phoneList().build(tvInfo);
            ICLog.i(TAG, jsonBody);
            ProjectionHttpApi.requestPhoneList(jsonBody, callback);
        } else if (type == ProjectionBindPhoneBridge.PhoneListType.VU_BIND_PHONE_LIST) {
            String jsonBody = PhoneListReq.Factory.vuPhoneList().build(tvInfo);
            ICLog.i(TAG, jsonBody);
            ProjectionHttpApi.requestPhoneList(jsonBody, callback);
        }
    }

    /**
     * Binds one phone using the TvInfo from DataManager without refreshing its uuid, and reports a
     * single code. A null listener is allowed; the outcome is then only logged.
     */
    public static void doBind(PhoneInfo phoneInfo, ProjectionBindPhoneBridge.IControlBindPhoneListener listener) {
        String jsonBody = BindControlReq.Factory.bind().build(DataManager.getTvInfo(), phoneInfo);
        ICLog.i(TAG, "doBind " + jsonBody);
        IResponseCallback<CommonRes> callback = new IResponseCallback<CommonRes>() {
            @Override
            public void onFailure(RespErrorData failData) {
                ICLog.e(TAG, "doBind onFailure:" + failData);
                if (listener != null) {
                    listener.onResult(failData.errCode);
                }
            }

            @Override
            public void onSuccess(CommonRes response, boolean cached) {
                ICLog.i(TAG, "doBind onSuccess:" + response);
                if (listener != null) {
                    listener.onResult(getCode(response));
                }
            }
        };
        ProjectionHttpApi.requestCommonPair(jsonBody, "https://%s/tv/cast/bind", callback);
    }

    /**
     * Reads result.code from the response, or returns -1 when the response or its result is null.
     * Every CommonRes callback in this class uses this to produce its code.
     */
    public static int getCode(CommonRes response) {
        int code = -1;
        if (response != null && response.result != null) {
            code = response.result.code;
        }
        return code;
    }

    /**
     * Picks a request body and endpoint format from the BindType and reports one code to the
     * listener. The listener is not null-checked in these callbacks.
     */
    public static void bindControl(ProjectionBindPhoneBridge.BindType type, PhoneInfo phoneInfo, ProjectionBindPhoneBridge.IControlBindPhoneListener listener) {
        IResponseCallback<CommonRes> callback = new IResponseCallback<CommonRes>() {
            @Override
            public void onFailure(RespErrorData failData) {
                ICLog.e(TAG, "doBind onFailure:" + failData);
                listener.onResult(failData.errCode);
            }

            @Override
            public void onSuccess(CommonRes response, boolean cached) {
                ICLog.i(TAG, "doBind onSuccess:" + response);
                listener.onResult(getCode(response));
            }
        };
        TvInfo tvInfo = DataManager.getTvInfo();
        tvInfo.uuid = TransmissionCommonConfig.getInstance().getUUID();
        String jsonBody = null;
        // The unbind endpoint is the default. Only BIND and VU_BIND switch to the bind endpoint,
        // so all four unbind variants share this one.
        String urlFormat = "https://%s/tv/cast/unbind";
        switch (type) {
            case BIND:
                jsonBody = BindControlReq.Factory.bind().build(tvInfo, phoneInfo);
                urlFormat = "https://%s/tv/cast/bind";
                break;
            case UNBIND:
                jsonBody = BindControlReq.Factory.unbind().build(tvInfo, phoneInfo);
                break;
            case VU_BIND:
                jsonBody = BindControlReq.Factory.vuBind().build(tvInfo, phoneInfo);
                urlFormat = "https://%s/tv/cast/bind";
                break;
            case VU_UNBIND:
                jsonBody = BindControlReq.Factory.vuUnbind().build(tvInfo, phoneInfo);
                break;
            case UNBIND_ALL:
                // The two unbind-all cases ignore phoneInfo and build the body from the TV info
                // alone.
                jsonBody = BindControlReq.Factory.unbindAllPhone().build(tvInfo);
                break;
            case VU_UNBIND_ALL:
                jsonBody = BindControlReq.Factory.vuUnbindAllPhone().build(tvInfo);
                break;
            default:
                // An unmatched type clears the URL, so the guard below sends nothing and the
                // listener is never called.
                urlFormat = null;
                break;
        }
        ICLog.i(TAG, "doBind " + jsonBody);
        // A request goes out only when both a body and an endpoint are set; otherwise the call
        // ends silently.
        if (urlFormat != null && jsonBody != null) {
            ProjectionHttpApi.requestCommonPair(jsonBody, urlFormat, callback);
        }
    }

    /**
     * Checks its inputs, then sends a typed message from this TV to one phone. Each failed check
     * logs and returns without calling the listener, so rejected input produces no result at all.
     */
    public static void pushOtherMsg(String typeChoice, PhoneInfo phoneInfo, PushMessage message,
                                    ProjectionBindPhoneBridge.IControlBindPhoneListener listener) {
        if (TextUtils.isEmpty(typeChoice)) {
            ICLog.e(TAG, "pushOtherMsg fail, type is empty");
            return;
        }
        // The target phone must carry a user with a non-empty vuserid.
        if (phoneInfo == null || phoneInfo.user == null || TextUtils.isEmpty(phoneInfo.user.vuserid)) {
            ICLog.e(TAG, "pushOtherMsg fail, phoneInfo is null");
            return;
        }
        // A message is accepted if it has a title or a link; it is rejected only when both are
        // empty.
        if (message == null || (TextUtils.isEmpty(message.title) && TextUtils.isEmpty(message.link))) {
            ICLog.e(TAG, "pushOtherMsg fail, pushMessage is null");
            return ;
        }
        PushOtherMsgReq req = new PushOtherMsgReq.Builder().type(typeChoice)
                .sourceTv(DataManager.getTvInfo())
                .destPhone(phoneInfo)
                .message(message)
                .build();
        String jsonBody = req.toJson();
        ICLog.i(TAG, "pushOtherMsg " + jsonBody);
        IResponseCallback<CommonRes> callback = new IResponseCallback<CommonRes>() {
            @Override
            public void onFailure(RespErrorData failData) {
                ICLog.e(TAG, "pushOtherMsg onFailure:" + failData);
                if(listener != null) {
                    listener.onResult(failData.errCode);
                }
            }

            @Override
            public void onSuccess(CommonRes response, boolean cached) {
                ICLog.i(TAG, "pushOtherMsg onSuccess: " + response);
                if(listener != null) {
                    listener.onResult(getCode(response));
                }
            }
        };

        ProjectionHttpApi.requestCommonPair(jsonBody, "https://%s/tv/cast/push_other_msg", callback);
    }
}
