/*
 * Builds and sends statistic events for the casting flow. Each public reportTvCast method names a
 * sub-event and passes it to reportTvCast. That method fills a fresh map with common fields from
 * the play control, the phone, the TV id and the app state, then adds the retry extra, error code
 * and duration. It sends the map under "ott_project" through reportDengTa.
 * reportDiversionSendMsgToService builds a smaller map by itself. Only the fixed lookup tables are
 * kept between calls.
 */
package com.lanvenex.projection.common.statistic;

import android.text.TextUtils;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.SPHelper;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.stat.ICStat;
import com.lanvenex.icbase.stat.ReportConst;
import com.lanvenex.icbase.state.AppStateBridge;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.VideoInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class ProjectionStatistics {

    /**
     * Indexed by ppc.playType, and indexes 0 and 1 both give "private". Example: playType 2 gives
     * "dlna". An out-of-range index yields "" through translateProjectProtocol.
     */
    private static final String[] sProjectProtocolArray = {
            "private",  //dmr
            "private",  //dms
            "dlna",     //dlna
            "airplay",  //airplay
            "miracast"   //miracast
    };

    /**
     * Maps incoming media type strings to report names. Only "image" is renamed, to "pic"; unknown
     * types give "".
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
     * 公共统计消息
     */
    private static void fillCommonParams(HashMap<String, Object> eventMap, ProjectionPlayControl ppc, PhoneInfo phoneInfo) {
        // Defaults used when ppc is null: empty protocol and media, transport "lan". Phone, TV id,
        // uuid and foreground are filled either way.
        String project_pro = "";
        String project_media = "";
        String transport_type = "lan";
        if (ppc != null) {
            project_pro = translateProjectProtocol(ppc.playType);
            project_media = translateProjectMedia(ppc.mediaType);
            transport_type = getTransportType(ppc, phoneInfo);

            VideoInfo videoInfo = ppc.videoinfo;
            if (videoInfo != null) {
                fillCommonVideoInfoParams(eventMap, ppc.videoinfo);
            }

            // The domain key is omitted when getDomainName returns "", which happens for an empty
            // or malformed URL.
            String domain = getDomainName(ppc.playUrl);
            if (!TextUtils.isEmpty(domain)) {
                eventMap.put("domain", domain);
            }

            if (!TextUtils.isEmpty(ppc.playUrl)) {
                eventMap.put("url", ppc.playUrl);
            }
        }
        eventMap.put("project_pro", project_pro);// 投屏协议类型
        eventMap.put("project_media", project_media);  //投屏媒资类型
        eventMap.put("transport_type", transport_type); // 投屏传输类型
        fillCommonPhoneInfoParams(eventMap, phoneInfo);
        // A null guid is sent as an empty string, so tv_id is always present.
        String tvId = DataManager.getTvInfo().guid;
        if (tvId == null) {
            tvId = "";
        }
        eventMap.put("tv_id", tvId);    //guid
        eventMap.put("project_sdk_version", "17.5.0.1002");
        // uuid is added only when the stored value is non-empty.
        String uuid = SPHelper.defaultSP().get("dlna_uuid");
        if (!TextUtils.isEmpty(uuid)) {
            eventMap.put("uuid", uuid);
        }
        //是否前后台
        eventMap.put("foreground", AppStateBridge.getInstance().getForeground());
    }

    private static String getDomainName(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return "";
        }

        if (!playUrl.startsWith("https") && !playUrl.startsWith("http")) {
            playUrl = "http://" + playUrl;
        }

        URL url;
        try {
            url = new URL(playUrl);
        } catch (MalformedURLException e) {
            ICLog.e("ProjectionStatistics", "getDomainName fail: " + e);
            return "";
        }
        String host = url.getHost();
        // The scheme is read from the possibly prefixed string, so only input already starting
        // with "https" keeps https.
        if (playUrl.startsWith("https")) {
            return "https://" + host;
        }
        return "http://" + host;
    }

    /**
     * Precedence: an appName of "mini_app" wins first. Next, a user whose isTrust is 1 or 0 gives
     * "vu_bind". Otherwise playType 1 gives "wan" and any other value gives "lan". ppc must be
     * non-null for the last branch, which fillCommonParams ensures.
     */
    private static String getTransportType(ProjectionPlayControl ppc, PhoneInfo phoneInfo) {
        String transport_type;
        if (phoneInfo != null && TextUtils.equals("mini_app", phoneInfo.appName)) {
            transport_type = "mini_app";
        } else if (phoneInfo != null
                && phoneInfo.user != null
                && (phoneInfo.user.isTrust == 1
                || phoneInfo.user.isTrust == 0)) {
            transport_type = "vu_bind";
        } else {
            transport_type = ppc.playType == 1 ? "wan" : "lan";
        }
        return transport_type;
    }

    /**
     * For a non-null phone, phone_id is always written, empty when guid is null. Address and port
     * are written only when non-empty or positive.
     */
    private static void fillCommonPhoneInfoParams(HashMap<String, Object> eventMap, PhoneInfo phoneInfo) {
        if (phoneInfo != null) {
            String guid = phoneInfo.guid;
            if (guid == null) {
                guid = "";
            }
            eventMap.put("phone_id", guid);    //phoneId
            if (!TextUtils.isEmpty(phoneInfo.remoteAddress) ) {
                eventMap.put("remote_address", phoneInfo.remoteAddress);
            }
            if(phoneInfo.remotePort > 0) {
                eventMap.put("remote_port", phoneInfo.remotePort);
            }
        }
    }

    /**
     * session_id is written as it is, even when empty, while the other ids are written only when
     * non-empty.
     */
    private static void fillCommonVideoInfoParams(HashMap<String, Object> eventMap, VideoInfo videoInfo) {
        if (videoInfo != null) {
            //session
            eventMap.put("session_id", videoInfo.sessionId);
            //cid
            if (!TextUtils.isEmpty(videoInfo.cid)) {
                eventMap.put("projection_cid", videoInfo.cid);
            }
            //vid
            if (!TextUtils.isEmpty(videoInfo.vid)) {
                eventMap.put("projection_vid", videoInfo.vid);
            }
            //lid
            if (!TextUtils.isEmpty(videoInfo.lid)) {
                eventMap.put("projection_lid", videoInfo.lid);
            }
            //pid
            if (!TextUtils.isEmpty(videoInfo.pid)) {
                eventMap.put("projection_pid", videoInfo.pid);
            }
            if (!TextUtils.isEmpty(videoInfo.fromPlatform)) {
                eventMap.put("from_platform", videoInfo.fromPlatform);
            }
        }
    }

    /**
     * An out-of-range protocol returns "" instead of throwing.
     */
    private static String translateProjectProtocol(int protocol) {
        if (protocol < 0 || protocol >= sProjectProtocolArray.length) {
            return "";
        }

        return sProjectProtocolArray[protocol];
    }

    private static String translateProjectMedia(String mediaType) {
        // A null or unknown key makes get return null, which becomes "".
        String value = sMediaTypeMap.get(mediaType);
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        return value;
    }

    /**
     * Copies a non-empty "report_retry" extra into "retry". Nothing is added when ppc or its
     * extras are null.
     */
    private static void fillPPCExtraParams(HashMap<String, Object> eventMap, ProjectionPlayControl ppc) {
        if (ppc == null) {
            return;
        }

        HashMap<String, String> extras = ppc.extras;
        if (extras == null) {
            return;
        }

        String retry = extras.get("report_retry");
        if (!TextUtils.isEmpty(retry)) {
            eventMap.put("retry", retry);
        }
    }

    /**
     * 授权
     */
    public static void reportTvCastAuthorize(ProjectionPlayControl ppc, PhoneInfo phoneInfo, String errorCode, long cost) {
        reportTvCast("tv_cast_authorize", ppc, phoneInfo, errorCode, cost);
    }

    public static void reportTvCastAuthorizeResult(ProjectionPlayControl ppc, PhoneInfo phoneInfo, String errorCode, long cost) {
        reportTvCast("tv_cast_authorize_result", ppc, phoneInfo, errorCode, cost);
    }

    /**
     * 收到消息
     */
    public static void reportTvCastReceive(ProjectionPlayControl ppc, PhoneInfo phoneInfo) {
        // A receive event has no error code, and its duration is sent as "0".
        reportTvCast("tv_cast_receive", ppc, phoneInfo, null, 0);
    }

    /**
     * 执行开始动作
     */
    public static void reportTvCastReceiveAction(ProjectionPlayControl ppc, PhoneInfo phoneInfo, String errorCode, long cost) {
        reportTvCast("tv_cast_receive_action", ppc, phoneInfo, errorCode, cost);

    }

    /**
     * 执行打开播放器
     */
    public static void reportTvCastOpenPlayer(ProjectionPlayControl ppc, PhoneInfo phoneInfo, String errorCode, long cost) {
        reportTvCast("tv_cast_open_player", ppc, phoneInfo, errorCode, cost);

    }

    /**
     * 执行打开播放器结果回复
     */
    public static void reportTvCastOpenPlayerResult(ProjectionPlayControl ppc, PhoneInfo phoneInfo, int error, long cost) {
        // The int error is sent as a string, so 0 arrives as "0" and error_code is always present.
        reportTvCast("tv_cast_open_player_result", ppc, phoneInfo, String.valueOf(error), cost);
    }

    /**
     * 播放器回调打开
     */
    public static void reportTvCastPlayOpen(ProjectionPlayControl ppc, PhoneInfo phoneInfo, long cost) {
        reportTvCast("tv_cast_play_open", ppc, phoneInfo, null, cost);
    }

    /**
     * 上报播放结果
     */
    public static void reportTvCastReportResult(ProjectionPlayControl ppc, PhoneInfo phoneInfo, ReportConst.SendResult sendResult, long cost) {
        // Sends the enum's ordinal as the error code, so reordering the ReportConst.SendResult
        // constants changes the reported values.
        reportTvCastReportResult(ppc, phoneInfo, sendResult.ordinal(), cost);
    }

    public static void reportTvCastReportResult(ProjectionPlayControl ppc, PhoneInfo phoneInfo, int error, long cost) {
        reportTvCast("tv_cast_report_result", ppc, phoneInfo, String.valueOf(error), cost);
    }

    /**
     * 播放异常
     */
    public static void reportTvCastPlayError(ProjectionPlayControl ppc, PhoneInfo phoneInfo, String errorCode) {
        // A play error sends duration "0".
        reportTvCast("tv_cast_play_error", ppc, phoneInfo, errorCode, 0L);
    }

    /**
     * 公共的消息
     */
    private static void reportTvCast(String eventId, ProjectionPlayControl ppc, PhoneInfo phoneInfo, String errorCode, long cost) {
        // An empty event id is logged and the event is dropped.
        if (TextUtils.isEmpty(eventId)) {
            ICLog.e("ProjectionStatistics", "reportTvCast fail, subEventName is empty");
            return;
        }

        final HashMap<String, Object> eventMap = new HashMap<>();
        // Falls back to DataManager.getPhoneInfo() when the caller passes null, and that phone
        // also decides the transport type.
        PhoneInfo actualPhoneInfo = phoneInfo == null ? DataManager.getPhoneInfo() : phoneInfo;
        fillCommonParams(eventMap, ppc, actualPhoneInfo);
        // Runs after the common fields so the retry key is added on top. The keys written below do
        // not overlap with the ones filled here.
        fillPPCExtraParams(eventMap, ppc);

        //sub_event_type
        eventMap.put("sub_event_type", eventId);

        // error_code is omitted when null or empty. duration is always present as a string, for
        // example cost 1500 gives "1500".
        if (!TextUtils.isEmpty(errorCode)) {
            eventMap.put("error_code", errorCode);//error
        }

        eventMap.put("duration", String.valueOf(cost));//cost

        ProjectionStatistics.reportDengTa("ott_project", eventMap);
    }

    /**
     * Skips fillCommonParams, so no phone, protocol, uuid or foreground fields are sent. The
     * session id goes under "projection_session_id" rather than "session_id", and code is always
     * sent, for example 0 as "0".
     */
    public static void reportDiversionSendMsgToService(String sessionId, int code, String transportType) {
        final HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("sub_event_type", "tv_diversion_send_msg_to_service");
        eventMap.put("projection_session_id", sessionId);
        eventMap.put("error_code", code + "");
        eventMap.put("transport_type", transportType);
        String tvId = DataManager.getTvInfo().guid;
        // Both null and empty become "", so tv_id is always present.
        if (tvId == null || TextUtils.isEmpty(tvId)) {
            tvId = "";
        }
        eventMap.put("tv_id", tvId);    //guid
        eventMap.put("project_sdk_version", "17.5.0.1002");

        ProjectionStatistics.reportDengTa("ott_project", eventMap);
    }

    /**
     * Every event in this class is sent through here, with the main app context passed to
     * ICStat.reportDengTa.
     */
    public static void reportDengTa(String eventName, HashMap<String, Object> eventMap) {
        ICStat.reportDengTa(ICAppContext.getMainContext(), eventName, eventMap);
    }
}
