/*
 * Collects the constants used to build cast-reporting events: one main event name, four sub-event
 * names, the parameter keys an event carries, and the value strings and integer flags those keys
 * can take. The class holds only static final fields and keeps no state.
 */
package com.lanvenex.projection.common.constants;

public final class ReportConst {
    /**
     * Single main event name. The four CAST_SUB_EVENT_ strings that follow are finer-grained names
     * for the receive, play-open, play-error and state-report stages.
     */
    public final static String CAST_MAIN_EVENT_OTT_PROJECT = "ott_project";
    public final static String CAST_SUB_EVENT_RECEIVE = "tv_cast_receive";
    public final static String CAST_SUB_EVENT_PLAY_OPEN = "tv_cast_play_open";
    public final static String CAST_SUB_EVENT_PLAY_ERROR = "tv_cast_play_error";
    public final static String CAST_SUB_EVENT_REPORT_STATE = "tv_cast_report_states";

    /**
     * All the lower-case snake_case strings from here through CAST_PARAM_RETRY are parameter keys,
     * not values.
     */
    public final static String CAST_PARAM_SUB_EVENT_TYPE = "sub_event_type";
    public final static String CAST_PARAM_REMOTE_ADDRESS = "remote_address";
    public final static String CAST_PARAM_REMOTE_PORT = "remote_port";
    public final static String CAST_PARAM_UDF_KV = "udf_kv";

    public final static String CAST_PARAM_SDK_VERSION = "sdk_version";
    public final static String CAST_PARAM_TRANSPORT_TYPE = "transport_type";//lan or wan
    public final static String CAST_PARAM_DOMAIN = "domain";
    public final static String CAST_PARAM_PHONE_ID = "phone_id";
    public final static String CAST_PARAM_TV_ID = "tv_id";
    public final static String CAST_PARAM_URL = "url";
    public final static String CAST_PARAM_PROJECTION_PID = "projection_pid";
    public final static String CAST_PARAM_PROJECTION_CID = "projection_cid";
    public final static String CAST_PARAM_PROJECTION_VID = "projection_vid";
    public final static String CAST_PARAM_PROJECTION_LID = "projection_lid";
    public final static String CAST_PARAM_PROJECT_PRO = "project_pro";
    public final static String CAST_PARAM_PROJECT_MEDIA = "project_media";
    public final static String CAST_PARAM_ERROR_CODE = "error_code";
    public final static String CAST_PARAM_FROM_PLATFORM = "from_platform";
    public final static String CAST_PARAM_SESSION_ID = "session_id";
    public final static String CAST_PARAM_RETRY = "retry";
    /**
     * From here on the strings are values rather than keys: five media kinds, then four protocol
     * names, whose prefixes match the project_media and project_pro keys.
     */
    public final static String PROJECT_MEDIA_PIC = "pic";
    public final static String PROJECT_MEDIA_AUDIO = "audio";
    public final static String PROJECT_MEDIA_VIDEO = "video";
    public final static String PROJECT_MEDIA_MIRROR = "mirror";
    public final static String PROJECT_MEDIA_MIRROR_AUDIO = "mirror_audio";
    public final static String PROJECT_PRO_DLNA = "dlna";
    public final static String PROJECT_PRO_MIRACAST = "miracast";
    public final static String PROJECT_PRO_AIRPLAY = "airplay";
    public final static String PROJECT_PRO_PRIVATE = "private";

    public final static String TRANSPORT_TYPE_LAN = "lan";
    public final static String TRANSPORT_TYPE_WAN = "wan";
    /**
     * Integer flags 0 and 1 are the only non-string constants in the class. They are named for the
     * not-retried and already-retried cases.
     */
    public final static int RETRY_NO = 0;
    public final static int RETRY_ALREADY = 1;
}
