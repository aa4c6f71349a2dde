/*
 * Key names for player settings kept in player storage; the scene key is also used as the SDK
 * play-config key.
 */
package app.player3;

public class PlayerKeys {
    //设备是否支持h265标识
    public static String HEVC_KEY = "is_support_hevc";
    //设备硬件是否支持h265标识
    public static String HEVC_HW_KEY = "is_support_hevc_hw";
    //设备是否支持4K标识
    public static String SUPPORT_4K_KEY = "is_support_4k";
    //播控参数mmKv保存的key
    public static String PLAY_CONTROL_PARAM_KEY = "play_control_param";
    //臻彩场景相关控制
    public static String ZHEN_CAI_SCENES_KEY = "zhen_cai_cert_passed_scenes";
}
