/*
 * Holds the device capability switches returned by the device-function query, one public field per
 * switch, together with the String keys that serve both to read each switch from the response JSON
 * and to store it in the capability map. DeviceFunctionRequest.parse fills a new instance field by
 * field. DeviceFunctionManager then copies the fields into a key/value map under these same
 * constants. Field initializers last only until parse overwrites them.
 */
package com.tencent.qqlivetv.model.devicefunction;

public class DeviceFunctionItem {
    /**
     * Three-state value used by mSupportWebPermanentType, mSupportEvvivoType, mSupport4KType and
     * mSupportDolbyType; DeviceFunctionManager treats a 4K value of -1 as the case where a "uhd"
     * definition setting is lowered to "shd".
     */
    public static final int SUPPORT_FUNCTION_DEFAULT = -1;
    public static final int SUPPORT_FUNCTION_NOT_SUPPORT = 0;
    public static final int SUPPORT_FUNCTION_SUPPORTED = 1;
    public static final String ADB_SOCKET_PORT = "adb_socket_port";

    //App请求的cookie值，从响应头的Set-Cookie中解析
    public static final String APP_REQUEST_COOKIE = "kt_from_apk_func";

    /**
     * Holds the whole cookie segment found by DeviceFunctionRequest.parseResponseHeader, for
     * example " kt_from_apk_func=x" including its leading space, not just the value; it stays
     * empty when no such cookie came back.
     */
    public String ktFromApkFunc = "";

    public static final String DETAIL_QUICKPLAY_CONFIG = "detail_quickplay_config";

    public static final String FFR_KEY_RELEASE_DURATION = "ffr_key_release_duration";

    /*是否支持H5图层的开关*/
    public static final String H5_LAYER_TYPE = "h5_Layer_Type";

    public static final String H5_RELOAD_POLICY = "h5_reload_policy";

    /*是否 Hook AllSopath*/
    public static final String HOOK_ALL_SOPATH = "hook_all_sopath";

    public static final String IS_NEED_DELAY_OPENPLAY = "is_need_delay_openplay";

    public static final String IS_NEED_SYSTEM_EXIT = "is_need_system_exit";
    public static final String IS_NET_DETECT_OPEN = "is_net_detect_open";
    public static final String IS_SCREEN_SAVER_SUPPORT = "is_screen_saver_support";
    public static final String IS_SUPPORT_4K = "is_support_4k";
    public static final String IS_SUPPORT_ANDROIDTV = "is_support_androidtv";
    public static final String IS_SUPPORT_CHANNEL_BG = "is_support_channel_bg";

    public static final String IS_SUPPORT_DANMAKU = "is_support_danmaku";

    public static final String IS_SUPPORT_DETAIL_TINYPLAY = "detail_tinyplay_support";
    /**
     * The text of this constant is "is_support_hdcp"; parse reads mIsSupportHDCP from that key and
     * the manager stores it back under the same key.
     */
    public static final String IS_SUPPORT_DHCP = "is_support_hdcp";

    public static final String IS_SUPPORT_DOLBY = "is_support_dolby";
    public static final String IS_SUPPORT_FREEMOVIE_LOOP_PLAY = "is_support_freemovie_loop";
    public static final String IS_SUPPORT_EVVIVO = "is_support_evvivo";
    public static final String IS_SUPPORT_HOME_ROTATE_PLAY = "is_support_home_rotate_player";
    public static final String IS_SUPPORT_HOVER = "is_support_hover";
    public static final String IS_SUPPORT_LIVE = "is_support_live";
    public static final String IS_SUPPORT_NATIVE_TEXT = "is_support_native_text";
    /*获取新闻模块轮播信息*/
    public static final String IS_SUPPORT_NEWS_LOOP_PLAY = "is_support_news_loop";
    public static final String IS_SUPPORT_PENDING_INTENT = "is_support_pending_intent";

    public static final String IS_SUPPORT_PLAY_SPEED = "is_support_play_speed";
    /*是否禁止客户端预加载 cocos*/
    public static final String IS_SUPPORT_PRELOAD_COCOSVIEW = "is_support_preload_cocosview";
    /*是否禁止主页小窗口播放开关*/
    public static final String IS_SUPPORT_PREVIEW = "is_support_preview";
    /**
     * Serves both as the JSON key read in parse and as the map key written by the manager, so
     * changing its text changes both.
     */
    public static String IS_SUPPORT_FULLPLAYER_IN_ATTIVITY = "is_support_fullplayer_in_activity";
    public static final String IS_SUPPORT_TRAILER_LOOP_PLAY = "trailer_loop_support";
    /*是否仅安装web版本的开关*/
    public static final String IS_SUPPORT_WEB_PERMANENT = "is_support_web_permanent";
    /**
     * Used as the initial value of mIsSupportHDCP and as the optInt fallback in parse, so a
     * response without "is_support_hdcp" yields 2 rather than 0.
     */
    public static int IS_SUPPORT_HDCP_DYNAMIC = 2;
    /**
     * Plays the same double role for mIsSupportPendingIntent, so a missing
     * "is_support_pending_intent" key yields 1.
     */
    public static int IS_SUPPORT_PENDINGINTENT_DYNAMIC = 1;
    /**
     * 设备透传参数
     */
    public static final String PARAM_DEVICE = "device";
    public static final String PARAM_HEVCLV = "hevclv";
    /*
     * 后台全屏播放器配置信息
     */
    public static final String PLAYER_CONFIG = "player_config";
    public static final String PLAY_CONTROL_PARAM = "play_control_param";
    /**
     * 播放拓展参数
     */
    public static final String PLAY_EXTEND_PARAM = "play_extend_param";
    /**
     * 拓展参数cfg
     */
    public static final String PLAY_EXTEND_PARAM_CFG_NAME = "param_cfg";
    //r4k
    public static final String PLAY_EXTEND_PARAM_R4KLV = "r4klv";
    public static final int PLAY_EXTEND_PARAM_R4KLV_SUPPORT = 33;
    //杜比
    public static final String PLAY_EXTEND_PARAM_SPVIDEO = "spvideo";
    public static final int PLAY_EXTEND_PARAM_SPVIDEO_DOLBY = 8;


