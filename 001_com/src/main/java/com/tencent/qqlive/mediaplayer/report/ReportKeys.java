/*
 * Holds the string keys that reporting code uses for report properties, grouped in nested classes
 * by report kind: common device, system and network fields, CGI timing and failure fields,
 * recommendation and user-event fields, and VOD and live playback process fields. There are only
 * constants, with no state or methods, so the string value, not the constant name, is what appears
 * in a report. Several groups reuse the same string, so one key can be reached through different
 * constants.
 */
package com.tencent.qqlive.mediaplayer.report;

/**
 * Every nested class holds only public static final String constants, which Java inlines into
 * calling classes at compile time, so a changed value reaches a caller only when that caller is
 * recompiled.
 */
public class ReportKeys {
    public static final class commonEvent {
        /**
         * "exception_desc" is also the value of cgi.CGI_EXCEPTION_DESC, so both constants name the
         * same property.
         */
        public static final String EXCEPTION_DESC = "exception_desc";
    }

    public static final class irdau {

        /**
         * This is the same "err_code" string as cgi.CGI_EXCEPTION_ERRORNO, so both constants name
         * one field.
         */
        public static final String ERR_CODE = "err_code";
        public static final String ERR_DESC = "err_desc";

    }

    public static final class recommend {
        /**
         * UserEventReport puts PlayerStrategy.getAdChId() under this key on every user event,
         * before it adds the caller's pairs.
         */
        public static final String CONFIG_ID = "config_id";
        public static final String PAGE = "page";
        public static final String RLIST = "rlist";
        public static final String RTYPE = "rtype";
        /**
         * This is the same "vid" string as player_vod_process.KEY_VID.
         */
        public static final String VID = "vid";
    }

    /**
     * Keys for two CGI reports, one on request duration and one on exceptions; the URL, retry
     * count and module id constants of the two parts hold identical strings.
     */
    public static final class cgi {
        /**
         * 下面是cgi耗时上报信息
         */
        // CGI耗时上报信息中的key
        public static final String CGI_DURATION_REQUESTIP = "svr_ip";
        public static final String CGI_DURATION_CONNECTION_DURATION = "conn_time";
        public static final String CGI_DURATION_READDATA_DURATION = "req_duration";
        /**
         * The value sent is "active_time", not a string built from the constant name; the
         * start/exit and external-app keys below map to "action_type" and "call_type" in the same
         * way, so match reports by value.
         */
        public static final String CGI_DURATION_TOTALDURATION = "active_time";
        public static final String CGI_DURATION_START_EXIT = "action_type";
        public static final String CGI_DURATION_EXTERNAL_APP = "call_type";
        public static final String CGI_DURATION_MODULEID = "module_id";
        public static final String CGI_DURATION_RETRYTIMES = "retry_times";
        /**
         * This is the same "biz_type" string as common.COMMON_BIZ_TYPE, while player_live_process
         * uses "biz" for its business type.
         */
        public static final String BIZ_TYPE = "biz_type";
        public static final String CGI_DURATION_REQUESTURL = "req_url";
        /**
         * CGI 异常上报需要的key
         */
        public static final String CGI_EXCEPTION_ERRORNO = "err_code";
        public static final String CGI_EXCEPTION_DESC = "exception_desc";
        public static final String CGI_EXCEPTION_REQUESTURL = "req_url";
        public static final String CGI_EXCEPTION_RETRAY_TIMES = "retry_times";
        public static final String CGI_EXCEPTION_MODULEID = "module_id";

        /**
         *  获取cgi那边传过来的ckey的转存上报
         */
        public static final String CGI_GETVINFO_CKEY = "ckey";
    }

    /*
     * 不区分项目共用上报字段
     */
    public static final class common {

        // 通用信息
        public static final String COMMON_CURRENT_TIME = "current_time";
        public static final String COMMON_EVENT_TIME = "event_time";
        public static final String COMMON_PLAYER_VER = "play_ver";
        public static final String COMMON_PLAY_SERIAL_NUM = "play_serial_number";
        public static final String COMMON_BIZ_TYPE = "biz_type";

        // 系统信息
        public static final String COMMON_OSVER = "os_ver";
        public static final String COMMON_MARKETID = "market_id";
        public static final String COMMON_APPVER = "app_ver";
        /**
         * COMMON_EXTRAINFO and COMMON_EXTRA_INFO both hold "extraInfo", as does
         * player_live_process.KEY_EXTRA_INFO; keys are case-sensitive, so the camel-case spelling
         * has to be kept.
         */
        public static final String COMMON_EXTRAINFO = "extraInfo";
        public static final String COMMON_EXTRA_INFO = "extraInfo";
        public static final String COMMON_DEVTYPE = "devtype";

        public static final String COMMON_APP_PACKAGE = "app_package";

