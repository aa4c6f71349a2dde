/*
 * Builds a request to the tv_devid service and parses its reply, as overrides of BaseTvRequest.
 * The URL carries device traits (Android id, Wi-Fi and wired MACs, CPU core count, total memory,
 * cached IPv4) plus the current shared and app ids from TvDevIdManager. The POST body is the JSON
 * list from TvDevIdUtils.getDevIdListJson. The reply's JSON becomes a TvDevIdResp holding return
 * code, message, new ids, update flag and heartbeat interval.
 */
package com.tencent.qqlive.utils.tvdevid;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTvDevIdRequest extends BaseTvRequest<TvDevIdResp> {
    /**
     * Evaluates to "application/json; charset=utf-8", matching the UTF-8 bytes produced by
     * getBody.
     */
    private static final String JSON_CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

    /**
     * Selects the endpoint: GET appends get_tv_devid, CHECK appends check_tv_devid.
     */
    enum RequestType {
        GET,
        CHECK
    }

    private RequestType requestType;

    GetTvDevIdRequest(RequestType type) {
        requestType = type;
    }

    private static String getBaseUrl() {
        // Scheme prefix from HttpHelper, then the video domain, then the fixed service path the
        // endpoint name is appended to.
        return HttpHelper.getAPPRequestType() + TvDevIdUtils.getVideoDomain() + "/i-tvbin/tv_devid/";
    }

    @Override
    public TvDevIdResp parse(String s) {
        TVCommonLog.i("GetTvDevIdRequest", "parse TvDevIdResp:" + s);
        TvDevIdResp resp = new TvDevIdResp();
        // An empty reply, like unparsable JSON below, yields a response object with its fields as
        // newly constructed.
        if (TextUtils.isEmpty(s)) {
            return resp;
        }
        try {
            JSONObject json = new JSONObject(s);

            // optInt and optString never throw for absent keys; they give 0 or "", so a partial
            // reply still fills what it has.
            resp.ret = json.optInt("ret");
            resp.errMsg = json.optString("err_msg");
            resp.appDevId = json.optString("app_devid");

            resp.commDevId = json.optString("comm_devid");
            resp.commDevIdSeq = json.optString("comm_devid_seq");

            resp.updateFlag = json.optInt("update_flag");

            resp.heartIntervalSec = json.optInt("heart_interval_sec");
        } catch (JSONException e) {
            TVCommonLog.e("GetTvDevIdRequest", "parse devid failed with exception:" + e.getMessage());
        }
        return resp;
    }

    @Override
    public byte[] getBody() {
        // Stays null when no JSON list is available, when UTF-8 encoding fails, or when the
        // conversion runs out of memory, so callers must accept a null body.
        byte[] body = null;
        try {
            String json = TvDevIdUtils.getDevIdListJson();
            if (json != null) {
                body = json.getBytes("utf-8");
            }
        } catch (UnsupportedEncodingException uee) {
            TVCommonLog.e("GetTvDevIdRequest", "Unsupported Encoding while trying to get the bytes of using utf-8");
            body = null;
        } catch (OutOfMemoryError e) {
            TVCommonLog.e("GetTvDevIdRequest", "GetTvDevIdRequest getBody OOM");
            body = null;
        }
        return body;
    }

    @Override
    public String getBodyContentType() {
        return JSON_CONTENT_TYPE;
    }

    @Override
    public byte[] getPostBody() throws TVAuthFailureError {
        // Delegates so the POST body and content type always match the generic ones.
        return getBody();
    }

    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public String makeRequestUrl() {
        Context context = TvDevIdUtils.getAppContext();
        String wifiMac = TvDevIdUtils.getWifiMac(context);
        String ethMac = TvDevIdUtils.getEthMac();
        int cpuNum = TvDevIdUtils.getCpuCoreCount();
        int totalMemory = TvDevIdUtils.getTotalMemory();
        CommDevIdRecord commId = TvDevIdManager.getInstance().getCommDevId();

        HashMap<String, String> cacheDevIds = TvDevIdUtils.getCachedDevIds();
        // Stays empty when there is no cached id map, so client_ip is sent with no value.
        String ipv4 = "";
        if (cacheDevIds != null && !cacheDevIds.isEmpty()) {
            ipv4 = cacheDevIds.get("ipv4");
        }

        StringBuilder urlBuilder = new StringBuilder(getBaseUrl());
        // Any other type would leave the base path without an endpoint or "?", but the enum has
        // only these two values.
        if (requestType == RequestType.GET) {
            urlBuilder.append("get_tv_devid");
            urlBuilder.append("?");
        } else if (requestType == RequestType.CHECK) {
            urlBuilder.append("check_tv_devid");
            urlBuilder.append("?");
        }

        // The query starts directly after "?", so this first parameter has no leading "&".
        urlBuilder.append("android_id=").append(TvDevIdUtils.getAndroidId(context));
        urlBuilder.append("&comm_devid=").append(commId.commDevId);
        urlBuilder.append("&comm_devid_seq=").append(commId.commDevIdSeq);
        urlBuilder.append("&mac_address=").append(wifiMac);
        urlBuilder.append("&mac_wire=").append(ethMac);
        urlBuilder.append("&sd_exist=").append(TvDevIdUtils.canUseStorage() ? 1 : 0);
        urlBuilder.append("&tv_skey=").append(TvDevIdUtils.getTvsKey(context));
        urlBuilder.append("&client_ip=").append(ipv4);
        urlBuilder.append("&cpu_num=").append(cpuNum);
        urlBuilder.append("&total_memory=").append(totalMemory);
        urlBuilder.append("&format=json");
        urlBuilder.append("&version=2");
        // TvDevIdUtils supplies a ready-made query fragment, joined with "&" like the other
        // parameters.
        urlBuilder.append("&").append(TvDevIdUtils.getUrlSuffix());
        urlBuilder.append("&app_devid=").append(TvDevIdManager.getInstance().getAppDevId());
        urlBuilder.append("&tv_alsara=").append(DeviceHelper.getTvALSARA());
        urlBuilder.append("&alsara36=").append(DeviceHelper.getTvALSARA36());
        TVCommonLog.isDebug();

        return urlBuilder.toString();
    }

    @Override
    public String getRequstName() {
        return "tv_dev_id";
    }
}
