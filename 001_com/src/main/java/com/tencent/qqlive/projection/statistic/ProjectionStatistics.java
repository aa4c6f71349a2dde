/*
 * Collects statistics about casting to the TV and sends them to the reporting backend. The public
 * tv_cast methods differ only in their sub-event name and, for errors, an error code. Each passes
 * to reportTvCast, which checks its inputs and builds a key map. It fills the map with protocol,
 * media type, phone and video fields, TV id, transport type, URL domain and retry extras, then
 * sends it to the "ott_project" table. reportEvent is a separate path that forwards Properties to
 * ICStat custom events. The only shared state is the two static lookup tables.
 */
package com.tencent.qqlive.projection.statistic;

import android.text.TextUtils;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.SPHelper;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.stat.ICStat;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.VideoInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

public class ProjectionStatistics {

    /**
     * Indexed by ProjectionPlayControl.playType, where both 0 and 1 report as "private"; for
     * example, type 3 gives "airplay".
     */
    private static final String[] sProjectProtocolArray = {"private", "private", "dlna", "airplay", "miracast"};

    /**
     * Only "image" is renamed, to "pic"; translateProjectMedia reports any media type missing from
     * this map as "".
     */
    private static final HashMap<String, String> sMediaTypeMap = new HashMap<>();

    static {
        sMediaTypeMap.put("video", "video");
        sMediaTypeMap.put("audio", "audio");
        sMediaTypeMap.put("image", "pic");
        sMediaTypeMap.put("mirror", "mirror");
        sMediaTypeMap.put("mirror_audio", "mirror_audio");
    }

    /**
     * Forwards a short event with its Properties to ICStat under the main app context.
     */
    public static void reportEvent(String eventName, Properties props) {
        ICStat.trackCustomEvent(ICAppContext.getMainContext(), eventName, props);
    }

    /**
     * Sends a key map to the named table; every tv_cast event ends up here through reportTvCast.
     */
    public static void reportDengTa(String tableName, HashMap<String, Object> keyMap) {
        ICStat.reportDengTa(ICAppContext.getMainContext(), tableName, keyMap);
    }

    // region tv_cast 事件
    /**
     * 接收投播请求
     */
    public static void reportTvCastReceive(ProjectionPlayControl ppc, PhoneInfo phoneInfo) {
        reportTvCast("tv_cast_receive", ppc, phoneInfo, null);
    }

    /**
     * 准备投播
     */
    public static void reportTvCastPlayOpen(ProjectionPlayControl ppc, PhoneInfo phoneInfo) {
        reportTvCast("tv_cast_play_open", ppc, phoneInfo, null);
    }

    public static void reportTvCastPlayError(ProjectionPlayControl ppc, PhoneInfo phoneInfo, String errCode) {
        reportTvCast("tv_cast_play_error", ppc, phoneInfo, errCode);

    }

    /**
     * 投播过程中发送状态上报
     */
    public static void reportTvCastReportStates(ProjectionPlayControl ppc, PhoneInfo phoneInfo) {
        reportTvCast("tv_cast_report_states", ppc, phoneInfo, null);
    }
    // endregion

    // region private
    private static String translateProjectProtocol(int type) {
        // Out-of-range types such as -1 or 5 report as "" instead of throwing.
        if (type >= 0 && type < sProjectProtocolArray.length) {
            return sProjectProtocolArray[type];
        }
        return "";
    }

    private static String translateProjectMedia(String media) {
        String trwMedia = sMediaTypeMap.get(media);
        return TextUtils.isEmpty(trwMedia) ? "" : trwMedia;
    }

    private static String getDomainName(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return "";
        }

        if (!(urlString.startsWith("https") || urlString.startsWith("http"))) {
            urlString = "http://" + urlString;
        }