        /**
         * The six disk keys pair a total with an available figure for each of root, external and
         * internal storage.
         */
        public static final String COMMON_DISK_ROOT_TOTAL = "disk_root_total";
        public static final String COMMON_DISK_ROOT_AVAILABLE = "disk_root_available";
        public static final String COMMON_DISK_EXTERNAL_TOTAL = "disk_external_total";
        public static final String COMMON_DISK_EXTERNAL_AVAILABLE = "disk_external_available";
        public static final String COMMON_DISK_INTERNAL_TOTAL = "disk_internal_total";
        public static final String COMMON_DISK_INTERNAL_AVAILABLE = "disk_internal_available";
        /**
         * The device id goes out as "devid", which is separate from the "devtype" key below.
         */
        public static final String COMMON_DEVICEID = "devid";
        public static final String COMMON_GUID = "guid";
        public static final String COMMON_PAY_TYPE = "pay_type";

        // 登陆信息
        public static final String COMMON_IMEI = "imei";
        public static final String COMMON_MAC = "mac";
        public static final String COMMON_QQ = "qq";
        /**
         * This is the same "openid" string as player_vod_process.KEY_WX_OPENID, while the live
         * group uses "wx_openid".
         */
        public static final String COMMON_OPEN_ID = "openid";
        public static final String COMMON_MAIN_LOGIN = "main_login";

        // 网络信息
        public static final String COMMON_NETTYPE = "net_type";
        /**
         * The "mcc" and "mnc" values match the KEY_MCC and KEY_MNC keys of player_vod_process.
         */
        public static final String COMMON_NETMCC = "mcc";
        public static final String COMMON_NETMNC = "mnc";
        public static final String COMMON_USER_IP = "user_ip";
        /**
         * The resolution value is sent under the short key "rslt".
         */
        public static final String COMMON_RESOLUTION = "rslt";
        public static final String COMMON_IMSI = "imsi";
        /**
         * 设备信息
         */

        public static final String COMMON_DEVMODEL = "dev_model";
        public static final String COMMON_ACTIVATETIME = "activate_time";
        public static final String COMMON_OSVER_INT = "os_ver_int";
        public static final String COMMON_VINFO_DRM = "drm";
        public static final String COMMON_VINFO_ENC = "enc";

        public static final String COMMON_OS_BUILD_DISPLAY = "os_build_display";
        public static final String COMMON_VUSER_ID = "vuserid";
        /**
         * The start time goes out as "stick"; each "_jni" key sits beside a plain key with the
         * same base name, as activate_time and activate_time_jni also do.
         */
        public static final String COMMON_STARTTIME = "stick";
        public static final String COMMON_STARTTIME_JNI = "stick_jni";
        public static final String COMMON_INSTALLTIME = "install_time";
        public static final String COMMON_ACTIVATETIME_JNI = "activate_time_jni";
        public static final String COMMON_SEQUENCE = "report_sequence";

        /**
         * 设备性能信息上报
         */
        public static final String COMMON_CPU_CORE_NUM = "cpu_core_num";
        public static final String COMMON_CPU_MAX_FREQ = "cpu_max_freq";
        public static final String COMMON_CPU_CURRENT_FREQ = "cpu_current_freq";
        public static final String COMMON_MEM_TOTAL = "mem_total";
        public static final String COMMON_MEM_AVAILABLE = "mem_available";

        public static final String COMMON_RETRY_TYPE = "retry_type";
        public static final String COMMON_MOBILE_NETWORK_TYPE = "mobile_network_type";
        /**
         * The constant name has no p2p in it, but the key sent is "p2p_download_avg_speed".
         */
        public static final String COMMON_DOWNLOAD_AVG_SPEED = "p2p_download_avg_speed";
    }

    public static final class userEvent {
        public static final String BANNER_STATE = "banner_state";
    }


    /**
     * Holds keys for VOD playback process reports. Most values are lowercase, but a few are
     * mixed-case or differ from their constant names, so copy values exactly when matching them.
     */
    public static final class player_vod_process {

        /**
         * 不区分项目共用字段
         */
        public static final String KEY_PTIME = "ptime";
        public static final String KEY_VID = "vid";
        public static final String KEY_VT = "vt";
        public static final String KEY_TYPE = "type";
        public static final String KEY_MCC = "mcc";
        public static final String KEY_MNC = "mnc";
        /**
         * "BossId" and "CheckSum" are the only mixed-case values in this group.
         */
        public static final String KEY_BOSS_ID = "BossId";
        public static final String KEY_CHECK_SUM = "CheckSum";
        public static final String KEY_VURL = "vurl";
        public static final String KEY_GUID = "guid";
        public static final String KEY_PVERSION = "pversion";
        public static final String KEY_PTAG = "ptag";
        public static final String KEY_PLATFORM = "platform";
        public static final String KEY_PFVERSION = "pfversion";
        public static final String KEY_MDVERSION = "mdversion";
        public static final String KEY_SSTRENGTH= "sstrength";
        public static final String KEY_RID = "rid";
        public static final String KEY_PID = "pid";
        public static final String KEY_CTIME = "ctime";
        public static final String KEY_UIN = "uin";
        public static final String KEY_NETWORK = "network";
        public static final String KEY_LATITUDE = "latitude";
        public static final String KEY_LONGITUDE = "longitude";