    public static final String PLAY_MENU_FLAG = "playMenuFlag";

    /**
     * Only the map key; parse reads this value from the JSON key "is_preload" instead.
     */
    public static final String PRELOAD_FLAG = "IsPreloadFlag";
    public static final String ROTATE_MODEL = "rotate_model";
    public static final String SDK_DEVICE = "sdk_device";
    public static final String SDK_HEVCLV = "sdk_hevclv";
    /* 设置播放竖版短视频时最大的画质 */
    public static final String SHORT_VIDEO_PORTRAIT_MAX_DEFINITION = "short_video_portrait_max_def";

    public static final String SILENT_INSTALL_FLAG = "silent_install_flag";

    public static final String SUPPORT_H5_RECOMMEND_PAGE = "is_support_h5_recommend_page";
    /*是否支持toast样式设置*/
    public static final String SUPPORT_TOAST_POSSETTING = "support_toast_possetting";

    public static final String UP_DOWN_VOL_FLAG = "upDownVolFlag";
    public static final String WEBKEY_FLAG = "webkeyFlag";

    /**
     * parse reads these two from "sdk_device_corp" and "sdk_hevclv_corp", or from the plain keys,
     * depending on the local is_app_version_value switch.
     */
    public int mSdkDevice;
    public int mSdkHevcLv;
    /**
     * Initial values such as this 1 hold only until parse runs: parse assigns every field with
     * optInt or optString, which give 0 or an empty string when a key is missing.
     */
    public int mSupportTrailerLoopPlay = 1;

    public int mSupportHomeRotatePlay = 1;

    public int mSupportNewsLoopPlay = 1;

    public int mSupportDetailTinyPlay = 1;
    public int mSupportChannelBg = 1;
    public int mRotateModel = 0;
    /**
     * These four start at SUPPORT_FUNCTION_DEFAULT (-1), but parse replaces them and gives 0 for a
     * missing key, so -1 survives only when the server sends it.
     */
    public int mSupportWebPermanentType = SUPPORT_FUNCTION_DEFAULT;
    public int mSupportEvvivoType = SUPPORT_FUNCTION_DEFAULT;
    public int mSupport4KType = SUPPORT_FUNCTION_DEFAULT;
    public int mSupportDolbyType = SUPPORT_FUNCTION_DEFAULT;
    public int mWebkeyFlag = 1;
    public int mIsPreloadFlag = 2;

    public int mPlayerConfig = 0;

    public int mSilentInstallFlag = 0;
    public int mAdbSocketPort = 5555;
    public int mIsNeedDelayOpen = 1;
    public int mPlayMenuFlag = 0; // 设置是否支持播放中编辑菜单
    public int mUpDownVolFlag = 1; // 播放中上下键是否能调节音量
    public int mH5_reload_policy = 0; //H5app reload策略
    public int mIsSupportLive = 1;
    /**
     * The initial 200 becomes 0 when the response lacks ffr_key_release_duration.
     */
    public int mFFRKeyReleaseDuration = 200; // 直播上下键触发时间，单位毫秒, 默认200ms
    public int mIsNeedSystemExit = 0;
    public int mIsH5DialogSupported = 0;
    /**
     * Read from the lowercase JSON key "h5_layer_type" but stored in the map under H5_LAYER_TYPE,
     * whose text differs in case.
     */
    public String mH5_Layer_Type = ""; // H5图层类型
    public int mSupportToastPosstting = 1; //是否支持设置toast位置
    public String mHook_All_Sopath = ""; // hook_all_sopath
    /**
     * Read from and stored under IS_NET_DETECT_OPEN.
     */
    public int mAlviNiaOpen = 1; // 是否开启网络检测功能
    public int mIsScreenSaverSupport = 1; //是否支持屏幕保护
    public int mSupportAndroidTV = 0; //是否支持Android TV Launcher
    public int mSupportPreloadCocosview = 1;
    public String mDetailQuickplayConfig = "";
    /**
     * Has no initializer, so it is null on a fresh item; parse sets it to an empty string when the
     * key is absent.
     */
    public String mPlayControlParam;
    public String mPlayExtendParam = ""; //play_extend_param
    public int mIsSupportPreView = 1; //是否支持小窗口播放
    public int mIsSupportNativeText = 0; //是否支持过滤敏感词
    public int mIsSupportDanmaku = 0;
    public int mIsSupportHover = 0; // 是否支持悬浮窗管理
    public int mIsSupportPlaySpeed = 0; // 是否支持倍速播放
    public int is_support_fullplayer_in_activity = -1;
    public String short_video_portrait_max_def = "";
    public int mIsSupportHDCP = IS_SUPPORT_HDCP_DYNAMIC;

    public int mIsSupportPendingIntent = IS_SUPPORT_PENDINGINTENT_DYNAMIC;
}
