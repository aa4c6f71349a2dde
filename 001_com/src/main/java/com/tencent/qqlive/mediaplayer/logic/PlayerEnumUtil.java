/*
 * Turns integer codes into readable names for logs. The constructor fills one SparseArray per
 * category: player-core messages and internal messages, media formats, player IDs, request types
 * and CGI error codes. enumKey2Value then picks the map by a MAPTYPE_ selector and looks up the
 * key. Any missing map or key comes back as "Unknown(id=N)", so callers always get a non-null
 * string. Each instance builds its own maps on construction, and no method here changes them
 * afterwards.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.util.SparseArray;

public class PlayerEnumUtil {
    /**
     * Selectors passed as mapType to enumKey2Value, one for each map below; any other value gives
     * the Unknown form.
     */
    public static final int MAPTYPE_PLAYERCOREMSG = 1;
    public static final int MAPTYPE_MEDIAFORMAT = 2;
    public static final int MAPTYPE_PLAYERDESCID = 3;
    public static final int MAPTYPE_REQUESTTYPE = 4;
    public static final int MAPTYPE_CGIERRCODE = 5;

    /**
     * Internal message codes, placed in the same numeric space as player-core messages so the
     * player-core map can name them too. Only constants added in the constructor resolve to names;
     * the others come back as "Unknown(id=N)".
     */
    public static final int INTERNAL_Main_MSG_Load_PostrollAd = 900001;
    public static final int INTERNAL_Main_MSG_Load_IvbAd = 900003;
    public static final int INTERNAL_MSG_ONPLAYINFODATA = 900004;
    public static final int INTERNAL_MSG_ONPLAYINFOERROR = 900005;
    public static final int INTERNAL_MSG_ONLiveINFO = 900006;
    public static final int INTERNAL_MSG_ONLiveError = 900007;
    public static final int INTERNAL_MSG_PLAYAFTERAD = 900008;
    public static final int INTERNAL_MSG_PLAYAFTERMIDAD = 900009;
    // internal msg
    public static final int INTERNAL_MSG_SWTICHDEFINITION_INNER = 9000011;

    /**
     * Only this map is created at declaration; the other four stay null until the constructor
     * builds them. enumKey2Value treats a null map the same as a missing key.
     */
    private SparseArray<String> mMapPlayerCoreMsg = new SparseArray<String>();
    private SparseArray<String> mMapMediaFormat = null;
    private SparseArray<String> mMapPlayerDescID = null;
    private SparseArray<String> mMapRequestType = null;
    private SparseArray<String> mMapCGIErrCode = null;


    /**
     * Builds every lookup table once per instance. The keys are fixed codes, so adding a code
     * means adding a put here.
     */
    public PlayerEnumUtil() {
        mMapPlayerCoreMsg.put(0, "PLAYER_BASE_COMPLETE");
        mMapPlayerCoreMsg.put(1, "PLAYER_BASE_SEEK_COMPLETED");
        mMapPlayerCoreMsg.put(2, "PLAYER_BASE_PREPARED");
        mMapPlayerCoreMsg.put(3, "PLAYER_BASE_SIZE_CHANGE");
        mMapPlayerCoreMsg.put(4, "PLAYER_BASE_PERMISSION_TIMEOUT");
        mMapPlayerCoreMsg.put(5, "PLAYER_BASE_SUB_FINISH");
        mMapPlayerCoreMsg.put(6, "PLAYER_BASE_SUB_ERROR");
        mMapPlayerCoreMsg.put(7, "PLAYER_BASE_SKIP_LOTS_OF_FRAMES");
        mMapPlayerCoreMsg.put(8, "PLAYER_BASE_READY_TO_SWITCH_DEF");
        mMapPlayerCoreMsg.put(9, "PLAYER_BASE_SWITCH_DEF_DONE");
        mMapPlayerCoreMsg.put(10, "PLAYER_BASE_SWITCH_AUDIOTRACK_DONE");
        mMapPlayerCoreMsg.put(20, "PLAYER_BASE_INFO_UNKNOW");
        mMapPlayerCoreMsg.put(21, "PLAYER_BASE_INFO_START_BUFFERING");
        mMapPlayerCoreMsg.put(22, "PLAYER_BASE_INFO_ENDOF_BUFFERING");
        mMapPlayerCoreMsg.put(23, "PLAYER_BASE_INFO_START_RENDERING");
        mMapPlayerCoreMsg.put(24, "PLAYER_BASE_INFO_SUCC_SET_DECODER_MODE");
        mMapPlayerCoreMsg.put(26, "PLAYER_BASE_INFO_NOMORE_DATA");
        mMapPlayerCoreMsg.put(27, "PLAYER_BASE_INFO_REDIRECT_IPADDR");
        mMapPlayerCoreMsg.put(28, "PLAYER_BASE_INFO_RETRY_CONNECT");
        mMapPlayerCoreMsg.put(29, "PLAYER_BASE_INFO_TCP_CONNECT_TIME");
        mMapPlayerCoreMsg.put(30, "PLAYER_BASE_INFO_GET_STREAM_DATA_TIME");
        mMapPlayerCoreMsg.put(31, "PLAYER_BASE_INFO_GET_SYNC_FRAME_TIME");
        mMapPlayerCoreMsg.put(34, "PLAYER_BASE_INFO_SW_DECODE_SLOW_FPS");
        // SparseArray keeps keys sorted and finds them by binary search, so the order of puts,
        // such as 34 before 32, does not matter. A repeated key would overwrite the earlier name.
        mMapPlayerCoreMsg.put(32, "PLAYER_BASE_INFO_USE_DOLBY_DECODE");
        mMapPlayerCoreMsg.put(33, "PLAYER_BASE_INFO_SKIP_CURRENT_TS");
        mMapPlayerCoreMsg.put(35, "PLAYER_BASE_INFO_NATIVE_SET_DECODER_MODE");
        mMapPlayerCoreMsg.put(1000, "PLAYER_ERR_SYSPLAYER_UNKNOW");
        mMapPlayerCoreMsg.put(1001, "PLAYER_ERR_SYSPLAYER_PREPARE_TIMEOUT");
        mMapPlayerCoreMsg.put(1002, "PLAYER_ERR_SYSPLAYER_PREPARED_BUT_NODATA");
        mMapPlayerCoreMsg.put(1014, "PLAYER_BASE_ERR_SYSPLAYER_BUFFER_LAST_TOO_LONG");
        mMapPlayerCoreMsg.put(1003, "PLAYER_ERR_SYSPLAYER_OPEN_ILLEGALSTATE_EXCEPTION");
        mMapPlayerCoreMsg.put(1004, "PLAYER_ERR_SYSPLAYER_OPEN_ILLEGALARGUMENT_EXCEPTION");
        mMapPlayerCoreMsg.put(1005, "PLAYER_ERR_SYSPLAYER_OPEN_SECURITY_EXCEPTION");
        mMapPlayerCoreMsg.put(1006, "PLAYER_ERR_SYSPLAYER_MALFORMED");
        mMapPlayerCoreMsg.put(1007, "PLAYER_ERR_SYSPLAYER_UNSUPPORTED");
        mMapPlayerCoreMsg.put(1008, "PLAYER_ERR_SYSPLAYER_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
        mMapPlayerCoreMsg.put(1009, "PLAYER_BASE_ERR_SYSPLAYER_POSITION_NO_CHANGE_LAST_TOO_LONG");
        mMapPlayerCoreMsg.put(1016, "PLAYER_BASE_ERR_SYSPLAYER_ON_ERROR_NET_ERR");
        mMapPlayerCoreMsg.put(1010, "PLAYER_ERR_SYSPLAYER_TIMEOUT");
        mMapPlayerCoreMsg.put(1011, "PLAYER_ERR_SYSPLAYER_SVR_DIED");
        mMapPlayerCoreMsg.put(1012, "PLAYER_BASE_ERR_SYSPLAYER_OPEN_IO_EXCEPTION");
        mMapPlayerCoreMsg.put(1013, "PLAYER_BASE_ERR_SYSPLAYER_OPEN_GENERAL_EXCEPTION");
        mMapPlayerCoreMsg.put(1015, "PLAYER_ERR_SYSPLAYER_EARLY_ONCOMPLETE");
        mMapPlayerCoreMsg.put(2000, "PLAYER_BASE_ERR_SELFPLAYER_UNKNOW");
        mMapPlayerCoreMsg.put(2001, "PLAYER_BASE_ERR_SELFPLAYER_AVSRC_ERROR");
        mMapPlayerCoreMsg.put(2011, "PLAYER_BASE_ERR_SELFPLAYER_URL_ERROR");
        mMapPlayerCoreMsg.put(2012, "PLAYER_BASE_ERR_SELFPLAYER_OPEN_FAILED");
        mMapPlayerCoreMsg.put(2013, "PLAYER_BASE_ERR_SELFPLAYER_START_EXCE");
        mMapPlayerCoreMsg.put(2041, "PLAYER_BASE_ERR_SELFPLAYER_NETWORK_ERR");
        mMapPlayerCoreMsg.put(2042, "PLAYER_BASE_ERR_SELFPLAYER_TIMEOUT");
        mMapPlayerCoreMsg.put(2005, "PLAYER_BASE_ERR_SELFPLAYER_SET_DEC_FAILED");
        mMapPlayerCoreMsg.put(2008, "PLAYER_BASE_ERR_SELFPLAYER_HEVC_FAILED");

        // Internal messages go into the player-core map, so MAPTYPE_PLAYERCOREMSG names both
        // player callbacks and internal messages.
        mMapPlayerCoreMsg.put(PlayerEnumUtil.INTERNAL_Main_MSG_Load_PostrollAd, "INTERNAL_Main_MSG_Load_PostrollAd");
        mMapPlayerCoreMsg.put(PlayerEnumUtil.INTERNAL_Main_MSG_Load_IvbAd, "INTERNAL_Main_MSG_Load_IvbAd");
        mMapPlayerCoreMsg.put(PlayerEnumUtil.INTERNAL_MSG_ONPLAYINFODATA, "INTERNAL_MSG_ONPLAYINFODATA");
        mMapPlayerCoreMsg.put(PlayerEnumUtil.INTERNAL_MSG_ONPLAYINFOERROR, "INTERNAL_MSG_ONPLAYINFOERROR");
        mMapPlayerCoreMsg.put(PlayerEnumUtil.INTERNAL_MSG_ONLiveINFO, "INTERNAL_MSG_ONLiveINFO");
        mMapPlayerCoreMsg.put(PlayerEnumUtil.INTERNAL_MSG_ONLiveError, "INTERNAL_MSG_ONLiveError");
        mMapPlayerCoreMsg.put(PlayerEnumUtil.INTERNAL_MSG_PLAYAFTERAD, "INTERNAL_MSG_PLAYAFTERAD");

        // Media format codes; 3 and 4 have no entry and resolve to the Unknown form.
        mMapMediaFormat = new SparseArray<String>();
        mMapMediaFormat.put(0, "Format_Unknown");
        mMapMediaFormat.put(1, "Live_FLV");
        mMapMediaFormat.put(2, "Live_HLS");
        mMapMediaFormat.put(5, "VOD_HLS");
        mMapMediaFormat.put(6, "VOD_WholeMP4");
        mMapMediaFormat.put(7, "VOD_5minMP4");
        mMapMediaFormat.put(8, "VOD_20minMP4");

        mMapPlayerDescID = new SparseArray<String>();
        // Player IDs; these match the player types 1 and 2 that PlayRetry's definition switching
        // accepts.
        mMapPlayerDescID.put(1, "AndroidMediaPlayer");
        mMapPlayerDescID.put(2, "FFmpegPlayer");
        mMapPlayerDescID.put(3, "FFmpegPlayer_softdec");

        // Request types; 2 has no entry.
        mMapRequestType = new SparseArray<String>();
        mMapRequestType.put(0, "AUTO");
        mMapRequestType.put(1, "HTTP");
        mMapRequestType.put(3, "HLS");
        mMapRequestType.put(4, "MP4_5MIN");
        mMapRequestType.put(5, "MP4_20MIN");

        // CGI error codes.
        mMapCGIErrCode = new SparseArray<String>();
        mMapCGIErrCode.put(10001, "ERROR_NETWORK");
        mMapCGIErrCode.put(20001, "ERROR_STORAGE");
        mMapCGIErrCode.put(10002, "ERROR_OUT_OF_MEMORY");
        mMapCGIErrCode.put(20002, "ERROR_REC_NOT_FOUND");
        mMapCGIErrCode.put(10003, "ERROR_PLAYDATA_NOT_FOUND");
        mMapCGIErrCode.put(10007, "ERROR_INVALID_VIDEO_INFO");
        mMapCGIErrCode.put(20004, "ERROR_INVAL_URL");
        mMapCGIErrCode.put(20005, "ERROR_INVAL_IP");
        mMapCGIErrCode.put(10004, "ERROR_FORMAT_NOT_FOUND");
        mMapCGIErrCode.put(10005, "ERROR_HTTP_ERROR");
        mMapCGIErrCode.put(20006, "ERROR_INVAL_GETKEY");
        mMapCGIErrCode.put(40000, "ERROR_UNKNOWN");
        mMapCGIErrCode.put(30001, "ERROR_CODE_QQOPEN_ERROR");
    }

    /**
     * Resolves enumKey within the map chosen by mapType. For example (MAPTYPE_PLAYERDESCID, 2)
     * gives "FFmpegPlayer", and (MAPTYPE_PLAYERDESCID, 9) gives "Unknown(id=9)".
     */
    public String enumKey2Value(int mapType, int enumKey) {
        String value = null;

        SparseArray<String> sparseArray = null;
        switch (mapType) {
            case MAPTYPE_PLAYERCOREMSG:
                sparseArray = mMapPlayerCoreMsg;
                break;
            case MAPTYPE_MEDIAFORMAT:
                sparseArray = mMapMediaFormat;
                break;
            case MAPTYPE_PLAYERDESCID:
                sparseArray = mMapPlayerDescID;
                break;
            case MAPTYPE_REQUESTTYPE:
                sparseArray = mMapRequestType;
                break;
            case MAPTYPE_CGIERRCODE:
                sparseArray = mMapCGIErrCode;
                break;
            // An unrecognised mapType leaves sparseArray null, which falls through to the Unknown
            // form.
            default:
                break;
        }


        // The indexOfKey check tells a missing key apart from a present one, so a missing key
        // gives the Unknown form with the number rather than null.
        if (null != sparseArray && sparseArray.indexOfKey(enumKey) >= 0) {
            value = sparseArray.get(enumKey);
        } else {
            value = "Unknown(id=" + enumKey + ")";
        }
        return value;
    }
}