        URL url;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            ICLog.e("ProjectionStatistics", "getDomainName fail: " + e);
            return "";
        }
        String host = url.getHost();
        if (urlString.startsWith("https")) {
            return "https://" + host;
        } else {
            return "http://" + host;
        }
    }

    /**
     * ppc must be non-null, which reportTvCast ensures; phoneInfo may be null. project_pro,
     * project_media, tv_id, transport_type and project_sdk_version are always put, possibly as "",
     * while the other fields are added only when they have a value.
     */
    private static void fillCommonParams(HashMap<String, Object> params, ProjectionPlayControl ppc, PhoneInfo phoneInfo) {
        params.put("project_pro", translateProjectProtocol(ppc.playType));
        params.put("project_media", translateProjectMedia(ppc.mediaType));

        fillCommonPhoneInfoParams(params, phoneInfo);
        if (ppc.videoinfo != null) {
            fillCommonVideoInfoParams(params, ppc.videoinfo);
        }

        // A null TV guid is reported as "" so that tv_id is always present.
        String tvGuid = DataManager.getTvInfo().guid;
        if (tvGuid == null) {
            tvGuid = "";
        }
        params.put("tv_id", tvGuid);

        String connectType = getTransportType(ppc, phoneInfo);
        params.put("transport_type", connectType);

        String domain = getDomainName(ppc.playUrl);
        if (!TextUtils.isEmpty(domain)) {
            params.put("domain", domain);
        }

        if (!TextUtils.isEmpty(ppc.playUrl)) {
            params.put("url", ppc.playUrl);
        }

        params.put("project_sdk_version", "11.6.0.1003");

        String uuid = SPHelper.defaultSP().get("dlna_uuid");
        if (!TextUtils.isEmpty(uuid)) {
            params.put("uuid", uuid);
        }
    }

    /**
     * Checks run in priority order: first the "mini_app" app name, then a user with isTrust 0 or 1
     * gives "vu_bind", then playType 1 gives "wan" and anything else "lan". For example, playType
     * 1 from a "mini_app" phone reports "mini_app".
     */
    private static String getTransportType(final ProjectionPlayControl ppc, PhoneInfo phoneInfo) {
        if (phoneInfo != null && TextUtils.equals("mini_app", phoneInfo.appName)) {
            return "mini_app";
        }

        if (phoneInfo != null && phoneInfo.user != null && (phoneInfo.user.isTrust == 1 ||
                phoneInfo.user.isTrust == 0)) {
            return "vu_bind";
        }

        if (ppc.playType == 1) {
            return "wan";
        } else {
            return "lan";
        }
    }

    /**
     * A null phoneInfo adds nothing; remote_port is added only when it is positive.
     */
    private static void fillCommonPhoneInfoParams(HashMap<String, Object> keyMap, PhoneInfo phoneInfo) {
        if (phoneInfo != null) {
            String phoneGuid = phoneInfo.guid == null ? "" : phoneInfo.guid;
            keyMap.put("phone_id", phoneGuid);
            if (!TextUtils.isEmpty(phoneInfo.remoteAddress)) {
                keyMap.put("remote_address", phoneInfo.remoteAddress);
            }

            if (phoneInfo.remotePort > 0) {
                keyMap.put("remote_port", phoneInfo.remotePort);
            }
        }
    }

    private static void fillCommonVideoInfoParams(HashMap<String, Object> keyMap, VideoInfo videoInfo) {
        // session_id is put unconditionally, even when it is null, whereas each id below is added
        // only when it is non-empty.
        keyMap.put("session_id", videoInfo.sessionId);
        if (!TextUtils.isEmpty(videoInfo.cid)){
            keyMap.put("projection_cid", videoInfo.cid);
        }
        if (!TextUtils.isEmpty(videoInfo.vid)){
            keyMap.put("projection_vid", videoInfo.vid);
        }
        if (!TextUtils.isEmpty(videoInfo.lid)) {
            keyMap.put("projection_lid", videoInfo.lid);
        }
        if (!TextUtils.isEmpty(videoInfo.pid)) {
            keyMap.put("projection_pid", videoInfo.pid);
        }
        if (!TextUtils.isEmpty(videoInfo.fromPlatform)) {
            keyMap.put("from_platform", videoInfo.fromPlatform);
        }
    }

    private static void reportTvCast(String subEvent, ProjectionPlayControl ppc, PhoneInfo phoneInfo, String errCode) {
        // These early returns guarantee a non-null ppc to the fill methods, which dereference it
        // without checking.
        if (TextUtils.isEmpty(subEvent)) {
            ICLog.e("ProjectionStatistics", "reportTvCast fail, subEventName is empty");
            return;
        }
        if (ppc == null) {
            ICLog.e("ProjectionStatistics", "reportTvCast fail, ppc is null");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // The fallback from DataManager may itself be null; fillCommonPhoneInfoParams and
        // getTransportType both accept a null phoneInfo.
        if (phoneInfo == null) {
            phoneInfo = DataManager.getPhoneInfo();
        }
        fillCommonParams(map, ppc, phoneInfo);
        fillPPCExtraParams(map, ppc);

        map.put("sub_event_type", subEvent);
        if (!TextUtils.isEmpty(errCode)) {
            map.put("error_code",errCode);
        }
        reportDengTa("ott_project", map);
    }

    private static void fillPPCExtraParams(HashMap<String, Object> map, ProjectionPlayControl ppc) {
        if (ppc.extras != null) {
            // The "report_retry" extra is reported under "retry" only when it is non-empty.
            String retry = ppc.extras.get("report_retry");
            if (!TextUtils.isEmpty(retry)) {
                map.put("retry", retry);
            }
        }
    }

}