        public static final String KEY_VERSION = "version";

        /**
         * KEY_FORMAT maps to "vformat", while the preformat and autoformat keys keep their names.
         */
        public static final String KEY_FORMAT = "vformat";
        public static final String KEY_PREFORMAT = "preformat";
        public static final String KEY_AUTOFORMAT = "autoformat";
        public static final String KEY_CLSPEED = "clspeed";
        public static final String KEY_RNUM = "rnum";
        /**
         * This holds the plain "openid" string, even though the constant name carries a WX prefix.
         */
        public static final String KEY_WX_OPENID = "openid";


        public static final String KEY_DEFN = "defn";
        public static final String KEY_PREDEFN="predefn";
        public static final String KEY_EMSG = "emsg";
        public static final String KEY_BT = "bt";

        /**
         * 区分项目字段
         */
        public static final String KEY_LEVEL = "level";
        public static final String KEY_STEP = "step";
        public static final String KEY_BI = "bi";
        public static final String KEY_VAL = "val";
        public static final String KEY_IDX = "idx";
        public static final String KEY_DLTYPE = "dltype";
        public static final String KEY_VAL1 = "val1";
        public static final String KEY_VAL2 = "val2";
        public static final String KEY_TPAY = "tpay";
    }

    /**
     * Keys for live playback process reports. Several values differ from their constant names:
     * KEY_BIZ_TYPE is "biz", KEY_SERVERIP is "xserverip", KEY_LOADING is "loadingtime",
     * KEY_SDTFORM is "sdtfrom" and KEY_FULLCODE is "fullecode".
     */
    public static final class player_live_process {

        //公共的属性
        public static final String KEY_CMD = "cmd";
        public static final String KEY_BIZ_TYPE = "biz";
        public static final String KEY_LIVETYPE = "live_type";


        /**
         * boss_cmd 不区分项目字段
         */

        public static final String KEY_DURL = "durl";
        public static final String KEY_ERRORCODE = "errorcode";
        public static final String KEY_APPVER = "appver";
        public static final String KEY_DOWNSPEED = "downspeed";
        public static final String KEY_LIVE_PID = "livepid";
        public static final String KEY_MAXSPEED = "maxspeed";
        public static final String KEY_GUID = "guid";

        public static final String KEY_CNNTIME = "cnntime";
        public static final String KEY_SEQ = "seq";
        public static final String KEY_PROGID = "progid";
        public static final String KEY_FPLAYERVER = "fplayerver";
        public static final String KEY_CDN = "cdn";
        public static final String KEY_VIEW_ID = "viewid";
        public static final String KEY_PLAYNO = "playno";
        public static final String KEY_FREETYPE = "freetype";
        public static final String KEY_BLOCKCOUNT = "blockcount";
        public static final String KEY_BLOCKTIME = "blocktime";
        public static final String KEY_LOADING = "loadingtime";
        public static final String KEY_DSIP = "dsip";
        public static final String KEY_LOOKBACK = "lookback";
        public static final String KEY_NETTYPE = "nettype";
        public static final String KEY_PROGURL = "progurl";
        public static final String KEY_RECNNCOUNT = "recnncount";
        public static final String KEY_PRDLENGTH = "prdlength";
        public static final String KEY_PLAY_TIME = "playtime";
        public static final String KEY_IS_PAY = "ispay";
        public static final String KEY_DEVTYPE = "devtype";
        public static final String KEY_CLIENTIP = "clientip";
        public static final String KEY_SDTFORM = "sdtfrom";
        public static final String KEY_USE_P2P = "use_p2p";
        public static final String KEY_SERVERIP = "xserverip";
        /**
         * "app_package", "devtype" (KEY_DEVTYPE) and "guid" match the strings of the same fields
         * in the common group.
         */
        public static final String KEY_APP_PACKAGE = "app_package";
        public static final String KEY_IS_USER_PAY = "isuserpay";
        public static final String KEY_IQQ = "iqq";
        public static final String KEY_WX_OPEN_ID = "wx_openid";
        public static final String KEY_EXTRA_INFO = "extraInfo";
        /**
         * Both of these values end in "_duration", although the constant names end in TIME.
         */
        public static final String KEY_GET_STREAM_DATA_TIME = "get_stream_data_duration";
        public static final String KEY_GET_SYNC_FRAME_TIME = "get_sync_frame_duration";


        /**
         * 区分项目字段
         */
        public static final String KEY_PLAYAD = "playad";
        public static final String KEY_GETURLTIME = "geturltime";
        public static final String KEY_SWITCH = "switch";
        public static final String KEY_FULLCODE = "fullecode";

    }
}
