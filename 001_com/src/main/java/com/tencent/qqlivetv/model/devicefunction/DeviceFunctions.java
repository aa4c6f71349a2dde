/*
 * Process-wide capability and configuration values, mostly int flags plus a few strings, all
 * public, static and non-final, so any code can read or reassign them at runtime. The int flags
 * follow a three-state convention read by isEnable, isDisabled and isDefault: 1 is on, 0 is off
 * and -1 is default. These three checks are mutually exclusive.
 */
package com.tencent.qqlivetv.model.devicefunction;

public class DeviceFunctions {

    public static int IS_SCREEN_SAVER_SUPPORT = 1;
    /**
     * Starts at -1, so isDefault is true until some other code assigns a value.
     */
    public static int IS_SUPPORT_REAL_4K = -1; // 是否支持真4K

    public static int IS_SUPPORT_REAL_4K_CORP = -1;

    /**
     * Starts at -2, which matches none of the three checks, so isEnable, isDisabled and isDefault
     * all return false for it until it is reassigned.
     */
    public static int IS_SUPPORT_HEVC = -2; // 是否支持h265编码

    public static int IS_SUPPORT_HEVC_LIVE = -1; // 直播是否支持H265编码

    public static int IS_SUPPORT_HEVC_CORP = -1;

    public static int IS_SUPPORT_KEEP_LAST_FRAME = 1; // 是否支持保留最后一帧
    /**
     * 是否支持在Activity中使用FullPlayer
     */
    public static int IS_SUPPORT_FULLPLAYER_IN_ATTIVITY = 0;
    public static int FFR_KEY_RELEASE_DURATION = 200; // 按键抬起时长

    public static int IS_NEED_DELAY_OPENPLAY = 1;

    public static int IS_SUPPORT_FLV = 0; // 是否支持FLV,默认不支持

    public static int IS_SUPPORT_SINGLE_PLAYER = 1;
    public static int IS_SUPPORT_DHCP = 0; // 是否支持DHCP模式获取ip

    public static int IS_NET_DETECT_OPEN = 0; // 默认关闭

    public static int IS_SUPPORT_WEB_PERMANENT = -1; // web长驻内存

    public static int IS_NEED_SYSTEM_EXIT = 0; // 是否需要真正的退出

    public static int IS_SUPPORT_PLAY_SPEED = 1; // 是否支持倍速播放。0表示不支持，1表示支持

    public static int IS_SUPPORT_8K = 0; // 是否支持8k
    
    public static int IS_SUPPORT_NATIVE_TEXT = 0;

    public static int IS_SUPPORT_HDR_API = 1;

    /**
     * UHD设备下的最大播放fps
     */
    public static int CAP_UHD_MAX_FPS = 0;
    /**
     * 是否支持vfps
     */
    public static int CAP_SP_VFPS = 0;

    /**
     * 是否支持ad_seg
     */
    public static int CAP_SP_AD_SEG = 0;

    /**
     * 是否支持m3u8 tag
     */
    public static int CAP_SP_M3U8_TAG = 0;

    /**
     * 是否支持HDR10
     */
    public static int CAP_VIDEO_HDR10 = 0;

    /**
     * 是否支持10bit视频
     */
    public static int CAP_VIDEO_10BIT = 0;

    public static int WEBKEY_FLAG = 2; // 控制web界面按键处理的标志位

    /**
     * 播放菜单标志位
     */
    public static int PLAY_MENU_FLAG = 0;

    /**
     * 短视频竖屏播放最大画质
     */
    public static String SHORT_VIDEO_PORTRAIT_MAX_DEFINITION = "";

    public static int PLAYER_CONFIG = 0;

    /**
     * 是否开启静默安装
     */
    public static int SILENT_INSTALL_FLAG = 0;

    public static int SUPPORT_TOAST_POSSETTING = 1;
    /**
     * 是否支持频道背景
     */
    public static int IS_SUPPORT_CHANNEL_BG = 1;
    /**
     * 清晰度黑名单配置
     */
    public static String BLACK_DEFN_CONFIG = "";

    public static int IS_DEV_SUPPORT_EVVIVO = 1;

    public static String H5_LAYER_TYPE = "";

    public static int STRICT_PLAYED_CHECK = 0;

    /**
     * #### 真彩认证结果状态和通过场景 ####
     */
    public static int ZHEN_CAI_CERT_RESULT = 0;
    public static int IS_SUPPORT_ZHEN_CAI = -1;
    public static String ZHEN_CAI_CERT_PASSED_SCENES = "";

    /**
     * 播放控制参数
     */
    public static String PLAY_CONTROL_PARAM = "";

    /**
     * 播放扩展参数
     */
    public static String PLAY_EXTEND_PARAM = "";
    /**
     * 5555 is the usual TCP port for adb.
     */
    public static int ADB_SOCKET_PORT = 5555;

    public static String HOOK_ALL_SOPATH = "";

    /**
     * Only exactly 1 counts as enabled. Any other value, such as 2 or -2, returns false.
     */
    public static boolean isEnable(int value) {
        return value == 1;
    }

    /**
     * Only exactly 0 counts as disabled; -1 does not.
     */
    public static boolean isDisabled(int value) {
        return value == 0;
    }

    /**
     * Only exactly -1 counts as default. Values outside -1, 0 and 1 match none of the three
     * checks.
     */
    public static boolean isDefault(int value) {
        return value == -1;
    }

}
